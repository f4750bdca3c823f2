/*
 * Lists DownloadLinkModel rows with a title and a font icon chosen from the link's type string,
 * and shows a start icon only for mp3 and mp4 links. Taps on the start icon and on the row are
 * passed to the DetailHandlerInterface along with the row position. The separator line is hidden
 * on the last row so that only rows in between are divided.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import model.DownloadLinkModel;

import net.lanmetor.android.R;

import system.DetailHandlerInterface;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {

    /**
     * Receives the row position for both kinds of tap, and it is up to the handler to act on them.
     */
    private DetailHandlerInterface handler;
    private ArrayList<DownloadLinkModel> links;
    /**
     * Set in onCreateViewHolder and used in onBindViewHolder to read the icon strings.
     */
    private Context context;

    public DownloadAdapter(DetailHandlerInterface handler, ArrayList<DownloadLinkModel> links) {
        this.handler = handler;

        this.links = links;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_dl_icon)
        AppCompatTextView txtDlIcon;
        @BindView(R.id.txt_dli_title)
        AppCompatTextView txtDliTitle;
        @BindView(R.id.txt_start_icon)
        AppCompatTextView txtStartIcon;
        @BindView(R.id.li_dli_download)
        LinearLayout liDliDownload;
        @BindView(R.id.li_line_seperator)
        LinearLayout liLineSeperator;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DownloadAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // create a new view

        context = parent.getContext();
        View v =
                LayoutInflater.from(context)
                        .inflate(R.layout.item_download_box, parent, false);

        DownloadAdapter.ViewHolder vh = new DownloadAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.txtDliTitle.setText(links.get(position).getTitle());

        // The types are matched exactly, so any other value falls to the generic file icon.
        // Example: zip shows the archive icon and hides the start icon with INVISIBLE, which keeps
        // its space in the row.
        switch (links.get(position).getType()) {
            case "mp3":
                holder.txtDlIcon.setText(context.getString(R.string.fa_music));
                holder.txtStartIcon.setVisibility(View.VISIBLE);
                break;
            case "mp4":
                holder.txtDlIcon.setText(context.getString(R.string.fa_video_camera));
                holder.txtStartIcon.setVisibility(View.VISIBLE);
                break;
            case "zip":
                holder.txtDlIcon.setText(context.getString(R.string.fa_file_archive_o));
                holder.txtStartIcon.setVisibility(View.INVISIBLE);
                break;
            default:
                holder.txtDlIcon.setText(context.getString(R.string.fa_file));
                holder.txtStartIcon.setVisibility(View.INVISIBLE);
                break;
        }

        // A tap on the start icon calls onPositionSelected, while a tap on the row calls
        // onPositionChanged.
        holder.txtStartIcon.setOnClickListener(view -> handler.onPositionSelected(position));

        holder.liDliDownload.setOnClickListener(view -> handler.onPositionChanged(position));

        // Example: with 3 links, only position 2 hides its separator. The else branch is needed
        // because holders are reused and might still have a hidden separator.
        if (position == links.size() - 1)
            holder.liLineSeperator.setVisibility(View.INVISIBLE);
        else
            holder.liLineSeperator.setVisibility(View.VISIBLE);
    }


    @Override
    public int getItemCount() {
        return links.size();
    }


}
