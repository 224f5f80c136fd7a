package video.player.audio.player.music.video.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.media.video.player.abMediaPlayer;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

import app.control.CallbackRouter;
import app.control.StoragePermissionManager;
import app.dialog.AppUtils;
import app.error.RegistrationHelper;
import app.events.ClickListener;
import app.media.util.FileUtils2;
import app.util.media.MediaFileUtils;
import player.api.MediaPlayerApi;
import render.RenderView;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;
import video.player.controls.AudioFocusListener;

/**
 * The player screen's video view: one render view and one media player. currentState is what the
 * player has reached (-1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5
 * completed); targetState is what was last asked for, so a request made too early is kept.
 */
public class LSVideoView extends BigframeView {
    /**
     * Best fit, fit vertical, fit horizontal, stretch, 16:9, 4:3.
     */
    public static final int[] ASPECT_RATIOS = {0, 1, 2, 3, 4, 5};
    public final Context hostContext;
    public final boolean enabled = true;
    public ActivityEventBusPermissionAdsVideoPlayer playerActivity;
    public MediaPlayerApi mediaPlayer;
    /**
     * 0: idle until openVideo moves it on.
     */
    public int currentState = 0;
    /**
     * The screen plays what it opens first; release(true) and stopPlayback clear it.
     */
    public int targetState = 3;
    /**
     * Milliseconds to seek to once prepared. 0 means no pending seek.
     */
    public int seekWhenPrepared;
    public long seekPosition;
    public boolean surfaceDestroyed;
    public boolean resumeOnStart;
    public boolean wasPlaying;
    public boolean released;
    public boolean completed;
    public boolean resumeEnabled = true;
    public boolean adShowing;
    public boolean subtitleHidden;
    public boolean useHwDecoder = true;
    public boolean zoomResetDone;
    public boolean zoomedIn;
    public boolean zoomedOut;
    public int errorCount;
    public Uri videoUri;
    public String videoPath;
    public View snackbarAnchor;
    public Snackbar resumeSnackbar;
    public TextView subtitleView;
    public final SharedPreferences prefs;
    public final StoragePermissionManager settings;
    public View renderView;
    public RegistrationHelper renderTarget;
    public int aspectRatio = 0;
    public int sizeIndex = 0;
    public int videoWidth;
    public int videoHeight;
    public int videoSarNum;
    public int videoSarDen;
    public int surfaceWidth;
    public int surfaceHeight;
    public final Handler handler;
    public final SurfaceCallbackRelay renderCallback = new SurfaceCallbackRelay(this, 1);
    public final AudioFocusListener audioFocusListener = new AudioFocusListener(2, this);

    public LSVideoView(ActivityEventBusPermissionAdsVideoPlayer activity) {
        super(activity);
        this.hostContext = activity;
        // Holds the per-file decoder choice and saved positions.
        this.prefs = activity.getSharedPreferences("localpref", Context.MODE_PRIVATE);
        this.settings = new StoragePermissionManager(activity, 1);
        this.handler = new Handler(Looper.getMainLooper(), new SeekMessageCallback(this, 1));
        // A TextureView is the default render target.
        setRenderView(new TextureRenderViewWidget(activity));
    }

