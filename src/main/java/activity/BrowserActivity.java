/*
 * Shows a web page in a WebView and, when the user taps a link ending in mp3 or mp4, downloads
 * that file instead of opening it. Page address, id, image, title and subtitle come from the
 * launching intent's extras. Each download gets its own notification that shows progress, failure
 * or completion. On success the temporary file is copied into the folder at G.kordMusicPath under
 * the link's file name, and a PlayList row is saved. Other links are not followed.
 */
package activity;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.muddzdev.styleabletoastlibrary.StyleableToast;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

import model.PlayList;

import net.lanmetor.android.R;

import system.ActivityEnhancment;
import system.G;

public class BrowserActivity extends ActivityEnhancment {

    @BindView(R.id.dl_list_web)
    WebView dlListWeb;

    AsyncHttpClient httpClient;
    String url;

    /**
     * Stays 0 when the intent has no extras; it is passed unchanged into each PlayList built in
     * download().
     */
    int id = 0;

    /**
     * Gives each download a notification id, so concurrent downloads usually update separate
     * notifications.
     */
    Random random = new Random();

    /**
     * Reassigned on every download() call; the callbacks of all running downloads use whichever
     * instance was set last.
     */
    private NotificationManager notificationManager;

    private String imageUrl;
    private String title;
    private String subTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity);

        ButterKnife.bind(this);

        httpClient = new AsyncHttpClient();

        Bundle extras = getIntent().getExtras();
        // Without extras, url stays null and the WebView is asked to load null.
        if (extras != null) {
            url = extras.getString("URL");
            id = extras.getInt("ID");
            imageUrl = extras.getString("image");
            title = extras.getString("title");
            subTitle = extras.getString("sub_title");
        }

        dlListWeb.getSettings().setJavaScriptEnabled(true);
        dlListWeb.loadUrl(url);
        dlListWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Takes the text after the last slash and turns each "%20" into a space; for
                // example ".../My%20Song.mp3" becomes "My Song.mp3".
                String fileName = url.substring(url.lastIndexOf('/') + 1).replace("%20", " ");
                // isMp3 checks the whole URL, while the mp4 test checks only the file name, in
                // lower case. If the name has no dot, lastIndexOf gives -1 and the whole name is
                // compared with "mp4".
                if (isMp3(url) || fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).equals("mp4")) {
                    download(url);
                }
                // Returning true for every link keeps the WebView on the current page, whether or
                // not a download started.
                return true;
            }
        });
    }

    /**
     * Splits on every dot and compares only the last piece, so "a.b/song.mp3" gives "mp3". Only
     * "mp3" and "MP3" match; "Mp3" does not.
     */
    public boolean isMp3(String url) {
        final String str[] = url.split("\\.");
        String type = str[str.length - 1];
        if (type.equals("mp3") || type.equals("MP3")) {
            return true;
        }
        return false;
    }

    public void download(final String url) {
        // The id is in the range 0 to 999999 and is reused by every notify call of this download,
        // so each update replaces the same notification.
        final int notificationId = random.nextInt(1000000);
        StyleableToast.makeText(BrowserActivity.this, "در حال دانلود...",
                Toast.LENGTH_SHORT, R.style.SuccessToastStyle).show();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Each download has a builder of its own, so two downloads do not mix their notifications.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(BrowserActivity.this);
        notificationBuilder.setContentTitle(title)
                .setContentText(subTitle)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.kordmusic));


                // Derived the same way as the name tested in shouldOverrideUrlLoading. It is both
                // the saved file's name and the name stored in the PlayList.
                final String fileName=url.substring(url.lastIndexOf('/')+1).replace("%20"," ");
                // Built before the request so the success callback can save it.
                final PlayList playList=new PlayList(id,title,subTitle,fileName,url,imageUrl,0);
                httpClient.get(url, new FileAsyncHttpResponseHandler(BrowserActivity.this) {
                    @Override
                    public void onStart() {
                        // Shows an indeterminate bar until onProgress reports sizes.
                        notificationBuilder.setProgress(0, 0, true);
                        notificationManager.notify(notificationId, notificationBuilder.build());

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        notificationBuilder.setContentText("خطا در دانلود")
                                .setSmallIcon(android.R.drawable.stat_notify_error);
                        notificationBuilder.setProgress(0, 0, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File response) {
                        // Both streams are closed on every path. A failed copy is reported as a
                        // failed download, and no row is saved for it.
                        try (FileOutputStream fos = new FileOutputStream(G.kordMusicPath + "/" + fileName);
                             FileInputStream inputStream = new FileInputStream(response.getPath())) {
                            // Copies in 1024-byte chunks and writes only the count each read
                            // returned, so the last partial chunk adds no stale bytes.
                            int read = 0;
                            byte[] bytes = new byte[1024];

                            while ((read = inputStream.read(bytes)) != -1) {
                                fos.write(bytes, 0, read);
                            }

                            fos.flush();

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reuses the failure path so the notification shows the error icon and
                            // text.
                            onFailure(statusCode, headers, e, response);
                            return;
                        }

                        notificationBuilder.setContentText("دانلود کامل شد")
                                .setSmallIcon(android.R.drawable.stat_sys_download_done);
                        notificationBuilder.setProgress(0, 0, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());

                        // Repeats the extension check on the stored file name, so only mp3 or mp4
                        // names get a saved row.
                        if (isMp3(playList.getFileName()) || playList.getFileName().substring(playList.getFileName().lastIndexOf(".")+1,playList.getFileName().length()).equals("mp4")){
                            playList.save();
                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // Without a known total size the bar is indeterminate.
                        notificationBuilder.setProgress(100, totalSize > 0 ? (int) ((bytesWritten * 100.0f) / totalSize) : 0, totalSize <= 0);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                        super.onProgress(bytesWritten, totalSize);
                    }
                });

        }
    }
