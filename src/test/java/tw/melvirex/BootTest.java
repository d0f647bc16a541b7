/*
 * Checks PhoneStartReceiver. A screen-on intent starts nothing. The first boot-completed broadcast
 * starts NotifyReceiveIntent and then FakeService, and a second one starts nothing once
 * isServiceStart is true.
 */
package tw.melvirex;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void bootCompletedStartsThePushServiceOnce() {
        Phone.install();
        new PhoneStartReceiver().onReceive(Phone.app(), new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(Phone.app()).getNextStartedService());

        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // sendBroadcast delivers on the main looper, so idling it runs the receiver before the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();
        Phone.startRequested(NotifyReceiveIntent.class);
        Phone.startRequested(FakeService.class);
        assertTrue(NotifyReceiveIntent.isServiceStart());

        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(Phone.app()).getNextStartedService());
    }
}
