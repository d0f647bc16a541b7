/*
 * Runs the push client against a local PushServer to check reconnection. With heartbeats left
 * unanswered, a second login must follow no sooner than ten seconds after the first. A client that
 * tried to connect while the server was down, then heartbeated, must still log in once the server
 * is up and connectPushService is called again.
 */
package tw.melvirex;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    @Test
    public void withoutHeartbacksTheConnectionClosesAfterTenSecondsAndReconnects() throws Exception {
        int port = Phone.freePort();
        PushServer server = new PushServer(port);
        server.answerHeartbeats = false;
        try {
            Phone.startLoggedIn(server, port);
            // Taken after startLoggedIn returned, so the ten-second bound is measured from after
            // the first login was seen.
            long firstLogin = System.currentTimeMillis();

            // 20000 ms leaves room for the ten-second timeout plus the reconnect and the new
            // login.
            assertTrue(Phone.waitFor(() -> server.logins.size() == 2, 20000));
            assertTrue(System.currentTimeMillis() - firstLogin >= 10000);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aClientClosedBeforeItsOpenEventConnectsAgain() throws Exception {
        int port = Phone.freePort();
        PushServer server = new PushServer(port);
        Phone.install();
        NotifyReceiveIntent.saveOption("p1", "http://127.0.0.1:" + port, false, false, "");
        NotifyReceiveIntent service = Robolectric.buildService(NotifyReceiveIntent.class).create().get();
        // The server has not started yet, so this connection cannot open; the heartbeat is sent on
        // that failed client.
        service.connectPushService();
        service.sendHeartBeat();
        server.start();
        try {
            service.connectPushService();
            assertTrue(Phone.waitFor(() -> server.logins.contains("p1"), 10000));
        } finally {
            server.stop();
        }
    }
}
