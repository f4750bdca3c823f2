/*
 * Checks that a saved PlayList row appears in PlayListActivity's list, and that the close button
 * finishes the activity.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import model.PlayList;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import system.RobolectricHost;

public class PlayListActivityTest extends RobolectricHost {

    @Test
    public void listsSavedTracksAndCloses() {
        new PlayList(121, "podcast", "s", "podcast-3.mp3", "http://site.example/files/podcast-3.mp3", "http://site.example/images/post-121.png", 0).save();
        PlayListActivity activity = Robolectric.setupActivity(PlayListActivity.class);
        RecyclerView list = activity.findViewById(R.id.rcyc_news);
        // No wait is needed here: the list is filled from the saved rows during setup.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("podcast", ((TextView) list.getChildAt(0).findViewById(R.id.txt_signer)).getText().toString());

        activity.findViewById(R.id.img_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
