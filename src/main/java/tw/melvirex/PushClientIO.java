/*
 * Wraps a socket.io client for the push server and forwards its events to an IOController. connect
 * builds a new Socket for the stored URI, registers handlers for open, message, disconnect and
 * heartback, and starts connecting. The service's loop thread then emits heartbeat and getmsg on
 * it, while the handlers run on socket.io's own threads. The open and heartback handlers both call
 * updateHeartBeatTime, and isOverTime asks the controller's isOverHeartBeatTime.
 */
package tw.melvirex;

import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URI;

public class PushClientIO {

    private Socket mSocket;
    private URI ioUri;
    /**
     * Marks a connect in progress, not the socket state, which isConnect() reports. It is set
     * before connecting and cleared when the open event sees a connected socket, or by close. Until
     * then, further connect calls are ignored.
     */
    private boolean isConnecting = false;

    /**
     * Created once per client and kept across reconnects; each connect gives it the current
     * service.
     */
    private IOController ioController;

    public static final String EVENT_HEARTBEAT = "heartbeat";
    public static final String EVENT_OPEN = "open";
    public static final String EVENT_MESSAGE = "message";
    public static final String EVENT_DISCONNECT = "disconnect";
    public static final String EVENT_LOGIN = "login";
    public static final String EVENT_HEARTBACK = "heartback";
    public static final String EVENT_GETMESSAGE = "getmsg";

    public PushClientIO(URI uri) {
        this.ioUri = uri;
        ioController = new IOController();
    }

    public void connect(NotifyReceiveIntent service) {

        // A second connect while one is pending or open returns at once, so the loop's repeated
        // calls start only one socket.
        if (isConnecting) {
            Log.e("TonWA", "PushClientIO Now Connecting !!");
            return;
        } else if (mSocket != null && mSocket.connected()) {
            Log.e("TonWA", "PushClientIO already connect !!");
            return;
        }

        isConnecting = true;
        ioController.setNotifyService(service);
        // Creates a new Socket every time. close sets mSocket to null, so after a close this
        // starts a fresh connection.
        mSocket = IO.socket(ioUri);
        Log.e("TonWA", "PushClientIO Do connect!! stat=" + mSocket.connected());
        mSocket
                .on(EVENT_OPEN, new Emitter.Listener() {
                    public void call(Object... args) {
                        try {
                            if (mSocket != null) {
                                Log.e("TonWA", "PushClientIO [open] call !!  Connected=" + mSocket.connected());
                                ioController.open(TWLogCat.loadPlayID());
                                ioController.updateHeartBeatTime();
                                // The flag is cleared only when the socket reports connected;
                                // otherwise later connect calls stay ignored until close runs.
                                if (mSocket.connected())
                                    isConnecting = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("TonWA", "PushClientIO [open] Exception=" + e.toString() + " Connected=" + mSocket.connected());
                            ioController.close();
                        }
                    }

                }).on(EVENT_MESSAGE, new Emitter.Listener() {

            public void call(Object... args) {
                Log.e("TonWA", "PushClientIO [message] call !!");
                // The first event argument is cast to String, so the server must send message
                // payloads as text.
                ioController.message((String) args[0]);
            }

        }).on(EVENT_DISCONNECT, new Emitter.Listener() {

            public void call(Object... args) {
                Log.e("TonWA", "PushClientIO [disconnect] call !!");
                ioController.close();
            }

        }).on(EVENT_HEARTBACK, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e("TonWA", "PushClientIO [heartback] call !! ");
                ioController.updateHeartBeatTime();
            }
        });

        mSocket.connect();
        Log.e("TonWA", "PushClientIO connectPushService do mSocket.connect() ");

    }

    public boolean isConnect() {
        return mSocket == null ? false : mSocket.connected();
    }

    public void login(String id) {
        Log.e("TonWA", "PushClientIO do login!!playerid=" + id);
        try {
            mSocket.emit(EVENT_LOGIN, id);
        } catch (Exception ex) {
            Log.e("TonWA", "PushClientIO login error " + ex.getMessage());
        }
    }

    public void close() {
        // Taken first: the disconnect event closes this client again from socket.io's thread.
        Socket socket = mSocket;
        mSocket = null;
        isConnecting = false;
        if (socket != null) {
            socket.disconnect();
            socket.close();
        }
    }

    public void sendRevMsg(String playerid) {
        Log.e("TonWA", "PushClientIO getmsg playerID=" + playerid);
        // Emits on mSocket directly, so it needs a connect first and must not follow close.
        mSocket.emit(EVENT_GETMESSAGE, playerid);
    }

    public void sendHeartBeat(String playerid) {
        // An overdue heartbeat closes the client instead of sending another.
        if (this.isOverTime()) {
            Log.e("TonWA", "PushClientIO heartbeat overtime to close playerID=" + playerid);
            close();

        } else {
            Log.e("TonWA", "PushClientIO heartbeat" + "playerID=" + playerid);
            mSocket.emit(EVENT_HEARTBEAT, playerid);
        }
    }


    public boolean isOverTime() {
        return ioController.isOverHeartBeatTime();
    }
}
