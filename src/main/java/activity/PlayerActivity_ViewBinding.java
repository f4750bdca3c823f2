/*
 * Fills the player screen's view fields from a given root view and wires three image views to the
 * activity's click handlers, then undoes both on unbind. The constructor looks up every view by id
 * and fails at once if one is absent or of the wrong type. It also keeps the clickable views in
 * fields of its own, so that unbind can detach their listeners later. unbind must run at most
 * once, after construction, and afterwards every bound field of the activity is null.
 */
package activity;

import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import customeview.SensTextView;

import net.lanmetor.android.R;

public class PlayerActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null here marks the bindings as cleared.
   */
  private PlayerActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; nextView and backView serve the
   * same purpose.
   */
  private View musicControlView;
  private View nextView;
  private View backView;

  public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
    this.target = target;

    View view;
    target.plaerToolbar = Utils.findRequiredViewAsType(source, R.id.plaer_toolbar, "field 'plaerToolbar'", Toolbar.class);
    target.txtMusicName = Utils.findRequiredViewAsType(source, R.id.txt_music_name, "field 'txtMusicName'", SensTextView.class);
    target.txtMusicAuther = Utils.findRequiredViewAsType(source, R.id.txt_music_auther, "field 'txtMusicAuther'", SensTextView.class);
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imgCover'", ImageView.class);
    // Looked up once as a plain View because it serves two uses: it is cast into the activity
    // field and given a click listener. The description string names both, so a missing id reports
    // the field and the method.
    view = Utils.findRequiredView(source, R.id.img_music_controll, "field 'imgMusicControll' and method 'imgMusicControll'");
    target.imgMusicControll = Utils.castView(view, R.id.img_music_controll, "field 'imgMusicControll'", ImageView.class);
    musicControlView = view;
    // The debouncing listener drops rapid repeated taps, so a quick double tap calls the activity
    // method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.imgMusicControll();
      }
    });
    target.txtTimeRemain = Utils.findRequiredViewAsType(source, R.id.txt_time_remain, "field 'txtTimeRemain'", SensTextView.class);
    target.txtTimePast = Utils.findRequiredViewAsType(source, R.id.txt_time_past, "field 'txtTimePast'", SensTextView.class);
    target.seekbarPlayer = Utils.findRequiredViewAsType(source, R.id.seekbar_player, "field 'seekbarPlayer'", AppCompatSeekBar.class);
    target.liPrgRemain = Utils.findRequiredViewAsType(source, R.id.li_prg_remain, "field 'liPrgRemain'", LinearLayout.class);
    target.liPrgLoad = Utils.findRequiredViewAsType(source, R.id.li_prg_load, "field 'liPrgLoad'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_next, "field 'imgNext' and method 'imgNext'");
    target.imgNext = Utils.castView(view, R.id.img_next, "field 'imgNext'", ImageView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.imgNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'imgBack'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.imgBack();
      }
    });
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    // A second unbind call lands here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call fails at the check above.
    this.target = null;

    target.plaerToolbar = null;
    target.txtMusicName = null;
    target.txtMusicAuther = null;
    target.imgCover = null;
    target.imgMusicControll = null;
    target.txtTimeRemain = null;
    target.txtTimePast = null;
    target.seekbarPlayer = null;
    target.liPrgRemain = null;
    target.liPrgLoad = null;
    target.imgNext = null;
    target.imgBack = null;

    // Listeners are removed before the view references are dropped; otherwise a retained view
    // would still call into the activity on a tap.
    musicControlView.setOnClickListener(null);
    musicControlView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
