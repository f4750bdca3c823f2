/*
 * Shows one item's detail screen. The item ID comes from the launching extras, or from the "id"
 * query parameter of the intent's data URI. The details are fetched asynchronously from a web
 * service, and the JSON response fills the header, a list of download links and a list of related
 * items. The screen binds to MediaPlayerService through a MediaBrowserCompat. Once connected,
 * connectMediaController installs a controller and registers playbackCallback, which keeps the
 * play FAB and a bottom mini-player in step with the session. A local one-second ticker advances
 * the mini-player's position between session updates. Download taps go through downloadFile, which
 * reuses a file already recorded in the PlayList table or fetches it with FileDownloader and shows
 * progress in a notification.
 */
package activity;

import adapter.DownloadAdapter;
import adapter.LinearDarkAdapter;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.squareup.picasso.Picasso;

import customeview.SensTextView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

import model.DownloadLinkModel;
import model.LinearModel;
import model.PlayList;

import net.lanmetor.android.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import service.MediaPlayerService;

import system.ActivityEnhancment;
import system.DetailHandlerInterface;
import system.G;
import system.ModuleWebservice;

/**
 * The two DetailHandlerInterface callbacks, onPositionChanged and onPositionSelected, receive an
 * index into downloadLinks. They act on the DownloadLinkModel at that index.
 */
public class DetailActivity extends ActivityEnhancment implements DetailHandlerInterface {
    /**
     * Combined with itemId to build the shared-element transition name of detailImage.
     */
    private String source;
    private LinearLayout loaderLayout;
    private LinearLayout errorLayout;
    private String title;
    private String subtitle;
    private ArrayList<LinearModel> relatedItems;
    private LinearDarkAdapter adapterRelated;
    private RecyclerView reViewRelatedpost;
    private Tracker tracker;
    /**
     * Last playback state reported by playbackCallback. The ticker advances only while this equals
     * STATE_PLAYING. startPlayback resets it to STATE_NONE, and STATE_STOPPED is stored as
     * STATE_PAUSED, so both freeze the ticker.
     */
    int playbackState;
    /**
     * Estimated playback position in milliseconds. It is seeded from the session in
     * updateBottomPlayer, advanced by the ticker, set by user seeks, and zeroed on stop.
     */
    int playbackPosition;
    /**
     * Track length in milliseconds, taken from METADATA_KEY_DURATION. It also serves as the seek
     * bar maximum, so seek progress is in milliseconds.
     */
    int duration;
    DownloadAdapter downloadAdapter;
    /**
     * Backs downloadAdapter. It is filled from each response element's "download_link" array, and
     * its indices are what the handler callbacks receive.
     */
    ArrayList<DownloadLinkModel> downloadLinks;
    LinearLayoutManager linearLayoutManager;
    /**
     * Screen position and size of the image on the launching screen, read from the "top", "left",
     * "width" and "height" extras. They stay 0 when the activity is opened without extras.
     */
    int imageTop;
    int imageLeft;
    int imageWidth;
    int imageHeight;
    /**
     * Difference between the launch-time image geometry and this screen's image. It is computed
     * once by the pre-draw listener in onCreate.
     */
    int offsetX;
    int offsetY;
    float scaleX;
    float scaleY;
    ImageView detailImage;
    private String imageUrl;
    ColorDrawable placeholderDrawable;
    FloatingActionButton playFab;
    @BindView(R.id.li_re_download)
    RecyclerView liReDownload;

    private MediaBrowserCompat mediaBrowser;

    private LinearLayout bottomPlayer;
    private ImageView bottomPauseImage;
    private ImageView bottomPlayImage;
    private SensTextView bottomTitle;
    private SensTextView bottomDuring;
    private SensTextView bottomTime;
    private ImageView bottomCloseImage;
    private AppCompatSeekBar bottomSeekBar;
    /**
     * True once updateBottomPlayer has read title, duration and position from the session
     * metadata. The ticker and the seek bar listener do nothing while it is false. STATE_STOPPED
     * clears it.
     */
    boolean metadataLoaded = false;
    /**
     * The ticker reposts itself every delayMillis * 2 ms, so 1000 ms, which matches the 1000 ms it
     * adds per tick.
     */
    final int delayMillis = 500;
    /**
     * 0 means no "ID" extra was found. onCreate then parses the ID from the data URI instead.
     */
    int itemId = 0;
    private Handler handler = new Handler();
    /**
     * Link the play FAB starts. It is set to the first mp3 link in the response unless a link was
     * already chosen. A tap on a row's play icon or an mp3 selection overwrites it.
     */
    private String currentLink = null;
    private boolean ready = false;

    Random random = new Random();
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Drawn once per activity instance from [0, 1000000). Every download started from this screen
     * updates the same notification.
     */
    private final int notificationId = random.nextInt(1000000);

