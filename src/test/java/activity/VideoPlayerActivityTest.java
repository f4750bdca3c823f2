/*
 * Follows a video row from DetailActivity into VideoPlayerActivity. Clicking the row's start icon
 * must start the player with the file's URL in the "LINK" extra. The player built from that same
 * intent must hand the URL to its VideoView, and once the media is prepared it must loop and start
 * playing.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import system.RobolectricHost;

public class VideoPlayerActivityTest extends RobolectricHost {

    @Test
    public void startIconOfAVideoRowPlaysItLooping() throws Exception {
        DetailActivity detail = DetailActivityTest.openPost(111);
        DetailActivityTest.rows(detail).getChildAt(0).findViewById(R.id.txt_start_icon).performClick();
        // getNextStartedActivity returns the queued intent without launching anything, so the test
        // builds the player from that intent itself.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://site.example/files/baran-720.mp4", intent.getStringExtra("LINK"));

        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.player.getChildAt(0));
        assertEquals("http://site.example/files/baran-720.mp4", video.getVideoURIString());
        // The host's part: the media is prepared.
        MediaPlayer media = new MediaPlayer();
        // Robolectric's VideoView never prepares media, so the test calls the prepared listener
        // with a fresh MediaPlayer to see what the activity does with it.
        video.getOnPreparedListener().onPrepared(media);
        assertTrue(media.isLooping());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
