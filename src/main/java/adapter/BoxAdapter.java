/*
 * Binds BoxModel entries to box_item cells, choosing the video or music icon from the topic flag,
 * loading the picture with Picasso and filling four text fields. The share button opens a chooser
 * for an ACTION_SEND intent whose text is built from the box id. A tap on the cell opens
 * DetailActivity with the image's screen bounds and the box data, and on Lollipop and later it
 * uses a shared-element transition whose name is tied to the box id. The list belongs to the
 * caller, so changes the caller makes show up when the cells are bound again.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import customeview.SensTextView;

import java.util.ArrayList;

import model.BoxModel;

import net.lanmetor.android.R;

public class BoxAdapter extends RecyclerView.Adapter<BoxAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder; the click handlers start activities with it,
     * and the transition path casts it to Activity.
     */
    private Context context;
    private ArrayList<BoxModel> boxes;

    public BoxAdapter(ArrayList<BoxModel> boxes) {
        this.boxes = boxes;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout postLayout;
        public LinearLayout secondaryLayout;
        public ImageView postImage;
        public ImageView shareButton;
        public ImageView videoIcon;
        public ImageView musicIcon;
        public TextView counterText;
        public SensTextView signerText;
        public SensTextView titleText;
        public TextView commentText;

        public ViewHolder(View v) {
            super(v);
            postLayout = v.findViewById(R.id.li_post_main);
            shareButton = v.findViewById(R.id.img_share);
            postImage = v.findViewById(R.id.post_img);
            videoIcon = v.findViewById(R.id.img_musicviedeo);
            musicIcon = v.findViewById(R.id.img_music);
            counterText = v.findViewById(R.id.txt_counter);
            commentText = v.findViewById(R.id.txt_comment);
            signerText = v.findViewById(R.id.txt_signer);
            titleText = v.findViewById(R.id.txt_title);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BoxAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // create a new view
        context = parent.getContext();
        View v =
                LayoutInflater.from(context)
                        .inflate(R.layout.box_item, parent, false);

        BoxAdapter.ViewHolder vh = new BoxAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {



        final LinearLayout postLayout = holder.postLayout;
        final LinearLayout secondaryLayout = holder.secondaryLayout;
        final ImageView shareButton = holder.shareButton;
        final ImageView videoIcon = holder.videoIcon;
        final ImageView musicIcon = holder.musicIcon;
        final ImageView postImage = holder.postImage;
        final TextView counterText = holder.counterText;
        final SensTextView signerText = holder.signerText;
        final SensTextView titleText = holder.titleText;
        final TextView commentText = holder.commentText;

        // Both icons get their visibility set every time because holders are reused, so an earlier
        // setting must not carry over.
        if (boxes.get(position).isTopic())
        {
            videoIcon.setVisibility(View.VISIBLE);
            musicIcon.setVisibility(View.GONE);
        }
        else
        {
            videoIcon.setVisibility(View.GONE);
            musicIcon.setVisibility(View.VISIBLE);
        }
        // Picasso loads the picture into the view without blocking this method.
        Picasso.get().load(boxes.get(position).getPic()).into(postImage);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, boxes.get(position).getTitle()+ " - " + boxes.get(position).getSubTitle());
                // The shared text is a fixed address with the box id and a trailing slash added to
                // it.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "http://site.example/"+ boxes.get(position).getId()+"/");
                context.startActivity(Intent.createChooser(shareIntent, "Share via.."));
            }
        });


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Putting the id in the name gives each cell's image a unique transition name, and the
            // same string is passed to makeSceneTransitionAnimation below.
            holder.postImage.setTransitionName("TRANS_ACTION_1_" + boxes.get(position).getId());
        }



        postLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent intent = new Intent(context, DetailActivity.class);

                // The image's position on screen and its size go along as the left, top, width and
                // height extras.
                final int[] screenLocation = new int[2];
                postImage.getLocationOnScreen(screenLocation);
                intent.putExtra("left", screenLocation[0])
                        .putExtra("top", screenLocation[1])
                        .putExtra("width", postImage.getWidth())
                        .putExtra("height", postImage.getHeight())
                        .putExtra("title", "title")
                        .putExtra("ID", boxes.get(position).getId())
                        .putExtra("image", boxes.get(position).getPic())
                        .putExtra("title", boxes.get(position).getTitle())
                        .putExtra("SOURCE", "_1_")
                        .putExtra("sub_title", boxes.get(position).getSubTitle());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The image view and its transition name become the shared element in the
                    // animation to DetailActivity.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, postImage, "TRANS_ACTION_1_" + boxes.get(position).getId());
                    context.startActivity(intent, options.toBundle());
                } else {
                    context.startActivity(intent);
                }

            }
        });

        // The title appears in signerText and the subtitle in titleText.
        counterText.setText(boxes.get(position).getCounter());
        signerText.setText(boxes.get(position).getTitle());
        titleText.setText(boxes.get(position).getSubTitle());
        commentText.setText(boxes.get(position).getComments());



    }


    @Override
    public int getItemCount() {
        return boxes.size();
    }


}
