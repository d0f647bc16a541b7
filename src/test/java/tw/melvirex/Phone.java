/*
 * Test helpers for the device side. Tests call install before building any service. startRequested
 * must be called in the order the app asked for services, because it takes the next request from
 * the shadow queue and asserts its class. Notifications are read from the NotificationManager
 * shadow, and waitFor polls conditions that the client's network threads change.
 */
package tw.melvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pushserver.PushServer;

/**
 * Plays the phone's part for the tests and the host run: the app's data folder, the services that
 * the app asks for, another process's binder, and the notification bar.
 */
final class Phone {
    /**
     * A relative path, resolved against the working directory of the test JVM.
     */
    static final File DATA = new File("data/data/com.Tonwa.Cash7");

    /** The app's own data folder, made at install, with no settings in it yet. */
    static void install() {
        // mkdirs does nothing if the folder already exists, and deleting a missing file just
        // returns false.
        DATA.mkdirs();
        new File(DATA, "pushsetting.json").delete();
        new File(DATA, "grouplist.json").delete();
    }

    /** The app's process ends and starts again: what TWLogCat kept in memory is gone, its files stay. */
    static void restart() throws Exception {
        // Sets the two static fields of TWLogCat to null through reflection; renaming either field
        // makes this throw NoSuchFieldException.
        for (String cache : new String[] {"option", "groupdata"}) {
            Field field = TWLogCat.class.getDeclaredField(cache);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates and starts the next service that the app asked for, as the system would. */
    static <T extends Service> T startRequested(Class<T> type) {
        // getNextStartedService removes the intent from the queue; when none is queued it is null
        // and the next line throws, failing the test.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the service with the intent it was started with and delivers one start command
        // with flags 0 and start id 1.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /**
     * Starts the push server, saves the game's options for player p1 against it, starts the push
     * service as at boot and waits for the player's login.
     */
    static NotifyReceiveIntent startLoggedIn(PushServer server, int port) throws InterruptedException {
        server.start();
        install();
        NotifyReceiveIntent.saveOption("p1", "http://127.0.0.1:" + port, false, false, "");
        // Asks for the service the same way the boot receiver does; startRequested below then
        // creates and starts it.
        PhoneStartReceiver.startTWService(app());
        NotifyReceiveIntent service = startRequested(NotifyReceiveIntent.class);
        // Allows ten seconds for the client to reach the server and emit its login.
        assertTrue(waitFor(() -> server.logins.contains("p1"), 10000));
        return service;
    }

    /** The service's interface as another process sees it: every call goes through Stub.Proxy. */
    static IAIDLPushServer remote(NotifyReceiveIntent service) {
        IBinder local = service.onBind(new Intent(app(), NotifyReceiveIntent.class));
        // queryLocalInterface returning null makes asInterface wrap the binder in Stub.Proxy, so
        // arguments and results cross Parcels and reach the service's binder through transact.
        return IAIDLPushServer.Stub.asInterface(new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        });
    }

    /** The notification the push code posts, always under id 1; null while there is none. */
    static Notification notification() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when nothing has been posted under id 1 since the application was created.
        return shadowOf(manager).getNotification(1);
    }

    static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed on return so the caller
        // can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * The condition is checked before the deadline, so an already-true condition returns at once;
     * otherwise it polls every 100 ms and returns false once the deadline has passed.
     */
    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }
}
