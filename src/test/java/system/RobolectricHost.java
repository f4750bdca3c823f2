package system;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
