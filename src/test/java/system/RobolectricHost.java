package system;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.ISessionCallback;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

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
        // A device keeps one external storage folder, as G's paths do for the whole run.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(G.externalStoragePath));
        // A click through ButterKnife turns its listeners off until the main looper runs again,
        // which an earlier test may have left undone.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @AfterClass
    public static void stopServer() {
        WebServiceStub.stop();
    }

    static HttpServer broken;

    /** Puts a broken server in the stand-in's place: every HTTP request gets this body. */
    public static void serveOnly(String body) throws IOException {
        WebServiceStub.stop();
        broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        broken.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        broken.start();
    }

    @After
    public void stopBroken() {
        if (broken != null) {
            broken.stop(0);
            broken = null;
        }
    }

    /** One more scroll event of a list that is already at its end, as a fling delivers several. */
    public static void scrollEvent(RecyclerView list) {
        ReflectionHelpers.callInstanceMethod(list, "dispatchOnScrolled",
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 1));
    }

    /**
     * The host's part of bindService: creates the service and hands its binder to whoever binds this
     * intent. The caller keeps the service, as the system keeps a running one: its binder refers to it
     * weakly.
     */
    public static <T extends Service> T bindService(Class<T> type, Intent intent) {
        T service = Robolectric.buildService(type, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), service.onBind(intent));
        return service;
    }

    /** The text of the notification posted last; null before any. */
    public static String notificationText() {
        Context app = RuntimeEnvironment.getApplication();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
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

    /*
     * The system's media session service, which Robolectric lacks: it hands a MediaController's
     * transport controls to the session's callback binder and the session's metadata to controllers.
     * Tests that play media name these three in @Config(shadows = ...).
     */
    @Implements(MediaSession.class)
    public static class Session {
        static ISessionCallback callback;
        static MediaMetadata metadata;
        @RealObject MediaSession real;

        @Implementation
        protected void setCallback(MediaSession.Callback c, Handler h) {
            callback = ReflectionHelpers.getField(real, "mCbStub");
            reflector(Real.class, real).setCallback(c, h);
        }

        @Implementation
        protected void setMetadata(MediaMetadata m) {
            metadata = m;
        }

        @Resetter
        public static void reset() {
            callback = null;
            metadata = null;
        }

        @ForType(MediaSession.class)
        interface Real {
            @Direct
            void setCallback(MediaSession.Callback c, Handler h);
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            return Session.metadata;
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        static final String APP = "net.lanmetor.android";

        @Implementation
        protected void play() throws RemoteException {
            Session.callback.onPlay(APP, 0, 0);
        }

        @Implementation
        protected void pause() throws RemoteException {
            Session.callback.onPause(APP, 0, 0);
        }

        @Implementation
        protected void stop() throws RemoteException {
            Session.callback.onStop(APP, 0, 0);
        }

        @Implementation
        protected void seekTo(long position) throws RemoteException {
            Session.callback.onSeekTo(APP, 0, 0, position);
        }

        @Implementation
        protected void playFromUri(Uri uri, Bundle extras) throws RemoteException {
            Session.callback.onPlayFromUri(APP, 0, 0, uri, extras);
        }

        @Implementation
        protected void playFromMediaId(String id, Bundle extras) throws RemoteException {
            Session.callback.onPlayFromMediaId(APP, 0, 0, id, extras);
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle extras) throws RemoteException {
            Session.callback.onCustomAction(APP, 0, 0, action, extras);
        }
    }
}
