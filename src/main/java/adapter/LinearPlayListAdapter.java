/*
 * Shows PlayList entries as cards and opens the matching media when a card is tapped. Each card's
 * image comes from a cache file named after the last segment of the image URL. When that file is
 * missing, the image is loaded from the URL, and a download copies it into the cache for later
 * binds. A tap on an mp3 entry opens PlayerActivity with the entry's id. Any other entry is opened
 * from the music folder by an external app through a FileProvider URI.
 */
package adapter;

import activity.PlayerActivity;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import customeview.IRYTextView;
import customeview.SensTextView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import model.PlayList;

import net.lanmetor.android.R;

import system.G;

public class LinearPlayListAdapter extends RecyclerView.Adapter<LinearPlayListAdapter.ViewHolder> {

    private ArrayList<PlayList> playLists;

    public LinearPlayListAdapter(ArrayList<PlayList> playLists) {
        this.playLists = playLists;
    }

    @Override
    public LinearPlayListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.linear_play_list_item_item
                , parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ImageView imgMain = holder.imgMain;
        ImageView imgShare = holder.imgShare;
        SensTextView txtSigner = holder.txtSigner;
        IRYTextView txtTitle = holder.txtTitle;
        CardView cardMain = holder.cardMain;


        final PlayList playList = playLists.get(position);
        // The cache name is the text after the last '/', with each "%20" turned back into a space.
        // For example, ".../cover%20art.jpg" gives "cover art.jpg". A URL with no '/' gives the
        // whole URL.
        final String imageFileName = playList.getImgUrl().substring(playList.getImgUrl()
                .lastIndexOf('/') + 1).replace("%20", " ");

        // When a cached copy exists it is loaded from disk, and no download starts.
        if ((new File(G.imagesPath + "/" + imageFileName)).exists())//file containing the image
            Picasso.get()
                    .load(new File(G.imagesPath + "/" + imageFileName))
                    .into(imgMain);
        else {
            Picasso.get()
                    .load(playList.getImgUrl())
                    .into(imgMain);
            // This download runs alongside the Picasso load from the same URL. The handler hands
            // onSuccess a file, which is then copied to the cache path.
            new AsyncHttpClient().get(playList.getImgUrl(), new FileAsyncHttpResponseHandler(G.context) {
                @Override
                public void onSuccess(final int statusCode, final Header[] headers, final File file) {
                    // Copies the handler's file into the cache path in 1 KB chunks. Both streams are
                    // closed on every path. Any exception is printed and not rethrown, and the
                    // partial copy is deleted so that a later bind downloads the image again.
                    try (FileOutputStream out = new FileOutputStream(G.imagesPath + "/" + imageFileName);
                         FileInputStream inputStream = new FileInputStream(file.getPath())) {
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = inputStream.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        //close output stream
                        out.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new File(G.imagesPath + "/" + imageFileName).delete();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

                }
            });
        }

        txtSigner.setText(playLists.get(position).getTitle());
        txtTitle.setText(playLists.get(position).getSubTitle());

        // The name is captured once per bind. The tap handler uses it to pick both the player or
        // viewer and the MIME type.
        final String fileName = playLists.get(position).getFileName();

        cardMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mp3 files open PlayerActivity by playlist id. Anything else opens in an external
                // viewer, which reads it through the app's FileProvider, with a video MIME type
                // taken from the extension, so "clip.mp4" gives "video/mp4".
                if (isMp3(fileName)) {
                    Intent intent = new Intent(G.activity, PlayerActivity.class);
                    intent.putExtra("ID", playLists.get(position).getId());
                    G.activity.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The file is looked up by name in the music folder. G.filesAuthority must
                    // name a FileProvider that can serve that folder, or getUriForFile fails.
                    intent.setDataAndType(FileProvider.getUriForFile(G.context, G.filesAuthority, new File(G.kordMusicPath + "/" +
                                    playLists.get(position).getFileName())),
                            "video/" + (fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length())));
                    // Without this flag the external viewer could not read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    G.activity.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is the size of the list passed to the constructor.
        return playLists.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgMain;
        public ImageView imgShare;
        public SensTextView txtSigner;
        public IRYTextView txtTitle;
        public CardView cardMain;

        public ViewHolder(View itemView) {
            super(itemView);
            imgMain = itemView.findViewById(R.id.img_main);
            imgShare = itemView.findViewById(R.id.img_share);
            txtSigner = itemView.findViewById(R.id.txt_signer);
            txtTitle = itemView.findViewById(R.id.txt_title);
            cardMain = itemView.findViewById(R.id.card_main);

        }
    }


    /**
     * Takes the text after the last '.', and only "mp3" or "MP3" match. So "song.Mp3" is false, a
     * bare "mp3" with no dot is true, and "song.mp3." is true, because split drops trailing empty
     * parts.
     */
    public boolean isMp3(String fileName) {
        String ext;

        String[] name = fileName.split("\\.");
        ext = name[(name.length - 1)];
        return (ext.equals("mp3") || ext.equals("MP3"));
    }
}
