package pushserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's push server (not rebuilt): the socket.io server that PushClientIO talks
 * to. On each connection it emits "open"; "login" records the player as online; "heartbeat" is
 * answered with "heartback"; "getmsg" emits each message queued for that player as one "message"
 * event and forgets them. Messages are queued by lines on standard input: PLAYERID JSON.
 */
public class PushServer {
    public final List<String> logins = new CopyOnWriteArrayList<>();
    public final Set<String> online = ConcurrentHashMap.newKeySet();
    public volatile boolean answerHeartbeats = true;
    private final Map<String, Queue<String>> queued = new ConcurrentHashMap<>();
    private final SocketIOServer server;

    public PushServer(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // Long polling only: a websocket upgrade now and then stalls and holds back the client's events.
        config.setTransports(Transport.POLLING);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> client.sendEvent("open"));
        server.addDisconnectListener(client -> {
            String player = client.get("player");
            if (player != null) {
                online.remove(player);
                System.out.println("offline " + player);
            }
        });
        server.addEventListener("login", String.class, (client, player, ack) -> {
            client.set("player", player);
            online.add(player);
            logins.add(player);
            System.out.println("login " + player);
        });
        server.addEventListener("heartbeat", String.class, (client, player, ack) -> {
            if (answerHeartbeats) {
                client.sendEvent("heartback");
            }
        });
        server.addEventListener("getmsg", String.class, (client, player, ack) -> {
            Queue<String> messages = queued.remove(player);
            if (messages != null) {
                for (String json : messages) {
                    client.sendEvent("message", json);
                    System.out.println("sent to " + player + ": " + json);
                }
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop();
    }

    public void queue(String player, String json) {
        queued.computeIfAbsent(player, p -> new ConcurrentLinkedQueue<>()).add(json);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9091;
        PushServer pushServer = new PushServer(port);
        pushServer.start();
        System.out.println("push server on 127.0.0.1:" + port + "; type: PLAYERID JSON");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split(" ", 2);
            if (parts.length == 2) {
                pushServer.queue(parts[0], parts[1]);
            }
        }
        pushServer.stop();
    }
}
