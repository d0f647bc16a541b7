/*
 * Runs end to end over the local PushServer. After login, a message queued for p1 arrives and
 * becomes a notification titled "fromName - groupName". Taking the active network away then makes
 * the client disconnect.
 */
package tw.melvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    @Test
    public void logsInAndTurnsAGroupMessageIntoANotification() throws Exception {
        int port = Phone.freePort();
        PushServer server = new PushServer(port);
        try {
            Phone.startLoggedIn(server, port);
            // Consumes the FakeService request left by the service's start.
            Phone.startRequested(FakeService.class);

            // PushServer holds the message until the client emits getmsg for p1.
            server.queue("p1", "{\"type\":\"group\",\"fromName\":\"Ann\",\"groupName\":\"Team\",\"msg\":\"hi\",\"gid\":\"7\"}");
            assertTrue(Phone.waitFor(() -> Phone.notification() != null, 5000));
            Notification notification = Phone.notification();
            assertEquals("Ann - Team", shadowOf(notification).getContentTitle());
            assertEquals("hi", shadowOf(notification).getContentText());

            ConnectivityManager network = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network makes the device look offline.
            shadowOf(network).setActiveNetworkInfo(null);
            assertTrue(Phone.waitFor(() -> !server.online.contains("p1"), 10000));
        } finally {
            server.stop();
        }
    }
}
