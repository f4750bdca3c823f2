/*
 * Shows ArtistModel entries as follow rows in a RecyclerView. Each row shows the artist image,
 * name, event, an optional follower count and a follow-status mark tinted by whether the artist is
 * followed. A tap on a row goes to the followeClickListener with the row's position. Rows bound
 * past the highest position animated so far play an entry animation once, so scrolling back does
 * not replay it.
 */
package adapter;

import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import intf.followeClickListener;

import java.util.ArrayList;

import model.ArtistModel;

import net.lanmetor.android.R;

import system.G;

public class FollowArtistAdapter extends RecyclerView.Adapter<FollowArtistAdapter.ViewHolder> {

    private ArrayList<ArtistModel> artists;
    /**
     * lastPosition starts at 5, so rows 0 to 5 never animate, and it only grows. The two colors
     * tint the status mark for rows that are not followed and rows that are followed.
     */
    int lastPosition = 5, unfollowColor = Color.parseColor("#e0e0e6"), followColor = Color.parseColor("#3a773a");
    followeClickListener clickListener;

    public FollowArtistAdapter(ArrayList<ArtistModel> artists, followeClickListener clickListener) {
        this.artists = artists;
        this.clickListener = clickListener;
    }

    @Override
    public FollowArtistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);

        // The listener is attached once for each created view and reads the holder's position at
        // click time, so it still reports the right row after the view is rebound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, viewHolder.getPosition());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FollowArtistAdapter.ViewHolder holder, final int position) {
        Picasso.get().load(artists.get(position).getImage()).into(holder.imgArtist);
        holder.txtArtistName.setText(artists.get(position).getTitle());
        // The event is compared with the literal text "null", and that case is shown as "-".
        if ("null".equals(artists.get(position).getEvent()))
            holder.txtArtistEvent.setText("-");
        else
            holder.txtArtistEvent.setText(artists.get(position).getEvent());
        // INVISIBLE, unlike GONE, keeps the count's space in the row when it is hidden, so rows
        // line up whether or not they show followers.
        if (artists.get(position).getShowFollowers()) {
            holder.txtFolloweCount.setText(artists.get(position).getFollowerCount());
            holder.txtFolloweCount.setVisibility(View.VISIBLE);
        } else
            holder.txtFolloweCount.setVisibility(View.INVISIBLE);

        if (artists.get(position).getFollowed()) {
            // The status is text taken from a string resource, tinted with followColor when the
            // artist is followed and with unfollowColor when not.
            holder.itemFollowStatus.setText(G.context.getString(R.string.fa_check_circle));
            holder.itemFollowStatus.setTextColor(followColor);
        } else {
            holder.itemFollowStatus.setText(G.context.getString(R.string.fa_plus_circle));
            holder.itemFollowStatus.setTextColor(unfollowColor);
        }

        // For example, with lastPosition 5, binding position 6 animates and sets lastPosition to
        // 6. Binding 6 or any lower position later does not animate.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(G.context, R.anim.follow_item_animation);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_follow_status)
        AppCompatTextView itemFollowStatus;
        @BindView(R.id.img_artist)
        CircleImageView imgArtist;
        @BindView(R.id.txt_artist_name)
        AppCompatTextView txtArtistName;
        @BindView(R.id.txt_artist_event)
        AppCompatTextView txtArtistEvent;
        @BindView(R.id.txt_followe_count)
        AppCompatTextView txtFolloweCount;

        public ViewHolder(View itemView) {
            super(itemView);
            // This fills the @BindView fields from itemView, so it must run before
            // onBindViewHolder reads them.
            ButterKnife.bind(this, itemView);
        }
    }
}
