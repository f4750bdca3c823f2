/*
 * ButterKnife binding for BrowserActivity: the constructor sets the dlListWeb field from the
 * layout, and unbind clears it.
 */
package activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.lanmetor.android.R;

public class BrowserActivity_ViewBinding implements Unbinder {
  private BrowserActivity target;

  public BrowserActivity_ViewBinding(BrowserActivity target, View source) {
    this.target = target;

    target.dlListWeb = Utils.findRequiredViewAsType(source, R.id.dl_list_web, "field 'dlListWeb'", WebView.class);
  }

  @Override
  public void unbind() {
    BrowserActivity target = this.target;
    // A second unbind call throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dlListWeb = null;
  }
}
