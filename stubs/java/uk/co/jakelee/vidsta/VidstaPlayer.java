// Stand-in for the Vidsta video player view (not served by any registry): a VideoView that plays
// the given source, starting and looping as set.
package uk.co.jakelee.vidsta;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class VidstaPlayer extends FrameLayout {
    private final VideoView videoView;
    private boolean autoLoop;
    private boolean autoPlay;

    public VidstaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(player -> {
            player.setLooping(autoLoop);
            if (autoPlay) videoView.start();
        });
    }

    public void setVideoSource(String source) {
        videoView.setVideoURI(Uri.parse(source));
    }

    public void setAutoLoop(boolean autoLoop) {
        this.autoLoop = autoLoop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
