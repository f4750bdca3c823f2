/*
 * Fills the two radio button fields of SettingActivity from a root view and nulls them on unbind.
 * A missing or mistyped view throws during construction, and a second unbind throws
 * IllegalStateException.
 */
package activity;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.lanmetor.android.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.radioDl1 = Utils.findRequiredViewAsType(source, R.id.radio_dl_1, "field 'radioDl1'", AppCompatRadioButton.class);
    target.radioDl2 = Utils.findRequiredViewAsType(source, R.id.radio_dl_2, "field 'radioDl2'", AppCompatRadioButton.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // target is nulled on the first call, so any later unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioDl1 = null;
    target.radioDl2 = null;
  }
}
