/*
 * Claims foreground under id 1 with an empty Notification, leaves foreground removing that
 * notification, and stops itself; START_NOT_STICKY keeps the system from recreating it once
 * stopped.
 */
package tw.melvirex;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by NotifyReceiveIntent right after it goes foreground under id 1. It takes the same id
 * with a plain Notification, then leaves foreground removing that notification and stops, so the
 * push service stays in the foreground without a lasting icon.
 */
public class FakeService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(1, new Notification());
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder, so a client that binds to this service gets no interface.
        return null;
    }
}