    /**
     * Replaces the render view; the player's output follows the new view's surface.
     */
    public final void setRenderView(RenderView view) {
        // The old view is detached and its relay removed before the new one is added, so the
        // player never keeps drawing to a removed view's surface.
        if (this.renderView != null) {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.setDisplay(null);
            }
            ((RenderView) this.renderView).removeRenderCallback(this.renderCallback);
            removeView(this.renderView);
            this.renderView = null;
        }
        if (view != null) {
            this.renderView = view.getView();
            view.setAspectRatio(this.aspectRatio);
            // Known size and sample aspect go to the new view at once, so a swapped view lays out
            // without waiting for the player.
            if (this.videoWidth > 0 && this.videoHeight > 0) {
                view.setVideoSize(this.videoWidth, this.videoHeight);
            }
            if (this.videoSarNum > 0 && this.videoSarDen > 0) {
                view.setVideoSampleAspectRatio(this.videoSarNum, this.videoSarDen);
            }
            // WRAP_CONTENT and Gravity.CENTER, so the video is centred at its size.
            this.renderView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            addView(this.renderView);
            // The relay is added after addView. A render view that already has a surface reports
            // it to the relay at once.
            view.addRenderCallback(this.renderCallback);
            view.refresh();
        }
    }

    /**
     * Opens videoUri in a new player. The surface is handed over when the render view has one,
     * else as soon as it arrives (SurfaceCallbackRelay).
     */
    public final void openVideo() {
        if (this.videoUri == null) {
            return;
        }
        // false keeps targetState, so a start asked for before the open still holds.
        release(false);
        try {
            abMediaPlayer player = new abMediaPlayer();
            this.mediaPlayer = player;
            // "<path>decodr" true means the software decoder was chosen for this file.
            this.useHwDecoder = !this.prefs.getBoolean(this.videoPath + "decodr", false);
            FileUtils2.configurePlayer(player, this.settings, this.useHwDecoder);
            player.setOnCompletionListener(new ClickListener(0, this));
            player.setOnBufferingListener(new CallbackRouter(0, this));
            player.setOnErrorListener(new ErrorDialogListener(this));
            VideoPlayerListener listener = new VideoPlayerListener(this);
            player.setOnVideoSizeChangedListener(listener);
            player.setOnInfoListener(listener);
            player.setOnTimedTextListener(listener);
            // Flags and error count are reset before the data source is set, so failures of this
            // open are counted from zero.
            this.completed = false;
            this.released = false;
            this.errorCount = 0;
            player.setDataSource(this.hostContext, this.videoUri);
            // With a surface already known the player gets it now. Otherwise the relay hands it
            // over once it is created.
            if (this.renderTarget != null) {
                this.renderTarget.setSurface(player);
            }
            player.keepScreenOnWhilePlaying();
            player.prepare();
            player.prepareSync();
            // 1 marks preparing until the player reports prepared.
            this.currentState = 1;
        } catch (Exception e) {
            e.printStackTrace();
            this.currentState = -1;
            this.targetState = -1;
        }
    }

    /**
     * Reopens path; with reopen the current position is kept for the new player.
     */
    public final void openVideo(String path, boolean reopen) {
        if (path == null) {
            return;
        }
        // The position is read only from a player able to give it. Otherwise any pending
        // seekWhenPrepared is kept.
        if (reopen && isInPlaybackState()) {
            this.seekWhenPrepared = (int) this.mediaPlayer.getCurrentPosition();
        }
        this.videoPath = path;
        this.videoUri = Uri.parse(path);
        openVideo();
        requestLayout();
        invalidate();
    }

    public final boolean isInPlaybackState() {
        // In idle, preparing and error there is no player to control or query.
        return this.mediaPlayer != null && this.currentState != -1 && this.currentState != 0 && this.currentState != 1;
    }

    public final boolean isPlaying() {
        return isInPlaybackState() && this.mediaPlayer.isPlaying();
    }

    /**
     * Starts now when prepared; otherwise it starts once prepared.
     */
    public final void start() {
        if (isInPlaybackState()) {
            // Audio focus is requested before the audio begins.
            setAudioFocus(true);
            this.mediaPlayer.start();
            this.currentState = 3;
        }
        // Recorded even when not yet prepared, so the start can still happen later.
        this.targetState = 3;
        AppUtils.logEvent("com.android.vid.playstate");
    }

    public final void pause() {
        // A player that is not playing is left alone, but targetState still records the pause.
        if (isInPlaybackState() && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.currentState = 4;
        }
        this.targetState = 4;
        AppUtils.logEvent("com.android.vid.playstate");
    }

    public final void seekTo(long position) {
        if (isInPlaybackState()) {
            this.mediaPlayer.seekTo(position);
            // A direct seek cancels any pending one.
            this.seekWhenPrepared = 0;
        } else {
            // Kept until prepared. The int cast limits it to about 24.8 days (2147483647 ms).
            this.seekWhenPrepared = (int) position;
        }
    }

    /**
     * Whether the player is already running, so the prepared handler needs no controls shown.
     */
    public final boolean isReadyToStart() {
        return isPlaying();
    }

    /**
     * Shows the controls over a prepared video that waits to be started.
     */
    public final void prepareSurface() {
        if (this.playerActivity != null) {
            this.playerActivity.showControls(0);
        }
    }

    public final void stopPlayback() {
        if (this.mediaPlayer != null) {
            // Unlike release(false), this also clears targetState.
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.currentState = 0;
            this.targetState = 0;
            setAudioFocus(false);
        }
    }

    /**
     * Frees the player; clearTarget also forgets a pending start or pause.
     */
    public final void release(boolean clearTarget) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.currentState = 0;
            if (clearTarget) {
                this.targetState = 0;
            }
            this.released = true;
            // Audio focus is given up together with the player.
            setAudioFocus(false);
        }
    }

    public final void setAudioFocus(boolean request) {
        AudioManager audioManager = (AudioManager) this.hostContext.getSystemService(Context.AUDIO_SERVICE);
        if (request) {
            audioManager.requestAudioFocus(this.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            audioManager.abandonAudioFocus(this.audioFocusListener);
        }
    }

    /**
     * Stores the position reached in path's "prog" keys, for the resume offer on the next open.
     */
    public final void savePosition(String path, boolean commit) {
        if (path != null && isInPlaybackState()) {
            MediaFileUtils.saveProgress(path, this.mediaPlayer.getCurrentPosition(), this.mediaPlayer.getDuration(), this.prefs, commit);
        }
    }

    /**
     * Re-seeks to the current position so a newly selected track plays from there.
     */
    public final void applyTrackSelection() {
        if (isInPlaybackState()) {
            this.mediaPlayer.seekTo(this.mediaPlayer.getCurrentPosition());
        }
    }

    /**
     * "W x H" plus the display aspect "[SAR num:den]" when the pixels are not square.
     */
    public static String buildResolution(int width, int height, int sarNum, int sarDen) {
        StringBuilder sb = new StringBuilder();
        sb.append(width).append(" x ").append(height);
        // Square pixels (1:1) and an unknown 0:0 add nothing. For example, 720, 576, 16, 15 gives
        // "720 x 576[16:15]".
        if (sarNum > 1 || sarDen > 1) {
            sb.append("[").append(sarNum).append(":").append(sarDen).append("]");
        }
        return sb.toString();
    }

    /**
     * Milliseconds as "hh:mm:ss", or "--:--" for no duration.
     */
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        // Below one second counts as no duration. For example, 3725000 gives "01:02:05". Past 99
        // hours the hours take more digits.
        if (seconds <= 0) {
            return "--:--";
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, mute, menu, call and end-call are left to the system.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE
                && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL;
        // Keys are handled only with a player in a playback state. All others go to the
        // superclass.
        if (isInPlaybackState() && isKeyCodeSupported) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (this.mediaPlayer.isPlaying()) {
                    pause();
                } else {
                    start();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!this.mediaPlayer.isPlaying()) {
                    start();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (this.mediaPlayer.isPlaying()) {
                    pause();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
