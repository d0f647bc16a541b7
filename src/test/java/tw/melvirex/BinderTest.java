/*
 * Drives a started NotifyReceiveIntent through Phone.remote, so each IAIDLPushServer call is
 * marshalled as a real transaction. The tests then check the JSON files written under Phone.DATA
 * and how IOController.message posts under the saved options. setUp runs in a fixed order: install
 * deletes both settings files, then the service is created and started, and the FakeService start
 * it asked for is taken off the queue. Each test therefore begins with no settings and a service
 * that accepts the group and audio calls.
 */
package tw.melvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game's calls on the started push service, from another process (through Stub.Proxy). */
@RunWith(RobolectricTestRunner.class)
public class BinderTest {
    private static final String URL = "http://127.0.0.1:1";
    private static final String GROUP_7 = "{\"type\":\"group\",\"fromName\":\"Ann\",\"groupName\":\"Team\",\"msg\":\"hi\",\"gid\":\"7\"}";
    private static final String SYSTEM = "{\"type\":\"system\",\"fromName\":\"Admin\",\"groupName\":\"\",\"msg\":\"news\",\"gid\":\"0\"}";

    private IAIDLPushServer push;
    private IOController controller;

    @Before
    public void setUp() {
        Phone.install();
        // startCommand runs onStartCommand; the last test shows that a service which was only
        // created refuses the group and audio calls.
        NotifyReceiveIntent service = Robolectric.buildService(NotifyReceiveIntent.class).create().startCommand(0, 1).get();
        // Asserts that the next start request is FakeService and consumes it, keeping the queue of
        // started services in order.
        Phone.startRequested(FakeService.class);
        push = Phone.remote(service);
        controller = new IOController();
        controller.setNotifyService(service);
    }

    /**
     * Reads a settings file as UTF-8 and parses it; a missing file throws, so the test fails when
     * a call did not write it.
     */
    private static JSONObject file(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(Phone.DATA, name).toPath()), "UTF-8"));
    }

    @Test
    public void setOptionSavesTheOptionsThatTheServiceReadsBack() throws Exception {
        assertTrue(push.setOption("p1", URL, true, true, "ding"));
        JSONObject saved = file("pushsetting.json");
        assertEquals("p1", saved.getString("id"));
        assertEquals(URL, saved.getString("url"));
        assertTrue(saved.getBoolean("block"));
        assertTrue(saved.getBoolean("closegroupaudio"));
        assertEquals("ding", saved.getString("alertaudio"));
        assertEquals("p1", TWLogCat.loadPlayID());
        assertEquals(URL, TWLogCat.loadURL());
        // With block saved as true, a group message posts nothing at all.
        controller.message(GROUP_7);
        assertNull(Phone.notification());

        // A second setOption rewrites every field, so block is false again and the same group
        // message is posted, titled "fromName - groupName".
        assertTrue(push.setOption("p1", URL, false, false, ""));
        controller.message(GROUP_7);
        assertEquals("Ann - Team", shadowOf(Phone.notification()).getContentTitle());
    }

    @Test
    public void groupAudioFlagsAreSavedListedAndRemoved() throws Exception {
        push.setOption("p1", URL, false, false, "");
        // An unknown gid answers false even before any group has been saved.
        assertFalse(push.removeGroup("9"));
        assertTrue(push.saveGroupAudio("7", true));
        assertTrue(push.saveGroupAudio("8", false));
        // Keys come back in insertion order, 7 then 8; with false the call returns what
        // grouplist.json holds.
        assertEquals("{\"7\":true,\"8\":false}", push.getGroupData(true));
        assertEquals(file("grouplist.json").toString(), push.getGroupData(false));

        assertTrue(push.removeGroup("8"));
        assertFalse(push.removeGroup("9"));
        assertEquals("{\"7\":true}", push.getGroupData(true));

        controller.message(GROUP_7);
        // Group 7 was saved with audio flag true, so its notification has no sound.
        assertNull(Phone.notification().sound);
    }

    @Test
    public void setAlerAudioChangesOnlyTheSoundOfTheNextNotification() throws Exception {
        push.setOption("p1", URL, false, false, "");
        // Only alertaudio changes; the asserts below check that the other four fields kept their
        // values.
        push.setAlerAudio("ding");
        JSONObject saved = file("pushsetting.json");
        assertEquals("ding", saved.getString("alertaudio"));
        assertEquals("p1", saved.getString("id"));
        assertEquals(URL, saved.getString("url"));
        assertFalse(saved.getBoolean("block"));
        assertFalse(saved.getBoolean("closegroupaudio"));
        controller.message(SYSTEM);
        // A sound name becomes a raw resource URI in the app's package, while an empty name gives
        // the system default (see below).
        assertEquals(Uri.parse("android.resource://com.Tonwa.Cash7/raw/ding"), Phone.notification().sound);

        push.setAlerAudio("");
        controller.message(SYSTEM);
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, Phone.notification().sound);
    }

    @Test
    public void afterARestartTheFirstEditsKeepWhatTheFilesHold() throws Exception {
        push.setOption("p1", URL, false, true, "");
        push.saveGroupAudio("7", true);
        // Clears the in-memory copies, so this setAlerAudio must read id and closegroupaudio back
        // from the file instead of writing defaults.
        Phone.restart();
        push.setAlerAudio("ding");
        assertEquals("p1", file("pushsetting.json").getString("id"));
        assertTrue(file("pushsetting.json").getBoolean("closegroupaudio"));
        push.saveGroupAudio("8", false);
        // The group saved before the restart is kept and the new one is appended after it.
        assertEquals("{\"7\":true,\"8\":false}", file("grouplist.json").toString());
        Phone.restart();
        assertTrue(push.removeGroup("7"));
        assertEquals("{\"8\":false}", file("grouplist.json").toString());
    }

    @Test
    public void aServiceBoundButNotStartedRefusesTheGroupAndAudioCalls() throws Exception {
        // No startCommand here, so onStartCommand never ran for this instance.
        IAIDLPushServer notStarted = Phone.remote(Robolectric.buildService(NotifyReceiveIntent.class).create().get());
        assertFalse(notStarted.saveGroupAudio("7", true));
        assertEquals("", notStarted.getGroupData(true));
        assertFalse(notStarted.removeGroup("7"));
        notStarted.setAlerAudio("ding");
        notStarted.destoryService();
        // Neither setAlerAudio nor destoryService wrote a settings file on the refused service.
        assertFalse(new File(Phone.DATA, "pushsetting.json").exists());
        assertFalse(new File(Phone.DATA, "grouplist.json").exists());
    }
}
