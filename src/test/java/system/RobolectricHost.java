package system;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webservice.WebServiceStub;

/**
 * Does the host's part for the app's tests: the web service stand-in runs with fresh data, and the
 * content provider that Android creates at start is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricHost {

    @Before
    public void startHost() {
        WebServiceStub.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "net.lanmetor.android.com.squareup.picasso");
    }

    @AfterClass
    public static void stopServer() {
        WebServiceStub.stop();
    }

    /** The host's part of bindService: creates the service and hands its binder to whoever binds this intent. */
    public static void bindService(Class<? extends Service> type, Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), Robolectric.buildService(type, intent).create().get().onBind(intent));
    }

    /** The text of the notification posted last. */
    public static String notificationText() {
        Context app = RuntimeEnvironment.getApplication();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
