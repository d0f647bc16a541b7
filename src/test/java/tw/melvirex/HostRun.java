/*
 * Runs the app against a live push server for a set time. The system properties player, url and
 * seconds default to p1, a local URL on port 9091, and 60. After the boot broadcast it starts the
 * services in the order the app asked for them, configures the service through its binder, then
 * polls the notification under id 1 every 200 ms until the time is up.
 */
package tw.melvirex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app on its host: the phone boots, the game opens and configures the push service through
 * its binder, and each notification posted is printed. Left out of the default test run; see the
 * README for its command and properties.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {

    @Test
    public void run() throws Exception {
        String player = System.getProperty("player", "p1");
        String url = System.getProperty("url", "http://127.0.0.1:9091");
        // A value that is not a number throws NumberFormatException before anything starts.
        long seconds = Long.parseLong(System.getProperty("seconds", "60"));

        Phone.install();
        Robolectric.buildActivity(MainActivity.class).setup();
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Requests must be taken in order: NotifyReceiveIntent was asked for first, then the
        // FakeService it started.
        NotifyReceiveIntent service = Phone.startRequested(NotifyReceiveIntent.class);
        Phone.startRequested(FakeService.class);
        // asInterface on the service's own binder returns the local object, so unlike Phone.remote
        // these calls run in-process without marshalling.
        IAIDLPushServer push = IAIDLPushServer.Stub.asInterface(service.onBind(new Intent(Phone.app(), NotifyReceiveIntent.class)));
        push.setOption(player, url, false, false, "");
        System.out.println("host: push service started=" + push.isServiceStart() + " player=" + player + " url=" + url);

        Notification shown = null;
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            Notification notification = Phone.notification();
            // Compared by identity: each post puts a new Notification object under id 1, so a new
            // object means a new post and an unchanged one is not printed again.
            if (notification != null && notification != shown) {
                shown = notification;
                System.out.println("host: notification title=" + shadowOf(notification).getContentTitle()
                        + " text=" + shadowOf(notification).getContentText()
                        + " number=" + notification.number + " sound=" + notification.sound);
            }
            Thread.sleep(200);
        }
    }
}
