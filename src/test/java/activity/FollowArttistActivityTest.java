/*
 * Robolectric tests drive FollowArttistActivity end to end against WebServiceStub. They cover the
 * artist list and its second page, loaded by scrolling, and the follow dialog that checks a phone
 * number and stores it in G.preferences. They also cover the unfollow dialog and the fail panel
 * whose tap reloads the list. The third test shows that a next-page request that failed is sent
 * again on a later scroll.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import system.G;
import system.RobolectricHost;
import webservice.WebServiceStub;

public class FollowArttistActivityTest extends RobolectricHost {

    /**
     * getChildAt counts attached child views, not adapter positions, so row 0 is the top visible
     * row. It matches adapter position 0 only while the list sits at its top.
     */
    static String status(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.item_follow_status)).getText().toString();
    }

    // Landscape, so that the first page of five rows overflows the screen and can be scrolled.
    @Test
    @Config(qualifiers = "land")
    public void listsPagesFollowsAndUnfollows() throws Exception {
        FollowArttistActivity activity = Robolectric.setupActivity(FollowArttistActivity.class);
        RecyclerView list = activity.findViewById(R.id.rcyc_news);
        // The count of 5 shows the first page is parsed, and a child count above 0 shows layout
        // has run; getChildAt(0) below needs both.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0);
        assertEquals("گروه آوای شب", ((TextView) list.getChildAt(0).findViewById(R.id.txt_artist_name)).getText().toString());
        // The follow status is an icon glyph taken from string resources, so states are compared
        // with these two texts.
        String unfollowed = activity.getString(R.string.fa_plus_circle), followed = activity.getString(R.string.fa_check_circle);
        assertEquals(unfollowed, status(list, 0));

        // Scrolling far past the end asks for the next page, and the count then grows from 5 to 8,
        // so page two holds three rows.
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        // Scroll back, and wait for a holder at position 0, so that getChildAt(0) in status() is
        // adapter position 0 again.
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);

        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextInputLayout input = dialog.findViewById(R.id.text_input_number);
        TextView number = dialog.findViewById(R.id.edt_number);
        View confirm = dialog.findViewById(R.id.txt_dialog_conferm);
        // Confirming with no number sets an error on the input layout instead of closing the
        // dialog.
        confirm.performClick();
        assertEquals("لطفا شماره خود را وارد نمایید", input.getError().toString());
        // Ten digits are refused with a second message, while the eleven digits at the next step
        // are accepted.
        number.setText("0912345678");
        confirm.performClick();
        assertEquals("شماره وارد شده نا معتبر است", input.getError().toString());
        number.setText("09123456789");
        confirm.performClick();
        waitFor(() -> !dialog.isShowing());
        waitFor(() -> status(list, 0).equals(followed));
        // The accepted number is stored under NUMBER_1, and the count under NUMBER_COUNT goes from
        // 0 to 1.
        assertEquals(1, G.preferences.getInt("NUMBER_COUNT", 0));
        assertEquals("09123456789", G.preferences.getString("NUMBER_1", null));

        // Tapping a followed row opens a different dialog, with a remove action.
        list.getChildAt(0).performClick();
        Dialog remove = ShadowDialog.getLatestDialog();
        assertTrue(remove.isShowing());
        remove.findViewById(R.id.txt_dialog_remove).performClick();
        waitFor(() -> !remove.isShowing());
        waitFor(() -> status(list, 0).equals(unfollowed));
    }

    @Test
    public void failureShowsRetryThatReloads() throws Exception {
        // The service is stopped before setup, so the first request fails.
        WebServiceStub.stop();
        FollowArttistActivity activity = Robolectric.setupActivity(FollowArttistActivity.class);
        View fail = activity.findViewById(R.id.li_fail);
        waitFor(() -> fail.getVisibility() == View.VISIBLE);
        // The service is restarted before the tap, so the retry succeeds and the fail panel is
        // hidden again.
        WebServiceStub.start();
        fail.performClick();
        RecyclerView list = activity.findViewById(R.id.rcyc_news);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, fail.getVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void aFailedNextPageIsAskedAgain() throws Exception {
        FollowArttistActivity activity = Robolectric.setupActivity(FollowArttistActivity.class);
        RecyclerView list = activity.findViewById(R.id.rcyc_news);
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0);
        // The first page has loaded, so stopping the service now fails only the next-page request.
        // Its end is seen as prg_linear going GONE.
        WebServiceStub.stop();
        list.scrollBy(0, 10000);
        waitFor(() -> activity.findViewById(R.id.prg_linear).getVisibility() == View.GONE);

        WebServiceStub.start();
        // After the failed load the list already sits at its end, so scrollEvent is used to ask
        // for the next page again.
        scrollEvent(list);
        waitFor(() -> list.getAdapter().getItemCount() == 8);
    }
}
