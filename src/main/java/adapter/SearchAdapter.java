package adapter;

import activity.DetailActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import customeview.SensTextView;

import java.util.ArrayList;

import model.LinearModel;

import net.lanmetor.android.R;

import system.G;

/**
 * Adapter for a sticky-header list where every row is bound from the items list at its own
 * position, so items alone gives the row count.
 */
public class SearchAdapter
        extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {

    private ArrayList<LinearModel> items;
    private ArrayList<Object> headers;
    private Context context;


    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows read their category label from the same items entry as the row they sit
        // above.
        bindHeaderText((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is bound from items, so position must be a valid index into items.
        bindItemViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public SearchAdapter (ArrayList<LinearModel> items, ArrayList<Object> headers) {

        this.items = items;
        this.headers = headers;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.search_inear_item, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }


    public void bindItemViewHolder(final ViewHolder holder, final int position) {
        SensTextView signer = holder.signer;
        SensTextView title = holder.title;
        final ImageView image = holder.image;
        final ImageView shareButton = holder.shareButton;
        TextView comment = holder.comment;
        CardView card = holder.card;
        // getPic supplies the image URL, and the same value is sent below as the "image" extra.
        Picasso.get().load(items.get(position).getPic()).into(image);
        signer.setText(items.get(position).getTitle());
        title.setText(items.get(position).getSubTitle());
        comment.setText(items.get(position).getComments());
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.activity, DetailActivity.class);
                // On-screen bounds of the thumbnail are passed along so the next screen can start
                // its animation from where the image was.
                final int[] location = new int[2];
                image.getLocationOnScreen(location);

                // "title" is put twice; the later put replaces the earlier, so the extra ends up
                // holding getTitle.
                intent
                        .putExtra("left", location[0])
                        .putExtra("top", location[1])
                        .putExtra("width", image.getWidth())
                        .putExtra("height", image.getHeight())
                        .putExtra("title", "title")
                        .putExtra("ID", items.get(position).getId())
                        .putExtra("image", items.get(position).getPic())
                        .putExtra("title", items.get(position).getTitle())
                        .putExtra("SOURCE", "_5_")
                        .putExtra("sub_title", items.get(position).getSubTitle());


                // Shared-element transitions need Lollipop; older devices just start the activity
                // without options.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Must match the shared-element name passed below; getId keeps rows
                    // distinct, so id 42 gives "TRANS_ACTION_5_42".
                    holder.image.setTransitionName("TRANS_ACTION_5_" + items.get(position).getId());
                    ActivityOptionsCompat options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation((Activity) context, image,
                                    "TRANS_ACTION_5_" + items.get(position).getId());
                    context.startActivity(intent, options.toBundle());
                }
                else {
                    context.startActivity(intent);
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("*/*");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                        items.get(position).getTitle() + " - " + items.get(position).getSubTitle());
                // The row's id becomes a path segment followed by a slash.
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "http://share.example/" + items.get(position).getId() + "/");
                context.startActivity(Intent.createChooser(sendIntent, "Share via.."));
            }
        });
    }



    @Override
    public long getHeaderId(int position) {
        // Rows with the same getType share one sticky header, so the list should be grouped by
        // that value.
        return items.get(position).getType();
    }


    public ViewHolder createHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.search_header_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindHeaderText(ViewHolder holder, int position) {
        SensTextView headerText = holder.headerText;
        // Codes 0 to 2 have their own labels; any other value, negatives included, gets the last
        // label.
        if (items.get(position).getType() == 0) {
            headerText.setText("تک آهنگ");
        }
        else if (items.get(position).getType() == 1) {
            headerText.setText("آلبوم");
        }
        else if (items.get(position).getType() == 2) {
            headerText.setText("موزیک ویدیو");
        }
        else {
            headerText.setText("فول آلبوم");
        }


    }

    /**
     * One holder type serves both the header and item layouts; views absent from the inflated
     * layout stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        SensTextView headerText;
        SensTextView signer;
        SensTextView title;
        ImageView image;
        ImageView shareButton;
        CardView card;
        TextView comment;

        public ViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.txt_li_header);
            signer = itemView.findViewById(R.id.txt_signer);
            title = itemView.findViewById(R.id.txt_title);
            image = itemView.findViewById(R.id.img_post);
            shareButton = itemView.findViewById(R.id.img_share);
            comment = itemView.findViewById(R.id.txt_comment);
            card = itemView.findViewById(R.id.cv_blog);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, so RecyclerView treats all holders as
        // interchangeable.
        return 2;
    }


}
