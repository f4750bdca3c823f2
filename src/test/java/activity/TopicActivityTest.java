package activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import system.RobolectricHost;
import webservice.WebServiceStub;

public class TopicActivityTest extends RobolectricHost {

    /**
     * The activity reads the "TITLE" and "topic_id" extras. waitFor idles the main looper and
     * fails after ten seconds if li_loader never becomes GONE.
     */
    static TopicActivity open(int topicId) throws Exception {
        Intent intent = new Intent().putExtra("TITLE", "تک آهنگ").putExtra("topic_id", topicId);
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.li_loader).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void listsItsTopicAndPagesOn() throws Exception {
        TopicActivity topic = open(10);
        assertEquals("تک آهنگ", ((TextView) topic.findViewById(R.id.txt_header_title)).getText().toString());
        RecyclerView grid = topic.findViewById(R.id.rcyc_news);
        assertEquals(5, grid.getAdapter().getItemCount());
        View box = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("کوچه\u200cهای خاکی", ((TextView) box.findViewById(R.id.txt_signer)).getText().toString());

        // All topics (0) span three pages: scrolling to the end appends the second.
        TopicActivity all = open(0);
        RecyclerView allGrid = all.findViewById(R.id.rcyc_news);
        // Scrolls far past the last of the five rows to reach the end of the list. prg_linear
        // going GONE marks the end of that next-page load.
        allGrid.scrollBy(0, 10000);
        waitFor(() -> all.findViewById(R.id.prg_linear).getVisibility() == View.GONE);
        // Five rows from page one plus five appended from page two gives 10.
        assertEquals(10, allGrid.getAdapter().getItemCount());
    }

    @Test
    public void aFailedNextPageIsAskedAgain() throws Exception {
        TopicActivity all = open(0);
        RecyclerView grid = all.findViewById(R.id.rcyc_news);
        WebServiceStub.stop();
        grid.scrollBy(0, 10000);
        waitFor(() -> all.findViewById(R.id.prg_linear).getVisibility() == View.GONE);

        WebServiceStub.start();
        // The list is already at its end, so a plain scroll would not move it. scrollEvent
        // dispatches onScrolled directly so that the end-of-list check runs again.
        scrollEvent(grid);
        waitFor(() -> grid.getAdapter().getItemCount() == 10);
        // Position 5, the sixth row, is the first row of page two; its holder exists only after
        // scrolling and a layout pass.
        grid.scrollToPosition(5);
        waitFor(() -> grid.findViewHolderForAdapterPosition(5) != null);
        View box = grid.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("موزیک ویدیوی رود", ((TextView) box.findViewById(R.id.txt_signer)).getText().toString());
    }
}