    /**
     * Playback may have changed while the screen was hidden, so the FAB icon is re-synced on
     * return. This happens only when the session is playing this item. Otherwise the icon is left
     * as it was.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isCurrentMediaPlaying()) {
            if (MediaControllerCompat.getMediaController(DetailActivity.this).getPlaybackState().getState() ==
                    PlaybackStateCompat.STATE_PLAYING)
                playFab.setImageResource(R.drawable.ic_pause_white_24dp);
            else
                playFab.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        }
    }

    /**
     * Registered on the controller in connectMediaController and unregistered in onDestroy. It is
     * the only path by which session state changes reach the FAB, the bottom player and
     * playbackState.
     */
    private MediaControllerCompat.Callback playbackCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            // The controller may report a null state. Nothing can be read from it, so nothing is
            // updated.
            if (state == null) return;
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    // Called before the state is stored, so the first PLAYING report after a stop
                    // re-reads metadata and shows the player.
                    updateBottomPlayer();
                    playbackState = PlaybackStateCompat.STATE_PLAYING;
                    // The FAB reflects only this item. If another item is playing, the FAB icon is
                    // untouched while the bottom player still updates.
                    if (isCurrentMediaPlaying())
                        playFab.setImageResource(R.drawable.ic_pause_white_24dp);
                    bottomPlayImage.setVisibility(View.GONE);
                    bottomPauseImage.setVisibility(View.VISIBLE);
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    updateBottomPlayer();
                    playbackState = PlaybackStateCompat.STATE_PAUSED;
                    if (isCurrentMediaPlaying())
                        playFab.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                    bottomPlayImage.setVisibility(View.VISIBLE);
                    bottomPauseImage.setVisibility(View.GONE);
                    break;
                // Clears the metadata flag so the next play re-reads title and duration.
                // playbackState becomes PAUSED, which halts the ticker.
                case PlaybackStateCompat.STATE_STOPPED:
                    playbackState = PlaybackStateCompat.STATE_PAUSED;
                    playbackPosition = 0;
                    metadataLoaded = false;
                    playFab.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                    hideBottomPlayer();
                    break;
                // An error leaves every view and field as it was.
                case PlaybackStateCompat.STATE_ERROR:
                    break;
            }
        }
    };

    /**
     * Only hides the view. Playback fields are reset by the STATE_STOPPED branch, not here.
     */
    private void hideBottomPlayer() {
        bottomPlayer.setVisibility(View.GONE);
    }

    /**
     * Shows the mini-player and sets its play/pause icon from the live session state. It needs a
     * controller whose metadata and playback state are present. connectMediaController checks this
     * through isMediaSessionActive before calling. playbackCallback calls it on PLAYING and PAUSED
     * reports.
     */
    private void updateBottomPlayer() {
        bottomPlayer.setVisibility(View.VISIBLE);
        if (!metadataLoaded) {
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(DetailActivity.this);
            // The label joins display title and subtitle, e.g. "Title - Artist".
            bottomTitle.setText(controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE) + " - " + controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE));
            duration = (int) controller.getMetadata().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            bottomDuring.setText(formatTime(duration) + "/");
            // The seek bar range is set in milliseconds, so setProgress(playbackPosition) and
            // seekTo(progress) share one unit.
            bottomSeekBar.setMax((int) controller.getMetadata().getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
            // A custom "UPDATE_STATE" action is sent to the session before the position is read
            // from the controller's current playback state.
            controller.getTransportControls().sendCustomAction("UPDATE_STATE", null);
            playbackPosition = (int) controller.getPlaybackState().getPosition();
            bottomSeekBar.setProgress(playbackPosition);
            bottomTime.setText(formatTime(playbackPosition));
            // Metadata is read once per session and re-read only after STATE_STOPPED clears the
            // flag.
            metadataLoaded = true;
        }
        // Runs on every call, not just the first, so the icon follows the current state even when
        // metadata is already loaded.
        if (MediaControllerCompat.getMediaController(DetailActivity.this).getPlaybackState().getState() ==
                PlaybackStateCompat.STATE_PLAYING) {
            bottomPauseImage.setVisibility(View.VISIBLE);
            bottomPlayImage.setVisibility(View.GONE);
        } else {
            bottomPlayImage.setVisibility(View.VISIBLE);
            bottomPauseImage.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the whole screen in order. Extras are read first, then the layout is bound, then the
     * adapters are created and the browser is connected. After that the click listeners are built,
     * the detail request is started, the download list is attached, and finally the ticker and
     * seek bar listener are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // A screen view is reported on every creation, including recreation after rotation.
        tracker = G.getTracker();
        tracker.setScreenName("نمایش جزییات آهنگ");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Initializes FileDownloader with this context before any downloadFile call can use
        // FileDownloader.getImpl().
        FileDownloader.setup(this);

        if (extras != null) {
            imageTop = extras.getInt("top");
            imageLeft = extras.getInt("left");
            imageWidth = extras.getInt("width");
            imageHeight = extras.getInt("height");
            itemId = extras.getInt("ID");
            imageUrl = extras.getString("image");
            title = extras.getString("title");
            subtitle = extras.getString("sub_title");
            source = extras.getString("SOURCE");
        }
        // Deep-link path. For a data URI carrying the query "?id=42", itemId becomes 42.
        if (itemId == 0) {
            Uri data = getIntent().getData();
            itemId = Integer.parseInt(data.getQueryParameter("id"));
        }

        placeholderDrawable = new ColorDrawable(Color.WHITE);
        setContentView(R.layout.detail_activity);
        ButterKnife.bind(this);
        loaderLayout = findViewById(R.id.li_loader);
        errorLayout = findViewById(R.id.li_error);
        final SensTextView signerText = findViewById(R.id.txt_signer);
        final SensTextView titleText = findViewById(R.id.txt_title);
        // signerText shows the "title" extra and titleText shows "sub_title". Both are replaced
        // from the response when no image extra was passed.
        signerText.setText(title);
        titleText.setText(subtitle);

        Toolbar toolbar = findViewById(R.id.top_bar);
        detailImage = findViewById(R.id.detail_img);
        // Shared element transitions exist from API 21. The name must equal the one given to the
        // source view for the image to animate. For example, source "A" with itemId 7 gives
        // "TRANS_ACTIONA7".
        if (Build.VERSION.SDK_INT >= 21)
            this.detailImage.setTransitionName("TRANS_ACTION" + source + itemId);
        // Without an image extra, the screen was not opened with list data. An event is logged
        // instead, and the header is filled later from the response.
        if (this.imageUrl != null)
            Picasso.get().load(imageUrl).into(detailImage);
        else
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("بازکردن نوتیفیکیشن")
                    .setAction("Visited")
                    .setLabel(title + " - " + subtitle)
                    .setValue(1)
                    .build());
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Replaces the default up arrow with a forward arrow drawable, still handled as
        // android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_forward_white_24dp);
        // Skipped on recreation, so the launch geometry is measured only on the first creation.
        if (savedInstanceState == null) {
            this.detailImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself at once, so the measurement runs for a single
                    // frame only.
                    detailImage.getViewTreeObserver().removeOnPreDrawListener(this);
                    int[] location = new int[2];
                    detailImage.getLocationOnScreen(location);
                    // Launch values minus on-screen values. With imageLeft 40 and the view at x =
                    // 0, offsetX is 40. With imageWidth 200 and a view 400 px wide, scaleX is 0.5.
                    offsetX = imageLeft - location[0];
                    offsetY = imageTop - location[1];
                    scaleX = (float) imageWidth / detailImage.getWidth();
                    scaleY = (float) imageHeight / detailImage.getHeight();
                    // Returning true lets this first frame draw normally.
                    return true;
                }
            });
        }
        final NestedScrollView nastedScroll = findViewById(R.id.nasted_scrol);
        //**************************** Related Post Getter *****************************************
        reViewRelatedpost = this.findViewById(R.id.recyclerview);
        relatedItems = new ArrayList<>();
        adapterRelated = new LinearDarkAdapter(relatedItems);
        // A one-column GridLayoutManager lays items out like a vertical list.
        reViewRelatedpost.setLayoutManager(new GridLayoutManager(this, 1));
        reViewRelatedpost.setAdapter(adapterRelated);
        // Nested scrolling is turned off so the list scrolls with the enclosing NestedScrollView
        // instead of on its own.
        reViewRelatedpost.setNestedScrollingEnabled(false);

        // The connection is asynchronous. connectionCallback.onConnected later supplies the
        // session token used by connectMediaController. Until then,
        // MediaControllerCompat.getMediaController returns null for this activity.
        mediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, MediaPlayerService.class),
                connectionCallback,
                null);
        mediaBrowser.connect();

        FloatingActionButton fabComment = this.findViewById(R.id.fab_comment);
        fabComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailActivity.this, CommentActivity.class);
                // The ID is sent as a String extra, unlike the int "ID" this screen itself reads.
                intent.putExtra("ID", (itemId + ""));
                startActivity(intent);
                DetailActivity.this.overridePendingTransition(R.anim.slide_up, R.anim.stay);
            }
        });

        playFab = this.findViewById(R.id.fab_music);
        playFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases are handled. If the session is already on this item, the tap toggles
                // pause and play. If no mp3 link is known yet, an alert toast is shown. Otherwise
                // playback of currentLink is requested and the icon switches to pause before the
                // session confirms.
                if (isCurrentMediaPlaying()) {
                    if (MediaControllerCompat.getMediaController(DetailActivity.this).getPlaybackState().getState() ==
                            PlaybackStateCompat.STATE_PLAYING)
                        MediaControllerCompat.getMediaController(DetailActivity.this).getTransportControls().pause();
                    else
                        MediaControllerCompat.getMediaController(DetailActivity.this).getTransportControls().play();
                } else if (currentLink == null || currentLink.length() == 0) {
                    StyleableToast.makeText(DetailActivity.this, "امکان پخش این موزیک وجود ندارد", Toast.LENGTH_SHORT, R.style.AlertToastStyle).show();
                } else {
                    StyleableToast.makeText(DetailActivity.this, "در حال آماده سازی...", Toast.LENGTH_SHORT, R.style.SuccessToastStyle).show();
                    playFab.setImageResource(R.drawable.ic_pause_white_24dp);
                    startPlayback(currentLink);
                }
            }
        });
        bottomPlayer = this.findViewById(R.id.li_bottom_player);
        bottomPauseImage = this.findViewById(R.id.img_bottom_pause);
        bottomPlayImage = this.findViewById(R.id.img_bottom_play);
        bottomCloseImage = this.findViewById(R.id.img_bottom_close);
        bottomTitle = this.findViewById(R.id.txt_player_bottom);
        bottomDuring = this.findViewById(R.id.txt_during_bottom);
        bottomTime = this.findViewById(R.id.txt_time_bottom);
        bottomSeekBar = this.findViewById(R.id.seekbar_bottom);

        // Attached to the play icon of each mp3 row. The icon's tag carries the link, which
        // becomes currentLink and is played.
        final View.OnClickListener playClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentLink = (String) v.getTag();
                playFab.setImageResource(R.drawable.ic_pause_white_24dp);
                startPlayback(currentLink);
                Toast.makeText(DetailActivity.this, "درحال آماده سازی...", Toast.LENGTH_LONG).show();
            }
        };
        // Attached to every link row, whose tag is its link. When the IN_APP_DOWNLOAD preference
        // is true, downloadFile handles it. When the preference is unset or false, an ACTION_VIEW
        // intent hands the link to another app.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("دانلود فایل")
                        .setAction("Played")
                        .setLabel(title + " - " + subtitle)
                        .setValue(1)
                        .build());
                String link = (String) v.getTag();
                if (G.preferences.getBoolean("IN_APP_DOWNLOAD", false)) {
                    downloadFile(link);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                }
            }
        };
        LinearLayout liDownload = this.findViewById(R.id.li_download_box);
        // Weight 1 on the spacer placed after a play icon takes the free width, so the title and
        // share icon sit after it.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0F;
        layoutParams.gravity = Gravity.LEFT;
        final LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Parses the detail response and fills the screen. All view changes are posted to
        // G.handler. JSON errors go to onError with -1.
        ModuleWebservice.Listener listener = new ModuleWebservice.Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("مشاهده جزییات آهنگ")
                            .setAction("Visited")
                            .setLabel(title + " - " + subtitle)
                            .setValue(1)
                            .build());
                    String image = null;
                    String title = null;
                    String subTitle = null;
                    // The response must be a JSON array. An empty array returns before anything is
                    // posted, so the loader layout stays visible.
                    JSONArray array = new JSONArray(response);
                    if (array.length() < 1)
                        return;
                    // Each element yields link rows and related items. image, title and subTitle
                    // are overwritten per element, so the header uses the last element's values.
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject detailJson = array.getJSONObject(j);
                        image = detailJson.getString("image");
                        title = detailJson.getString("title");
                        subTitle = detailJson.getString("subtitle");
                        JSONArray detailArr = detailJson.getJSONArray("download_link");
                        LinearLayout liRoot = new LinearLayout(DetailActivity.this);
                        liRoot.setOrientation(LinearLayout.VERTICAL);
                        for (int i = 0; i < detailArr.length(); i++) {
                            JSONObject object = detailArr.getJSONObject(i);
                            // Only the first mp3 link in the whole response becomes currentLink,
                            // and only if none was set before the response arrived.
                            if (currentLink == null) {
                                if (isMp3File(object.getString("link")))
                                    currentLink = object.getString("link");
                            }
                            LinearLayout li = new LinearLayout(DetailActivity.this);
                            SensTextView btn = new SensTextView(DetailActivity.this);
                            ImageView share = new ImageView(DetailActivity.this);
                            ImageView playImage = new ImageView(DetailActivity.this);
                            share.setImageResource(android.R.drawable.ic_menu_upload);
                            btn.setText(object.getString("title"));
                            btn.setTextColor(Color.WHITE);
                            btn.setTextSize(12);
                            li.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            li.setTag(object.getString("link"));
                            // Only mp3 links get a play icon and a spacer, ahead of the title and
                            // share icon in the row.
                            if (isMp3File(object.getString("link"))) {
                                LinearLayout empty = new LinearLayout(DetailActivity.this);
                                playImage.setTag(object.getString("link"));
                                playImage.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                                playImage.setBackgroundColor(Color.BLACK);
                                empty.setLayoutParams(layoutParams);
                                playImage.setOnClickListener(playClickListener);
                                playImage.setLayoutParams(imageLayoutParams);
                                playImage.setPadding(10, 0, 10, 0);
                                li.addView(playImage);
                                li.addView(empty);
                            }
                            btn.setPadding(0, 12, 0, 12);
                            share.setPadding(0, 12, 0, 12);

                            li.addView(btn);
                            li.addView(share);
                            li.setOnClickListener(clickListener);
                            liRoot.addView(li);
                            // The same link is also added to downloadLinks. detectType derives its
                            // type from the link, and onPositionSelected later compares that type
                            // with "mp3" and "mp4".
                            DownloadLinkModel linkModel = new DownloadLinkModel();
                            linkModel.setTitle(object.getString("title"));
                            linkModel.setUrl(object.getString("link"));
                            linkModel.detectType(object.getString("link"));
                            downloadLinks.add(linkModel);
                        }
                        //*************************** Related Upadter  *****************************************
                        JSONArray relatedArray = detailJson.getJSONArray("related");
                        for (int k = 0; k < relatedArray.length(); k++) {
                            LinearModel model = new LinearModel();
                            JSONObject object = relatedArray.getJSONObject(k);
                            model.setId(object.getInt("id"));
                            model.setTitle(object.getString("title"));
                            model.setSubTitle(object.getString("sub_title"));
                            model.setPic(object.getString("pic"));
                            model.setCounter(object.getString("counter"));
                            model.setComments(object.getString("comments"));
                            model.setTopic(object.getBoolean("topic"));
                            relatedItems.add(model);
                        }
                        // Posted once per response element. It refreshes both lists and hides the
                        // loader and any earlier error view.
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadAdapter.notifyDataSetChanged();
                                // Swapping in the same adapter with false makes the RecyclerView
                                // rebind all items from relatedItems.
                                reViewRelatedpost.swapAdapter(adapterRelated, false);
                                loaderLayout.setVisibility(View.GONE);
                                if (errorLayout.getVisibility() != View.GONE)
                                    errorLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                    // Only when no image was passed at launch, the header fields are filled from
                    // the response. They are then shown and the image is loaded on the handler.
                    if (imageUrl == null) {
                        imageUrl = image;
                        DetailActivity.this.title = title;
                        subtitle = subTitle;
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                signerText.setText(DetailActivity.this.title);
                                titleText.setText(subtitle);
                                Picasso.get().load(imageUrl).into(detailImage);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(-1);
                }
            }


            @Override
            public void onError(int statusCode) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (errorLayout.getVisibility() == View.GONE)
                            errorLayout.setVisibility(View.VISIBLE);
                        if (loaderLayout.getVisibility() == View.VISIBLE)
                            loaderLayout.setVisibility(View.GONE);
                        Toast.makeText(DetailActivity.this, "ارتباط شبکه خود را بررسی و مجددا تلاش نمایید", Toast.LENGTH_LONG).show();
                    }
                });
            }

        };
        // Posts ID and act=GETPOST asynchronously, with a 10 s connect timeout and a 14 s socket
        // timeout. The result arrives at listener.onResponse or listener.onError.
        ModuleWebservice module = new ModuleWebservice();
        ArrayList<NameValuePair> namevaluepairs = new ArrayList<>();
        NameValuePair id = new BasicNameValuePair("ID", itemId + "");
        NameValuePair act = new BasicNameValuePair("act", "GETPOST");
        namevaluepairs.add(id);
        namevaluepairs.add(act);
        module.setUrl("http://media-portal.example/Android/index.php").setParams(namevaluepairs).setListener(listener).setSync(false)
                .setConnectTimeout(10000).setSocketTimeout(14000).execute();
        //**************************** Download Getter *****************************************
        downloadLinks = new ArrayList<>();
        downloadAdapter = new DownloadAdapter(DetailActivity.this, downloadLinks);
        // As with the related list, one grid column behaves as a vertical list.
        linearLayoutManager = new GridLayoutManager(this, 1);
        liReDownload.setLayoutManager(linearLayoutManager);
        liReDownload.setAdapter(downloadAdapter);
        liReDownload.setNestedScrollingEnabled(false);
        // This ticker runs until the activity is destroyed. It advances the bottom player on
        // its own instead of polling the session. It posts itself every delayMillis * 2 = 1000 ms
        // and adds 1000 ms per tick, so the estimate tracks wall-clock time. It only moves once
        // metadata has been read and the last reported state is playing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (metadataLoaded) {
                    if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
                        playbackPosition += 1000;
                        // End of track. With duration 180000 and position 179500, the next tick
                        // gives 180500. The position is clamped, playback is paused, and the
                        // position is reset to 0 and sought there.
                        if (playbackPosition >= duration) {
                            playbackPosition = duration;
                            MediaControllerCompat.getMediaController(DetailActivity.this).getTransportControls().pause();
                            playbackPosition = 0;
                            MediaControllerCompat.getMediaController(DetailActivity.this).getTransportControls().seekTo(playbackPosition);
                        }
                        bottomSeekBar.setProgress(playbackPosition);
                        // The left label shows the remaining time. With duration 180000 and
                        // position 60000, it reads "02:00/" and the right label reads "01:00".
                        bottomDuring.setText(formatTime(duration - playbackPosition) + "/");
                        bottomTime.setText(formatTime(playbackPosition));

                    }
                }
                handler.postDelayed(this, delayMillis * 2);
            }
        });
        bottomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the session. Ticker calls to setProgress arrive with
                // fromUser false, so they never loop back into seekTo.
                if (fromUser) {
                    // Before metadata is loaded, the seek bar has no duration-based range, so
                    // drags are ignored.
                    if (metadataLoaded) {
                        MediaControllerCompat.getMediaController(DetailActivity.this).getTransportControls().seekTo(progress);
                        playbackPosition = progress;
                        bottomDuring.setText(formatTime(duration - playbackPosition) + "/");
                        bottomTime.setText(formatTime(playbackPosition));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with connect() in onCreate, so the browser stays bound exactly as long as the
        // activity lives. The ticker and the playback callback end with it.
        mediaBrowser.disconnect();
        handler.removeCallbacksAndMessages(null);
        // A controller exists only if the browser connected. Without it there is no registered
        // callback to remove.
        if (MediaControllerCompat.getMediaController(DetailActivity.this) != null)
            MediaControllerCompat.getMediaController(DetailActivity.this).unregisterCallback(playbackCallback);
    }

    /**
     * Resolves a link to a local action. A file already recorded in PlayList and present on disk
     * is opened. A recorded but missing file is downloaded again. A new mp3, mp4, zip or rar is
     * downloaded. Any other link opens BrowserActivity. In every case the item's image is then
     * cached to G.imagesPath if absent.
     */
    public void downloadFile(String link) {
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        this.notificationBuilder = new NotificationCompat.Builder(this);

        this.notificationBuilder
                .setContentTitle(title)
                .setContentText(subtitle)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.kordmusic));


        // The last path segment, with "%20" turned into spaces. ".../My%20Song.mp3" gives "My
        // Song.mp3". The same name is the database key and the file name on disk.
        String fileName = (link.substring(link.lastIndexOf('/') + 1)).replace("%20", " ");
        // Prepared now but saved only from a download's completed callback, so the table records
        // only finished downloads.
        final PlayList list = new PlayList(itemId, this.title, this.subtitle, fileName, link, this.imageUrl, 0);

        AsyncHttpClient client = new AsyncHttpClient();
        // A row matches on both the item ID and the file name. Two links of the same item with
        // different names are tracked separately.
        if (new Select().from(PlayList.class).where("sid = ?", itemId).where("fileName = ?", fileName).count() >= 1) {
            PlayList savedTrack = new Select().from(PlayList.class).where("sid = ?", itemId).where("fileName = ?", fileName).executeSingle();
            File file = new File(G.kordMusicPath + "/" + savedTrack.getFileName());
            if (file.exists()) {
                // Saved mp3 files open in PlayerActivity, located by the row's database ID. Other
                // saved files go to an external viewer.
                if (this.isMp3File(fileName)) {
                    Intent playIntent = new Intent(this, PlayerActivity.class);
                    playIntent.putExtra("ID", savedTrack.getId());
                    startActivity(playIntent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The viewer reads the file through the app's FileProvider. The MIME type is
                    // built from the extension. Example: "clip.mp4" gives "video/mp4".
                    intent.setDataAndType(FileProvider.getUriForFile(this, G.filesAuthority, file), "video/" + fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            } else {
                // The row points at a file that is gone, so the row is dropped before fetching the
                // file again, and saved anew once the download completes.
                new Delete().from(PlayList.class).where("Id = ?", savedTrack.getId()).execute();
                FileDownloader.getImpl().create(link)
                        .setPath(G.kordMusicPath + "/" + fileName)
                        .setListener(new FileDownloadListener() {
                            @Override
                            protected void warn(BaseDownloadTask task) {

                            }

                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                // Before byte counts are known, the notification shows an
                                // indeterminate bar.
                                notificationBuilder.setProgress(0, 0, true);
                                notificationManager.notify(notificationId, notificationBuilder.build());
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                // Percent of bytes received. 250 of 1000 bytes gives (int)(250 *
                                // 100f / 1000) = 25.
                                notificationBuilder.setProgress(100, (int) (soFarBytes * 100f / totalBytes), false);
                                notificationManager.notify(notificationId, notificationBuilder.build());
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                notificationBuilder
                                        .setContentText("دانلود کامل شد")
                                        .setSmallIcon(android.R.drawable.stat_sys_download_done);
                                notificationBuilder.setProgress(0, 0, false);
                                notificationManager.notify(notificationId, notificationBuilder.build());
                                // Re-records the track now that the file exists again, replacing
                                // the row deleted before the fetch.
                                list.save();
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                notificationBuilder
                                        .setContentText("خطا در دانلود")
                                        .setSmallIcon(android.R.drawable.stat_notify_error);
                                notificationBuilder.setProgress(0, 0, false);
                                notificationManager.notify(notificationId, notificationBuilder.build());
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }
                        }).start();
            }
        } else {
            // Extension test on the text after the last dot. mp3 accepts "mp3" or "MP3" through
            // isMp3File. mp4, zip and rar must be lower case, so "clip.MP4" goes to
            // BrowserActivity.
            if (this.isMp3File(fileName) || fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).equals("mp4") || fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).equals("zip") || fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).equals("rar")) {
                FileDownloader.getImpl().create(link)
                        .setPath(G.kordMusicPath + "/" + fileName)
                        .setListener(new FileDownloadListener() {
                            @Override
                            protected void warn(BaseDownloadTask task) {

                            }

                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                notificationBuilder.setProgress(0, 0, true);
                                notificationManager.notify(notificationId, notificationBuilder.build());
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                notificationBuilder.setProgress(100, (int) (soFarBytes * 100f / totalBytes), false);
                                notificationManager.notify(notificationId, notificationBuilder.build());
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                notificationBuilder
                                        .setContentText("دانلود کامل شد")
                                        .setSmallIcon(android.R.drawable.stat_sys_download_done);
                                notificationBuilder.setProgress(0, 0, false);
                                notificationManager.notify(notificationId, notificationBuilder.build());
                                // Only mp3 and mp4 files are recorded. A finished zip or rar has
                                // no PlayList row, so a later tap downloads it again.
                                if (isMp3File(list.getFileName()) || list.getFileName().substring(list.getFileName().lastIndexOf(".") + 1, list.getFileName().length()).equals("mp4")) {
                                    list.save();
                                }
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                notificationBuilder
                                        .setContentText("خطا در دانلود")
                                        .setSmallIcon(android.R.drawable.stat_notify_error);
                                notificationBuilder.setProgress(0, 0, false);
                                notificationManager.notify(notificationId, notificationBuilder.build());
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }
                        }).start();
            } else {
                // Links that are neither recorded nor of a handled extension open in
                // BrowserActivity. The item's ID, image, title and subtitle are passed along with
                // the URL.
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("URL", link);
                intent.putExtra("ID", itemId);
                intent.putExtra("image", imageUrl);
                intent.putExtra("title", title);
                intent.putExtra("sub_title", subtitle);
                startActivity(intent);
            }
        }
        // The cache name is derived the same way as fileName. This step runs after every branch
        // above, whether or not anything was downloaded.
        final String imageName = (imageUrl.substring(imageUrl.lastIndexOf('/') + 1)).replace("%20", " ");
        File imageFile = new File(G.imagesPath + "/" + imageName);
        if (!imageFile.exists()) {
            // FileAsyncHttpResponseHandler stores the body in a file of its own. onSuccess copies
            // it to the cache name. A failure leaves no cached image, so the next call tries
            // again.
            client.get(imageUrl, new FileAsyncHttpResponseHandler(this) {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File f) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File f) {
                    // Both streams are closed on every path.
                    try (OutputStream myOutput = new FileOutputStream(G.imagesPath + "/" + imageName);
                         InputStream myInput = new FileInputStream(f.getPath())) {
                        // transfer bytes from the inputfile to the outputfile
                        byte[] buffer = new byte[1024];
                        int length;
                        // read returns -1 at end of stream. The > 0 test ends the loop there and
                        // writes exactly the bytes read on each pass.
                        while ((length = myInput.read(buffer)) > 0) {
                            myOutput.write(buffer, 0, length);
                        }
                        myOutput.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_share) {
            // Shares a text link built from itemId, with title and subtitle as the subject. The
            // chooser is started from G.activity rather than from this activity.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("*/*");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title + " - " + subtitle);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "http://media-portal.example/" + itemId + "/");
            G.activity.startActivity(Intent.createChooser(sendIntent, "Share via.."));
            return true;
        } else if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts milliseconds to "mm:ss". 125000 gives 2 minutes and 5 seconds, so "02:05". Minutes
     * are not capped, so 6000000 ms gives "100:00".
     */
    public String formatTime(int duration) {
        int minutes = (duration / 1000) / 60;
        int seconds = (duration / 1000) % 60;
        return padTwoDigits(minutes + "") + ":" + padTwoDigits(seconds + "");
    }

    /**
     * Pads one character to two. Longer strings are returned unchanged, and an empty string stays
     * empty.
     */
    public String padTwoDigits(String time) {
        if (time.length() == 1)
            return "0" + time;
        else
            return time;
    }

    /**
     * The extension is the text after the last dot, or the whole string when there is no dot. Only
     * "mp3" and "MP3" match, so "song.Mp3" is not treated as mp3.
     */
    public boolean isMp3File(String url) {
        String[] res = url.split("\\.");
        String ext = res[res.length - 1];
        return (ext.equals("mp3") || ext.equals("MP3"));
    }

    /**
     * Same download or view decision as clickListener, but the link comes from the downloadLinks
     * entry at position and the call comes through DetailHandlerInterface.
     */
    @Override
    public void onPositionChanged(int position) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("دانلود فایل")
                .setAction("Played")
                .setLabel(title + " - " + subtitle)
                .setValue(1)
                .build());
        String link = downloadLinks.get(position).getUrl();
        if (G.preferences.getBoolean("IN_APP_DOWNLOAD", false)) {
            downloadFile(link);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            startActivity(intent);
        }
    }

    /**
     * setMediaController makes the controller reachable from every
     * MediaControllerCompat.getMediaController call in this class. Registering playbackCallback
     * starts live updates. The FAB and bottom player are then synced once to the current session
     * state.
     */
    private void connectMediaController(MediaSessionCompat.Token token) throws RemoteException {
        MediaControllerCompat controller = new MediaControllerCompat(DetailActivity.this, token);
        MediaControllerCompat.setMediaController(DetailActivity.this, controller);
        controller.registerCallback(playbackCallback);
        if (isCurrentMediaPlaying()) {
            if (MediaControllerCompat.getMediaController(DetailActivity.this).getPlaybackState().getState() ==
                    PlaybackStateCompat.STATE_PLAYING)
                playFab.setImageResource(R.drawable.ic_pause_white_24dp);
            else
                playFab.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        } else {
            playFab.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        }

        // The bottom player is shown for any active session, even one playing a different item.
        // isMediaSessionActive has already confirmed that metadata and state are present.
        if (isMediaSessionActive())
            updateBottomPlayer();
        else
            hideBottomPlayer();
    }

    public void startPlayback(String link) {
        Bundle bundle = new Bundle();
        bundle.putString("LINK", link);
        bundle.putString("TITLE", this.title);
        bundle.putString("SUBTITLE", this.subtitle);
        bundle.putString("IMAGE", this.imageUrl);
        bundle.putInt("ID", this.itemId);
        // The ticker stops until playbackCallback reports the new session state.
        this.playbackState = PlaybackStateCompat.STATE_NONE;
        // The URI argument is the same on every call. The link, display text, image and item ID
        // travel in the bundle. Without a controller (the browser has not connected) nothing plays.
        if (MediaControllerCompat.getMediaController(DetailActivity.this) == null)
            return;
        MediaControllerCompat.getMediaController(DetailActivity.this).getTransportControls()
                .playFromUri(Uri.parse("http://www.yoursite.com:12345"), bundle);
    }

    @Override
    public void onPositionSelected(int position) {
        // getType() is compared with the bare extensions. mp3 plays in the session, mp4 opens
        // VideoPlayerActivity, and anything else shows an alert toast.
        DownloadLinkModel linkModel = this.downloadLinks.get(position);
        if (linkModel.getType().equals("mp3") || linkModel.getType().equals("mp4")) {
            if (linkModel.getType().equals("mp3")) {
                currentLink = downloadLinks.get(position).getUrl();
                startPlayback(currentLink);
                playFab.setImageResource(R.drawable.ic_pause_white_24dp);
                StyleableToast.makeText(DetailActivity.this, "در حال آماده سازی...", Toast.LENGTH_SHORT, R.style.SuccessToastStyle).show();
            } else {
                Intent intent = new Intent(this, VideoPlayerActivity.class);
                intent.putExtra("LINK", linkModel.getUrl());
                startActivity(intent);
            }
        } else
            StyleableToast.makeText(DetailActivity.this, "امکان اجرای این فایل وجود ندارد", Toast.LENGTH_SHORT, R.style.AlertToastStyle).show();
    }

    /**
     * True only when the session is on this item. Metadata and playback state must be present, the
     * state must be neither NONE, STOPPED nor ERROR (so PAUSED and BUFFERING count), and the
     * metadata media ID must equal itemId as a string, e.g. "42" for 42.
     */
    public boolean isCurrentMediaPlaying() {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(DetailActivity.this);
        boolean active = false;
        if (controller == null || controller.getMetadata() == null || controller.getPlaybackState() == null) {
            return false;
        }
        switch (controller.getPlaybackState().getState()) {
            case PlaybackStateCompat.STATE_ERROR:
                break;
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
                active = false;
                break;

            default:
                active = true;
        }
        if (active) {
            if (controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).equals(itemId + ""))
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Same state test as isCurrentMediaPlaying but without the item check. ERROR falls through to
     * false, like NONE and STOPPED.
     */
    public boolean isMediaSessionActive() {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(DetailActivity.this);
        if (controller == null || controller.getMetadata() == null || controller.getPlaybackState() == null) {
            return false;
        }
        switch (controller.getPlaybackState().getState()) {
            case PlaybackStateCompat.STATE_ERROR:
                break;
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
                return false;

            default:
                return true;
        }
        return false;
    }

    /**
     * The bottom player buttons are bound by ButterKnife in onCreate. Each sends its transport
     * command only while a session is active, so taps before connection or after a stop do
     * nothing.
     */
    @OnClick(R.id.img_bottom_close)
    void imgBottomClose() {
        if (this.isMediaSessionActive())
            MediaControllerCompat.getMediaController(DetailActivity.this).getTransportControls().stop();
    }

    @OnClick(R.id.img_bottom_pause)
    void imgBottomPause() {
        if (this.isMediaSessionActive())
            MediaControllerCompat.getMediaController(DetailActivity.this).getTransportControls().pause();
    }

    @OnClick(R.id.img_bottom_play)
    void imgBottomPlay() {
        if (this.isMediaSessionActive())
            MediaControllerCompat.getMediaController(DetailActivity.this).getTransportControls().play();
    }

    /**
     * The field initializer runs when the instance is constructed, so the callback exists before
     * onCreate passes it to the browser. If connecting the controller throws RemoteException, no
     * controller is set and startPlayback returns without playing.
     */
    private final MediaBrowserCompat.ConnectionCallback connectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    try {
                        connectMediaController(mediaBrowser.getSessionToken());
                    } catch (RemoteException e) {

                    }
                }

            };
}
