/*
 * Links FollowArttistActivity's bound view fields to views found under a given root view, and
 * routes clicks on the failure layout and the close image to liFail and imgClose; unbind undoes
 * both.
 */
package activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.lanmetor.android.R;

public class FollowArttistActivity_ViewBinding implements Unbinder {
  private FollowArttistActivity target;

  private View liFailView;
  private View imgCloseView;

  /**
   * Every lookup is required, so a missing id or a view of the wrong type throws here.
   */
  public FollowArttistActivity_ViewBinding(FollowArttistActivity target, View source) {
    this.target = target;

    target.rcycNews = Utils.findRequiredViewAsType(source, R.id.rcyc_news, "field 'rcycNews'", RecyclerView.class);
    target.liLoader = Utils.findRequiredViewAsType(source, R.id.li_loader, "field 'liLoader'", LinearLayout.class);
    View view;
    // li_fail is both a field and a click target, so it is found once, cast, and kept in
    // liFailView for unbind.
    view = Utils.findRequiredView(source, R.id.li_fail, "field 'liFail' and method 'liFail'");
    target.liFail = Utils.castView(view, R.id.li_fail, "field 'liFail'", LinearLayout.class);
    liFailView = view;
    // The debouncing listener ignores a click that follows another too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.liFail();
      }
    });
    target.refreshPage = Utils.findRequiredViewAsType(source, R.id.refresh_page, "field 'refreshPage'", SwipeRefreshLayout.class);
    target.prgLinear = Utils.findRequiredViewAsType(source, R.id.prg_linear, "field 'prgLinear'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.img_close, "method 'imgClose'");
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.imgClose();
      }
    });
  }

  /**
   * Works once: target is cleared first, so a second call throws. Fields and listeners are nulled
   * so the views no longer call into the activity.
   */
  @Override
  public void unbind() {
    FollowArttistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcycNews = null;
    target.liLoader = null;
    target.liFail = null;
    target.refreshPage = null;
    target.prgLinear = null;

    liFailView.setOnClickListener(null);
    liFailView = null;
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
  }
}
