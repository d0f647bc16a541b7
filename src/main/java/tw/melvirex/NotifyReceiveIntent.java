/*
 * Runs a started and bindable Android service that keeps a push-server connection alive from one
 * background thread. onStartCommand records the service object, launches the loop through
 * startTWService, goes foreground and starts FakeService. Each loop pass checks the active
 * network. When online, it connects through connectPushService if no client is connected, or
 * otherwise sends a heartbeat and a message request, then sleeps 1.5 s. When offline, it closes an
 * open client and sleeps 3 s. The AIDL binder and static helpers pass option and group-audio
 * settings to TWLogCat, and the loop thread, binder calls and PushClient.onClose all read or
 * replace clientIO.
 */
package tw.melvirex;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;

public class NotifyReceiveIntent extends Service {

    /**
     * Only tested against null: a start with a null intent proceeds only when an earlier start
     * stored one.
     */
    private static Intent appIntent;
    /**
     * Created lazily by connectPushService and set to null by disconnect and reset; null means
     * there is no client, and the next online loop pass builds a new one.
     */
    private PushClientIO clientIO;
    private String playerID;
    /**
     * Set true by serviceStart once the loop thread is launched and never cleared in this class;
     * PhoneStartReceiver skips starting the service while it is true.
     */
    private static boolean isServiceStart = false;
    private static String pushUrl = "http://push.example:9091";

    /**
     * Static, so they outlive the service object: a second onStartCommand finds the running thread
     * and does not start another. nowDestory set to true ends the loop after its current pass; a
     * new start sets it back to false.
     */
    private static Thread thread;
    private static volatile boolean nowDestory = false;
    /**
     * Set to this in onStartCommand. The loop thread calls through it, and the binder methods that
     * check it do nothing until the service has been started, not just bound.
     */
    private NotifyReceiveIntent instance;


    public static boolean IsBlockNotify() {
        boolean rs = TWLogCat.loadIsBlock();
        Log.e("TonWA", "isIsBlockNotify return [" + rs + "]");
        return rs;
    }

    public static void serviceStart() {
        isServiceStart = true;
    }

    public static boolean isServiceStart() {
        return isServiceStart;
    }

    public static boolean saveOption(String playerid, String url, boolean isblock, boolean isCloseGroupAudio,String audioName) {
        return TWLogCat.saveOption(playerid, url, isblock, isCloseGroupAudio,audioName);
    }

    public static boolean saveGroupAudio(String groupid, boolean isClose) {
        return TWLogCat.saveGroupAudio(groupid, isClose);
    }
    public static void setAlertAudio(String name){
        TWLogCat.setAlerAudio(name);
    }

    public static String getGroupData(boolean isRefresh) {
        return TWLogCat.getGroupSetting(isRefresh);
    }

    public static boolean removeGroup(String groupid) {
        return TWLogCat.removeGroup(groupid);
    }

