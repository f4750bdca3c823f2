/*
 * Robolectric tests of BrowserActivity. One opens a page, hands an mp3 link to the WebView's
 * client and waits until the file is copied, a PlayList row is saved and the notification is set.
 * One puts a folder where the file would go, so the copy fails and nothing is saved. One checks
 * the mp3 name rule that the activity shares with LinearPlayListAdapter.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.LinearPlayListAdapter;

import android.content.Intent;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;

import model.PlayList;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import system.G;
import system.RobolectricHost;

public class BrowserActivityTest extends RobolectricHost {

    @Test
    public void mp3LinkTappedInThePageIsDownloadedAndSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("URL", "http://site.example/files/notes.pdf").putExtra("ID", 123).putExtra("title", "t")
                .putExtra("sub_title", "s").putExtra("image", "http://site.example/images/post-123.png");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.dl_list_web);
        assertEquals("http://site.example/files/notes.pdf", shadowOf(web).getLastLoadedUrl());

        // Returning true means the activity takes the mp3 link itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://site.example/files/podcast-1.mp3"));
        // The download finishes later, so the test polls until the row appears.
        waitFor(() -> PlayList.getAll().size() == 1);
        assertEquals("podcast-1.mp3", PlayList.getAll().get(0).getFileName());
        // The file lands under G.kordMusicPath under the link's last path segment and must have
        // the expected byte count.
        assertEquals(40 * 417, new File(G.kordMusicPath, "podcast-1.mp3").length());
        assertEquals("دانلود کامل شد", notificationText());
    }

    @Test
    public void aCopyThatFailsIsReportedAndNotSaved() throws Exception {
        // A folder stands where the file would be written.
        new File(G.kordMusicPath, "podcast-1.mp3").delete();
        // mkdirs returns false for a path that already exists, which is why any file there was
        // deleted first.
        assertTrue(new File(G.kordMusicPath, "podcast-1.mp3").mkdirs());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("URL", "http://site.example/files/notes.pdf").putExtra("ID", 123).putExtra("title", "t").putExtra("sub_title", "s");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.dl_list_web);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://site.example/files/podcast-1.mp3");
        waitFor(() -> "خطا در دانلود".equals(notificationText()));
        // The failure has already been reported at this point, so the empty list does not just
        // mean a download still running.
        assertTrue(PlayList.getAll().isEmpty());
    }

    @Test
    public void mp3IsTheTextAfterTheLastDot() {
        LinearPlayListAdapter adapter = new LinearPlayListAdapter(new ArrayList<>());
        BrowserActivity browser = new BrowserActivity();
        // Both classes must agree: a name with no dot or with several dots passes, while a query
        // after the extension, mixed case or another last extension fails.
        for (String name : new String[] {"MP3", "a.b.mp3"}) {
            assertTrue(name, adapter.isMp3(name) && browser.isMp3(name));
        }
        for (String name : new String[] {"a.mp3?x=1", "a.Mp3", "mp3.zip"}) {
            assertFalse(name, adapter.isMp3(name) || browser.isMp3(name));
        }
    }
}
