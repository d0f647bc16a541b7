/*
 * Checks that destoryService ends the push session, asks for NotifyReceiveIntent to stop and does
 * not reconnect on its own. It then checks that a fresh start of the service logs in again.
 */
package tw.melvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class StopServiceTest {

    @Test
    public void destoryServiceClosesTheConnectionEndsTheLoopAndStopsTheService() throws Exception {
        int port = Phone.freePort();
        PushServer server = new PushServer(port);
        try {
            IAIDLPushServer push = Phone.remote(Phone.startLoggedIn(server, port));
            assertTrue(push.isServiceStart());

            push.destoryService();
            // The session must close within five seconds; p1 leaves online when the server sees
            // the disconnect.
            assertTrue(Phone.waitFor(() -> !server.online.contains("p1"), 5000));
            assertEquals(NotifyReceiveIntent.class.getName(),
                    shadowOf(Phone.app()).getNextStoppedService().getComponent().getClassName());
            // Four seconds with only one login shows that no reconnect followed the stop.
            Thread.sleep(4000);
            assertEquals(1, server.logins.size());

            // The FakeService request from the first start is still queued and has to be taken
            // before the next request.
            Phone.startRequested(FakeService.class);
            Phone.app().startService(new Intent(Phone.app(), NotifyReceiveIntent.class));
            Phone.startRequested(NotifyReceiveIntent.class);
            // The restarted service logs p1 in a second time.
            assertTrue(Phone.waitFor(() -> server.logins.size() == 2, 10000));
        } finally {
            server.stop();
        }
    }
}
