/*
 * Calls IOController.message directly on a NotifyReceiveIntent that was created but never started.
 * Options are saved through TWLogCat, and after each call the test reads the one notification
 * under id 1. Each test covers one rule: title, text and sound for non-group messages; ignored
 * input; blocking; and group silencing.
 */
package tw.melvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of IOController.message, the path every push message takes. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {
    private static final String GROUP_7 = "{\"type\":\"group\",\"fromName\":\"Ann\",\"groupName\":\"Team\",\"msg\":\"hi\",\"gid\":\"7\"}";
    /**
     * The same message with gid 8, to show that a per-group flag applies only to its own group.
     */
    private static final String GROUP_8 = GROUP_7.replace("\"7\"", "\"8\"");
    private static final String SYSTEM = "{\"type\":\"system\",\"fromName\":\"Admin\",\"groupName\":\"\",\"msg\":\"news\",\"gid\":\"0\"}";

    private IOController controller;

    @Before
    public void setUp() {
        // Deletes both settings files, so every test starts with no saved options.
        Phone.install();
        controller = new IOController();
        controller.setNotifyService(Robolectric.buildService(NotifyReceiveIntent.class).create().get());
    }

    @Test
    public void aNonGroupMessageIsTitledBySenderWithSoundAndTheNumberCountsUp() {
        TWLogCat.saveOption("p1", "http://127.0.0.1:1", false, false, "");
        controller.message(SYSTEM);
        Notification first = Phone.notification();
        assertEquals("Admin", shadowOf(first).getContentTitle());
        assertEquals("news", shadowOf(first).getContentText());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, first.sound);
        // The tap target must be an immutable PendingIntent.
        assertTrue(shadowOf(first.contentIntent).isImmutable());

        controller.message(SYSTEM);
        // Each post raises number by one over the one before it.
        assertEquals(first.number + 1, Phone.notification().number);
    }

    @Test
    public void heartbeatsAndMalformedMessagesPostNothing() {
        TWLogCat.saveOption("p1", "http://127.0.0.1:1", false, false, "");
        // A heartbeat type, truncated JSON, and a group message missing its fields must each post
        // nothing and must not throw.
        controller.message("{\"type\":\"hb\"}");
        controller.message("{\"type\":\"group\",\"fromName\":");
        controller.message("{\"type\":\"group\",\"fromName\":\"Ann\"}");
        assertNull(Phone.notification());
    }

    @Test
    public void nothingIsPostedWhileBlockedOrWithoutSettings() {
        // With no options saved yet, nothing is posted.
        controller.message(SYSTEM);
        assertNull(Phone.notification());

        TWLogCat.saveOption("p1", "http://127.0.0.1:1", true, false, "");
        controller.message(SYSTEM);
        assertNull(Phone.notification());

        // A null block counts as blocked, the same as true.
        TWLogCat.saveOption("p1", "http://127.0.0.1:1", null, false, "");
        controller.message(SYSTEM);
        assertNull(Phone.notification());
    }

    @Test
    public void groupAudioClosedForAllGroupsOrForThisGroupSilencesIt() {
        // closegroupaudio true silences every group message, whatever its gid.
        TWLogCat.saveOption("p1", "http://127.0.0.1:1", false, true, "");
        controller.message(GROUP_7);
        assertNull(Phone.notification().sound);

        TWLogCat.saveOption("p1", "http://127.0.0.1:1", false, false, "");
        TWLogCat.saveGroupAudio("7", true);
        controller.message(GROUP_7);
        assertNull(Phone.notification().sound);
        // Only gid 7 carries the flag, so gid 8 keeps its sound.
        controller.message(GROUP_8);
        assertNotNull(Phone.notification().sound);
    }
}
