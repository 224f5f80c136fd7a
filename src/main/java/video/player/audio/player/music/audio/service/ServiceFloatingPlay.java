/*
 * Runs a floating audio player as a foreground service. onCreate adds two overlay windows: a
 * full-width bin along the bottom that starts invisible, and the draggable player card at the top
 * left. It also posts the notification that keeps the service in the foreground. Each start intent
 * with data replaces the current FloatingMediaPlayer and prepares it asynchronously. The player's
 * prepared callback, the focus listener, the progress handler and the click and drag listeners all
 * reach back into the public fields and methods here. onDestroy releases the player and removes
 * both windows.
 */
package video.player.audio.player.music.audio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.cast.AudioFocusListener;
import app.cast.DragTouchListener;
import app.cast.FloatingClickListener;
import app.cast.FloatingMediaPlayer;
import app.cast.PlaybackHandler;
import app.dialog.MusicUtils;
import video.player.audio.player.music.R;

/**
 * A floating music player window over other apps for the audio file given as the start intent's
 * data: play/pause, seek, tap to collapse or expand, drag, and drop on the bin (or close) to stop.
 */
public class ServiceFloatingPlay extends Service implements SeekBar.OnSeekBarChangeListener {
    public FloatingMediaPlayer mediaPlayer;
    public AudioManager audioManager;
    public AudioFocusListener audioFocusListener;
    public boolean pausedByFocusLoss;
    /**
     * Track length in ms, read by updateProgress for the bar maximum and the remaining time.
     */
    public int duration;
    public SeekBar seekBar;
    public TextView durationText;
    public View binView;
    public View floatingView;
    public WindowManager windowManager;
    public SharedPreferences preferences;
    public Handler progressHandler;
    /**
     * Kept so onDestroy can remove this window; binView is the view inside it.
     */
    private View binLayout;
    private ImageView playButton;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener(this, 0);
        progressHandler = new PlaybackHandler(this, 0);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = LayoutInflater.from(this);
        binLayout = inflater.inflate(R.layout.layout_floating_bin, null);
        binView = binLayout.findViewById(R.id.float_bin);
        // INVISIBLE keeps the bin's layout size while it is hidden, so the bottom window does not
        // change height when the bin appears.
        binView.setVisibility(View.INVISIBLE);
        // Added before the player card, so the card's window is stacked above it.
        windowManager.addView(binLayout, overlayParams(WindowManager.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));

        floatingView = inflater.inflate(R.layout.layout_floating_music, null);
        // The card is anchored at the top-left corner, so x and y in params are offsets from
        // there; DragTouchListener gets the same params to move it.
        WindowManager.LayoutParams params = overlayParams(WindowManager.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        View collapseView = floatingView.findViewById(R.id.collapse_view);
        // The popupexpnd setting, true by default, decides whether the card opens expanded.
        collapseView.setVisibility(preferences.getBoolean("popupexpnd", true) ? View.VISIBLE : View.GONE);
        floatingView.findViewById(R.id.float_icon).setOnTouchListener(new DragTouchListener(this, params, collapseView));
        playButton = floatingView.findViewById(R.id.float_play);
        playButton.setOnClickListener(new FloatingClickListener(this, 0));
        floatingView.findViewById(R.id.float_close).setOnClickListener(new FloatingClickListener(this, 1));
        seekBar = floatingView.findViewById(R.id.float_seek);
        durationText = floatingView.findViewById(R.id.float_duration);
        windowManager.addView(floatingView, params);

        NotificationChannel channel = new NotificationChannel("my_service", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        Notification notification = new Notification.Builder(this, "my_service")
                .setSmallIcon(R.drawable.ico_vec_music_note)
                .setContentTitle(getString(R.string.app_name))
                .build();
        // Notification id 2 keeps this service's notification apart from the music service, which
        // uses id 1.
        startForeground(2, notification);
    }

    /**
     * TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE
     * leaves key input to the app underneath. Height is always WRAP_CONTENT.
     */
    private static WindowManager.LayoutParams overlayParams(int width, int gravity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        return params;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent, or an intent without data, the current track is kept. START_NOT_STICKY
        // stops the system from recreating the service after it is killed.
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return START_NOT_STICKY;
        }
        // A track already loaded is released first, so each start intent replaces it.
        releasePlayer();
        ((TextView) floatingView.findViewById(R.id.float_title)).setText(uri.getLastPathSegment());
        mediaPlayer = new FloatingMediaPlayer();
        mediaPlayer.service = this;
        mediaPlayer.setOnPreparedListener(mediaPlayer);
        // On completion only the icon is refreshed; the track is not restarted.
        mediaPlayer.setOnCompletionListener(mp -> updatePlayButton());
        try {
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A URI that cannot be opened stops the service; onDestroy then releases the player
            // and removes both windows.
            e.printStackTrace();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        windowManager.removeView(floatingView);
        windowManager.removeView(binLayout);
        super.onDestroy();
    }

    private void releasePlayer() {
        // Pending progress ticks are dropped first. After release mediaPlayer is null, which
        // updateProgress treats as not ready.
        progressHandler.removeMessages(1);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /** Resumes playback with audio focus. */
    public static void startPlayback(ServiceFloatingPlay service) {
        if (service.mediaPlayer == null) {
            return;
        }
        // Asks for transient focus, starts the player and restarts the progress tick; refreshing
        // the play button icon is left to the caller.
        service.audioManager.requestAudioFocus(service.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        service.mediaPlayer.start();
        service.progressHandler.removeMessages(1);
        service.progressHandler.sendEmptyMessage(1);
    }

    public void updatePlayButton() {
        boolean playing = mediaPlayer != null && mediaPlayer.isPlaying();
        playButton.setImageResource(playing ? R.drawable.ico_pause_icon : R.drawable.ico_play_icon);
    }

    /** Shows the position; returns the delay to the next update. */
    public long updateProgress() {
        if (mediaPlayer == null || !mediaPlayer.prepared) {
            return 500;
        }
        int position = mediaPlayer.getCurrentPosition();
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        // Shows the time remaining: with duration 200,000 and position 50,500 ms it shows 149
        // seconds.
        durationText.setText(MusicUtils.formatDuration(this, (duration - position) / 1000));
        // While playing, ticks line up with whole seconds of position (at 50,500 ms the delay is
        // 500 ms); when paused, ticks come every 500 ms.
        return mediaPlayer.isPlaying() ? 1000 - position % 1000 : 500;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Seeks only on user drags of a prepared player; progress set by updateProgress arrives
        // with fromUser false.
        if (fromUser && mediaPlayer != null && mediaPlayer.prepared) {
            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
