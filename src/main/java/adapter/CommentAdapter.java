/*
 * Shows CommentModel entries in comment_item rows, one row per list item. The author is set as
 * plain text, while the content and the date go through Html.fromHtml, so any markup they contain
 * appears as styled text.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import customeview.SensTextView;

import java.util.ArrayList;

import model.CommentModel;

import net.lanmetor.android.R;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    /**
     * The caller's list is kept as it is, so the row count follows the list's current size.
     */
    private ArrayList<CommentModel> comments;

    public CommentAdapter(ArrayList<CommentModel> comments) {
        this.comments = comments;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SensTextView authorText;
        public SensTextView contentText;
        public SensTextView dateText;

        public ViewHolder(View v) {
            super(v);
            authorText = v.findViewById(R.id.txt_auther);
            contentText = v.findViewById(R.id.txt_content);
            dateText = v.findViewById(R.id.txt_date);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // create a new view


        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.comment_item, parent, false);

        CommentAdapter.ViewHolder vh = new CommentAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        final SensTextView authorText = holder.authorText;
        final SensTextView contentText = holder.contentText;
        final SensTextView dateText = holder.dateText;

        authorText.setText(comments.get(position).getAuthor());
        // Html.fromHtml turns tags into styled spans and entities into characters before the text
        // is set.
        contentText.setText(Html.fromHtml(comments.get(position).getContent()));
        dateText.setText(Html.fromHtml(comments.get(position).getDate()));



    }


    @Override
    public int getItemCount() {
        return comments.size();
    }


}
