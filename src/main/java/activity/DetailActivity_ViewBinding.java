/*
 * ButterKnife binding for DetailActivity. The constructor finds the liReDownload RecyclerView and
 * three views whose clicks call imgBottomClose, imgBottomPause and imgBottomPlay. unbind clears
 * the field and removes those click listeners; calling it a second time throws.
 */
package activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.lanmetor.android.R;

public class DetailActivity_ViewBinding implements Unbinder {
  private DetailActivity target;

  /**
   * Kept so unbind can remove each click listener; the three views are never exposed to
   * DetailActivity.
   */
  private View closeButton;

  private View pauseButton;

  private View playButton;

  public DetailActivity_ViewBinding(final DetailActivity target, View source) {
    this.target = target;

    View view;
    target.liReDownload = Utils.findRequiredViewAsType(source, R.id.li_re_download, "field 'liReDownload'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_bottom_close, "method 'imgBottomClose'");
    closeButton = view;
    // DebouncingOnClickListener passes a click on to doClick only when no other debounced click is
    // being handled, so a fast double tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.imgBottomClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_bottom_pause, "method 'imgBottomPause'");
    pauseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.imgBottomPause();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_bottom_play, "method 'imgBottomPlay'");
    playButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.imgBottomPlay();
      }
    });
  }

  @Override
  public void unbind() {
    DetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liReDownload = null;

    // Removing the listeners drops their references to the activity, so the views no longer call
    // into it after unbinding.
    closeButton.setOnClickListener(null);
    closeButton = null;
    pauseButton.setOnClickListener(null);
    pauseButton = null;
    playButton.setOnClickListener(null);
    playButton = null;
  }
}
