/*
 * Runs checkPushIntentService once with no push service started; startRequested then fails the
 * test unless it asked to start NotifyReceiveIntent.
 */
package tw.melvirex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchdogTest {

    @Test
    public void startsThePushServiceWhenItIsNotStarted() {
        Robolectric.buildIntentService(checkPushIntentService.class).create().handleIntent();

        Phone.startRequested(NotifyReceiveIntent.class);
    }
}
