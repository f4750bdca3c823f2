package activity;

import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import model.PlayList;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import service.MediaPlayerService;
import system.G;
import system.RobolectricHost;

@Config(shadows = {RobolectricHost.Session.class, RobolectricHost.Controller.class, RobolectricHost.Controls.class})
public class PlayerActivityTest extends RobolectricHost {
    MediaPlayerService service; // the system holds a running service

    /** Saves a row as the app does (media id 0). With a duration the file exists and the media stand-in knows it. */
    static long save(String file, int duration) throws Exception {
        PlayList row = new PlayList(101, "A", "S", file, "http://site.example/files/" + file,
                "http://site.example/images/post-101.png", 0);
        row.save();
        String path = G.kordMusicPath + "/" + file;
        if (duration > 0) {
            new File(path).createNewFile();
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
        assertEquals("02:05", ((TextView) activity.findViewById(R.id.txt_time_remain)).getText().toString());
        waitFor(() -> MediaControllerCompat.getMediaController(activity) != null);
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);

        int[] states = {STATE_PLAYING, STATE_PAUSED, STATE_PLAYING};
        for (int state : states) {
            activity.findViewById(R.id.img_music_controll).performClick();
            DetailActivityTest.waitForState(controller, state);
        }
        assertEquals(second + "", controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        assertEquals(125000, controller.getMetadata().getLong(MediaMetadataCompat.METADATA_KEY_DURATION));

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
        assertEquals(50, ((ImageView) last.findViewById(R.id.img_next)).getImageAlpha());
        last.findViewById(R.id.img_back).performClick();
        assertEquals(second, shadowOf(last).getNextStartedActivity().getLongExtra("ID", 0));
        assertTrue(last.isFinishing());
    }

    @Test
    public void missingFileDeletesRowAndCloses() throws Exception {
        long id = save("gone.mp3", 0);
        // Android takes an activity that finished in onCreate no further (no onStart).
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, track(id)).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(0, PlayList.getAll().size());
        assertEquals("فایل این موزیک حذف یا منتقل شده است", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
