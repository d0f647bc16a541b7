/*
 * Starts NotifyReceiveIntent when the device finishes booting; any other broadcast action is only
 * logged.
 */
package tw.melvirex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PhoneStartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("TonWA", "get Action =" + intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.e("TonWA", "get Service =NotifyReceiveIntent start");
            startTWService(context);
        } else {
            Log.e("TonWA", "get Action =" + intent.getAction() + " Error!!");
        }
    }

    public static void startTWService(Context context) {
        // isServiceStart is a static flag in this process, set once the service launches its loop
        // thread. A boot starts a new process where the flag is false, so the start goes ahead.
        if (NotifyReceiveIntent.isServiceStart()) {
            Log.e("TonWA", "isServiceStart== true Service return!!");
            return;
        } else {
            Log.e("TonWA", "isServiceStart== true Service return!!");
            Intent startServiceIntent = new Intent(context, NotifyReceiveIntent.class);
            context.startService(startServiceIntent);
        }
    }
}
