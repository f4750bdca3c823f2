/*
 * Plays the video whose address arrives in the LINK intent extra, in a VidstaPlayer bound by
 * ButterKnife, starting on its own and looping.
 */
package activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.lanmetor.android.R;

import system.ActivityEnhancment;

import uk.co.jakelee.vidsta.VidstaPlayer;

public class VideoPlayerActivity extends ActivityEnhancment {

    @BindView(R.id.player)
    VidstaPlayer player;

    String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);
        // Binding has to come after setContentView so that the player view can be found in the
        // inflated layout.
        ButterKnife.bind(this);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            link = bundle.getString("LINK");
        }

        player.setVideoSource(link);
        player.setAutoLoop(true);
        player.setAutoPlay(true);
    }
}
