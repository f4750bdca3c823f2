/*
 * Tests PlayerActivity as it controls MediaPlayerService through a media session and its
 * controller. save() writes PlayList rows and can register a file with ShadowMediaPlayer, and
 * track() builds the intent that opens a row by id. The tests cover play and pause, back and next,
 * which finish this screen and start another one for the neighbour row, and a missing file. They
 * also cover a closed screen that must not disturb playback, a tap before a controller exists, and
 * video neighbours handed to an outside viewer.
 */
package activity;

import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import model.PlayList;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import service.MediaPlayerService;
import system.G;
import system.RobolectricHost;

/**
 * The three nested RobolectricHost classes are installed as shadows for every test in this class.
 */
@Config(shadows = {RobolectricHost.Session.class, RobolectricHost.Controller.class, RobolectricHost.Controls.class})
public class PlayerActivityTest extends RobolectricHost {
    // Set only by tests that bind the player; the others leave it null.
    MediaPlayerService service; // the system holds a running service

    /** Saves a row as the app does (media id 0). With a duration the file exists and the media stand-in knows it. */
    static long save(String file, int duration) throws Exception {
        PlayList row = new PlayList(101, "A", "S", file, "http://site.example/files/" + file,
                "http://site.example/images/post-101.png", 0);
        row.save();
        String path = G.kordMusicPath + "/" + file;
        if (duration > 0) {
            new File(path).createNewFile();
            // MediaInfo takes the duration in ms and a preparation delay, here 0. The player then
            // reads 125000 for two.mp3.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        }
        return row.getId();
    }

    static Intent track(long id) {
        return new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("ID", id);
    }

    @Test
    public void playsSavedTrackAndMovesToNeighbours() throws Exception {
        service = DetailActivityTest.bindPlayer();
        save("one.mp3", 100000);
        long second = save("two.mp3", 125000);
        long third = save("three.mp3", 130000);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, track(second)).setup().get();
        // 125000 ms is 125 s, which is 2 min 5 s, so the screen shows "02:05" before the session
        // has connected.
        assertEquals("02:05", ((TextView) activity.findViewById(R.id.txt_time_remain)).getText().toString());
        waitFor(() -> MediaControllerCompat.getMediaController(activity) != null);
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);

        // Each tap toggles the state: nothing is playing at first, so the taps give playing,
        // paused, then playing again.
        int[] states = {STATE_PLAYING, STATE_PAUSED, STATE_PLAYING};
        for (int state : states) {
            activity.findViewById(R.id.img_music_controll).performClick();
            DetailActivityTest.waitForState(controller, state);
        }
        assertEquals(second + "", controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        assertEquals(125000, controller.getMetadata().getLong(MediaMetadataCompat.METADATA_KEY_DURATION));

        // Next starts a new PlayerActivity for the row saved after this one, and finishes this
        // screen.
        activity.findViewById(R.id.img_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(third, next.getLongExtra("ID", 0));
        assertTrue(activity.isFinishing());

        PlayerActivity last = Robolectric.buildActivity(PlayerActivity.class, next).setup().get();
        // The next track is not the one playing: its first tap plays it.
        waitFor(() -> MediaControllerCompat.getMediaController(last) != null);
        last.findViewById(R.id.img_music_controll).performClick();
        waitFor(() -> (third + "").equals(controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                && controller.getPlaybackState().getState() == STATE_PLAYING);
        // three.mp3 is the last row, so the next button is drawn at alpha 50.
        assertEquals(50, ((ImageView) last.findViewById(R.id.img_next)).getImageAlpha());
        last.findViewById(R.id.img_back).performClick();
        assertEquals(second, shadowOf(last).getNextStartedActivity().getLongExtra("ID", 0));
        assertTrue(last.isFinishing());
    }

    @Test
    public void missingFileDeletesRowAndCloses() throws Exception {
        // The duration of 0 means no file is created on disk.
        long id = save("gone.mp3", 0);
        // Android takes an activity that finished in onCreate no further (no onStart).
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, track(id)).create().get();
        assertTrue(activity.isFinishing());
        // The row whose file is missing is deleted.
        assertEquals(0, PlayList.getAll().size());
        assertEquals("فایل این موزیک حذف یا منتقل شده است", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void aClosedPlayerLeavesTheNextTrackPlaying() throws Exception {
        service = DetailActivityTest.bindPlayer();
        // The 3000 ms track ends within the 5 s idled at the end of the test.
        long first = save("one.mp3", 3000);
        long second = save("two.mp3", 125000);
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, track(first)).setup();
        waitFor(() -> MediaControllerCompat.getMediaController(screen.get()) != null);
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(screen.get());
        screen.get().findViewById(R.id.img_music_controll).performClick();
        DetailActivityTest.waitForState(controller, STATE_PLAYING);
        screen.get().findViewById(R.id.img_next).performClick();
        // The first screen is torn down while its track is still playing, and the next screen then
        // takes over the same session.
        screen.pause().stop().destroy();

        PlayerActivity next = Robolectric.buildActivity(PlayerActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        waitFor(() -> MediaControllerCompat.getMediaController(next) != null);
        next.findViewById(R.id.img_music_controll).performClick();
        waitFor(() -> (second + "").equals(controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                && controller.getPlaybackState().getState() == STATE_PLAYING);
        // Past the first track's three seconds, the closed player's ticker does not pause it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(STATE_PLAYING, controller.getPlaybackState().getState());
    }

    @Test
    public void aTapBeforeTheSessionIsConnectedDoesNothing() throws Exception {
        // The player service cannot be bound, so the browser never hands over a controller.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(MediaBrowserServiceCompat.SERVICE_INTERFACE);
        // The tap comes before any controller exists, so the test only checks that nothing
        // connects and nothing throws.
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, track(save("one.mp3", 3000))).setup().get();
        activity.findViewById(R.id.img_music_controll).performClick();
        assertEquals(null, MediaControllerCompat.getMediaController(activity));
    }

    @Test
    public void aVideoNeighbourOpensInAViewerThatCanReadIt() throws Exception {
        service = DetailActivityTest.bindPlayer();
        // Video rows are saved with no media info and their files are created by hand. song.mp3
        // sits between them, so both back and next lead to a video.
        save("clip.mp4", 0);
        new File(G.kordMusicPath, "clip.mp4").createNewFile();
        long song = save("song.mp3", 3000);
        save("clip2.mp4", 0);
        new File(G.kordMusicPath, "clip2.mp4").createNewFile();
        for (int button : new int[] {R.id.img_back, R.id.img_next}) {
            // A new screen is built for each button, because each tap finishes the screen it came
            // from.
            PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, track(song)).setup().get();
            activity.findViewById(button).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("video/mp4", view.getType());
            // The read grant lets the outside viewer open the content URI it is given.
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri data = view.getData();
            assertEquals("content", data.getScheme());
            // Querying the URI for DISPLAY_NAME shows which file it points to: clip.mp4 for back
            // and clip2.mp4 for next.
            try (Cursor file = activity.getContentResolver().query(data, null, null, null, null)) {
                assertTrue(file.moveToFirst());
                assertEquals(button == R.id.img_back ? "clip.mp4" : "clip2.mp4", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            }
        }
    }
}
