/*
 * ButterKnife binder that points VideoPlayerActivity.player at the view with id player and sets
 * the field back to null on unbind.
 */
package activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.lanmetor.android.R;

import uk.co.jakelee.vidsta.VidstaPlayer;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  private VideoPlayerActivity target;

  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with that id or if the view is not a VidstaPlayer.
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", VidstaPlayer.class);
  }

  @Override
  public void unbind() {
    VideoPlayerActivity target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.player = null;
  }
}
