/*
 * Plays one stored playlist track through a media session hosted by MediaPlayerService, reached
 * with a MediaBrowserCompat. onCreate checks that the row exists, the audio file exists and a test
 * prepare succeeds, deleting the row and closing otherwise; it then shows the cover from a local
 * cache or the network, reads the duration and starts a one-second tick loop. The browser built at
 * the end of onCreate connects in onStart, and once connected, connectController attaches a
 * controller and restores the button state and position if the session already holds this track.
 * The play button, seek bar and tick loop all drive that controller, while next and back replace
 * this screen with the neighbouring row by id.
 */
package activity;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.squareup.picasso.Picasso;

import customeview.SensTextView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import model.PlayList;

import net.lanmetor.android.R;

import service.MediaPlayerService;

import system.ActivityEnhancment;
import system.G;

public class PlayerActivity extends ActivityEnhancment implements MediaPlayer.OnErrorListener{


    @BindView(R.id.plaer_toolbar)
    Toolbar plaerToolbar;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_music_controll)
    ImageView imgMusicControll;
    @BindView(R.id.img_next)
    ImageView imgNext;
    @BindView(R.id.img_cover)
    ImageView imgCover;
    @BindView(R.id.txt_music_name)
    SensTextView txtMusicName;
    @BindView(R.id.txt_music_auther)
    SensTextView txtMusicAuther;
    @BindView(R.id.txt_time_past)
    SensTextView txtTimePast;
    @BindView(R.id.txt_time_remain)
    SensTextView txtTimeRemain;
    @BindView(R.id.seekbar_player)
    AppCompatSeekBar seekbarPlayer;
    @BindView(R.id.li_prg_load)
    LinearLayout liPrgLoad;
    @BindView(R.id.li_prg_remain)
    LinearLayout liPrgRemain;

    /**
     * Loaded in onCreate. Later code assumes it is non-null, which holds because a missing row
     * makes onCreate finish and return first.
     */
    PlayList currentTrack ;
    private MediaBrowserCompat browser;
    private MediaControllerCompat controller;
    /**
     * isPlaying mirrors the session's last known state and decides between pause and play on the
     * next tap. controllerReady becomes true once the session holds this track, either found
     * active on connect or started by the first tap.
     */
    boolean isPlaying = false ;
    boolean controllerReady =  false ;
    private Handler handler = new Handler();
    /**
     * trackId is the row id from the ID extra, 0 when absent. duration and position are in
     * milliseconds, and position is a local estimate advanced by the tick loop rather than read
     * from the session on every tick.
     */
    long trackId = 0 ;
    int  duration = 0  ;
    int position  = 0 ;



    @Override
    protected void onResume() {
        super.onResume();
        // isCurrentTrackActive returns false until connectController has set the activity's
        // controller. The else branch therefore only runs once the controller field is set, and it
        // repeats connectController's sync without reading the position.
        if(!isCurrentTrackActive()){

            imgMusicControll.setImageResource(R.drawable.ic_play_music);
            seekbarPlayer.setProgress(0);

        }else{
            controllerReady = true ;
            if (controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                imgMusicControll.setImageResource(R.drawable.ic_pause_music);
                isPlaying = true ;
            } else {
                imgMusicControll.setImageResource(R.drawable.ic_play_music);
                isPlaying = false ;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // browser is created at the end of onCreate. The early finish() paths return before that
        // point, and a screen finished inside onCreate is not started.
        browser.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every stop unregisters the callback and disconnects. onStart reconnects, and
        // connectController registers the callback again on a new controller.
        if (controller != null) {
            controller.unregisterCallback(controllerCallback);
        }
        if (browser != null) {
            browser.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick loop, which would otherwise keep driving the session after this screen.
        handler.removeCallbacksAndMessages(null);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            trackId= extras.getLong("ID");
        }

        // A missing row closes the screen at once with a toast. Nothing below runs, so
        // currentTrack is non-null from here on.
        int count = new Select().from(PlayList.class).where("id = ?",trackId).count();
        if (count == 0){
            new Delete().from(PlayList.class).where("Id = ?", trackId).execute();
            StyleableToast.makeText(this,"فایل این موزیک حذف یا منتقل شده است", Toast.LENGTH_SHORT, R.style.AlertToastStyle).show();
            finish();

            return;
        }
        currentTrack = new Select().from(PlayList.class).where("id = ?",trackId).executeSingle();
        txtMusicName.setText(currentTrack.getSubTitle());
        txtMusicAuther.setText(currentTrack.getTitle());

        // The cover's cache name is the last URL path segment with %20 turned into a space. For
        // example, ".../covers/my%20song.jpg" gives "my song.jpg" under G.imagesPath.
        final String fileName =   currentTrack.getImgUrl().substring( currentTrack.getImgUrl().lastIndexOf('/') + 1).replace("%20"," ");
        File imgFile = new File( G.imagesPath + "/" + fileName);
        if(imgFile.exists()){
            Picasso.get().load(imgFile).into(imgCover);

        }else{
            // The cover is not cached yet, so Picasso shows it straight from the URL while
            // AsyncHttpClient downloads a copy alongside. The next visit then loads the cover from
            // disk.
            AsyncHttpClient client = new AsyncHttpClient();
            Picasso.get().load(currentTrack.getImgUrl()).into(imgCover);

            // A failed download is ignored, and the cover still comes from Picasso's own network
            // load.
            client.get(currentTrack.getImgUrl(), new FileAsyncHttpResponseHandler(this) {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    try {
                        // Copies the handler's downloaded temporary file into the cache file in
                        // 1024-byte chunks.
                        FileOutputStream fos = new FileOutputStream( G.imagesPath + "/" + fileName);
                        FileInputStream fileInputStream = new FileInputStream ( file.getPath());
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = fileInputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        //Close the streams
                        fos.flush();
                        fos.close();
                        fileInputStream.close();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }

        // The audio must exist under G.kordMusicPath by the row's file name. If it does not, the
        // row is deleted and the screen closes.
        File musicFile = new File(G.kordMusicPath + "/" + currentTrack.getFileName());
        if (!musicFile.exists()){

            new Delete().from(PlayList.class).where("Id = ?", trackId).execute();
            StyleableToast.makeText(this,"فایل این موزیک حذف یا منتقل شده است", Toast.LENGTH_SHORT, R.style.AlertToastStyle).show();
            finish();
            return;
        }
        // This player is prepared only to read the duration, and released once it is read. A file
        // that cannot be prepared is treated the same as a missing one.
        MediaPlayer mp = new MediaPlayer();
        try {
             mp.setDataSource(musicFile.getAbsolutePath());
             mp.prepare();
            duration = mp.getDuration();
        }catch (Exception e){
            e.printStackTrace();
            mp.release();
            new Delete().from(PlayList.class).where("Id = ?", trackId).execute();
            StyleableToast.makeText(this,"فایل این موزیک حذف یا منتقل شده است", Toast.LENGTH_SHORT, R.style.AlertToastStyle).show();
            finish();
            return;
        }



        // Times and the seek bar are in milliseconds. The bar's maximum is the duration, so
        // progress can be set straight from position.
        txtTimeRemain.setText(formatTime(mp.getDuration()));
        txtTimePast.setText(formatTime(mp.getCurrentPosition()));
        seekbarPlayer.setMax(mp.getDuration());
        seekbarPlayer.setProgress(mp.getCurrentPosition());
        mp.release();

        // The loop starts at once and reposts itself until onDestroy removes it. It does work only
        // after controllerReady is set and while the session reports PLAYING, adding 1000 to
        // position per tick instead of polling. For a 185000 ms track, the 185th playing tick
        // reaches the end; it then seeks the session to 0, pauses it and resets the bar and
        // position to 0.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // this method will be called every 1000 ms (1 second)

                if (controllerReady) {
                    if (controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                        position = position + 1000;
                        if (position >= duration) {
                            position = duration;
                            controller.getTransportControls().seekTo(0);
                            controller.getTransportControls().pause();
                            imgMusicControll.setImageResource(R.drawable.ic_play_music);
                            isPlaying = false;
                            seekbarPlayer.setProgress(0);
                            position = 0 ;
                        }

                        seekbarPlayer.setProgress(position);
                        // Remaining time is derived from the estimate. With duration 185000 and
                        // position 60000, the screen shows 02:05 left and 01:00 past.
                        txtTimeRemain.setText(formatTime(duration - position));
                        txtTimePast.setText(formatTime((position)));
                    }
                }
                handler.postDelayed(this, 1000);
            }
        });
        seekbarPlayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a user drag, once the controller is ready, seeks the session and moves the
                // estimate. setProgress calls from the tick loop arrive with fromUser false and
                // only redraw the bars below.
                if(fromUser && controllerReady) {
                    controller.getTransportControls().seekTo(progress);
                    position = progress ;
                    txtTimeRemain.setText(formatTime(duration - position));
                    txtTimePast.setText(formatTime((position)));

                }
                // Splits the two progress panels by weight from the estimate. For example,
                // position 30000 of 120000 gives 0.25 to the played part and 0.75 to the remaining
                // part.
                float barWidth = (position * 1.0f / duration);

                LinearLayout.LayoutParams pastParam = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                pastParam.weight = barWidth ;
                LinearLayout.LayoutParams remainParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                remainParams.weight = 1 -  barWidth ;

                liPrgRemain.setLayoutParams(remainParams);
                liPrgLoad.setLayoutParams(pastParam);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



        // Connection is asynchronous and begins in onStart. When it succeeds, connectionCallback
        // hands over the session token.
        browser =  new MediaBrowserCompat(this, new ComponentName(this, MediaPlayerService.class), connectionCallback, null);

        updateNavigationButtons();

    }


    /**
     * Before the session holds this track, the first tap starts it through playTrack and marks the
     * controller ready. Later taps toggle pause and play. Until the browser has connected a
     * controller, a tap does nothing.
     */
    @OnClick(R.id.img_music_controll)
    void imgMusicControll() {
        if(controllerReady) {
            if (isPlaying) {
                controller.getTransportControls().pause();
            } else {
                controller.getTransportControls().play();
            }

        }else if (controller != null) {
            // The icon and flags are set before the session confirms anything. controllerCallback
            // corrects them when the new state arrives.
            imgMusicControll.setImageResource(R.drawable.ic_pause_music);
            playTrack(currentTrack);
            controllerReady = true;
            isPlaying = true;
        }
    }


    /**
     * True only when the activity has a controller with metadata and a playback state other than
     * ERROR, NONE or STOPPED, and the session's media id equals this track's media id as text. For
     * example, media id 42 must match "42". Paused and other remaining states count as active.
     */
    public  boolean isCurrentTrackActive(){
        MediaControllerCompat controller =   MediaControllerCompat.getMediaController(this);
        boolean isTrackActive = false;
        if (controller != null
                && controller.getMetadata() != null && controller.getPlaybackState() != null) {

            switch (controller.getPlaybackState().getState()) {
                case PlaybackStateCompat.STATE_ERROR:
                case PlaybackStateCompat.STATE_NONE:
                case PlaybackStateCompat.STATE_STOPPED:
                    isTrackActive = false;
                    break;
                default:
                    isTrackActive = true;
                    break;
            }
        }else{
            return false;
        }

        if(isTrackActive) {
            String activeTrackId = controller.getMetadata()
                    .getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);

            if (activeTrackId.equals(currentTrack.getMediaId() + "")) {
                return true;
            }
        }
        return false;

    }
    /**
     * Converts milliseconds to mm:ss with integer division. For example, 75500 gives 75 seconds,
     * shown as "01:15", and 100 minutes or more yields three minute digits.
     */
    public String formatTime(int time){
        int minutes = (time/1000)/60;
        int seconds = (time/1000) % 60;

        return padTwoDigits(minutes + "") + ":" + padTwoDigits(seconds + "");
    }


    public String padTwoDigits(String str){
        // Pads only one-character strings, so "7" becomes "07" and longer strings pass through
        // unchanged.
        if(str.length() == 1){
            return "0" + str;
        }
        return str ;
    }

    /**
     * Dims next when no row has a larger id and back when none has a smaller one, using alpha 50
     * on ImageView's 0–255 scale. The buttons stay clickable, but their handlers do nothing when
     * the same count is zero.
     */
    public void updateNavigationButtons(){

        int count = new Select().from(PlayList.class).where("id > ?",trackId).count();
        if(count == 0){
            imgNext.setAlpha(50);
        }

        count = new Select().from(PlayList.class).where("id < ?",trackId).count();
        if(count == 0){
            imgBack.setAlpha(50);
        }
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Treats a playback error like a missing file: the row is deleted, a toast is shown and
        // G.activity is closed. Returning false reports the error to MediaPlayer as not handled.
        new Delete().from(PlayList.class).where("Id = ?", trackId).execute();
        StyleableToast.makeText(this,"فایل این موزیک حذف یا منتقل شده است", Toast.LENGTH_SHORT, R.style.AlertToastStyle).show();
        G.activity.finish();
        return false;
    }
    /**
     * Opens the row with the smallest id above this one. An mp3 gets a new PlayerActivity. Any
     * other file goes to an external viewer, which may read it through the app's FileProvider,
     * with MIME type "video/" plus its extension, so "clip.mp4" gives "video/mp4".
     */
    @OnClick(R.id.img_next)
    void imgNext() {
        int count = new Select().from(PlayList.class).where("id > ?",trackId).count();
        if (count >= 1) {
            PlayList newTrack = new Select().from(PlayList.class).where("id > ?", trackId).orderBy("id ASC").executeSingle();
            String filename = newTrack.getFileName();
            if (isMp3(filename)) {
                // The new screen replaces this one, and the ID extra is what its onCreate reads
                // back.
                Intent nextTrack = new Intent(G.activity, PlayerActivity.class);
                nextTrack.putExtra("ID", newTrack.getId());
                G.activity.startActivity(nextTrack);
                finish();
            } else {
                Intent vdIntent = new Intent(Intent.ACTION_VIEW);
                vdIntent.setDataAndType(FileProvider.getUriForFile(this, G.filesAuthority, new File(G.kordMusicPath + "/" + newTrack.getFileName())),"video/"+filename.substring(filename.lastIndexOf(".")+1,filename.length()));
                vdIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                G.activity.startActivity(vdIntent);
                finish();
            }
        }
    }

    @OnClick(R.id.img_back)
    void imgBack() {
        // Mirrors imgNext, opening the row with the largest id below this one, with the same split
        // between mp3 files and the external viewer.
        int count = new Select().from(PlayList.class).where("id < ?",trackId).count();
        if (count >= 1) {
            PlayList newTrack = new Select().from(PlayList.class).where("id < ?", trackId).orderBy("id DESC").executeSingle();
            String filename = newTrack.getFileName();
            if (isMp3(filename)) {
                Intent nextTrack = new Intent(G.activity, PlayerActivity.class);
                nextTrack.putExtra("ID", newTrack.getId());
                G.activity.startActivity(nextTrack);
                finish();
            } else {
                Intent vdIntent = new Intent(Intent.ACTION_VIEW);
                vdIntent.setDataAndType(FileProvider.getUriForFile(this, G.filesAuthority, new File(G.kordMusicPath + "/" + newTrack.getFileName())),"video/"+filename.substring(filename.lastIndexOf(".")+1,filename.length()));
                vdIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                G.activity.startActivity(vdIntent);
                finish();
            }
        }
    }

    public boolean isMp3(String filename){

        // The extension is whatever follows the last dot, and only "mp3" or "MP3" match, so
        // "a.Mp3" does not count. A name with no dot is taken whole as its extension.
        String[] separated = filename.split("\\.");
        String extention = separated[separated.length - 1 ];
        if(extention.equals("mp3") || extention.equals("MP3")){
            return true ;
        }else{
            return false ;
        }
    }


    public void playTrack(PlayList playListTrack){

        // The session receives the fixed media id "Start" and finds the track in these extras, so
        // the keys must match what the receiving side reads. LINK carries only the file name, not
        // its directory.
        Bundle bundle = new Bundle();
        bundle.putString("LINK", playListTrack.getFileName());
        bundle.putString("TITLE",playListTrack.getTitle());
        bundle.putString("SUBTITLE",playListTrack.getSubTitle());
        bundle.putString("IMAGE",playListTrack.getImgUrl());
        bundle.putInt("ID", playListTrack.getMediaId());

        controller.getTransportControls().playFromMediaId("Start", bundle);

    }


    /**
     * If building the controller throws, the failure is swallowed and controller stays null, so
     * the play button keeps doing nothing.
     */
    private final MediaBrowserCompat.ConnectionCallback connectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    try {
                        connectController(browser.getSessionToken());
                    } catch (RemoteException e) {
                        // Do nothing
                    }
                }
            };


    /**
     * Keeps the play/pause icon and isPlaying in line with the session whatever changed its state,
     * so the next tap sends the right command. Metadata changes are ignored.
     */
    private final MediaControllerCompat.Callback controllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {

                    if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                        imgMusicControll.setImageResource(R.drawable.ic_pause_music);
                        isPlaying = true ;
                    } else {
                        imgMusicControll.setImageResource(R.drawable.ic_play_music);
                        isPlaying = false ;
                    }
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                }
            };


    private void connectController(MediaSessionCompat.Token token)
            throws RemoteException {
        // setMediaController must come before isCurrentTrackActive, because that method looks the
        // controller up through the activity rather than through this field.
        controller = new MediaControllerCompat(this, token);
        MediaControllerCompat.setMediaController(this, controller);

        // Register on this controller
        controller.registerCallback(controllerCallback);

        // When the session already holds this track, the screen takes over its state: it is ready
        // for taps, shows the matching icon, and seeds the tick estimate from the session's
        // reported position after sending UPDATE_STATE. Otherwise the controls show stopped until
        // the first tap.
        if(!isCurrentTrackActive()){
            imgMusicControll.setImageResource(R.drawable.ic_play_music);
            seekbarPlayer.setProgress(0);
        }else{
            controllerReady = true ;
            if (controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                imgMusicControll.setImageResource(R.drawable.ic_pause_music);
                isPlaying = true ;
            } else {
                imgMusicControll.setImageResource(R.drawable.ic_play_music);
                isPlaying = false ;
            }
            controller.getTransportControls().sendCustomAction("UPDATE_STATE", null);
            position = (int)controller.getPlaybackState().getPosition();
        }

    }
}
