/*
 * Polls once a second on the IntentService worker thread, logging while
 * NotifyReceiveIntent.isServiceStart() is true. On the first false it calls
 * PhoneStartReceiver.startTWService with the base context and returns.
 */
package tw.melvirex;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class checkPushIntentService extends IntentService {
    public checkPushIntentService(){
        super("checkPushIntentService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        while (true){
            try{
                // An interrupt is only logged, and the loop keeps polling.
                Thread.sleep(1000);
            }catch (InterruptedException e){
                e.printStackTrace();
            }

            if(NotifyReceiveIntent.isServiceStart())
            {
                Log.d("TonWa","checkPushIntentService check ing .......");
            }
            else {
                Log.d("TonWa","checkPushIntentService startTWService");
                PhoneStartReceiver.startTWService(this.getBaseContext());
                return;
            }

        }

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
