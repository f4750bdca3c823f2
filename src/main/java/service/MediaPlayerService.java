/*
 * Keeps at most one MediaPlayer behind a MediaSessionCompat. The session callback turns transport
 * commands into calls on the player, and every change of playback state goes through setState,
 * which stores the state and publishes it with the current position. playTrack builds a new player
 * for each track, publishes its metadata, then starts it from the prepared listener. releasePlayer
 * frees the player and sets it to null, so the callback's null checks tell whether a track is
 * loaded. Browsing offers one root with no children.
 */
package service;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import system.G;

/**
 * Plays one track at a time for the screens that connect with a MediaBrowserCompat. The track's
 * LINK, TITLE, SUBTITLE and ID come in the extras of playFromUri (a remote link) or
 * playFromMediaId (a file name under G.kordMusicPath).
 */
public class MediaPlayerService extends MediaBrowserServiceCompat {

    private MediaSessionCompat session;
    /**
     * Null while no track is loaded; replaced for each new track and cleared after stop or error.
     */
    private MediaPlayer player;
    /**
     * The last state given to setState; the callback reads it to decide whether play, seek and
     * UPDATE_STATE apply.
     */
    private int state = PlaybackStateCompat.STATE_NONE;

    @Override
    public void onCreate() {
        super.onCreate();
        session = new MediaSessionCompat(this, "MediaPlayerService");
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlayFromUri(Uri uri, Bundle extras) {
                // The remote link is read from the LINK extra; the uri argument itself is not
                // used.
                playTrack(extras.getString("LINK"), extras);
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                // Here LINK is a file name joined to the music folder, so LINK a.mp3 plays
                // G.kordMusicPath/a.mp3; mediaId is not read.
                playTrack(G.kordMusicPath + "/" + extras.getString("LINK"), extras);
            }

            @Override
            public void onPlay() {
                // Resumes only from PAUSED, so a play sent while buffering or after stop changes
                // nothing.
                if (player != null && state == PlaybackStateCompat.STATE_PAUSED) {
                    player.start();
                    setState(PlaybackStateCompat.STATE_PLAYING);
                }
            }

            @Override
            public void onPause() {
                if (player != null && player.isPlaying()) {
                    player.pause();
                    setState(PlaybackStateCompat.STATE_PAUSED);
                }
            }

            @Override
            public void onStop() {
                // Stop drops the player entirely, so play does nothing until a new track is
                // started.
                releasePlayer();
                setState(PlaybackStateCompat.STATE_STOPPED);
            }

            @Override
            public void onSeekTo(long position) {
                // Seeking needs a prepared player, which PLAYING and PAUSED imply; the new
                // position is published from onSeekComplete.
                if (player != null && (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED)) {
                    player.seekTo((int) position);
                }
            }

            @Override
            public void onCustomAction(String action, Bundle extras) {
                // UPDATE_STATE republishes the state with the current position.
                if ("UPDATE_STATE".equals(action)) {
                    setState(state);
                }
            }
        });
        setSessionToken(session.getSessionToken());
    }

    private void playTrack(String path, final Bundle extras) {
        // A track that is replaced is reported STOPPED first, so screens read the next one's
        // title and duration afresh.
        if (player != null) {
            releasePlayer();
            setState(PlaybackStateCompat.STATE_STOPPED);
        }
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Metadata is set before PLAYING is published, so a controller that sees PLAYING
                // already has this track's title and duration; the int ID extra becomes text, so
                // 101 gives "101".
                session.setMetadata(new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, extras.getInt("ID") + "")
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, extras.getString("TITLE"))
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, extras.getString("SUBTITLE"))
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mp.getDuration())
                        .build());
                session.setActive(true);
                mp.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A finished track is reported PAUSED, not stopped, so the player stays loaded and
                // play starts it again.
                setState(PlaybackStateCompat.STATE_PAUSED);
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // seekTo is asynchronous: the new position is published once the player has it.
                setState(state);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                releasePlayer();
                setState(PlaybackStateCompat.STATE_ERROR);
                return true;
            }
        });
        try {
            player.setDataSource(path);
            // BUFFERING is published before prepareAsync, so the PLAYING from the prepared
            // listener comes after it.
            setState(PlaybackStateCompat.STATE_BUFFERING);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releasePlayer();
            setState(PlaybackStateCompat.STATE_ERROR);
        }
    }

    private void setState(int newState) {
        state = newState;
        // The player reports a position only once prepared.
        long position = state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED
                ? player.getCurrentPosition() : 0;
        // Every action is advertised in every state; the callback's own checks decide what a
        // command does, so play while STOPPED does nothing.
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO
                        | PlaybackStateCompat.ACTION_PLAY_FROM_URI | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
                .setState(state, position, 1.0f)
                .build());
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        session.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }
}
