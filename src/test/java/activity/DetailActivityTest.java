package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.service.media.MediaBrowserService;
import android.support.v7.widget.RecyclerView;

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.time.Duration;

import model.PlayList;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import service.MediaPlayerService;

import system.G;
import system.RobolectricHost;

public class DetailActivityTest extends RobolectricHost {

    static DetailActivity openPost(int id) throws Exception {
        // The host's part: the screen's MediaBrowserCompat binds the player service.
        Application app = RuntimeEnvironment.getApplication();
        bindService(MediaPlayerService.class, new Intent(MediaBrowserService.SERVICE_INTERFACE).setComponent(new ComponentName(app, MediaPlayerService.class)));
        Intent intent = new Intent(app, DetailActivity.class)
                .putExtra("ID", id).putExtra("title", "t").putExtra("sub_title", "s")
                .putExtra("image", "http://site.example/images/post-" + id + ".png");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        waitFor(() -> rows(activity).getChildCount() > 0);
        return activity;
    }

    static RecyclerView rows(DetailActivity activity) {
        return activity.findViewById(R.id.li_re_download);
    }

    @Test
    public void inAppDownloadSavesTheTrackAndASecondTapPlaysIt() throws Exception {
        // The host's part: FileDownloader binds its service.
        bindService(FileDownloadService.SeparateProcessService.class, new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class));
        G.preferences.edit().putBoolean("IN_APP_DOWNLOAD", true).commit();

        DetailActivity activity = openPost(101);
        rows(activity).getChildAt(0).findViewById(R.id.li_dli_download).performClick();
        // The library hands its callbacks to the main thread 10 ms apart: let the looper's clock run.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return PlayList.getAll().size() == 1;
        });
        PlayList row = PlayList.getAll().get(0);
        assertEquals("baran-128.mp3", row.getFileName());
        assertEquals(40 * 417, new File(G.kordMusicPath, "baran-128.mp3").length());
        assertEquals("دانلود کامل شد", notificationText());
        waitFor(() -> new File(G.imagesPath, "post-101.png").length() > 0);

        rows(activity).getChildAt(0).findViewById(R.id.li_dli_download).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals((long) row.getId(), player.getLongExtra("ID", 0));
    }

    @Test
    public void outsideDownloadAndOtherTypesLeaveTheScreen() throws Exception {
        DetailActivity activity = openPost(101);
        rows(activity).getChildAt(1).findViewById(R.id.li_dli_download).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://site.example/files/baran-320.mp3", view.getDataString());

        // A type the app does not download (the row's tap calls downloadFile) opens the browser.
        activity.downloadFile("http://site.example/files/notes.pdf");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://site.example/files/notes.pdf", browser.getStringExtra("URL"));
        assertEquals(101, browser.getIntExtra("ID", 0));
        assertEquals("t", browser.getStringExtra("title"));
        assertEquals("s", browser.getStringExtra("sub_title"));
        assertEquals("http://site.example/images/post-101.png", browser.getStringExtra("image"));
        assertTrue(PlayList.getAll().isEmpty());
    }
}
