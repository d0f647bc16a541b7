/*
 * Turns incoming push message strings into a single status-bar notification and delegates login
 * and disconnect to a NotifyReceiveIntent, which must be set with setNotifyService before open,
 * close or message is called. message skips heartbeats, the blocked state and JSON it cannot
 * parse, then builds the title, sound and tap action and posts the notification. A static counter
 * shared by all instances is shown as the notification number and rises after each post;
 * resetUniqueNumber sets it back. Heartbeat timing is kept apart: updateHeartBeatTime stamps the
 * time and isOverHeartBeatTime compares against it.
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

import org.json.JSONException;
import org.json.JSONObject;

public class IOController {
    /**
     * Static, so every instance shares it; grows by one per posted notification.
     */
    private static int uniqueNumber = 1;
    /**
     * Epoch seconds of the last updateHeartBeatTime call; 0 until then, so isOverHeartBeatTime
     * returns true before the first stamp.
     */
    private long eventtime_heartbeat = 0;
    /**
     * Allowed gap in seconds, since both timestamps are whole seconds.
     */
    private int HEARTBEAT_OVERTIME = 10;
    private NotifyReceiveIntent notifyService;

    public NotifyReceiveIntent getNotifyService() {
        return this.notifyService;
    }

    public void setNotifyService(NotifyReceiveIntent ns) {
        this.notifyService = ns;
    }

    public static void resetUniqueNumber() {
        uniqueNumber = 0;
    }

    public void open(String PlayerID) {
        this.notifyService.playerLogin(PlayerID);
        Log.e("TonWA", "NotifyReceiveIntent Login Player ID=" + PlayerID);
    }

    public void close() {
        this.notifyService.disconnect();
        Log.e("TonWA", "IOController  onClose ");
    }

    public void error(Exception err) {
        Log.e("TonWA", "IOController  onError =" + err.getMessage());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void message(String data) {
        Log.e("TonWA", "message data =>" + data);
        // Both checks return before any parsing, so nothing is posted and the counter is
        // unchanged.
        if (this.notifyService.getBaseContext() == null) {
            Log.e("TonWA", "pushToNotifyBar notifyService.getBaseContext()==null");
            return;
        } else if (NotifyReceiveIntent.IsBlockNotify()) {
            Log.e("TonWA", "pushToNotifyBar isIsBlockNotify==true");
            return;
        } else {
            JSONObject json = null;
            String type = "", fromname = "", groupname = "", msg = "2";
            String groupid;
            try {
                json = new JSONObject(data);
                type = (String) json.get("type");
                // Heartbeats return here, before fromName, groupName and msg are read, so they
                // need only a type field.
                if (type.equals("hb")) {
                    Log.e("TonWA", "Wake up Notify heartbeat");
                    return;
                }
                fromname = (String) json.get("fromName");
                groupname = (String) json.get("groupName");
                msg = (String) json.get("msg");
                // String.valueOf accepts gid as a number or a string, e.g. 42 becomes "42".
                groupid = String.valueOf(json.get("gid"));
            } catch (JSONException e1) {
        	Log.e("TonWA", "JSONException msg=" + data + "error=" + e1.getMessage());
                return;
            }
            if (json == null) {
                Log.e("TonWA", "pushToNotifyBar json==null");
                return;
            }
            String title = fromname;
            // Group messages get "from - group" titles, e.g. fromName X and groupName Y give "X -
            // Y"; every other type uses fromName alone.
            if (type.equals("group")) {
                title = fromname + " - " + groupname;
            } else if (type.equals("system")) {
                title = fromname;
            }
            Log.e("TonWA", "type=" + type + " title=" + title + " msg=" + msg + " Number=" + uniqueNumber);
            NotificationManager nfm = (NotificationManager) this.notifyService.getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Resources res = this.notifyService.getBaseContext().getResources();
            int color = 0xFFEA5513;
            // Looked up by name in the host app's package; getIdentifier returns 0 when no such
            // drawable exists.
            int icon = res.getIdentifier("symboles_icones", "drawable", this.notifyService.getBaseContext().getPackageName());
            int licon = res.getIdentifier("app_icon", "drawable", this.notifyService.getBaseContext().getPackageName());
            BitmapFactory.decodeResource(res, licon);
            Class<?> unityClassActivity = null;
            try {
                unityClassActivity = Class.forName("com.unity3d.player.UnityPlayerActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(this.notifyService.getBaseContext(), 1, new Intent(this.notifyService.getBaseContext(), unityClassActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE);
            try {
                Notification.Builder builder = new Notification.Builder(this.notifyService.getBaseContext());
                builder.setSmallIcon(icon);
                builder.setContentText(msg);
                builder.setContentTitle(title);
                builder.setContentIntent(pendingIntent);
                // Shows the running counter, e.g. 3 on the third posted message when counting
                // starts at 1.
                builder.setNumber(uniqueNumber);
                builder.setAutoCancel(true);
                Uri soundUri = TWLogCat.getAudioUri();
                // Non-group messages always get the sound; group messages only when group audio is
                // not closed overall and not closed for this gid.
                if (!type.equals("group")) {
                    builder.setSound(soundUri);
                } else if (!TWLogCat.loadCloseGroupAudio() && !TWLogCat.getIsGroupClose(groupid)) {
                    builder.setSound(soundUri);
                }
                // setColor exists only from Lollipop, so older devices skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setColor(color);
                }
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // A fixed id of 1 means each post replaces the previous notification instead of
                // stacking.
                nfm.notify(1, notification);
                // Incremented only after a successful notify; a failure in the builder is logged
                // and leaves the counter as it was.
                uniqueNumber++;
            } catch (Exception e2) {
                Log.e("TonWA", e2.getMessage());
            }
        }
    }

    public void updateHeartBeatTime() {
        this.eventtime_heartbeat = System.currentTimeMillis() / 1000;
    }

    public boolean isOverHeartBeatTime() {
        long now = System.currentTimeMillis() / 1000;
        Log.e("TonWA", "isOverHeartBeatTime now=" + now + " eventtime=" + this.eventtime_heartbeat + " result=" + (now - this.eventtime_heartbeat));
        // Strictly greater: with a stamp at 1000 and now 1010 the gap of 10 returns false, at 1011
        // it returns true.
        if (now - this.eventtime_heartbeat > this.HEARTBEAT_OVERTIME) {
            return true;
        }
        return false;
    }
}
