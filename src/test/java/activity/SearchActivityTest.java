/*
 * Tests SearchActivity, which searches for the SEARCH_KEY extra and lists the results under sticky
 * headers that name each result's group. A new search can start from the search button or from the
 * keyboard's search action, and each one replaces the rows. Other tests check that a failed
 * request shows the fail panel and that an empty reply still ends loading.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import system.RobolectricHost;
import webservice.WebServiceStub;

public class SearchActivityTest extends RobolectricHost {

    /**
     * Builds the activity through setup with the search term in its intent.
     */
    static SearchActivity open(String key) {
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("SEARCH_KEY", key)).setup().get();
    }

    /** Each row's title followed by the text of the sticky header it sits under. */
    static String rows(RecyclerView list) {
        // The sticky header decoration is expected to be the list's first decoration.
        // getHeaderView is given child indexes as positions, which holds only while the list is
        // unscrolled.
        StickyRecyclerHeadersDecoration headers = (StickyRecyclerHeadersDecoration) list.getItemDecorationAt(0);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.txt_signer)).getText()).append(" @ ")
                    .append(((TextView) headers.getHeaderView(list, i)).getText()).append("\n");
        }
        return rows.toString();
    }

    @Test
    public void listsGroupsAndSearchesAgain() throws Exception {
        SearchActivity activity = open("باران");
        RecyclerView list = activity.findViewById(R.id.search_li);
        // Both conditions are needed: the loader hides when the reply arrives, and the rows are
        // laid out after that.
        waitFor(() -> activity.findViewById(R.id.li_loader).getVisibility() == View.GONE && list.getChildCount() == 2);
        // Each result comes with its group's header, for example a single under one header and a
        // video under another.
        assertEquals("باران پاییزی @ تک آهنگ\nموزیک ویدیوی باران پاییزی @ موزیک ویدیو\n", rows(list));

        // Both re-query with the edit text and replace the list; the spinner stops when the rows are in.
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
        TextView edit = activity.findViewById(R.id.edt_search_value);
        edit.setText("پادکست");
        activity.findViewById(R.id.img_search).performClick();
        // The new search gives three rows; only the first row and its header are checked.
        waitFor(() -> !refresh.isRefreshing() && list.getChildCount() == 3);
        assertTrue(rows(list).startsWith("پادکست شب‌های موسیقی، قسمت ۳ @ آلبوم\n"));

        edit.setText("live");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !refresh.isRefreshing() && list.getChildCount() == 2);
        assertEquals("چراغ‌های شهر @ تک آهنگ\nپشت صحنه‌ی کنسرت @ موزیک ویدیو\n", rows(list));
        assertEquals(View.GONE, activity.findViewById(R.id.li_fail).getVisibility());
    }

    @Test
    public void failureShowsFailPanel() throws Exception {
        // The service is stopped before the activity opens, so the first search fails.
        WebServiceStub.stop();
        SearchActivity activity = open("باران");
        waitFor(() -> activity.findViewById(R.id.li_fail).getVisibility() == View.VISIBLE);
        // On failure, the loader is hidden as well as the fail panel being shown.
        assertEquals(View.GONE, activity.findViewById(R.id.li_loader).getVisibility());
    }

    @Test
    public void anEmptyReplyEndsLoading() throws Exception {
        // serveOnly is given an empty JSON array as the reply.
        serveOnly("[]");
        SearchActivity activity = open("باران");
        waitFor(() -> activity.findViewById(R.id.li_loader).getVisibility() == View.GONE);
        // An empty reply hides the loader and leaves the adapter with 0 rows.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.search_li)).getAdapter().getItemCount());
    }
}
