/*
 * Robolectric tests of DetailActivity. They cover the post header, the download rows, the related
 * list, share and close; a link that carries only an id; playback through MediaPlayerService and
 * the bottom player; in-app and outside downloads; the floating button on scroll; the name and
 * time helpers; and a closed screen that must stop following the session. The helpers first bind
 * the player service as the system would, then build the activity and wait until its rows are
 * filled and its MediaControllerCompat is set, so that clicks have a session to reach.
 */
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;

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
import org.robolectric.shadows.util.DataSource;

import service.MediaPlayerService;
import system.G;
import system.RobolectricHost;

/**
 * Session, Controller and Controls are shadows from RobolectricHost that replace the framework's
 * media classes for every test in this class.
 */
@Config(shadows = {RobolectricHost.Session.class, RobolectricHost.Controller.class, RobolectricHost.Controls.class})
public class DetailActivityTest extends RobolectricHost {
    static final String FILES = "http://site.example/files/";
    static MediaPlayerService service; // held as the system holds a running one: its binder refers to it weakly
    // Set by openPost() or by a test, then read by click and text.
    DetailActivity activity;
    MediaControllerCompat controller;

    /** The host's part: creates the player service and binds it. */
    static MediaPlayerService bindPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent carries the browser-service action and an explicit component, as
        // MediaBrowserCompat's own bind does, so onBind hands back the browser binder.
        return bindService(MediaPlayerService.class, new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)
                .setComponent(new ComponentName(app, MediaPlayerService.class)));
    }

    static void waitForState(MediaControllerCompat controller, int state) throws InterruptedException {
        // The controller has no state until the service first publishes one, so both checks are
        // needed.
        waitFor(() -> controller.getPlaybackState() != null && controller.getPlaybackState().getState() == state);
    }

    static DetailActivity open(Intent intent) {
        // The service is bound before the activity starts, so the activity's browser has a running
        // service to connect to.
        service = bindPlayer();
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** Opens the post as a list row does and waits for its download rows and the session. */
    static DetailActivity openPost(int id) throws InterruptedException {
        DetailActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("ID", id)
                .putExtra("title", "T").putExtra("sub_title", "S").putExtra("image", "http://site.example/images/post-" + id + ".png"));
        // Both conditions must hold: the rows come from the post's reply and the controller from
        // the session connect, and the two finish independently.
        waitFor(() -> rows(activity).getChildCount() > 0 && MediaControllerCompat.getMediaController(activity) != null);
        return activity;
    }

    static RecyclerView rows(DetailActivity activity) {
        return activity.findViewById(R.id.li_re_download);
    }

    /** Opens post 101: three download rows. */
    RecyclerView openPost() throws InterruptedException {
        activity = openPost(101);
        controller = MediaControllerCompat.getMediaController(activity);
        return rows(activity);
    }

    // Clicks, then waits for the published state, since the service reports it later.
    void click(int id, int state) throws InterruptedException {
        activity.findViewById(id).performClick();
        waitForState(controller, state);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPostDownloadsRelatedSharesAndCloses() throws Exception {
        RecyclerView downloads = openPost(), related = activity.findViewById(R.id.recyclerview);
        assertEquals("T", text(R.id.txt_signer));
        assertEquals("S", text(R.id.txt_title));
        // Related posts load separately, so their three rows are awaited on their own.
        waitFor(() -> related.getChildCount() == 3);
        assertEquals("کیفیت ۱۲۸", ((TextView) downloads.getChildAt(0).findViewById(R.id.txt_dli_title)).getText().toString());
        assertEquals("کوچه‌های خاکی", ((TextView) related.getChildAt(0).findViewById(R.id.txt_signer)).getText().toString());

        // Share opens a chooser around an ACTION_SEND intent whose subject is the title and the
        // subtitle joined by a dash.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("T - S", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // The home button finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkWithIdFillsHeaderFromReply() throws Exception {
        // A VIEW link carries the post only as its id query value, so the header text must come
        // from the reply and not from extras.
        activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://site.example/x?id=102")));
        waitFor(() -> text(R.id.txt_signer).equals("کوچه‌های خاکی"));
        assertEquals("آهنگ تازه‌ی کیان مهرپرور، نسخه‌ی Remix", text(R.id.txt_title));
        ImageView image = activity.findViewById(R.id.detail_img);
        // Picasso's dispatcher batches results after a delay on its own looper: let the clock run.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return image.getDrawable() instanceof BitmapDrawable;
        });
    }

    @Test
    public void playsThePostsMp3InTheBottomPlayer() throws Exception {
        // The media shadow treats these links as tracks of 185 s and 200 s; 185000 ms formats as
        // 03:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "baran-128.mp3"), new ShadowMediaPlayer.MediaInfo(185000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "baran-320.mp3"), new ShadowMediaPlayer.MediaInfo(200000, 0));
        RecyclerView rows = openPost();
        View bottom = activity.findViewById(R.id.li_bottom_player);
        // The bottom player stays hidden until a track is playing.
        assertEquals(View.GONE, bottom.getVisibility());

        click(R.id.fab_music, STATE_PLAYING);
        // The media id in the metadata is the post id as text.
        assertEquals("101", controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        waitFor(() -> bottom.getVisibility() == View.VISIBLE);
        assertEquals("T - S", text(R.id.txt_player_bottom)); // the session's title and subtitle
        // The duration label shows the remaining time with a trailing slash, so at position 0 it
        // equals the full 03:05.
        assertEquals("03:05/", text(R.id.txt_during_bottom));
        assertEquals("00:00", text(R.id.txt_time_bottom));

        // Pause, the fab in both directions and the bottom play button each move the session to
        // the expected state.
        click(R.id.img_bottom_pause, STATE_PAUSED);
        waitFor(() -> activity.findViewById(R.id.img_bottom_play).getVisibility() == View.VISIBLE);
        click(R.id.fab_music, STATE_PLAYING);
        click(R.id.fab_music, STATE_PAUSED);
        click(R.id.img_bottom_play, STATE_PLAYING);

        SeekBar seek = activity.findViewById(R.id.seekbar_bottom);
        // A user drag to 60000 ms seeks the session; 185000 minus 60000 leaves 125000 ms, shown as
        // 02:05.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 60000, true);
        waitFor(() -> controller.getPlaybackState().getPosition() == 60000);
        assertEquals("01:00", text(R.id.txt_time_bottom));
        assertEquals("02:05/", text(R.id.txt_during_bottom));

        // Close stops the session and hides the bottom player.
        click(R.id.img_bottom_close, STATE_STOPPED);
        waitFor(() -> bottom.getVisibility() == View.GONE);

        // The second row's start icon plays that row's link, which the media stand-in knows as 200 s long.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_start_icon).performClick();
        waitForState(controller, STATE_PLAYING);
        // The bottom player comes back after the earlier stop.
        waitFor(() -> "03:20/".equals(text(R.id.txt_during_bottom)) && bottom.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSecondTrackWhileTheFirstPlaysFillsTheBottomPlayerAnew() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "baran-128.mp3"), new ShadowMediaPlayer.MediaInfo(185000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "baran-320.mp3"), new ShadowMediaPlayer.MediaInfo(200000, 0));
        RecyclerView rows = openPost();
        // The first track must be playing and shown before the switch, so the later 03:20 proves
        // that the label was filled anew.
        click(R.id.fab_music, STATE_PLAYING);
        waitFor(() -> "03:05/".equals(text(R.id.txt_during_bottom)));

        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_start_icon).performClick();
        waitFor(() -> "03:20/".equals(text(R.id.txt_during_bottom)));
        // After the switch the session ends in PLAYING and the bottom player stays shown.
        assertEquals(STATE_PLAYING, controller.getPlaybackState().getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.li_bottom_player).getVisibility());
    }

    @Test
    public void inAppDownloadSavesTheTrackAndASecondTapPlaysIt() throws Exception {
        // The host's part: FileDownloader binds its service.
        FileDownloadService downloader = bindService(FileDownloadService.SeparateProcessService.class,
                new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class));
        // With this preference on, a download row fetches the file inside the app instead of
        // handing the link to another app.
        G.preferences.edit().putBoolean("IN_APP_DOWNLOAD", true).commit();

        RecyclerView rows = openPost();
        // Row 0 links baran-128.mp3, the file name checked below.
        rows.getChildAt(0).findViewById(R.id.li_dli_download).performClick();
        // The library hands its callbacks to the main thread 10 ms apart: let the looper's clock run.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return PlayList.getAll().size() == 1;
        });
        PlayList row = PlayList.getAll().get(0);
        assertEquals("baran-128.mp3", row.getFileName());
        // The file is written under G.kordMusicPath with the expected byte count.
        assertEquals(40 * 417, new File(G.kordMusicPath, "baran-128.mp3").length());
        assertEquals("دانلود کامل شد", notificationText());
        // The post image is saved as well, under G.imagesPath with the link's file name.
        waitFor(() -> new File(G.imagesPath, "post-101.png").length() > 0);

        // Once the track is saved, a second tap opens PlayerActivity with the row's database id
        // instead of downloading again.
        rows.getChildAt(0).findViewById(R.id.li_dli_download).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // getId on the saved model is a Long, so the extra is read as a long.
        assertEquals((long) row.getId(), player.getLongExtra("ID", 0));

        // A saved file that is gone is fetched again and its row saved anew.
        assertTrue(new File(G.kordMusicPath, "baran-128.mp3").delete());
        // The single row afterwards has a larger id than before, so the stale row was removed
        // rather than kept beside the new one.
        rows.getChildAt(0).findViewById(R.id.li_dli_download).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return PlayList.getAll().size() == 1 && PlayList.getAll().get(0).getId() > row.getId();
        });
        assertTrue(new File(G.kordMusicPath, "baran-128.mp3").exists());
    }

    @Test
    public void outsideDownloadAndOtherTypesLeaveTheScreen() throws Exception {
        RecyclerView rows = openPost();
        // With the preference off, row 1's tap hands baran-320.mp3 to another app through
        // ACTION_VIEW.
        rows.getChildAt(1).findViewById(R.id.li_dli_download).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(FILES + "baran-320.mp3", view.getDataString());

        // A type the app does not download (the row's tap calls downloadFile) opens the browser.
        activity.downloadFile(FILES + "notes.pdf");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(FILES + "notes.pdf", browser.getStringExtra("URL"));
        // The browser gets the post's id, title, subtitle and image from this screen's extras.
        assertEquals(101, browser.getIntExtra("ID", 0));
        assertEquals("T", browser.getStringExtra("title"));
        assertEquals("S", browser.getStringExtra("sub_title"));
        assertEquals("http://site.example/images/post-101.png", browser.getStringExtra("image"));
        // Neither path saves a playlist row.
        assertTrue(PlayList.getAll().isEmpty());
    }

    @Test
    public void fabHidesOnScrollDownAndShowsOnScrollUp() throws Exception {
        openPost();
        NestedScrollView scroll = activity.findViewById(R.id.nasted_scrol);
        View fab = activity.findViewById(R.id.fab_music);
        // 40 scrolls down and -40 back up; after a second of animation the fab is hidden at scale
        // 0, then visible again at scale 1.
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
        // Built but not created, so only helpers that need no views are called.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).get();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).get();
        // Both screens accept an upper-case extension and refuse mixed case or a trailing query.
        assertTrue(detail.isMp3File("SONG.MP3") && player.isMp3("SONG.MP3"));
        assertFalse(detail.isMp3File(FILES + "a.mp3?x=1") || player.isMp3("a.mp3?x=1"));
        assertFalse(detail.isMp3File("a.Mp3") || player.isMp3("a.Mp3"));
        // 3725000 ms is 3725 s, which is 62 min 5 s; minutes are not carried into hours.
        assertEquals("62:05", detail.formatTime(3725000));
        assertEquals("62:05", player.formatTime(3725000));
    }

    @Test
    public void aClosedScreenNoLongerFollowsTheSession() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "baran-128.mp3"), new ShadowMediaPlayer.MediaInfo(185000, 0));
        // The screen is built by hand here, not through open, so that its controller can be
        // stepped through pause, stop and destroy.
        service = bindPlayer();
        ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("ID", 101).putExtra("title", "T").putExtra("sub_title", "S").putExtra("image", "http://site.example/images/post-101.png")).setup();
        activity = screen.get();
        waitFor(() -> rows(activity).getChildCount() > 0 && MediaControllerCompat.getMediaController(activity) != null);
        controller = MediaControllerCompat.getMediaController(activity);
        click(R.id.fab_music, STATE_PLAYING);
        waitFor(() -> activity.findViewById(R.id.li_bottom_player).getVisibility() == View.VISIBLE);
        // Ends the screen while the track still plays.
        screen.pause().stop().destroy();

        // Its ticker no longer moves the time, and a pause from elsewhere no longer reaches its views.
        String time = text(R.id.txt_time_bottom);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds on the clock would move a running ticker, so an unchanged label shows that
        // it has stopped.
        assertEquals(time, text(R.id.txt_time_bottom));
        // The controller still works after destroy, so the pause reaches the service.
        controller.getTransportControls().pause();
        waitForState(controller, STATE_PAUSED);
        // The state does reach PAUSED, so the play button that stays hidden shows the views are no
        // longer updated.
        assertEquals(View.GONE, activity.findViewById(R.id.img_bottom_play).getVisibility());
    }
}
