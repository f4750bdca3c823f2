package fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import activity.DetailActivity;
import activity.MainActivity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import system.RobolectricHost;

public class SpacialFragmentTest extends RobolectricHost {

    @Test
    public void gridListsSpecialPostsOpensAndShares() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View page = MusicFragmentTest.page(activity, 6);
        RecyclerView grid = page.findViewById(R.id.spacial_rec);
        assertEquals(4, grid.getAdapter().getItemCount());

        // A refresh replaces the boxes.
        SwipeRefreshLayout refresh = page.findViewById(R.id.refresh_spacialfrg);
        refresh.setRefreshing(true);
        // The listener is called directly because no drag happens; the spinner turning off means
        // the refresh has finished.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        // Four rather than eight, so the refresh replaced the boxes instead of adding to them.
        assertEquals(4, grid.getAdapter().getItemCount());

        // Holder 1 is fetched after the refresh, so the clicks reach the box as it was bound
        // again.
        View box = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("موزیک ویدیوی باران پاییزی", ((TextView) box.findViewById(R.id.txt_signer)).getText().toString());
        box.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(111, detail.getIntExtra("ID", 0));

        // The share icon inside the box has its own click, which starts a chooser instead of the
        // detail screen.
        box.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the link of post 111, the same post the box opened.
        assertEquals("http://site.example/111/", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aBrokenReplyShowsFail() throws Exception {
        // serveOnly stands in for the web service on port 80 for this test only; stopBroken shuts
        // that server down afterwards.
        serveOnly("<html>error</html>");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, MusicFragmentTest.page(activity, 6).findViewById(R.id.li_fail).getVisibility());
    }
}
