package fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import activity.DetailActivity;
import activity.MainActivity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import system.RobolectricHost;
import webservice.WebServiceStub;

public class MusicFragmentTest extends RobolectricHost {

    /** Shows the home page at this position and waits until its first load has ended. */
    static View page(MainActivity activity, int position) throws Exception {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(position, false);
        // FragmentPagerAdapter tags each page fragment "android:switcher:<container
        // id>:<position>". Passing false to setCurrentItem switches pages without animation.
        View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
        waitFor(() -> page.findViewById(R.id.li_loader).getVisibility() == View.GONE);
        return page;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row with no bound holder, so the row is
     * scrolled into view first and the layout pass is awaited.
     */
    static String row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_signer)).getText().toString();
    }

    @Test
    public void newestPagePagesRefreshesAndOpensDetail() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Position 5 starts with five rows; each further page adds five.
        View page = page(activity, 5);
        RecyclerView list = page.findViewById(R.id.spacial_rec);
        assertEquals(5, list.getAdapter().getItemCount());

        // Scrolling to the end appends page 2.
        list.scrollBy(0, 10000);
        waitFor(() -> page.findViewById(R.id.prg_linear).getVisibility() == View.GONE);
        assertEquals(10, list.getAdapter().getItemCount());
        // Row 5, the sixth row, is the first one that came from page two.
        assertEquals("موزیک ویدیوی رود", row(list, 5));

        // Pull-to-refresh replaces the list with page 1.
        SwipeRefreshLayout refresh = page.findViewById(R.id.refresh_spacialfrg);
        refresh.setRefreshing(true);
        // SwipeRefreshLayout calls its listener only on a real drag, so the test shows the spinner
        // and calls the private mListener itself. The spinner turning off marks the refresh as
        // done.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        // Back to 5: the refresh replaced the ten rows instead of adding to them.
        assertEquals(5, list.getAdapter().getItemCount());

        // A row tap opens the post.
        row(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_main).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extras hand DetailActivity the post's id, title, subtitle and image, taken from the
        // tapped row.
        assertEquals(101, detail.getIntExtra("ID", 0));
        assertEquals("باران پاییزی", detail.getStringExtra("title"));
        assertEquals("تک\u200cآهنگ تازه\u200cی گروه آوای شب", detail.getStringExtra("sub_title"));
        assertEquals("http://site.example/images/post-101.png", detail.getStringExtra("image"));
    }

    @Test
    public void shareIconOfAFreshRowSharesItsPost() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = page(activity, 5).findViewById(R.id.spacial_rec);
        row(list, 1);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the post's link for id 111, carried in the ACTION_SEND intent wrapped
        // by the chooser.
        assertEquals("http://media-site.example/111/", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pageArgumentsChooseTheList() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The month page holds the month's fourth most visited post, the week page the week's.
        assertEquals("دریا در شب", row(page(activity, 0).findViewById(R.id.spacial_rec), 3));
        // Row 3 on position 1 differs from row 3 on position 0, so the two pages are reading
        // different lists.
        assertEquals("مجموعه\u200cی برگزیده\u200cی بهار", row(page(activity, 1).findViewById(R.id.spacial_rec), 3));
        // The single tracks page (topic 10) ends with that topic's oldest post.
        assertEquals("چراغ\u200cهای شهر", row(page(activity, 3).findViewById(R.id.spacial_rec), 4));
    }

    @Test
    public void failedLoadShowsFailAndTapRetries() throws Exception {
        WebServiceStub.stop();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View page = page(activity, 0), fail = page.findViewById(R.id.li_fail);
        assertEquals(View.VISIBLE, fail.getVisibility());

        WebServiceStub.start();
        // The fail view takes clicks and reloads the page; it hides once the retry succeeds and
        // five rows are shown.
        fail.performClick();
        waitFor(() -> fail.getVisibility() == View.GONE);
        assertEquals(5, ((RecyclerView) page.findViewById(R.id.spacial_rec)).getAdapter().getItemCount());
    }

    @Test
    public void aBrokenReplyShowsFail() throws Exception {
        // Every request now gets an HTML body, and the page must show li_fail just as it does when
        // no reply comes at all.
        serveOnly("<html>error</html>");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.li_fail).getVisibility());
    }

    @Test
    public void aFailedNextPageIsAskedAgain() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View page = page(activity, 5), progress = page.findViewById(R.id.prg_linear);
        RecyclerView list = page.findViewById(R.id.spacial_rec);
        // Stopped after the first load, so only the next-page request fails.
        WebServiceStub.stop();
        list.scrollBy(0, 10000);
        waitFor(() -> progress.getVisibility() == View.GONE);
        // Still 5: the failed page appends nothing and the progress bar still hides.
        assertEquals(5, list.getAdapter().getItemCount());

        WebServiceStub.start();
        // One extra scroll event at the end must request page two again, bringing the list to 5 +
        // 5 rows.
        scrollEvent(list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("موزیک ویدیوی رود", row(list, 5));
    }
}
