/*
 * Binds the five row views of a FollowArtistAdapter.ViewHolder and later releases them. The
 * constructor looks up each view by id under the row's root view and stores it in the holder.
 * unbind() clears those fields, and it may run only once for each binding.
 */
package adapter;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import net.lanmetor.android.R;

public class FollowArtistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FollowArtistAdapter.ViewHolder target;

  public FollowArtistAdapter$ViewHolder_ViewBinding(FollowArtistAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required. A missing id, or a view of another class, raises an error that
    // names the quoted field.
    target.itemFollowStatus = Utils.findRequiredViewAsType(source, R.id.item_follow_status, "field 'itemFollowStatus'", AppCompatTextView.class);
    target.imgArtist = Utils.findRequiredViewAsType(source, R.id.img_artist, "field 'imgArtist'", CircleImageView.class);
    target.txtArtistName = Utils.findRequiredViewAsType(source, R.id.txt_artist_name, "field 'txtArtistName'", AppCompatTextView.class);
    target.txtArtistEvent = Utils.findRequiredViewAsType(source, R.id.txt_artist_event, "field 'txtArtistEvent'", AppCompatTextView.class);
    target.txtFolloweCount = Utils.findRequiredViewAsType(source, R.id.txt_followe_count, "field 'txtFolloweCount'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    FollowArtistAdapter.ViewHolder target = this.target;
    // A second unbind() fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemFollowStatus = null;
    target.imgArtist = null;
    target.txtArtistName = null;
    target.txtArtistEvent = null;
    target.txtFolloweCount = null;
  }
}
