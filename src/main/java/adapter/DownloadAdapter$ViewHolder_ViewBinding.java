/*
 * ButterKnife binder for DownloadAdapter.ViewHolder: the constructor looks up five views under
 * source and stores them in the holder's annotated fields, and unbind sets all five fields back to
 * null. Each lookup requires the view to exist with the expected type.
 */
package adapter;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.lanmetor.android.R;

public class DownloadAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DownloadAdapter.ViewHolder target;

  public DownloadAdapter$ViewHolder_ViewBinding(DownloadAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different class, and
    // the field name in quotes appears in that error.
    target.txtDlIcon = Utils.findRequiredViewAsType(source, R.id.txt_dl_icon, "field 'txtDlIcon'", AppCompatTextView.class);
    target.txtDliTitle = Utils.findRequiredViewAsType(source, R.id.txt_dli_title, "field 'txtDliTitle'", AppCompatTextView.class);
    target.txtStartIcon = Utils.findRequiredViewAsType(source, R.id.txt_start_icon, "field 'txtStartIcon'", AppCompatTextView.class);
    target.liDliDownload = Utils.findRequiredViewAsType(source, R.id.li_dli_download, "field 'liDliDownload'", LinearLayout.class);
    target.liLineSeperator = Utils.findRequiredViewAsType(source, R.id.li_line_seperator, "field 'liLineSeperator'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DownloadAdapter.ViewHolder target = this.target;
    // Once bindings are cleared, target is null, so any further unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDlIcon = null;
    target.txtDliTitle = null;
    target.txtStartIcon = null;
    target.liDliDownload = null;
    target.liLineSeperator = null;
  }
}
