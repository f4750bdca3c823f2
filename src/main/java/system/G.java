/*
 * Application subclass holding process-wide static state: the application context, a shared
 * handler, default preferences, the KordMusic storage paths, the current activity set by
 * ActivityEnhancment, and a lazily built analytics tracker. onCreate initializes the ActiveAndroid
 * database, stores the context, creates the music folders and loads preferences. Static members
 * that depend on context or preferences are usable only after onCreate has run.
 */
package system;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.app.Application;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;

import net.lanmetor.android.R;

public class G extends Application {

    public static Context context;
    public static final Handler handler = new Handler();

    public static SharedPreferences preferences;

    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String kordMusicPath = externalStoragePath + "/KordMusic";

    public static final String imagesPath = externalStoragePath + "/KordMusic/images";

    /**
     * The FileProvider (declared in the manifest) through which viewers read files in kordMusicPath.
     */
    public static final String filesAuthority = "net.lanmetor.android.fileprovider";

    public static AppCompatActivity activity;


    /**
     * Builds the tracker on first call and returns the same one afterwards; synchronized so
     * concurrent first calls create only one. It needs context, so it must not run before
     * onCreate.
     */
    synchronized public static Tracker getTracker() {

        if (tracker == null) {

            tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);

        }


        return tracker;
    }

    public static Tracker tracker;


    @Override
    public void onCreate() {
        super.onCreate();

        // ActiveAndroid must be initialized before any model query, such as the playlist count in
        // SectionsPagerAdapter.
        ActiveAndroid.initialize(this);
        context = getApplicationContext();

        if(!new File(kordMusicPath).exists()){
            // mkdir creates only the last path level, while the images folder below uses mkdirs,
            // which also creates missing parents.
            new File(kordMusicPath).mkdir();
        }

        if(!new File(imagesPath).exists()){
            new File(imagesPath).mkdirs();

        }

        // Runs after context is assigned, because the preferences lookup reads it.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

    }


}