    /**
     * Returned by onBind. Five of its methods, from destoryService on, only log while instance is
     * null, returning false, an empty string or nothing.
     */
    public final IAIDLPushServer.Stub iBinder = new IAIDLPushServer.Stub() {
        @Override
        public boolean isServiceStart() {
            return NotifyReceiveIntent.isServiceStart();
        }

        @Override
        public boolean setOption(String playerid, String url, boolean isblock, boolean isCloseGroupAudio, String audioName) {
            return NotifyReceiveIntent.saveOption(playerid, url, isblock,isCloseGroupAudio,audioName);
        }

        @Override
        public void resetPushNumber() {
            if (clientIO != null) {
                IOController.resetUniqueNumber();
            }
        }

        @Override
        public void destoryService() {
            if (instance == null) {
                Log.e("TonWA", "destoryService instance is null");
            } else {
                // Runs the same teardown as a system destroy: closes the connection, flags any
                // loop thread to stop and asks Android to stop this service.
                instance.onDestroy();
            }
        }

        @Override
        public boolean saveGroupAudio(String groupid, boolean isCloseAudio) {
            boolean isOK = false;
            if (instance == null) {
                Log.e("TonWA", "modifyGroupAudio instance is null");
            } else {
                isOK = NotifyReceiveIntent.saveGroupAudio(groupid, isCloseAudio);
            }
            return isOK;
        }

        @Override
        public String getGroupData(boolean isRefresh) {
            String data = "";
            if (instance == null) {
                Log.e("TonWA", "getGroupSetting instance is null");
            } else {
                data = NotifyReceiveIntent.getGroupData(isRefresh);
            }
            return data;
        }

        @Override
        public boolean removeGroup(String groupid) {
            boolean isOK = false;
            if (instance == null) {
                Log.e("TonWA", "removeGroup instance is null");
            } else {
                isOK = NotifyReceiveIntent.removeGroup(groupid);
            }
            return isOK;
        }

        @Override
        public void setAlerAudio(String name) {
            if (instance == null) {
                Log.e("TonWA", "setAlerAudio instance is null");
            } else {
                NotifyReceiveIntent.setAlertAudio(name);
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("TonWA", "NotifyReceiveIntent onBind");
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("TonWA", "NotifyReceiveIntent onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("TonWA", "NotifyReceiveIntent onStartCommand");
        try {

            // Must be set before startTWService, because the loop thread dereferences instance on
            // its first pass.
            instance = this;
            startTWService(intent);
            // change to frontground
            startForeground(1, new Notification());
            startService(new Intent(this, FakeService.class));
        } catch (Exception e) {
            Log.e("TonWA", "NotifyReceiveIntent onStartCommand Error=" + e.getMessage());
        }

        // If the process is killed, Android restarts the service and redelivers the last start
        // intent, so startTWService usually receives a non-null intent.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        Log.e("TonWA", "NotifyReceiveIntent onDestroy");
        try {
            // The connection is closed before the stop flag is raised. A loop pass already running
            // may still reconnect before it sees the flag; the loop closes that connection as it ends.
            disconnect();
            if (thread != null) {
                nowDestory = true;
            }
            Intent intent = new Intent(this, NotifyReceiveIntent.class);
            // Stops the started service as well, which matters when onDestroy is reached through
            // the binder's destoryService instead of from the system.
            stopService(intent);
        } catch (Exception e) {
            Log.e("TonWA", "NotifyReceiveIntent onDestroy Exception =" + e.getMessage());
        }
        super.onDestroy();
    }

    public void startTWService(Intent intent) {
        // Nothing starts when neither this call nor an earlier start supplied an intent, and a
        // live thread is never duplicated. A thread told to stop is waited for, then replaced.
        if (intent == null && appIntent == null) {
            Log.e("TonWA", "NotifyReceiveIntent intent is NULL....");
        } else if (thread != null && thread.isAlive() == true && nowDestory == false) {
            Log.e("TonWA", "NotifyReceiveIntent Thread is Starting....");
        } else {
            try {
                appIntent = intent;
                // For a thread still running after a stop request, interrupting wakes it from
                // Thread.sleep; its catch resets the client, and the loop then sees nowDestory and
                // exits. join blocks the caller, which is the main thread when reached from
                // onStartCommand, until the old thread has ended.
                if (thread != null) {
                    thread.interrupt();
                    thread.join();
                }
                // Cleared only after join: clearing it first would keep the old loop running, and
                // the join would never return.
                nowDestory = false;
                thread = new Thread(new Runnable() {
                    public void run() {
                        while (nowDestory == false) {
                            try {
                                Log.e("TonWA", "Check ConnectivityManager NetworkInfo");
                                ConnectivityManager connectivityManager = (ConnectivityManager)instance.getBaseContext()
                                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

                                if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
                                    Log.e("TonWA", "Check ConnectivityManager NetworkInfo ConnectedOrConnecting Now Connect to PushServer");
                                    // A connected client gets a heartbeat first and then a message
                                    // request; either send may close it when the heartbeat reply
                                    // is overdue. Any exception in the pass drops the client
                                    // through reset, so the next pass starts from a new
                                    // PushClientIO.
                                    if (instance.isConnected() == false) {
                                        instance.connectPushService();
                                    } else {
                                        instance.sendHeartBeat();
                                        instance.sendRevMsg();
                                    }
                                    Thread.sleep(1500);
                                } else {
                                    Log.e("TonWA", "Check ConnectivityManager NetworkInfo unConnectedOrConnecting or null");
                                    // Only an open client is closed. clientIO is then null, so
                                    // reconnection starts from a new client once the network
                                    // returns.
                                    if(clientIO!=null && clientIO.isConnect()) {
                                        instance.disconnect();
                                    }
                                    Thread.sleep(3000);
                                }
                            } catch (Exception ex) {
                                Log.e("TonWA", "Check ConnectivityManager NetworkInfo Error=" + ex.getMessage());
                                // reset closes the client only if it is connected but always drops
                                // it, so the next online pass creates a new PushClientIO.
                                reset();
                            }
                        }
                        instance.disconnect();
                    }

                });
                thread.start();
                serviceStart();
            } catch (Exception e) {
                Log.e("TonWA", "Exception = " + e.getMessage());
                reset();
            }
        }

    }

    /**
     * Reloads the player ID and URL from TWLogCat on each attempt and connects only when both are
     * non-null and the URL parses as a URI. Otherwise it logs and returns, and the loop tries
     * again on its next pass.
     */
    public void connectPushService() {
        if (clientIO != null && clientIO.isConnect()) {
            Log.e("TonWA", "NotifyReceiveIntent connectPushService mWebSocketClient!=null");
        } else {
            playerID = TWLogCat.loadPlayID();
            pushUrl = TWLogCat.loadURL();
            if (playerID == null) {
                Log.e("TonWA", "NotifyReceiveIntent connectPushService playerID is Null!");

            } else if(pushUrl == null){
                Log.e("TonWA", "NotifyReceiveIntent connectPushService pushUrl is Null!");
            }
            else {

                Log.e("TonWA", "NotifyReceiveIntent connectPushService connect =" + pushUrl);
                URI uri;
                try {
                    uri = new URI(pushUrl);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    Log.e("TonWA", "NotifyReceiveIntent connectPushService connect =" + e.getMessage());
                    return;
                }
                Log.e("TonWA", "NotifyReceiveIntent connectPushService connect =" + uri.getHost());
                // An existing PushClientIO keeps the URI it was built with, so a changed URL takes
                // effect only after disconnect or reset has set clientIO to null.
                if(clientIO==null) {
                    clientIO = new PushClientIO(uri);
                }
                clientIO.connect(this);

            }
        }
    }

    public void disconnect() {
        if (clientIO != null) {
            clientIO.close();
        }
        clientIO = null;
    }

    public void reset() {
        if (clientIO != null && clientIO.isConnect()) {
            clientIO.close();
        }
        clientIO = null;
    }

    public boolean isConnected() {
        return clientIO == null ? false : clientIO.isConnect();
    }

    public void playerLogin(String playerid) {
        if (playerid == null) {
            Log.e("TonWA", "NotifyReceiveIntent sendPlayerID Error playerid is null");
            return;
        }
        clientIO.login(playerid);
    }

    public void sendRevMsg() {
        // Closes instead of sending when the client is connected but isOverTime reports true;
        // otherwise it re-reads the player ID and emits the request.
        if (clientIO.isConnect() == true && clientIO.isOverTime()) {
            clientIO.close();
        } else {
            playerID = TWLogCat.loadPlayID();
            clientIO.sendRevMsg(playerID);
        }
    }

    public void sendHeartBeat() {
        if (clientIO.isConnect() == true && clientIO.isOverTime()) {
            clientIO.close();
        } else {
            playerID = TWLogCat.loadPlayID();
            clientIO.sendHeartBeat(playerID);
        }
    }
}
