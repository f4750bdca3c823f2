/*
 * Robolectric tests of CommentActivity: the first page and the review counter, sending through the
 * name and email dialog and then straight from the saved details, paging on scroll with a refresh
 * that starts it again, and a broken reply that must end both sending and refreshing. The static
 * helpers open, refresh and scrollToEnd drive the screen the way a user would and wait with
 * RobolectricHost.waitFor, because the replies arrive later.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import system.G;
import system.RobolectricHost;

public class CommentActivityTest extends RobolectricHost {

    /**
     * The toast shown once a comment is accepted; waiting for it marks a finished send.
     */
    static final String SENT = "نظر شما با موفقیت ارسال و پس از تایید مدیر نمایش داده خواهد شد.";

    /** Opens the comments of post 101 and waits for the first page. */
    static CommentActivity open(String held) throws Exception {
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("ID", "101")).setup().get();
        RecyclerView list = activity.findViewById(R.id.comment_rec);
        waitFor(() -> list.getChildCount() > 0);
        // The first page holds five comments, and held is the review count that the header must
        // show.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("در حال بررسی : " + held + " نظر", ((TextView) activity.findViewById(R.id.txt_hold)).getText().toString());
        return activity;
    }

    @Test
    public void listsAndSendsThroughTheDialogThenDirectly() throws Exception {
        CommentActivity activity = open("1");
        TextView comment = activity.findViewById(R.id.edt_comment);
        activity.findViewById(R.id.img_send_comment).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("متن نظر را وارد نمایید.", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        // Empty text stops the send before the dialog, so no dialog was shown.
        assertNull(ShadowDialog.getLatestDialog());

        comment.setText("آهنگ خوبی بود");
        activity.findViewById(R.id.img_send_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.edt_name)).setText("مینا");
        ((TextView) dialog.findViewById(R.id.edt_email)).setText("mina@mail");
        dialog.findViewById(R.id.txt_send).performClick();
        assertEquals("آدرس ایمیل را به درستی وارد نمایید.", ShadowToast.getTextOfLatestToast());
        assertEquals("", G.preferences.getString("NAME", ""));

        ((TextView) dialog.findViewById(R.id.edt_email)).setText("mina@mail.test");
        dialog.findViewById(R.id.txt_send).performClick();
        // A valid pair closes the dialog and saves NAME and EMAIL in G.preferences before the send
        // goes out.
        assertFalse(dialog.isShowing());
        assertEquals("مینا", G.preferences.getString("NAME", ""));
        assertEquals("mina@mail.test", G.preferences.getString("EMAIL", ""));
        waitFor(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", comment.getText().toString());

        // The stand-in holds the new comment for review; with the name and email saved, the next
        // comment goes straight out.
        CommentActivity again = open("2");
        // Older toasts are dropped, so the wait below sees only this send's toast.
        ShadowToast.reset();
        ((TextView) again.findViewById(R.id.edt_comment)).setText("دوباره");
        again.findViewById(R.id.img_send_comment).performClick();
        // No new dialog was made, since the latest is still the first one, so the saved name and
        // email were used.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        waitFor(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
        // Reopening shows 3 held, so the second send went through.
        open("3");
    }

    static void refresh(CommentActivity activity) throws Exception {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_comment);
        refresh.setRefreshing(true);
        // Calls the layout's listener by reflection, as a pull gesture would, because
        // setRefreshing alone does not call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // The activity turns the spinner off once the new first page is in.
        waitFor(() -> !refresh.isRefreshing());
    }

    /** Shows the last row, then delivers one more scroll event there. */
    static void scrollToEnd(RecyclerView list) throws Exception {
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        // scrollToPosition lays the rows out later, so the holder is awaited before the extra
        // scroll event.
        waitFor(() -> list.findViewHolderForAdapterPosition(last) != null);
        scrollEvent(list);
    }

    @Test
    public void pagesOneAtATimeAndAgainAfterRefresh() throws Exception {
        // Post 105 shows eleven comments: pages of five, five and one.
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("ID", "105")).setup().get();
        RecyclerView list = activity.findViewById(R.id.comment_rec);
        waitFor(() -> list.getAdapter().getItemCount() == 5);

        // Scroll events that come before the next page is in ask for it once.
        scrollToEnd(list);
        scrollEvent(list);
        scrollEvent(list);
        waitFor(() -> list.getAdapter().getItemCount() >= 10);
        // A pause and then idling give any duplicate request time to land, so a count still at 10
        // shows that only one page was added.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        // The empty fourth page ends paging (the spinner, set by hand, stops when its reply is in);
        // a refresh starts it again.
        SwipeRefreshLayout spinner = activity.findViewById(R.id.refresh_comment);
        spinner.setRefreshing(true);
        scrollToEnd(list);
        waitFor(() -> !spinner.isRefreshing());
        // A refresh goes back to the first page of five and lets paging start again.
        refresh(activity);
        assertEquals(5, list.getAdapter().getItemCount());
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void aBrokenReplyEndsSendingAndRefreshing() throws Exception {
        CommentActivity activity = open("1");
        G.preferences.edit().putString("NAME", "مینا").putString("EMAIL", "mina@mail.test").commit();
        // From here the replies are this HTML text instead of comment data.
        serveOnly("<html>error</html>");
        ((TextView) activity.findViewById(R.id.edt_comment)).setText("سلام");
        View send = activity.findViewById(R.id.img_send_comment);
        send.performClick();
        // The send button hides while a send runs and comes back when it ends, failure included.
        assertEquals(View.GONE, send.getVisibility());
        waitFor(() -> send.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.prg_loader).getVisibility());
        assertEquals("لطفا ارتباط اینترنت خود را بررسی نمایید", ShadowToast.getTextOfLatestToast());

        // The refresh must also end its spinner on the broken reply, or the helper's wait would
        // not finish.
        refresh(activity);
    }
}
