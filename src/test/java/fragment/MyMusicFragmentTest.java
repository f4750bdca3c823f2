/*
 * Saves two PlayList rows, one audio file and one video file, before MainActivity starts. It then
 * checks that the list on pager position 6 shows both, with the first saved row first. Tapping the
 * audio row must open PlayerActivity with the row's database id. The video row must instead go to
 * an external viewer through the app's file provider, with read permission granted.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.MainActivity;
import activity.PlayerActivity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import model.PlayList;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import system.RobolectricHost;

public class MyMusicFragmentTest extends RobolectricHost {

    @Test
    public void listsSavedTracksAndOpensThem() {
        PlayList song = new PlayList(101, "song", "s", "baran-128.mp3", "http://site.example/files/baran-128.mp3", "http://site.example/images/post-101.png", 0);
        // Saved before setupActivity, so the fragment's first query already finds both rows.
        song.save();
        new PlayList(111, "v", "s", "baran-720.mp4", "http://site.example/files/baran-720.mp4", "http://site.example/images/post-111.png", 0).save();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Found through the pager's tag without selecting that page.
        MyMusicFragment page = (MyMusicFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":6");
        RecyclerView list = page.getView().findViewById(R.id.spacial_rec);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("song", ((TextView) list.getChildAt(0).findViewById(R.id.txt_signer)).getText().toString());

        list.getChildAt(0).findViewById(R.id.card_main).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The extra is the id that save gave the row, carried as a long.
        assertEquals((long) song.getId(), player.getLongExtra("ID", 0));

        list.getChildAt(1).findViewById(R.id.card_main).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The URI is built from the provider authority, a "music" path and the file name stored in
        // the row.
        assertEquals("content://net.lanmetor.android.fileprovider/music/baran-720.mp4", video.getDataString());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((video.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("video/mp4", video.getType());
    }
}
