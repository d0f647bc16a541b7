/*
 * Receives push messages over a Java-WebSocket client and turns each one into a status-bar
 * notification. onMessage hands the text to pushToNotifyBar, which needs a service set through
 * setNotifyService. It skips everything while the block flag is on, ignores heartbeat messages and
 * builds one notification per remaining message. The static uniqueNumber is shown as the
 * notification count and grows with each posted notification. onClose hands control back to the
 * service's disconnect.
 */
package tw.melvirex;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class PushClient extends WebSocketClient {

    /**
     * Shared by every instance. It starts at 1 and goes back to 0 on resetUniqueNumber, so the
     * notification after a reset is built with number 0.
     */
    private static int uniqueNumber = 1;
    private NotifyReceiveIntent notifyService;

    public PushClient(URI serverUri, Draft draft) {
        super(serverUri, draft);
    }

    public PushClient(URI serverURI) {
        super(serverURI);
    }


    public NotifyReceiveIntent getNotifyService() {
        return notifyService;
    }

    /**
     * Must be called before a message or close arrives: onMessage and onClose dereference
     * notifyService without a null check.
     */
    public void setNotifyService(NotifyReceiveIntent service) {
        this.notifyService = service;
    }

    public static void resetUniqueNumber() {
        uniqueNumber = 0;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {

    }

    @Override
    public void onMessage(String message) {
        pushToNotifyBar(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // The service's disconnect closes and drops its current clientIO.
        notifyService.disconnect();
        Log.e("TonWA", "PushClient  onClose data=" + reason);
    }

    @Override
    public void onError(Exception ex) {

        Log.e("TonWA", "PushClient  onError =" + ex.getMessage());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void pushToNotifyBar(String msg) {
        Log.e("TonWA", msg);
        if (notifyService.getBaseContext() == null) {
            Log.e("TonWA", "pushToNotifyBar notifyService.getBaseContext()==null");
            return;
        }

        if (NotifyReceiveIntent.IsBlockNotify()) {
            Log.e("TonWA", "pushToNotifyBar isIsBlockNotify==true");
            return;
        }

        JSONObject json;
        String tp = "";
        String name = "";
        String group = "";
        String data = "";
        String groupid = "";
        try {
            json = new JSONObject(msg);
            // Only type is needed for a heartbeat. Any other message also needs fromName,
            // groupName and msg as Strings, plus gid of any type, which String.valueOf turns into
            // text. A missing key throws JSONException and the message is dropped. Example:
            // {type:group, fromName:A, groupName:B, msg:hi, gid:7} gives the title "A - B" and
            // group ID "7".
            tp = (String) json.get("type");
            if (tp.equals("hb")) {
                Log.e("TonWA", "Wake up Notify heartbeat");
                return;
            }
            name = (String) json.get("fromName");
            group = (String) json.get("groupName");
            data = (String) json.get("msg");
            groupid = String.valueOf(json.get("gid"));

        } catch (JSONException e) {
            Log.e("TonWA", "JSONException msg=" + msg + "error=" + e.getMessage());
            return;
        }

        if (json == null) {
            Log.e("TonWA", "pushToNotifyBar json==null");
            return;
        } else {

            String title = name;
            if (!tp.equals("group")) {
                title = name;
            } else {
                title = name + " - " + group;
            }
            Log.e("TonWA", "type=" + tp + " title=" + title + " msg=" + data + " Number=" + uniqueNumber);
            NotificationManager nfm = (NotificationManager) notifyService.getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
            final Resources res = notifyService.getBaseContext().getResources();
            final int color = 0xFFEA5513;
            // Both icons are looked up by name in the app's own package; getIdentifier returns 0
            // when a name is not found.
            int icon = res.getIdentifier("symboles_icones", "drawable", notifyService.getBaseContext().getPackageName());
            int licon=res.getIdentifier("app_icon", "drawable", notifyService.getBaseContext().getPackageName());
            BitmapFactory.decodeResource(res,licon);

            Class unityClassActivity = null;
            try {
                // The tap target is found by class name at run time; if it is missing, the error
                // is only printed.
                unityClassActivity = Class.forName("com.unity3d.player.UnityPlayerActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            Log.e("TonWA", "title=" + title + " msg=" + data + " Number=" + uniqueNumber + " PendingIntent Start!!");

            // Every message uses request code 1 and the same intent, so they all open the same
            // activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(notifyService.getBaseContext(), 1, new Intent(notifyService.getBaseContext(), unityClassActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE);


            Log.e("TonWA", "title=" + title + " msg=" + data + " Number=" + uniqueNumber + " PendingIntent end!!"+
                              " pending = "+(pendingIntent==null?"NULL":"NO NULL")+" nfm="+(nfm==null?"NULL":"NO NULL")+" icon="+icon);


            try {
                Log.e("TonWA", "title=" + title + " msg=" + data + " Build Notifycation Start!!!");


                Notification.Builder builder = new Notification.Builder(notifyService.getBaseContext());
                builder.setSmallIcon(icon);
                builder.setContentText(data);
                builder.setContentTitle(title);
                builder.setContentIntent(pendingIntent);

               // Shows the running count. With the fixed notification ID below, one notification
               // is replaced and its number climbs 1, 2, 3 as messages arrive.
               builder.setNumber(uniqueNumber);
                builder.setAutoCancel(true);

                Uri soundUri=TWLogCat.getAudioUri();
                // group messages stay silent when all group audio or this group's audio is turned off
                if(!tp.equals("group")) {
                    builder.setSound(soundUri);
                }
                else {

                    boolean isclose = TWLogCat.loadCloseGroupAudio();
                    boolean isSingleGroupCloseAudio = TWLogCat.getIsGroupClose(groupid);

                    if(!isclose && !isSingleGroupCloseAudio){
                        builder.setSound(soundUri);
                    }

                }

                // setColor exists only from Lollipop on, so the accent color is skipped on older
                // releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setColor(color);
                }

                Log.e("TonWA", "title=" + title + " msg=" + data + " Build Notifycation End!!!");

                Notification notification = builder.build();

                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Uses ID 1 for every message, so each new notification replaces the previous one
                // instead of stacking.
                nfm.notify(1, notification);


                Log.e("TonWA", "title=" + title + " msg=" + data + " Show Notifycation Bar!!!");

                // Counted only after notify returns; if building or posting throws, the number is
                // not advanced.
                uniqueNumber++;


            } catch (Exception e) {
                Log.e("TonWA", e.getMessage());
            }
        }


    }
}
