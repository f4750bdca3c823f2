/*
 * Shows LinearModel items as cards with an image, two text lines and a comment line. Tapping a
 * card opens DetailActivity with the image's screen bounds and the item's id, image and titles. On
 * Lollipop and later that launch runs a shared-element transition from the image. Tapping the
 * share icon offers the titles and the item link through a chooser. Both handlers launch from the
 * context saved in onCreateViewHolder.
 */
package adapter;

import activity.DetailActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import customeview.SensTextView;

import java.util.ArrayList;

import model.LinearModel;

import net.lanmetor.android.R;

/**
 * In this adapter getPic() is the image URL, getTitle() the signer text, getSubTitle() the title
 * and getComments() the comment. The detail and share intents use the same mapping.
 */
public class LinearAdapter extends RecyclerView.Adapter<LinearAdapter.ViewHolder> {

    private ArrayList<LinearModel> models;
    /**
     * This is set from the parent in onCreateViewHolder. It is cast to Activity for the
     * transition, so on Lollipop and later the parent's context must be an Activity.
     */
    private Context context;

    public LinearAdapter(ArrayList<LinearModel> models) {
        this.models = models;
    }

    @Override
    public LinearAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.linear_item, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // imgMain is final so that the card's click listener can capture it and measure it at
        // click time.
        final ImageView imgMain = holder.imgMain;
        final ImageView imgShare = holder.imgShare;
        SensTextView txtSigner = holder.txtSigner;
        SensTextView txtTitle = holder.txtTitle;
        TextView txtComment = holder.txtComment;
        CardView cardMain = holder.cardMain;


        Picasso.get()
                .load(models.get(position).getPic())
                .into(imgMain);
        txtSigner.setText(models.get(position).getTitle());
        txtTitle.setText(models.get(position).getSubTitle());
        txtComment.setText(models.get(position).getComments());
        // The listener captures this bind's position and replaces any listener the recycled card
        // had before.
        cardMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //get size for animation
                Intent i = new Intent(context, DetailActivity.class);
                int[] screenLocation = new int[2];
                // The screen position is measured at click time, not at bind time, so left and top
                // match where the image is when it is tapped.
                imgMain.getLocationOnScreen(screenLocation);
                // "title" is put twice, and the later getTitle() value replaces the literal
                // "title".
                i.putExtra("left", screenLocation[0])
                        .putExtra("top", screenLocation[1])
                        .putExtra("width", imgMain.getWidth())
                        .putExtra("height", imgMain.getHeight())
                        .putExtra("title", "title")
                        .putExtra("ID", models.get(position).getId())
                        .putExtra("image", models.get(position).getPic())
                        .putExtra("title", models.get(position).getTitle())
                        .putExtra("SOURCE", "_2_")
                        .putExtra("sub_title", models.get(position).getSubTitle());

                int sdk = Build.VERSION.SDK_INT;
                // Scene transitions need API 21. Older versions start the activity without
                // options, which means no shared-element animation.
                if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                    Log.i("LOG", "LOG FROM LIST => TRANS_ACTION_" + "2_" + models.get(position).getId());
                    // The transition name is built twice from the same parts, and both copies must
                    // stay equal. For example, id 42 gives "TRANS_ACTION_2_42". The "2_" part
                    // keeps it distinct from the "3_" names LinearDarkAdapter builds for the same
                    // id.
                    holder.imgMain.
                            setTransitionName("TRANS_ACTION_" + "2_" + models.get(position).getId());
                    // The framework pairs the shared view with the target by this name, so it must
                    // equal the name set on holder.imgMain just above.
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation((Activity) context, holder.imgMain,
                                    "TRANS_ACTION_" + "2_" + models.get(position).getId());
                    context.startActivity(i, options.toBundle());
                } else
                    context.startActivity(i);
            }
        });

                imgShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("*/*");
                        // The subject joins title and subtitle with a spaced dash, so "A" and "B"
                        // give "A - B".
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, models.get(position).getTitle() + " - " +
                                models.get(position).getSubTitle());
                        // The shared text is the site URL with the id as its last path segment,
                        // so id 42 ends in "/42/".
                        shareIntent.putExtra(Intent.EXTRA_TEXT, ("http://media-site.example/" + models.get(position).getId() + "/"));
                        // The chooser lists the apps that accept ACTION_SEND and uses "Share
                        // via.." as its title.
                        context.startActivity(Intent.createChooser(shareIntent, "Share via.."));
                    }
                });

    }

    @Override
    public int getItemCount() {
        // The count is read from the list passed to the constructor, so any changes made to that
        // list later appear in the count.
        return models.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgMain;
        public ImageView imgShare;
        public SensTextView txtSigner;
        public SensTextView txtTitle;
        public TextView txtComment;
        public CardView cardMain;

        /**
         * The views are looked up once for each holder, and every later bind of that holder reuses
         * them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imgMain = itemView.findViewById(R.id.img_main);
            imgShare = itemView.findViewById(R.id.img_share);
            txtSigner = itemView.findViewById(R.id.txt_signer);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtComment = itemView.findViewById(R.id.txt_comment);
            cardMain = itemView.findViewById(R.id.card_main);
        }
    }
}
