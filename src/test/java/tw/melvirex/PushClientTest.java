/*
 * Checks PushClient, the plain WebSocket client, against OneMessageServer. Its one text message
 * must post a notification through the service it was handed. Its close must end that service's
 * push server session, so p1 leaves PushServer.online. A PushServer runs alongside so the service
 * first logs in through connectPushService.
 */
package tw.melvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.net.URI;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {

    /** Sends one group message to each client that connects, then closes it. */
    private static class OneMessageServer extends WebSocketServer {
        OneMessageServer(int port) {
            // Binds on the loopback address only, on the port that Phone.freePort chose.
            super(new InetSocketAddress("127.0.0.1", port));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            // Closing right after the send is what the test's last wait depends on.
            conn.send("{\"type\":\"group\",\"fromName\":\"Ann\",\"groupName\":\"Team\",\"msg\":\"hi\",\"gid\":\"7\"}");
            conn.close();
        }

        /**
         * WebSocketServer declares these callbacks abstract, so they must exist even though the
         * test needs nothing from them.
         */
        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
        }
    }

    @Test
    public void aTextMessageBecomesANotificationAndACloseDropsTheServiceClient() throws Exception {
        int pushPort = Phone.freePort();
        PushServer pushServer = new PushServer(pushPort);
        int wsPort = Phone.freePort();
        OneMessageServer wsServer = new OneMessageServer(wsPort);
        pushServer.start();
        wsServer.start();
        try {
            Phone.install();
            TWLogCat.saveOption("p1", "http://127.0.0.1:" + pushPort, false, false, "");
            // Created but not started; connectPushService is called directly to log in.
            NotifyReceiveIntent service = Robolectric.buildService(NotifyReceiveIntent.class).create().get();
            service.connectPushService();
            assertTrue(Phone.waitFor(() -> pushServer.online.contains("p1"), 10000));

            PushClient client = new PushClient(new URI("ws://127.0.0.1:" + wsPort));
            client.setNotifyService(service);
            // Waits for the handshake and returns false if it fails.
            assertTrue(client.connectBlocking());
            assertTrue(Phone.waitFor(() -> Phone.notification() != null, 5000));
            assertEquals("Ann - Team", shadowOf(Phone.notification()).getContentTitle());
            assertEquals("hi", shadowOf(Phone.notification()).getContentText());
            assertTrue(shadowOf(Phone.notification().contentIntent).isImmutable());
            // Once OneMessageServer closes the client, the service's push session ends and p1 goes
            // offline.
            assertTrue(Phone.waitFor(() -> !pushServer.online.contains("p1"), 5000));
        } finally {
            wsServer.stop();
            pushServer.stop();
        }
    }
}
