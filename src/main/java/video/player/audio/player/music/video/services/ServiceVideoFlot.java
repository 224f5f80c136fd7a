/*
 * Runs a floating video player as a foreground service: onCreate inflates an overlay view, adds it
 * to the WindowManager and wires eight hidden control buttons plus a drag listener. An
 * ACTION_START intent takes the path list handed over through MyApplication.playlistCache, plays
 * the entry at the given index through playFile and posts a notification whose tap sends
 * ACTION_STOP back here. playFile, playNext, pausePlayback and resumePlayback drive the
 * ABVideoView_flotWidget and keep playbackState in step, and setAudioFocus pairs each focus
 * request with one release. onDestroy undoes the setup: player, handler messages, overlay window,
 * audio focus and the noisy receiver.
 */
package video.player.audio.player.music.video.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import ui.gesture.MediaEventReceiver;

import app.cast.PlaybackHandler;

import app.cast.NotificationUtils;

import notifications.NotificationChannels;

import player.api.MediaPlayerApi;

import java.io.File;
import java.util.ArrayList;

import app.control.CallbackRouter;

import org.apache.commons.io.input.h;

import video.player.controls.FlotControlClickListener;
import video.player.controls.FlotDragTouchListener;
import video.player.controls.AudioFocusListener;

import app.events.ClickListener;
import app.licenses.AdsHandle;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;
import video.player.audio.player.music.video.widget.ABVideoView_flotWidget;

public class ServiceVideoFlot extends Service {
    public static final int defaultState = 0;
    public final String floatTag = "videofloat";
    /**
     * Position in playlist of the file now playing; set from the "currentpos" extra and moved
     * forward by playNext.
     */
    public int currentIndex;
    public boolean controlsVisible = false;
    public final AudioFocusListener audioFocusListener = new AudioFocusListener(0, this);
    public long videoTime = 0L;
    /**
     * File paths as Strings; entries are cast to String when read.
     */
    public ArrayList playlist;
    public final PlaybackHandler handler = new PlaybackHandler(this, 2);
    public int playbackState = 0;
    public boolean isActive = true;
    public int pendingCommand = 0;
    public AudioManager audioManager;

    public WindowManager windowManager;
    public View rootView;
    public ABVideoView_flotWidget videoView;

    public NotificationManager notificationManager;
    public long lastSeekTime;
    public float lastSeekPosition;

    public ImageView playButton;
    public ImageView nextButton;
    public ImageView previousButton;
    public ImageView sizeButton;
    public ImageView closeButton;
    public ImageView expandButton;
    public ImageView forwardButton;
    public ImageView rewindButton;
    public SharedPreferences preferences;
    /**
     * previousIndex and nextIndex hold -1 when there is no neighbour; updateNeighborIndices
     * refreshes both.
     */
    public int previousIndex;
    public int nextIndex;
    public final IntentFilter noisyIntentFilter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");

    /**
     * Registered in onCreate for the noisy-audio broadcast and unregistered in onDestroy.
     */
    public final MediaEventReceiver noisyReceiver = new MediaEventReceiver(this, 1);

    /**
     * Makes setAudioFocus idempotent: a second request while granted, or a release while not
     * granted, does nothing.
     */
    public boolean audioFocusGranted = false;

    /**
     * Seeks are throttled to one per 200 ms of elapsedRealtime; calls inside that window are
     * dropped, not queued. Example: at position 10000 ms with deltaMs 10000 the target is 20000,
     * and it is skipped if the duration is not yet known (≤ 0) or 20000 was the last position
     * sought.
     */
    public static void seekRelative(ServiceVideoFlot service, long deltaMs) {
        if (service.videoView.mediaPlayer != null) {
            long now = SystemClock.elapsedRealtime();
            if (now - service.lastSeekTime > 200) {
                service.lastSeekTime = now;

                long target = service.videoView.mediaPlayer.getCurrentPosition() + deltaMs;
                long length = service.videoView.mediaPlayer.getDuration();

                if (service.videoView.mediaPlayer != null && length > 0 && service.lastSeekPosition != (float) target) {
                    service.videoView.mediaPlayer.seekTo(target);
                    service.lastSeekPosition = (float) target;
                }
            }
        }
    }

