/*
 * ButterKnife binding for MyMusicFragment: the constructor fills its three view fields from the
 * given root, and unbind sets them back to null.
 */
package fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.lanmetor.android.R;

public class MyMusicFragment_ViewBinding implements Unbinder {
    private MyMusicFragment target;

    public MyMusicFragment_ViewBinding(MyMusicFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type; the
        // quoted text names the field in that message.
        target.liLoader = Utils.findRequiredViewAsType(source, R.id.li_loader, "field 'liLoader'", LinearLayout.class);
        target.spacialRec = Utils.findRequiredViewAsType(source, R.id.spacial_rec, "field 'spacialRec'", RecyclerView.class);
        target.refreshSpacialfrg = Utils.findRequiredViewAsType(source, R.id.refresh_spacialfrg, "field 'refreshSpacialfrg'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MyMusicFragment target = this.target;
        // A second unbind throws, as target is cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.liLoader = null;
        target.spacialRec = null;
        target.refreshSpacialfrg = null;
    }
}
