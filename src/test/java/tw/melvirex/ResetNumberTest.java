/*
 * Calls resetPushNumber through the binder and checks that the notification number starts again.
 * The first post carries a nonzero number and the next one after the reset shows 0.
 */
package tw.melvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class ResetNumberTest {
    private static final String MESSAGE = "{\"type\":\"system\",\"fromName\":\"Admin\",\"groupName\":\"\",\"msg\":\"news\",\"gid\":\"0\"}";

    @Test
    public void afterResetPushNumberTheNextNotificationShowsZero() throws Exception {
        int port = Phone.freePort();
        PushServer server = new PushServer(port);
        try {
            IAIDLPushServer push = Phone.remote(Phone.startLoggedIn(server, port));
            server.queue("p1", MESSAGE);
            // Also waits for number above zero, so that first really shows the count before the
            // reset.
            assertTrue(Phone.waitFor(() -> Phone.notification() != null && Phone.notification().number > 0, 5000));
            Notification first = Phone.notification();

            push.resetPushNumber();
            server.queue("p1", MESSAGE);
            // Identity comparison: the next post puts a new object under id 1.
            assertTrue(Phone.waitFor(() -> Phone.notification() != first, 5000));
            assertEquals(0, Phone.notification().number);
            // The notification already posted keeps its number; only later posts restart from
            // zero.
            assertNotEquals(0, first.number);
        } finally {
            server.stop();
        }
    }
}