    /**
     * Shows (0, VISIBLE) or removes (8, GONE) all eight buttons together and records the choice in
     * controlsVisible.
     */
    public final void setControlsVisible(boolean visible) {
        this.controlsVisible = visible;
        this.sizeButton.setVisibility(visible ? 0 : 8);
        this.expandButton.setVisibility(visible ? 0 : 8);
        this.closeButton.setVisibility(visible ? 0 : 8);
        this.previousButton.setVisibility(visible ? 0 : 8);
        this.nextButton.setVisibility(visible ? 0 : 8);
        this.playButton.setVisibility(visible ? 0 : 8);
        this.forwardButton.setVisibility(visible ? 0 : 8);
        this.rewindButton.setVisibility(visible ? 0 : 8);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    /**
     * Does nothing until onCreate has set audioManager. Focus is requested for the music stream
     * with a gain request, and the flag and parameter change follow only when the result is 1, the
     * granted value.
     */
    public final void setAudioFocus(boolean enable) {
        AudioManager manager = this.audioManager;
        if (manager != null) {
            AudioFocusListener focusListener = this.audioFocusListener;
            if (enable) {
                if (!this.audioFocusGranted && manager.requestAudioFocus(focusListener, 3, 1) == 1) {
                    this.audioManager.setParameters("bgm_state=true;");
                    this.audioFocusGranted = true;
                }
            } else if (this.audioFocusGranted) {
                manager.abandonAudioFocus(focusListener);
                this.audioManager.setParameters("bgm_state=false;");
                this.audioFocusGranted = false;
            }
        }
    }

    /**
     * The content intent targets this service itself with ACTION_STOP, so tapping the notification
     * ends up in onStartCommand's stop branch. From API 26 a channel named after the app is built,
     * passed through the helper calls below and registered before the builder is obtained; earlier
     * versions use the plain Builder constructor.
     */
    public final Notification buildNotification() {
        Intent intent = new Intent("com.musicplayer.player.mp3player.white.ACTION_STOP");
        intent.setComponent(new ComponentName(this, ServiceVideoFlot.class));
        PendingIntent service = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            if (h.e(this.notificationManager) == null) {
                NotificationChannel createServiceChannel = NotificationChannels.createServiceChannel(getString(R.string.mappname));
                NotificationUtils.disableLights(createServiceChannel);
                NotificationUtils.disableSound(createServiceChannel);
                NotificationUtils.disableVibration(createServiceChannel);
                NotificationChannels.setPrivateOnLockscreen(createServiceChannel);
                this.notificationManager.createNotificationChannel(createServiceChannel);
            }
            builder = h.c(this);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setContentTitle(getString(R.string.mappname)).setContentText(getString(R.string.touchstop)).setSmallIcon(R.drawable.ico_vec_music_note).setContentIntent(service).build();
    }

    /**
     * Example with three items: index 0 gives previous -1, next 1; index 2 gives previous 1, next
     * -1. The playlist must be set before this runs.
     */
    public final void updateNeighborIndices() {
        this.nextIndex = -1;
        this.previousIndex = -1;
        int size = this.playlist.size();
        int index = this.currentIndex;
        if (index > 0) {
            this.previousIndex = index - 1;
        }
        if (index + 1 < size) {
            int next = index + 1;
            this.nextIndex = next;
            return;
        }
        this.nextIndex = -1;
    }

    /**
     * Moves only forward; on the last item nextIndex is -1 and nothing changes. Any failure, such
     * as a null playlist, is logged and swallowed.
     */
    public final void playNext() {
        try {
            updateNeighborIndices();
            int next = this.nextIndex;
            if (next != -1) {
                this.currentIndex = next;
                String path = (String) this.playlist.get(next);
                this.videoView.targetState = 3;
                playFile(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the service, like resumePlayback, so the state check and the update of
     * playbackState happen together. Playback states -1, 0 and 1 block control; a successful pause
     * stores 4 and reschedules message 2 for 200 ms later.
     */
    public final void pausePlayback() {
        boolean canControl;
        synchronized (this) {
            int state = this.playbackState;
            ABVideoView_flotWidget widget = this.videoView;
            if (!(widget == null || state == -1 || state == 0 || state == 1)) {
                canControl = true;
            } else {
                canControl = false;
            }
            if (canControl && widget.isPlaying()) {
                this.videoView.pausePlayback();
                this.playbackState = 4;
                sendDelayedMessage(2, 200);
            }
        }
    }

    /**
     * Audio focus is requested first, even when the state then blocks the start. A start stores
     * state 3 and reschedules the same message 2 as pausePlayback.
     */
    public final void resumePlayback() {
        synchronized (this) {
            setAudioFocus(true);
            int state = this.playbackState;
            ABVideoView_flotWidget widget = this.videoView;
            boolean canControl = false;
            if (!(widget == null || state == -1 || state == 0 || state == 1)) {
                canControl = true;
            }
            if (canControl) {
                widget.startPlayback();
                this.playbackState = 3;
                sendDelayedMessage(2, 200);
            }
        }
    }

    /**
     * Pending messages with the same what are removed first, so repeated calls collapse into one
     * delivery delayMs after the last call; pausing and resuming within 200 ms yields a single
     * message 2.
     */
    public final void sendDelayedMessage(int what, long delayMs) {
        Handler playbackHandler = this.handler;
        if (playbackHandler != null) {
            Message obtainMessage = playbackHandler.obtainMessage(what);
            this.handler.removeMessages(what);
            this.handler.sendMessageDelayed(obtainMessage, delayMs);
        }
    }

    /**
     * A non-null keyPrefix means a file was loaded before, so the old player is released and the
     * render view reattached before the new path is opened.
     */
    public final void playFile(String path) {
        try {
            ABVideoView_flotWidget widget = this.videoView;
            if (widget != null && widget.keyPrefix != null) {
                widget.releasePlayer(true);
                this.videoView.attachRenderView();
            }
            ABVideoView_flotWidget widget2 = this.videoView;
            if (widget2 != null) {
                try {
                    widget2.keyPrefix = path;
                    widget2.uri = Uri.fromFile(new File(path));
                    // The popup plays what it opens: the start is asked for before the open.
                    widget2.targetState = 3;
                    widget2.openVideo();
                    widget2.requestLayout();
                    widget2.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if opening the video threw, since the inner catch only logs.
                setAudioFocus(true);
            }
            // Marks the popup as the active player in the application; onDestroy sets it back to
            // false.
            MyApplication.instance.isPopupPlayer = true;
        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
            // A failure outside the inner open step shuts the whole service down.
            stopService();
        }
    }

    /**
     * stopForeground(true) also removes the notification posted by onStartCommand.
     */
    public final void stopService() {
        stopSelf();
        stopForeground(true);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.notificationManager = (NotificationManager) getSystemService("notification");
        this.rootView = LayoutInflater.from(this).inflate(R.layout.layout_floating_video_view, null);
        this.rootView.setKeepScreenOn(true);
        // Wrap-content size; the window type is picked by SDK level, 2038 above API 25 and 2002
        // otherwise. The view is placed at x 0, y 100 relative to the gravity set below.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-2, -2, Build.VERSION.SDK_INT > 25 ? 2038 : 2002, 16777480, -3);
        layoutParams.gravity = 51;
        layoutParams.x = 0;
        layoutParams.y = 100;
        this.audioManager = (AudioManager) getSystemService("audio");
        MediaEventReceiver mediaEventReceiver = this.noisyReceiver;
        if (mediaEventReceiver != null) {
            registerReceiver(mediaEventReceiver, this.noisyIntentFilter);
        }
        this.windowManager = (WindowManager) getSystemService("window");
        // The overlay is attached here; it stays on screen until onDestroy removes it.
        this.windowManager.addView(this.rootView, layoutParams);
        this.videoView = (ABVideoView_flotWidget) this.rootView.findViewById(R.id.video_view);
        // The numeric codes given to these listener objects choose which action each runs for this
        // service.
        this.videoView.errorHandler = new ClickListener(11, this);


        ABVideoView_flotWidget videoView2 = this.videoView;
        videoView2.errorCallback = new CallbackRouter(12, this);

        videoView2.preparedCallback = new AdsHandle(16, this);



        this.playButton = (ImageView) this.rootView.findViewById(R.id.player_overlay_play);

        // Each button gets its own FlotControlClickListener code; the listener maps that code to
        // an action on this service.
        this.playButton.setOnClickListener(new FlotControlClickListener(this, 3));

        this.previousButton = (ImageView) this.rootView.findViewById(R.id.playlist_previous);

        this.previousButton.setOnClickListener(new FlotControlClickListener(this, 4));

        this.nextButton = (ImageView) this.rootView.findViewById(R.id.playlist_next);

        this.nextButton.setOnClickListener(new FlotControlClickListener(this, 5));

        this.sizeButton = (ImageView) this.rootView.findViewById(R.id.player_overlay_size);

        this.sizeButton.setOnClickListener(new FlotControlClickListener(this, 6));

        this.rewindButton = (ImageView) this.rootView.findViewById(R.id.img_ff_bwd);

        this.rewindButton.setOnClickListener(new FlotControlClickListener(this, 7));

        this.forwardButton = (ImageView) this.rootView.findViewById(R.id.img_ff_fwd);

        this.forwardButton.setOnClickListener(new FlotControlClickListener(this, 0));

        this.expandButton = (ImageView) this.rootView.findViewById(R.id.player_overlay_expnd);
        this.expandButton.setOnClickListener(new FlotControlClickListener(this, 1));
        this.closeButton = (ImageView) this.rootView.findViewById(R.id.player_overlay_close);

        this.closeButton.setOnClickListener(new FlotControlClickListener(this, 2));
        // Controls start hidden, so the first view is the bare video.
        setControlsVisible(false);
        // The drag listener gets the same layoutParams instance that was passed to addView.
        this.rootView.findViewById(R.id.root_container).setOnTouchListener(new FlotDragTouchListener(this, layoutParams));
    }

    @Override
    public final void onDestroy() {
        // Each release step runs in order under one outer catch; the inner try keeps a player
        // failure from skipping the window, focus and receiver cleanup.
        super.onDestroy();
        try {
            MyApplication.instance.isPopupPlayer = false;
            try {
                ABVideoView_flotWidget widget = this.videoView;
                if (widget != null) {
                    MediaPlayerApi mediaPlayerApi = widget.mediaPlayer;
                    if (mediaPlayerApi != null) {
                        // The media player is stopped, released and cleared and both states reset
                        // to 0 before releasePlayer runs on the widget.
                        mediaPlayerApi.stop();
                        widget.mediaPlayer.release();
                        widget.mediaPlayer = null;
                        widget.targetState = 0;
                        widget.playState = 0;
                    }
                    this.videoView.releasePlayer(true);
                    this.playbackState = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Handler playbackHandler = this.handler;
            if (playbackHandler != null) {
                // Only messages with what 1 are removed here.
                playbackHandler.removeMessages(1);
            }
            ViewManager manager = this.windowManager;
            if (manager != null) {
                View view = this.rootView;
                if (view != null) {
                    manager.removeView(view);
                }
            }
            setAudioFocus(false);
            MediaEventReceiver mediaEventReceiver = this.noisyReceiver;
            if (mediaEventReceiver != null) {
                unregisterReceiver(mediaEventReceiver);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored. A null action throws on hashCode and the catch logs it; any
        // other unknown action leaves c2 at 65535 and does nothing.
        if (intent != null) {
            try {
                String action = intent.getAction();
                char c2 = 65535;
                int hashCode = action.hashCode();
                if (hashCode != -998278287) {
                    if (hashCode == -881869133 && action.equals("com.musicplayer.player.mp3player.white.ACTION_START")) {
                        c2 = 0;
                    }
                } else if (action.equals("com.musicplayer.player.mp3player.white.ACTION_STOP")) {
                    c2 = 1;
                }
                if (c2 == 0) {
                    // The shared list is cloned before it is cleared and set to null, so this
                    // service keeps its own copy while the application slot is emptied for the
                    // next hand-off. With no cached list, the previous playlist is reused.
                    ArrayList pending = MyApplication.instance.playlistCache;
                    if (pending != null) {
                        this.playlist = (ArrayList) pending.clone();
                        MyApplication application = MyApplication.instance;
                        ArrayList shared = application.playlistCache;
                        if (shared != null) {
                            shared.clear();
                            application.playlistCache = null;
                        }
                    }
                    this.currentIndex = intent.getIntExtra("currentpos", 0);
                    this.videoTime = intent.getLongExtra("key_vidtme", 0L);
                    String path = (String) this.playlist.get(this.currentIndex);
                    playFile(path);
                    // Promoted to foreground only after playback has been started, using
                    // notification id 8535.
                    startForeground(8535, buildNotification());
                } else if (c2 == 1) {
                    Intent intent2 = new Intent(this, MainActivityEventBusPermissionAds.class);
                    // FLAG_ACTIVITY_NEW_TASK (268435456) is needed to start an activity from a
                    // service context.
                    intent2.addFlags(268435456);
                    startActivity(intent2);
                    stopService();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        // START_NOT_STICKY (2): if the process is killed, the service is not recreated unless a
        // new intent arrives.
        return 2;
    }
}
