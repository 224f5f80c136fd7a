/*
 * Plays an audio URI from the starting intent in a small screen. onCreate binds the views and
 * starts an AlbumArtQueryHandler lookup whose shape depends on the URI: a file path, a media store
 * URI, or any other content URI. It also prepares a PreviewMediaPlayer asynchronously, and
 * onPrepared then sizes the seek bar and starts playback. A PlaybackHandler drives updateProgress,
 * whose return value is the delay to the next tick. The seek bar listener seeks the player, and
 * the seeking flag stops ticks from moving the thumb under the finger. stopPreview releases the
 * player and nulls mediaPlayer and player, which the button, tick and seek handlers check.
 */
package video.player.audio.player.music.audio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.cast.AudioFocusListener;
import app.cast.PlaybackHandler;
import app.dialog.MusicUtils;
import app.ui2.AlbumArtQueryHandler;
import app.ui2.PreviewClickListener;
import app.ui2.PreviewMediaPlayer;
import ui.gesture.MediaEventReceiver;
import video.player.audio.player.music.R;

/**
 * A small player for an audio file opened from another app (VIEW audio/*): plays it at once, with
 * play/pause and seek; when the file is in the media library it can also be added to a playlist,
 * played in the app's player or deleted.
 */
public class ActivityPermissionAdsMusicPreview extends Activity implements SeekBar.OnSeekBarChangeListener {
    public static int DEFAULT_MODE;
    public static int defaultState;

