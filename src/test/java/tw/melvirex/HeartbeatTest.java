package tw.melvirex;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    @Test
    public void withoutHeartbacksTheConnectionClosesAfterTenSecondsAndReconnects() throws Exception {
        int port = Phone.freePort();
        PushServer server = new PushServer(port);
        server.answerHeartbeats = false;
        server.start();
        try {
            Phone.install();
            NotifyReceiveIntent.saveOption("p1", "http://127.0.0.1:" + port, false, false, "");
            PhoneStartReceiver.startTWService(Phone.app());
            Phone.startRequested(NotifyReceiveIntent.class);
            assertTrue(Phone.waitFor(() -> server.logins.size() == 1, 10000));
            long firstLogin = System.currentTimeMillis();

            assertTrue(Phone.waitFor(() -> server.logins.size() == 2, 20000));
            assertTrue(System.currentTimeMillis() - firstLogin >= 10000);
        } finally {
            server.stop();
        }
    }
}
