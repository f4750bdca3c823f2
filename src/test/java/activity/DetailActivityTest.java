package activity;

import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import service.MediaPlayerService;
import system.RobolectricHost;

@Config(shadows = {RobolectricHost.Session.class, RobolectricHost.Controller.class, RobolectricHost.Controls.class})
public class DetailActivityTest extends RobolectricHost {
    static final String FILES = "http://site.example/files/";
    MediaPlayerService service; // held as the system holds a running one: its binder refers to it weakly
    DetailActivity activity;
    MediaControllerCompat controller;

    /** The host's part: creates the player service and binds it. */
    static MediaPlayerService bindService() {
        Application app = RuntimeEnvironment.getApplication();
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        return service;
    }

    static void waitForState(MediaControllerCompat controller, int state) throws InterruptedException {
        waitFor(() -> controller.getPlaybackState() != null && controller.getPlaybackState().getState() == state);
    }

    RecyclerView open() throws InterruptedException {
        service = bindService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("ID", 101)
                .putExtra("title", "T").putExtra("sub_title", "S").putExtra("image", "http://site.example/images/post-101.png");
        activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.li_re_download);
        waitFor(() -> rows.getChildCount() == 3 && MediaControllerCompat.getMediaController(activity) != null);
        controller = MediaControllerCompat.getMediaController(activity);
        return rows;
    }

    void click(int id, int state) throws InterruptedException {
        activity.findViewById(id).performClick();
        waitForState(controller, state);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsThePostsMp3InTheBottomPlayer() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "baran-128.mp3"), new ShadowMediaPlayer.MediaInfo(185000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "baran-320.mp3"), new ShadowMediaPlayer.MediaInfo(200000, 0));
        RecyclerView rows = open();
        View bottom = activity.findViewById(R.id.li_bottom_player);
        assertEquals(View.GONE, bottom.getVisibility());

        click(R.id.fab_music, STATE_PLAYING);
        assertEquals("101", controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        waitFor(() -> bottom.getVisibility() == View.VISIBLE);
        assertEquals("T - S", text(R.id.txt_player_bottom)); // the session's title and subtitle
        assertEquals("03:05/", text(R.id.txt_during_bottom));
        assertEquals("00:00", text(R.id.txt_time_bottom));

        click(R.id.img_bottom_pause, STATE_PAUSED);
        waitFor(() -> activity.findViewById(R.id.img_bottom_play).getVisibility() == View.VISIBLE);
        click(R.id.fab_music, STATE_PLAYING);
        click(R.id.fab_music, STATE_PAUSED);
        click(R.id.img_bottom_play, STATE_PLAYING);

        SeekBar seek = activity.findViewById(R.id.seekbar_bottom);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 60000, true);
        waitFor(() -> controller.getPlaybackState().getPosition() == 60000);
        assertEquals("01:00", text(R.id.txt_time_bottom));
        assertEquals("02:05/", text(R.id.txt_during_bottom));

        click(R.id.img_bottom_close, STATE_STOPPED);
        waitFor(() -> bottom.getVisibility() == View.GONE);

        // The second row's start icon plays that row's link, which the media stand-in knows as 200 s long.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_start_icon).performClick();
        waitForState(controller, STATE_PLAYING);
        waitFor(() -> "03:20/".equals(text(R.id.txt_during_bottom)) && bottom.getVisibility() == View.VISIBLE);
    }

    @Test
    public void fabHidesOnScrollDownAndShowsOnScrollUp() throws Exception {
        open();
        NestedScrollView scroll = activity.findViewById(R.id.nasted_scrol);
        View fab = activity.findViewById(R.id.fab_music);
        for (int dy : new int[] {40, -40}) {
            assertTrue(scroll.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL));
            scroll.dispatchNestedScroll(0, dy, 0, 0, null);
            scroll.stopNestedScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(dy > 0 ? View.INVISIBLE : View.VISIBLE, fab.getVisibility());
            assertEquals(dy > 0 ? 0f : 1f, fab.getScaleX(), 0f);
        }
    }

    @Test
    public void mp3NamesAndTimes() {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).get();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).get();
        assertTrue(detail.isMp3File("SONG.MP3") && player.isMp3("SONG.MP3"));
        assertFalse(detail.isMp3File(FILES + "a.mp3?x=1") || player.isMp3("a.mp3?x=1"));
        assertFalse(detail.isMp3File("a.Mp3") || player.isMp3("a.Mp3"));
        assertEquals("62:05", detail.formatTime(3725000));
        assertEquals("62:05", player.formatTime(3725000));
    }
}