    /**
     * mediaPlayer and player are the same object. player gives access to isPrepared, and
     * stopPreview nulls both together.
     */
    public MediaPlayer mediaPlayer;
    public PreviewMediaPlayer player;
    public AudioManager audioManager;
    public boolean pausedByFocusLoss;
    public long songId = -1;
    public ImageView albumArtView;
    public TextView titleView;
    public Handler progressHandler;
    private AudioFocusListener focusListener;
    private MediaEventReceiver noisyReceiver;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView positionView, durationView;
    private MusicUtils.ServiceToken serviceToken;
    private Uri uri;
    /**
     * True while a finger is on the seek bar; updateProgress then leaves the thumb where the user
     * put it.
     */
    private boolean seeking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uri = getIntent().getData();
        // Without data there is nothing to play, so the screen closes before any view, receiver or
        // player is set up.
        if (uri == null) {
            finish();
            return;
        }
        setContentView(R.layout.layout_music_preview);
        albumArtView = findViewById(R.id.preview_art);
        titleView = findViewById(R.id.preview_title);
        playButton = findViewById(R.id.preview_play);
        seekBar = findViewById(R.id.preview_seek);
        positionView = findViewById(R.id.preview_position);
        durationView = findViewById(R.id.preview_duration);
        findViewById(R.id.preview_close).setOnClickListener(new PreviewClickListener(this, 0));
        findViewById(R.id.preview_addpl).setOnClickListener(new PreviewClickListener(this, 1));
        findViewById(R.id.preview_open).setOnClickListener(new PreviewClickListener(this, 2));
        findViewById(R.id.preview_delete).setOnClickListener(new PreviewClickListener(this, 3));
        playButton.setOnClickListener(v -> {
            // Clicks that come before preparation finishes, or after stopPreview, are ignored.
            if (mediaPlayer == null || !player.isPrepared) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                startPlayback();
            }
            // The icon is refreshed after either branch, from the player's actual state.
            updatePlayButton();
        });
        seekBar.setOnSeekBarChangeListener(this);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        focusListener = new AudioFocusListener(this, 2);
        progressHandler = new PlaybackHandler(this, getMainLooper(), 3);
        noisyReceiver = new MediaEventReceiver(this, 3);
        // RECEIVER_NOT_EXPORTED keeps the noisy-audio receiver from getting broadcasts sent by
        // other apps; onDestroy unregisters it.
        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY), Context.RECEIVER_NOT_EXPORTED);
        // Bound with no callback; onDestroy unbinds using this token.
        serviceToken = MusicUtils.bindToService(this, null);

        String[] projection = {"title", "artist", "_id", "album_id", "_display_name"};
        AlbumArtQueryHandler queryHandler = new AlbumArtQueryHandler(this, getContentResolver());
        // For file URIs the library is searched by path in the _data column. Media store URIs are
        // queried as they are. Any other URI only gives its display name.
        if ("file".equals(uri.getScheme())) {
            queryHandler.startQuery(0, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    "_data=?", new String[]{uri.getPath()}, null);
        } else if (MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            queryHandler.startQuery(0, null, uri, projection, null, null, null);
        } else {
            queryHandler.startQuery(0, null, uri, new String[]{"_display_name"}, null, null, null);
        }

        player = new PreviewMediaPlayer();
        player.preview = this;
        mediaPlayer = player;
        player.setOnPreparedListener(player);
        // On completion the bar is set to its maximum, the duration from onPrepared, and the icon
        // goes back to play.
        player.setOnCompletionListener(mp -> {
            seekBar.setProgress(seekBar.getMax());
            updatePlayButton();
        });
        try {
            player.setDataSource(this, uri);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the preview first cancels pending progress ticks and releases the player before
        // the receiver and service binding go.
        stopPreview();
        if (noisyReceiver != null) {
            unregisterReceiver(noisyReceiver);
            noisyReceiver = null;
        }
        MusicUtils.unbindFromService(serviceToken);
        serviceToken = null;
        super.onDestroy();
    }

    /** The player is ready: show the length and start playing. */
    public void onPrepared(MediaPlayer mp) {
        // The bar maximum and the player position are both in milliseconds, so bar progress goes
        // to seekTo as it is. formatDuration gets whole seconds: 185,400 ms gives 185.
        seekBar.setMax(mp.getDuration());
        durationView.setText(MusicUtils.formatDuration(this, mp.getDuration() / 1000));
        startPlayback();
    }

    public void startPlayback() {
        if (mediaPlayer == null) {
            return;
        }
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mediaPlayer.start();
        // Removing any queued message 1 before sending one leaves a single tick pending, however
        // often playback is restarted.
        progressHandler.removeMessages(1);
        progressHandler.sendEmptyMessage(1);
        updatePlayButton();
    }

    public void updatePlayButton() {
        boolean playing = mediaPlayer != null && mediaPlayer.isPlaying();
        playButton.setImageResource(playing ? R.drawable.ico_pause_icon : R.drawable.ico_play_icon);
    }

    /** Shows the position; returns the delay to the next update. */
    public long updateProgress() {
        // Before preparation there is no position to show, so the tick simply retries after 500
        // ms.
        if (mediaPlayer == null || !player.isPrepared) {
            return 500;
        }
        int position = mediaPlayer.getCurrentPosition();
        if (!seeking) {
            seekBar.setProgress(position);
        }
        positionView.setText(MusicUtils.formatDuration(this, position / 1000));
        // While playing, the next tick lands on the next whole second: at 12,345 ms the delay is
        // 655 ms. When paused, the tick runs every 500 ms.
        return mediaPlayer.isPlaying() ? 1000 - position % 1000 : 500;
    }

    /** A file of the media library: its actions are shown. */
    public void setSongFound(boolean found) {
        findViewById(R.id.preview_actions).setVisibility(found ? View.VISIBLE : View.GONE);
    }

    /** The media query is done: a file it did not know is named by its path. */
    public void onQueryDone() {
        // An empty title means the query found none, so the last path segment is shown instead;
        // for example, song.mp3 for a URI ending in /Music/song.mp3.
        if (titleView.getText().length() == 0) {
            titleView.setText(uri.getLastPathSegment());
        }
    }

    public void stopPreview() {
        if (progressHandler != null) {
            progressHandler.removeMessages(1);
        }
        if (mediaPlayer != null) {
            // Focus is given back only when a player existed, so a second call only cancels ticks.
            mediaPlayer.release();
            mediaPlayer = null;
            player = null;
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user drags seek. The setProgress calls from updateProgress report fromUser as
        // false, so they never cause a seek.
        if (fromUser && mediaPlayer != null && player.isPrepared) {
            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        seeking = false;
    }
}
