/*
 * Tests PageActivity, which takes a TITLE and a KEY extra, shows the title in its header and shows
 * the page's HTML as text. A missing KEY or a broken reply shows the fail panel. Tapping the panel
 * retries under the swipe-refresh spinner.
 */
package activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import system.RobolectricHost;

public class PageActivityTest extends RobolectricHost {

    @Test
    public void showsThePagesHtmlAsText() throws Exception {
        // The KEY selects which page is requested, and the TITLE is shown as given.
        Intent intent = new Intent().putExtra("TITLE", "تماس").putExtra("KEY", "contact");
        PageActivity activity = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.li_loader).getVisibility() == View.GONE);
        assertEquals("تماس", ((TextView) activity.findViewById(R.id.txt_header_title)).getText().toString());
        // trim drops line breaks that the conversion from HTML may leave at the ends.
        assertEquals("نشانی: info@site.example", ((TextView) activity.findViewById(R.id.txt_content)).getText().toString().trim());
    }

    @Test
    public void aPageWithoutKeyOrWithABrokenReplyShowsFail() throws Exception {
        // No KEY: the service has no such page.
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        View fail = activity.findViewById(R.id.li_fail);
        waitFor(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.li_loader).getVisibility());

        // A retry that gets an error page stops the spinner the tap started.
        serveOnly("<html>error</html>");
        fail.performClick();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_page);
        // The spinner is checked right after the tap, before any reply has come in.
        assertEquals(true, refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(View.VISIBLE, fail.getVisibility());
    }
}
