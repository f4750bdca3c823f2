/*
 * Shows LinearModel items in a dark layout with a post image, signer and title text, and a meta
 * line holding the counter and comment count. Tapping the row opens DetailActivity with the same
 * extras as the light list, except that SOURCE is "_3_". On Lollipop and later it adds a
 * shared-element transition from the post image. The share icon sends the titles and the site link
 * through a chooser, launched from the context saved in onCreateViewHolder.
 */
package adapter;

import activity.DetailActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import customeview.SensTextView;

import java.util.ArrayList;

import model.LinearModel;

import net.lanmetor.android.R;

/**
 * Dark variant of the linear list. It uses the same field mapping for image, signer, title and
 * intents, and its meta line is built from getCounter() and getComments().
 */
public class LinearDarkAdapter extends RecyclerView.Adapter<LinearDarkAdapter.ViewHolder> {

    private ArrayList<LinearModel> models;
    /**
     * This is saved in onCreateViewHolder and cast to Activity for the transition, so on Lollipop
     * and later the parent's context must be an Activity.
     */
    private Context context;

    public LinearDarkAdapter(ArrayList<LinearModel> models) {
        this.models = models;
    }

    @Override
    public LinearDarkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.linear_item_dark, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        SensTextView txtSigner = holder.txtSigner;
        SensTextView txtTitle = holder.txtTitle;
        final ImageView imgPost = holder.imgPost;
        ImageView imgShare = holder.imgShare;
        LinearLayout parent = holder.parentAll;
        SensTextView txtMeta = holder.txtMeta;

        // getPic() must not be null, because length() is called on it. An empty URL skips the
        // load, so a recycled holder keeps the image it showed before.
        if (models.get(position).getPic().length() != 0)
            Picasso.get()
                    .load(models.get(position).getPic())
                    .into(imgPost);
        txtSigner.setText(models.get(position).getTitle());
        txtTitle.setText(models.get(position).getSubTitle());

        // isTopic() chooses between two fixed prefixes. Both then insert getCounter() and
        // getComments() between the same fixed labels.
        if (models.get(position).isTopic())
            txtMeta.setText("\u0648\u06cc\u062f\u06cc\u0648/ " + models.get(position).getCounter() + " \u0628\u0627\u0632\u062f\u06cc\u062f / " +
                    models.get(position).getComments() + " \u0646\u0638\u0631 ");
        else
            txtMeta.setText("\u0645\u0648\u0632\u06cc\u06a9 / " + models.get(position).getCounter() + " \u0628\u0627\u0632\u062f\u06cc\u062f / " +
                    models.get(position).getComments() + " \u0646\u0638\u0631 ");

        // The whole row layout takes the tap, not only the image. The listener uses this bind's
        // position.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //get size for animation
                Intent i = new Intent(context, DetailActivity.class);
                int[] screenLocation = new int[2];
                // The post image is measured at click time, so left, top, width and height
                // describe where it is when it is tapped.
                imgPost.getLocationOnScreen(screenLocation);
                // "title" is put twice, and getTitle() replaces the literal "title".
                i.putExtra("left", screenLocation[0])
                        .putExtra("top", screenLocation[1])
                        .putExtra("width", imgPost.getWidth())
                        .putExtra("height", imgPost.getHeight())
                        .putExtra("title", "title")
                        .putExtra("ID", models.get(position).getId())
                        .putExtra("image", models.get(position).getPic())
                        .putExtra("title", models.get(position).getTitle())
                        .putExtra("SOURCE", "_3_")
                        .putExtra("sub_title", models.get(position).getSubTitle());

                int sdk = Build.VERSION.SDK_INT;
                // Scene transitions need API 21. Older versions launch DetailActivity without any
                // shared-element animation.
                if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                    // "3_" marks this adapter's transition names, e.g. id 42 gives
                    // "TRANS_ACTION_3_42". Both copies of the name must stay identical.
                    holder.imgPost.
                            setTransitionName("TRANS_ACTION_" + "3_" + models.get(position).getId());
                    // imgPost and holder.imgPost are the same view, so the name set above is the
                    // name the framework matches.
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation((Activity) context, imgPost,
                                    "TRANS_ACTION_" + "3_" + models.get(position).getId());
                    // The options bundle carries the shared-element pairing for the launch.
                    context.startActivity(i, options.toBundle());
                } else
                    context.startActivity(i);
            }
        });

        // The share icon's listener also captures this bind's position.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                // The subject is title and subtitle joined by " - ".
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, models.get(position).getTitle() + " - " +
                        models.get(position).getSubTitle());
                // The link has the id as its last path segment, so id 42 ends in "/42/". The light
                // list builds the same link.
                shareIntent.putExtra(Intent.EXTRA_TEXT, ("http://media-site.example/" + models.get(position).getId() + "/"));
                context.startActivity(Intent.createChooser(shareIntent, "Share via.."));
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SensTextView txtSigner;
        public SensTextView txtTitle;
        public SensTextView txtMeta;
        public ImageView imgPost;
        public ImageView imgShare;
        public LinearLayout parentAll;

        /**
         * The views are looked up once for each holder, and every later bind of that holder reuses
         * them.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            parentAll = itemView.findViewById(R.id.li_parent_all);
            txtSigner = itemView.findViewById(R.id.txt_signer);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtMeta = itemView.findViewById(R.id.txt_meta);
            imgPost = itemView.findViewById(R.id.img_post);
            imgShare = itemView.findViewById(R.id.img_share);
        }
    }
}
