/*
 * Runs a full-screen video player. It builds a playlist of path strings from a list cached on
 * MyApplication, from intent extras or from the launching intent. It plays items in an LSVideoView
 * and steps through them with computeNextIndex under shuffle and repeat. Touches become volume
 * steps on the right, brightness on the left, seeks on horizontal drags and pinch zoom. Many UI
 * updates are posted as numbered messages to uiHandler and run by PlayerMessageHandler. Playback
 * can be handed to a bound background service, a popup service or a cast session, and static
 * fields such as muted, savedVolume and the filter strings outlive one instance.
 */
package video.player.audio.player.music.video.activity;

import app.cast2.CastManager;
import app.cast2.CastSessionListener;
import app.control.FileUtils2;
import app.cursoradapter.OptionsAdapter;
import app.dialog.AppUtils;
import app.dialog.ClickDismisser;
import app.dialog.DeviceQuirks;
import app.dialog2.SleepTimerDialog;
import app.dialog2.SpeedDialog;
import app.dialog2.SubtitleDelayDialog;
import app.dialog2.SubtitleDialog;
import app.background.BackgroundTask;
import app.media.list.LoaderTask;
import app.thumb.VideoFrameLoader;
import app.util.media.MediaFileUtils;
import app.util.media.PrefUtils;
import video.player.controls.PlaybackBinder;
import app.events.ClickListener;
import org.greenrobot.eventbus.Subscribe;
import equalizer.EqualizerCallback;
import equalizer.EqualizerDialog;
import filechooser.ActionCallback;
import filechooser.FileChooserDialog;
import player.track.StreamInfo;
import media.filter.MediaFileFilter;
import model.AudioTrackEntry;
import model.Band;
import model.MenuItem2;
import notifications.NotificationChannels;
import pub.devrel.easypermissions.AfterPermissionGranted;
import permissions.PermissionHelper;
import player.api.BufferingListener;
import player.api.CompletionListener;
import player.api.MediaPlayerApi;
import app.video.queue.DragHelper;
import subtitle.SubtitleDelayConfig;
import render.RenderView;
import ui.gesture.DecoderChoiceListener;
import ui.gesture.FinishActivityTask;
import ui.gesture.GestureHandler;
import ui.gesture.MediaEventReceiver;
import ui.gesture.OverlayPermissionClickListener;
import ui.gesture.PlayerDismissListener;
import ui.gesture.PlayerMessageHandler;
import ui.gesture.RepeatClickListener;
import ui.gesture.SeekPreviewListener;
import ui.gesture.TrackSelectListener;
import util.ViewUtils;
import app.util.StringUtils;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.media.video.player.abMediaPlayer;
import com.github.rubensousa.previewseekbar.PreviewSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.ThreadMode;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.ActivityPermissionAdsWithEventBus;
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;
import video.player.audio.player.music.video.obj.ObjMediaWrapper;
import video.player.audio.player.music.video.services.ServiceVideoFlot;
import video.player.audio.player.music.video.services.ServiceVideoPlayback;
import video.player.audio.player.music.video.widget.BigframeView;
import video.player.audio.player.music.video.widget.LSVideoView;
import video.player.audio.player.music.widgets.RepeatingImageButtonView;

public class ActivityEventBusPermissionAdsVideoPlayer extends ActivityPermissionAdsWithEventBus implements View.OnClickListener, CompletionListener, BufferingListener, ServiceConnection, ActionCallback, EqualizerCallback, CastSessionListener {
    public static String TAG = "VideoPlayer";
    /**
     * Gain filter such as "volume=3dB", set by the volume gesture once it passes the stream
     * maximum and reset to null at or below it. applyAudioFilter appends it after the equalizer
     * part.
     */
    public static String volumeFilter;
    /**
     * Last filter chain built by applyAudioFilter, or null when the equalizer is off. The volume
     * gesture appends it after its own gain filter so that both apply together.
     */
    public static String equalizerFilter;
    public static boolean nightMode;
    /**
     * Mute state shared across player instances. updateVolume zeroes the stream while it is set,
     * and any volume gesture clears it.
     */
    public static boolean muted;
    /**
     * Set while playback is being passed to the background service. onServiceConnected clears it
     * and then closes this screen.
     */
    public static boolean backgroundPlayPending;
    /**
     * Stream volume to restore when not muted, where -1 means nothing is saved. The volume gesture
     * stores the chosen level here, capped at the stream maximum.
     */
    public static int savedVolume = -1;
    public SharedPreferences defaultPrefs;
    public SubtitleDelayConfig subtitleLoader;
    public SharedPreferences localPrefs;
    /**
     * Stream volume taken at each touch down. setMuted(false) restores it after a horizontal seek
     * drag silenced the sound.
     */
    public float previousVolume;
    /**
     * Index of the playing item in playlist. It is -1 until onCreate or parseIntentPlaylist sets
     * it.
     */
    public int currentIndex;
    /**
     * previousIndex and nextIndex are filled by computeNextIndex, with -1 meaning there is no such
     * item.
     */
    public int previousIndex;
    public int nextIndex;
    public int maxVolume;
    public AudioManager audioManager;
    public long lastSeekTime;
    /**
     * Playlist indexes already played under shuffle, newest on top. computeNextIndex reads the top
     * as the previous item and never draws an index that is in it.
     */
    public Stack indexHistory;
    public boolean stopRequested;
    public boolean controlsVisible;
    /**
     * Binding handle from bindPlaybackService, kept so that toggleBackgroundPlay and onDestroy can
     * unbind it.
     */
    public ClickListener serviceBinding;
    /**
     * Task that resetPlayback hands to LoaderTask mode 11. resetPlayback then clears it, so it
     * runs at most once.
     */
    public VideoFrameLoader pendingTask;
    public long lastUpdateTime;
    /**
     * Share of the shorter screen side that a vertical drag must cover before a volume or
     * brightness step. It is 0.05 for the first step of a touch and 0.01 afterwards.
     */
    public double gestureThreshold;
    /**
     * Shorter screen side in pixels, taken on the first touch and then kept, so rotation does not
     * change how gestures scale.
     */
    public int screenMinSize;
    public View overlayInfo;
    public View overlayInfo2;
    /**
     * View that had focus when hideControls ran. showControls gives focus back to it and then
     * clears it.
     */
    public View lastFocusedView;
    public TextView overlayText;
    public TextView overlayText2;
    public TextView percentText;
    public TextView timeText;
    public TextView lengthText;
    /**
     * Records whether playback was running before a track dialog paused it.
     */
    public boolean resumeAfterDialog;
    public TextView seekPreviewText;
    /**
     * Counts size-button presses from 0 to 6 and then wraps. The ratio actually shown comes from
     * videoView.sizeIndex.
     */
    public int sizeMode;
    public TextView titleText;
    public ActivityResultLauncher activityLauncher;
    public TextView forwardDoubleTapText;
    /**
     * Parsed "screen_orientation" preference. 99 means full sensor, 101 landscape by sensor and
     * 102 portrait by sensor; any other value locks the orientation held at start. The value 100
     * also keeps lockScreen and unlockScreen from touching the orientation.
     */
    public int orientationSetting;
    public TextView backwardDoubleTapText;
    /**
     * Orientation requested before lockScreen locked it, restored by unlockScreen.
     */
    public int savedOrientation;
    public TextView subtitleView;
    public PreviewSeekBar seekBar;
    public RepeatingImageButtonView nextButton;
    public RepeatingImageButtonView previousButton;
    public RepeatingImageButtonView rewindButton;
    public RepeatingImageButtonView fastForwardButton;
    public GestureHandler gestureHandler;
    public ImageView rotateButton;
    public GestureDetector gestureDetector;
    public ImageView playButton;
    public OptionsAdapter toolsAdapter;
    public ImageView lockButton;
    public RecyclerView toolsRecycler;
    public ImageView unlockButton;
    /**
     * Holds nine tool entries, while compactToolItems holds the first three plus the "more" entry.
     * useFullToolList in onCreate decides which list the adapter shows.
     */
    public ArrayList normalToolItems;
    public ImageView sizeButton;
    public ImageView previewImage;
    public ArrayList compactToolItems;
    public ImageView infoImage;
    public ImageView forwardInfoImage;
    public ImageView rewindInfoImage;
    public ImageView infoPlayImage;
    public View progressOverlay;
    public View nightView;
    /**
     * CastManager from CastManager.create, possibly null. This activity is added as its listener
     * in onCreate and removed in onDestroy.
     */
    public CastManager adHelper;
    public View previewFrame;
    public View topShadow;
    /**
     * Playlist of path or URI strings, with currentIndex pointing into it.
     */
    public ArrayList playlist;
    public View bottomShadow;
    public String currentPath;
    public Toolbar toolbar;
    /**
     * Stream URI from a SEND intent. startPlayback plays it directly when there is no currentPath.
     */
    public Uri pendingUri;
    public View rootView;
    public LSVideoView videoView;
    public View adContainer;
    public LinearLayout adLayout;
    /**
     * Receives sleep-timer and audio-becoming-noisy broadcasts. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    public final MediaEventReceiver mediaReceiver = new MediaEventReceiver(this, 0);
    /**
     * Set when a touch starts within 24 dp of the top edge, which blocks volume and brightness
     * steps for that touch. It is cleared on finger up.
     */
    public boolean topEdgeTouch = false;
    /**
     * Set when a touch starts within 12 dp of the left or right edge, which blocks the horizontal
     * seek for that touch.
     */
    public boolean sideEdgeTouch = false;
    /**
     * Flipped by each ad request that passes the coin toss in toggleAd. An ad is loaded only when
     * it turns true.
     */
    public boolean adToggle = true;
    /**
     * Milliseconds skipped by the forward and rewind buttons, accumulated for the double-tap
     * labels.
     */
    public int forwardSeekTotal = 0;
    public int rewindSeekTotal = 0;
    /**
     * Target of the button seeks. At 0 the next seekRelative starts from the player position;
     * otherwise each call adds to it.
     */
    public long seekBaseTime = 0L;
    /**
     * Auto-hide delay of the controls in milliseconds. 0 lets showControls choose, and -1 keeps
     * the controls on screen.
     */
    public int controlsTimeout = 0;
    /**
     * Volume level stepped by the gesture, from 0 up to twice maxVolume. Levels above maxVolume
     * are reached through the gain filter.
     */
    public int currentVolume = 0;
    /**
     * Gesture of the current touch: 0 none, 1 volume, 2 brightness, 3 seek. Once it is set, the
     * other gestures are blocked until the touch ends.
     */
    public int touchMode = 0;
    /**
     * Marks that a seek drag silenced the stream, so that setMuted(false) restores previousVolume
     * only in that case.
     */
    public boolean wasMutedByGesture = false;
    /**
     * Lets the first brightness drag copy the system brightness into the window, once.
     */
    public boolean canAdjustBrightness = true;
    public boolean isPlaying = true;
    /**
     * While true, gestures, setMuted and the control buttons are blocked, and only the unlock
     * button appears with the controls.
     */
    public boolean locked = false;
    /**
     * Repeat listeners that onCreate attaches to the previous and next buttons.
     */
    public final RepeatClickListener previousRepeatListener = new RepeatClickListener(this, 0);
    public final RepeatClickListener nextRepeatListener = new RepeatClickListener(this, 1);
    public boolean shuffle = false;
    public boolean exitRequested = false;
    /**
     * Seeded from the clock when first needed, and again each time a shuffle round restarts.
     */
    public Random shuffleRandom = null;
    /**
     * 0 is off, 1 repeat one, 2 repeat all, as the menu sets them. onServiceConnected takes -1
     * when the background service is absent.
     */
    public int repeatMode = 0;
    /**
     * Raw touch anchor. -1 means no touch is in progress, and the deltas are then 0.
     */
    public float touchStartY = -1.0F;
    public float touchStartX = -1.0F;
    public float lastTouchX;
    /**
     * Playback position at touch down, used as the base for the horizontal seek gesture.
     */
    public long touchSeekStart = 0L;
    /**
     * Set once a second finger comes down. It blocks volume, brightness and seek moves until the
     * touch ends, and shows the zoom percentage.
     */
    public boolean multiTouchActive = false;
    /**
     * Target of the last seek and, in abSeekEnd, the position before it. getCurrentPosition
     * reports the target until the player passes it; -1 means no seek is pending.
     */
    public long abSeekStart = -1L;
    public long abSeekEnd = -1L;
    /**
     * Last position passed to seekTo, held as a float. It is reset to -1 at each touch down, so a
     * new drag can seek to the same place.
     */
    public float lastSeekFraction = -1.0F;
    public boolean mediaPrepared = false;
    /**
     * Handler on the main looper whose numbered messages PlayerMessageHandler runs. onDestroy
     * drops all of them.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper(), new PlayerMessageHandler(this));
    /**
     * Scrub listener attached to the seek bar in onCreate.
     */
    public final SeekPreviewListener seekBarListener = new SeekPreviewListener(this);
    /**
     * Whether the main activity was running when this player was created. exitPlayer uses it to
     * reopen the main screen.
     */
    public boolean fromMainActivity = false;
    /**
     * True between onPause and onResume; toggleAd does nothing meanwhile.
     */
    public boolean paused = false;
    public boolean useFullToolList = false;
    public boolean backgroundPlayEnabled = false;

    /**
     * The AfterPermissionGranted code 123 makes EasyPermissions call this again once the storage
     * request is granted. Until then it asks for access instead of starting playback.
     */
    @AfterPermissionGranted(123)
    private void SDpermissionReq() {
        if (PermissionHelper.hasPermissions(this)) {
            startPlayback();
        } else {
            requestStorageAccess(true);
        }
    }

    /**
     * Empty: ending a cast session changes nothing on this screen.
     */
    @Override
    public final void onSessionEnded() {
    }

    /**
     * Used by the seek gesture: onTouchEvent calls setMuted(true) while a horizontal drag moves
     * and setMuted(false) on finger up. Muting zeroes the stream only when the global mute is off.
     * It also marks wasMutedByGesture, so the unmute restores the volume saved at touch down and
     * touches nothing otherwise. The tool list is redrawn on unmute, and exceptions from the audio
     * service are only logged.
     */
    public final void setMuted(boolean mute) {

        // On a locked screen the stream is left as it is.
        if (locked) return;
        try {
            if (mute) {
                if (!muted) {
                    wasMutedByGesture = true;
                    if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0)
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                }
            } else {
                if (wasMutedByGesture) {
                    wasMutedByGesture = false;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) previousVolume, 0);
                }
                toolsAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by the player when an item ends. It marks the media prepared and queues messages 56,
     * 57, 60 and 63 after 400, 0, 600 and 200 ms. Each message is removed first, so repeated
     * completions do not stack duplicates.
     */
    @Override
    public final void onCompletion(MediaPlayerApi mp) {
        if (this.uiHandler != null) {
            this.mediaPrepared = true;
            this.uiHandler.removeMessages(56);
            this.uiHandler.sendEmptyMessageDelayed(56, 400);
            this.uiHandler.removeMessages(60);
            this.uiHandler.sendEmptyMessageDelayed(60, 600);
            this.uiHandler.removeMessages(57);
            this.uiHandler.sendEmptyMessageDelayed(57, 0);
            this.uiHandler.removeMessages(63);
            FileUtils2.getFileName(currentPath);
            this.uiHandler.sendEmptyMessageDelayed(63, 200);
        }
    }

    /**
     * Static, so callers holding only the activity can refresh it. It reads the real state from
     * the view, keeps the screen awake only while playing and swaps the play and pause icons.
     * Nothing happens once the activity is finishing or before the view exists.
     */
    public static void updatePlayState(ActivityEventBusPermissionAdsVideoPlayer mediaPlayer) {
        if ((mediaPlayer.isFinishing())) return;
        if (mediaPlayer.videoView == null) return;
        mediaPlayer.isPlaying = mediaPlayer.videoView.isPlaying();
        try {
            mediaPlayer.isPlaying = mediaPlayer.videoView.isPlaying();
            if (mediaPlayer.isPlaying) {
                mediaPlayer.rootView.setKeepScreenOn(true);
                mediaPlayer.infoPlayImage.setImageResource(R.drawable.ico_play_icon);
                mediaPlayer.playButton.setImageResource(R.drawable.ico_pause_vid);
            } else {
                mediaPlayer.rootView.setKeepScreenOn(false);
                mediaPlayer.infoPlayImage.setImageResource(R.drawable.ico_pause_icon);
                mediaPlayer.playButton.setImageResource(R.drawable.ico_play_vid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * While MyApplication reports background playback, the player is left running and only the
     * subtitle executor is stopped. Otherwise the player is stopped and released, the view's
     * states are reset to 0 and audio focus is given up. The view is then released and the native
     * profile begun in onCreate is ended. Errors are logged.
     */
    public static void releasePlayer(ActivityEventBusPermissionAdsVideoPlayer videoPlayActivity) {
        try {
            LSVideoView lSVideoView = videoPlayActivity.videoView;
            if (lSVideoView != null) {
                if (!MyApplication.instance.backgroundPlaying) {
                    MediaPlayerApi mediaPlayerApi = lSVideoView.mediaPlayer;
                    if (mediaPlayerApi != null) {
                        mediaPlayerApi.stop();
                        lSVideoView.mediaPlayer.release();
                        lSVideoView.mediaPlayer = null;
                        lSVideoView.currentState = 0;
                        lSVideoView.targetState = 0;
                        lSVideoView.setAudioFocus(false);
                    }
                    videoPlayActivity.videoView.release(true);
                    abMediaPlayer.native_profileEnd();
                }
                SubtitleDelayConfig subtitleDelayConfig = videoPlayActivity.subtitleLoader;
                if (subtitleDelayConfig != null) {
                    ScheduledExecutorService scheduledExecutorService = (ScheduledExecutorService) subtitleDelayConfig.executor;
                    if (scheduledExecutorService != null) {
                        scheduledExecutorService.shutdownNow();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads Display.getRotation through reflection on the application's default display. Any
     * failure gives 0, the same value as ROTATION_0.
     */
    public static int getScreenRotation() {
        Display display = ((WindowManager) MyApplication.instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        try {
            return (Integer) display.getClass().getDeclaredMethod("getRotation", (Class<?>[]) null).invoke(display, (Object[]) null);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Stops the running subtitle schedule and marks the ad as showing, which also refreshes the
     * menu. It then moves on as handleAutoPlayNext decides.
     */
    @Override
    public final void onBufferingUpdate() {
        SubtitleDelayConfig subtitleDelayConfig = this.subtitleLoader;
        if (subtitleDelayConfig != null) {
            ScheduledExecutorService scheduledExecutorService = (ScheduledExecutorService) subtitleDelayConfig.executor;
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdownNow();
            }
        }
        setAdShowing(true);
        handleAutoPlayNext();
    }

    /**
     * Returns the pending seek target instead of the player position until playback passes it, so
     * the seek bar does not jump back while a seek is in flight. Forward seek from 30 s to 60 s:
     * abSeekEnd 30000 is not above abSeekStart 60000, so the target stays until the player reports
     * more than 60000. Backward seek from 30 s to 10 s: the pair clears once the player reports
     * more than 10000. With no view or player it returns 0.
     */
    public final long getCurrentPosition() {
        LSVideoView lSVideoView = this.videoView;
        if (lSVideoView == null) return 0;
        MediaPlayerApi mediaPlayerApi = lSVideoView.mediaPlayer;
        if (mediaPlayerApi == null) return 0;
        long currentPosition = mediaPlayerApi.getCurrentPosition();
        long seekTarget = this.abSeekStart;
        if (seekTarget != -1) {
            long seekFrom = this.abSeekEnd;
            // Without a recorded pre-seek position the target is kept and returned.
            if (seekFrom == -1) {
            } else if (seekFrom > seekTarget) {
                if (currentPosition > seekFrom || currentPosition > seekTarget) {
                    this.abSeekStart = -1L;
                    this.abSeekEnd = -1L;
                }
            } else if (currentPosition > seekTarget) {
                this.abSeekStart = -1L;
                this.abSeekEnd = -1L;
            }
        }
        seekTarget = this.abSeekStart;
        return seekTarget != -1 ? seekTarget : currentPosition;
    }

    /**
     * Moves playback to the floating service when overlay drawing is allowed. Playback pauses, the
     * playlist goes into MyApplication.playlistCache, and the position and index go as
     * "key_vidtme" and "currentpos". FinishActivityTask is then posted for 200 ms later. Without
     * the permission, a dialog asks for it through OverlayPermissionClickListener.
     */
    public final void openPopupPlayer() {
        String storagePath = AppUtils.externalStoragePath;

        if (Settings.canDrawOverlays(this)) {
            try {
                pausePlayback(false);
                Intent serviceIntent = new Intent(this, ServiceVideoFlot.class);
                serviceIntent.setAction("com.musicplayer.player.mp3player.white.ACTION_START");
                // This is the same static slot that onCreate reads and then clears when a player
                // opens with extras.
                MyApplication.instance.playlistCache = playlist;
                serviceIntent.putExtra("key_vidtme", getCurrentPosition());
                serviceIntent.putExtra("currentpos", currentIndex);
                startService(serviceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.uiHandler.postDelayed(new FinishActivityTask(this, 0), 200);
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(getResources().getString(R.string.overlay_permi));
            dialogBuilder.setNegativeButton(android.R.string.cancel, new ClickDismisser(3));
            dialogBuilder.setPositiveButton(getResources().getString(android.R.string.ok), new OverlayPermissionClickListener(this));
            dialogBuilder.create().show();
        }
    }

    /**
     * Reapplies the shared mute state to the stream. When muted, it keeps any non-zero level in
     * savedVolume and zeroes the stream. When unmuted, it restores savedVolume if one exists and
     * also copies it to previousVolume. The argument is only an adapter position to redraw; -1
     * redraws every tool.
     */
    public final void updateVolume(int newVolume) {
        if (muted) {
            // Save current volume
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (current > 0)
                savedVolume = current;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else if (savedVolume != -1) {
            // Restore saved volume
            previousVolume = savedVolume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
        if (newVolume != -1)
            toolsAdapter.notifyItemChanged(newVolume);
        else
            toolsAdapter.notifyDataSetChanged();
    }

    /**
     * Shows one dialog fragment per request code: 1 sleep timer, 6 speed, 443 equalizer, 455
     * subtitle delay, 3399 subtitle file chooser. Any other code shows nothing.
     */
    public final void showSettingsDialog(int requestCode) {
        final FragmentManager fm = getSupportFragmentManager();
        final String dialogTag;
        final DialogFragment df;
        switch (requestCode) {
            case 1:
                df = new SleepTimerDialog();
                dialogTag = "time";
                break;
            case 6:
                df = new SpeedDialog();
                dialogTag = "playback_speed";
                break;
            case 443:
                df = new EqualizerDialog();
                dialogTag = "equalizer";
                break;
            case 455:
                df = new SubtitleDelayDialog();
                dialogTag = "sub_delay";
                break;
            case 3399:
                // The start folder is the saved "subpath" preference, else the current video's
                // folder, else the external storage root. The chooser is set to single selection
                // without folder creation.
                String lastPath = localPrefs.getString("subpath", currentPath == null ? null : new File(currentPath).getParent());
                df = new FileChooserDialog();
                if (lastPath == null) {
                    lastPath = Environment.getExternalStorageDirectory().getPath();
                }
                Bundle args = df.getArguments();
                if (args == null) {
                    args = new Bundle();
                }
                if (lastPath != null) {
                    args.putString("KEY_START_PATH", lastPath);
                }
                args.putBoolean("KEY_ALLOW_DIR_CREATE", false);
                args.putBoolean("KEY_ALLOW_MULTIPLE", false);
                args.putInt("KEY_MODE", 0);
                df.setArguments(args);
                dialogTag = "subtitle";
                break;
            default:
                return;
        }
        df.show(fm, dialogTag);
    }

    /**
     * Shows a one-line message. Each call removes and resends message 3, restarting its 1000 ms
     * delay.
     */
    public final void showOverlayText(int resId) {
        ViewUtils.setVisibilityAlpha(View.VISIBLE, overlayInfo);
        overlayText.setVisibility(View.VISIBLE);
        overlayText.setText(resId);

        uiHandler.removeMessages(3);
        uiHandler.sendEmptyMessageDelayed(3, 1000);
    }

    /**
     * Same as showOverlayText but with a second line and a 500 ms delay. The seek gesture uses it
     * to show the target and the jump.
     */
    public final void showOverlayTextPair(String line1, String line2) {
        ViewUtils.setVisibilityAlpha(View.VISIBLE, overlayInfo);
        overlayText.setVisibility(View.VISIBLE);
        overlayText.setText(line1);
        overlayText2.setVisibility(View.VISIBLE);
        overlayText2.setText(line2);

        uiHandler.removeMessages(3);
        uiHandler.sendEmptyMessageDelayed(3, 500);
    }

    /**
     * A zero timeout keeps the last non-zero one. If none was ever set, it becomes 4000 ms while
     * playing and -1 (stay) while paused; for example, showControls(4000) followed by
     * showControls(0) still hides after 4000 ms. Message 2 is sent on every call. If the controls
     * are already up, only the pending hide is cancelled and rescheduled. Otherwise the buttons
     * appear, or only the unlock button when locked.
     */
    public final void showControls(int timeout) {
        if (timeout != 0) {
            controlsTimeout = timeout;
        }
        if (controlsTimeout == 0) {
            controlsTimeout = isPlaying ? 4000 : -1;
        }
        uiHandler.sendEmptyMessage(2);
        if (controlsVisible) {
            uiHandler.removeMessages(1);
        } else {
            controlsVisible = true;
            if (!locked) {
                if (playButton != null)
                    playButton.setVisibility(View.VISIBLE);

                if (sizeButton != null)
                    ViewUtils.setVisibilityAlpha(View.VISIBLE, sizeButton);

                if (nextButton != null)
                    ViewUtils.setVisibilityAlpha(View.VISIBLE, nextButton);

                if (previousButton != null)
                    ViewUtils.setVisibilityAlpha(View.VISIBLE, previousButton);

                if (toolsRecycler != null)
                    ViewUtils.setVisibilityAlpha(View.VISIBLE, toolsRecycler);

                if (rotateButton != null)
                    ViewUtils.setVisibilityAlpha(View.VISIBLE, rotateButton);

                if (progressOverlay != null)
                    progressOverlay.setVisibility(View.VISIBLE);

                if (bottomShadow != null)
                    bottomShadow.setVisibility(View.VISIBLE);

                if (topShadow != null)
                    topShadow.setVisibility(View.VISIBLE);

                if (lockButton != null)
                    ViewUtils.setVisibilityAlpha(View.VISIBLE, lockButton);

                setSystemUiVisible(false);
            }
            setSystemUiVisible(false);

            if (locked) {
                if (unlockButton != null) {
                    ViewUtils.setVisibilityAlpha(View.VISIBLE, unlockButton);
                }
            }
            uiHandler.removeMessages(1);
        }
        // A -1 timeout leaves no hide message queued, so the controls stay until something else
        // hides them.
        if (controlsTimeout != -1) {
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1), controlsTimeout);
        }
        if (lastFocusedView != null) {
            if (lastFocusedView.isFocusable()) {
                lastFocusedView.requestFocus();
            }
            lastFocusedView = null;
        }
    }

    /**
     * Fills previousIndex and nextIndex from currentIndex, repeatMode, shuffle and indexHistory,
     * with -1 meaning none. Repeat one gives the current item for both. Sequential play steps by
     * one and wraps to 0 only under repeat. Shuffle takes previous from the history top and draws
     * next at random from items that are neither current nor in the history. Any exception, such
     * as a null playlist, is logged and leaves both at -1.
     */
    public final void computeNextIndex() {
        try {
            nextIndex = -1;
            previousIndex = -1;

            int count = playlist.size();
            // Shuffle is turned off, and stays off, when the playlist has two or fewer items, so
            // the sequential branch runs.
            shuffle &= count > 2;

            if (repeatMode == 1) {
                previousIndex = nextIndex = currentIndex;
            } else if (shuffle) {
                if (!indexHistory.isEmpty()) {
                    previousIndex = (Integer) indexHistory.peek();
                    // Entries that no longer fit the list, for instance after an item was deleted,
                    // are dropped from the top. This continues until a valid entry or an empty
                    // history remains.
                    while (previousIndex < 0 || previousIndex >= playlist.size()) {
                        indexHistory.remove(indexHistory.size() - 1);
                        if (indexHistory.isEmpty()) {
                            previousIndex = -1;
                            break;
                        }
                        previousIndex = (Integer) indexHistory.peek();
                    }
                }
                // Here every item but the current one has been played. Example with four items,
                // current 3 and history [0,1,2]: with repeat off nextIndex stays -1 and the round
                // ends. Otherwise the history is emptied and a new random seed starts the next
                // round.
                if (indexHistory.size() + 1 == count) {
                    if (repeatMode == 0) {
                        nextIndex = -1;
                        return;
                    }
                    indexHistory.clear();
                    shuffleRandom = new Random(System.currentTimeMillis());
                }
                if (shuffleRandom == null) shuffleRandom = new Random(System.currentTimeMillis());

                int next;
                while (true) {
                    // Draws until it finds an index that is neither the current item nor already
                    // in the history. Example with five items, current 1 and history [0,3]: only 2
                    // or 4 is accepted.
                    next = shuffleRandom.nextInt(count);
                    nextIndex = next;

                    if (next != currentIndex && !indexHistory.contains(nextIndex)) break;
                }
            } else {

                // Example with three items and current 2: previous is 1, and next is -1 with
                // repeat off or 0 under repeat all.
                if (currentIndex > 0) {
                    previousIndex = currentIndex - 1;
                }

                if (currentIndex + 1 < count) {
                    nextIndex = currentIndex + 1;
                } else if (repeatMode == 0) {
                    nextIndex = -1;
                } else {
                    nextIndex = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadSubtitle(String subtitlePath) {
        try {
            String storagePath = AppUtils.externalStoragePath;
            String path = subtitlePath;
            if (path != null && path.startsWith("file://")) {
                path = path.substring(7);
            }
            if (videoView != null && videoView.mediaPlayer != null) {
                if (subtitleLoader == null) {
                    subtitleLoader = new SubtitleDelayConfig(subtitleView);
                }
                SubtitleDelayConfig subtitleDelayConfig = subtitleLoader;
                subtitleDelayConfig.player = videoView.mediaPlayer;
                ScheduledExecutorService scheduledExecutorService = (ScheduledExecutorService) subtitleDelayConfig.executor;
                if (scheduledExecutorService != null) {
                    scheduledExecutorService.shutdownNow();
                }
                LoaderTask loader = new LoaderTask(7, subtitleLoader);
                loader.execute(new String[]{path});
                // Clears the ad flag, so the delay-subtitle menu entry comes back.
                setAdShowing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when there is no view. Returns 1.0, normal speed, when the player is missing or is
     * not an abMediaPlayer, the only type whose speed is read here.
     */
    public final float getPlaybackSpeed() {
        LSVideoView lSVideoView = this.videoView;
        if (lSVideoView == null)
            return 0.0f;
        MediaPlayerApi mediaPlayerApi = lSVideoView.mediaPlayer;
        if (mediaPlayerApi == null || !(mediaPlayerApi instanceof abMediaPlayer))
            return 1.0f;
        return ((abMediaPlayer) mediaPlayerApi).getSpeed();
    }

    /**
     * Speed changes reach only an abMediaPlayer; other player types keep their speed. The view
     * must exist.
     */
    public final void setPlaybackSpeed(float speed) {
        MediaPlayerApi mediaPlayerApi = videoView.mediaPlayer;
        if (mediaPlayerApi != null && (mediaPlayerApi instanceof abMediaPlayer)) {
            ((abMediaPlayer) mediaPlayerApi).setSpeed(speed);
        }
    }

    /**
     * which is a position in the player's getTrackInfo array, and type is the track type asked of
     * getSelectedTrack. The track switches only when it differs from the current selection and the
     * view is in a playback state. Errors from the player are logged.
     */
    public final void selectTrack(int which, int type) {
        LSVideoView lSVideoView = this.videoView;
        if (lSVideoView != null) {
            abMediaPlayer player = PrefUtils.getPlayer(lSVideoView.mediaPlayer);
            int selected = player == null ? -1 : player.getSelectedTrack(type);
            if (selected != which) {
                LSVideoView lSVideoView2 = this.videoView;
                if (lSVideoView2.isInPlaybackState()) {
                    MediaPlayerApi mediaPlayerApi = lSVideoView2.mediaPlayer;
                    try {
                        abMediaPlayer player2 = PrefUtils.getPlayer(mediaPlayerApi);
                        if (player2 != null) {
                            player2.selectTrack(which);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Freezes the screen. Unless the orientation setting is 100, the current requested orientation
     * is saved and replaced by SCREEN_ORIENTATION_LOCKED. The seek and navigation controls are
     * disabled and hidden at once without animation. locked then blocks gestures and control
     * changes until unlockScreen.
     */
    public final void lockScreen() {
        if (orientationSetting != 100) {
            savedOrientation = getRequestedOrientation();

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        showOverlayText(R.string.locked);
        timeText.setEnabled(false);
        seekBar.setEnabled(false);
        lengthText.setEnabled(false);
        sizeButton.setEnabled(false);
        if (nextButton != null) {
            nextButton.setEnabled(false);
        }
        if (previousButton != null) {
            previousButton.setEnabled(false);
        }
        hideControls(true);

        this.locked = true;
    }

    /**
     * At the last item, repeat-all restarts from the first one by resetting the indexes to -1, so
     * computeNextIndex moves to 0, and repeat-one plays the same item again. Otherwise the screen
     * closes. It also closes when the auto-play preference is off. Under shuffle the list position
     * does not matter: computeNextIndex ends the round.
     */
    public final void handleAutoPlayNext() {
        try {
            if (defaultPrefs.getBoolean(getString(R.string.key_autoplaynxt), true)) {
                if (currentIndex == playlist.size() - 1 && repeatMode != 1 && !shuffle) {
                    if (repeatMode == 2) {
                        currentIndex = -1;
                        previousIndex = -1;
                        nextIndex = -1;
                        indexHistory = new Stack();

                        playNext();
                    } else {
                        finish();
                    }
                } else {
                    playNext();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses how playback starts. With no path while the service plays in the background, it
     * binds the service, whose onServiceConnected fills currentPath and calls back here. With a
     * path it plays through playPath. With only a shared URI it opens the stream from position 0
     * without setting a title; with neither, the screen closes.
     */
    public final void startPlayback() {

        if (currentPath == null && MyApplication.instance.backgroundPlaying) {

            serviceBinding = MediaFileUtils.bindPlaybackService(this, this);
            return;
        }
        if (currentPath != null) {
            playPath(currentPath);
        } else {
            if (pendingUri != null) {

                videoView.videoUri = pendingUri;

                videoView.seekWhenPrepared = 0;
                videoView.openVideo();
                videoView.requestLayout();
                videoView.invalidate();
            } else {
                finish();
            }
        }
    }

    /**
     * Builds the audio filter chain from the equalizer settings and hands it to the native player.
     * Each band level 0..100 maps to a gain of -8..+8 dB, with 50 at 0, truncated to an int: level
     * 75 gives 4 and level 20 gives -4.8, written -4. Bass and treble 0..100 map to gains 0..15
     * (50 gives 7), and crystalizer 0..100 maps to intensities 2..10. The boost filter from the
     * volume gesture goes last. bands must hold at least BAND_COUNT entries.
     */
    public final void applyAudioFilter(ArrayList bands, boolean enabled, int bassBoost, int treble, int crystalizer) {
        if (videoView == null) {
            return;
        }
        MyApplication.filterDirty = true;
        final String vidFilter = volumeFilter;
        final StringBuilder filterBuilder = new StringBuilder();
        boolean hasFilter = false;
        if (enabled) {
            for (int i = 0; i < EqualizerDialog.BAND_COUNT; i++) {
                Band band = (Band) bands.get(i);
                final int freqIndex = band.getFrequencyIndex();
                final int level = band.getLevel();
                final float db;
                if (level >= 50) {
                    db = (level - 50) / 50.0f * 8.0f;
                } else {
                    db = (50 - level) / 50.0f * -8.0f;
                }
                final int dbVal = (int) db;
                // Every band but the last gets a trailing comma, so the chain has no empty entry.
                // The extras below add their own leading comma.
                if (i < EqualizerDialog.BAND_COUNT - 1) {
                    filterBuilder.append("equalizer=f=" + EqualizerDialog.BAND_FREQUENCIES[freqIndex] + ":t=o:w=1:g=" + dbVal + ",");
                } else {
                    filterBuilder.append("equalizer=f=" + EqualizerDialog.BAND_FREQUENCIES[freqIndex] + ":t=o:w=1:g=" + dbVal);
                }
            }
            if (bassBoost > 0) {
                filterBuilder.append(",");
                final int bb = (int) (bassBoost / 100.0f * 15.0f);
                filterBuilder.append("bass=g=" + bb + ":f=110:w=0.6");
            }
            if (treble > 0) {
                filterBuilder.append(",");
                final int tb = (int) (treble / 100.0f * 15.0f);
                filterBuilder.append("treble=g=" + tb);
            }

            if (crystalizer > 0) {
                filterBuilder.append(",");
                final int cv = (int) (crystalizer / 100.0f * 8.0f);
                filterBuilder.append("crystalizer=i=" + (cv + 2));
            }
            hasFilter = true;
        }
        // With the equalizer off but a boost active, the chain is only the boost filter, such as
        // "volume=3dB".
        if (vidFilter != null) {
            if (hasFilter) {
                filterBuilder.append(",");
            }
            filterBuilder.append(vidFilter);
        }
        String finalFilter = filterBuilder.toString();
        // Stored before it is applied, and cleared afterwards when the equalizer is off. The
        // volume gesture therefore appends only an enabled equalizer chain.
        equalizerFilter = finalFilter;
        final abMediaPlayer player = PrefUtils.getPlayer(videoView.mediaPlayer);
        if (player != null) {
            player.setAudioFilter(finalFilter);
        }
        if (!enabled)
            equalizerFilter = null;
    }


    /**
     * Handles a file picked in the chooser; a file that exists is loaded. Its folder becomes the
     * chooser's next "subpath" start. For the current video, path+"sub_track" is saved as -1 and
     * path+"subpathfile" as the file path. A missing file is ignored, and nothing happens while
     * finishing.
     */
    public final void loadSubtitleFile(android.net.Uri uri) {
        if (isFinishing()) {
            return;
        }
        final java.io.File subFile = new java.io.File(uri.getPath());
        if (subFile.exists()) {
            final java.io.File subDir = new java.io.File(subFile.getParent());
            if (subDir.exists()) {
                final android.content.SharedPreferences.Editor editor = localPrefs.edit();
                editor.putString("subpath", subDir.getAbsolutePath());
                editor.putInt(currentPath + "sub_track", -1);
                editor.putString(currentPath + "subpathfile", subFile.getAbsolutePath());
                editor.apply();
            }
            loadSubtitle(subFile.getAbsolutePath());
        }
    }

    /**
     * Turns the launching intent into a playlist and sets currentIndex. A missing intent finishes
     * the screen, and an intent without an action yields null. SEND stores the stream URI in
     * pendingUri and yields an empty list. VIEW yields the opened file's folder of media files, or
     * a one-item list, and SEND_MULTIPLE yields a path for each stream. currentIndex is 0 unless
     * the opened file is found in its folder list.
     */
    public final ArrayList parseIntentPlaylist() {
        int index = 0;
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return null;
        }
        if (intent.getAction() == null) {
            return null;
        }
        ArrayList arrayList2 = new ArrayList();
        String action = intent.getAction();
        switch (action) {
            case "android.intent.action.SEND":
                this.pendingUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                break;
            case "android.intent.action.VIEW": {
                Uri data = intent.getData();
                if (data != null) {
                    // When the URI gives no file path, the raw data string becomes the only entry.
                    String filePath = MediaFileUtils.getPathFromUri(this, data);
                    if (filePath != null) {
                        File parentFile = new File(filePath).getParentFile();
                        if (parentFile != null && parentFile.isDirectory()) {
                            String[] folders = {parentFile.getAbsolutePath()};
                            ArrayList folderFiles = new ArrayList();
                            Context appContext = getApplicationContext();
                            // Hidden files join the list only when the show-hidden preference is
                            // on, and each candidate must also pass MediaFileFilter.
                            boolean showHidden = PreferenceManager.getDefaultSharedPreferences(appContext)
                                    .getBoolean(appContext.getString(R.string.pref_show_hidenvid), false);
                            MediaFileFilter fileFilter = new MediaFileFilter("excludecomon", showHidden);
                            for (String folder : folders) {
                                File file = new File(folder);
                                if (file.exists()) {
                                    if (file.isDirectory()) {
                                        File[] files = file.listFiles();
                                        if (files != null) {
                                            for (File child : files) {
                                                if (fileFilter.accept(child)) {
                                                    try {
                                                        if (child.exists() && child.isFile()) {
                                                            folderFiles.add(child.getPath());
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    } else if (fileFilter.accept(file) && file.isFile()) {
                                        folderFiles.add(file.getPath());
                                    }
                                }
                            }
                            if (folderFiles.size() > 1) {
                                Collections.sort(folderFiles, new com.google.gson.internal.h(2));
                            }
                            // The folder replaces the single path only when it has more than one
                            // entry.
                            if (folderFiles.size() > 1) {
                                arrayList2.addAll(folderFiles);
                                // indexOf compares with String.equals, so the opened path must
                                // match child.getPath() exactly. Otherwise playback starts at the
                                // first file.
                                int indexOf = folderFiles.indexOf(filePath);
                                if (indexOf != -1) {
                                    index = indexOf;
                                }
                                break;
                            }
                            arrayList2.add(filePath);
                            break;
                        }
                        arrayList2.add(filePath);
                        break;
                    }
                    String dataString = intent.getDataString();
                    if (dataString != null)
                        arrayList2.add(dataString);
                }
                break;
            }
            case "android.intent.action.SEND_MULTIPLE":
                ArrayList<Parcelable> parcelableArrayListExtra = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                for (Parcelable p : parcelableArrayListExtra) {
                    arrayList2.add(MediaFileUtils.getPathFromUri(this, (Uri) p));
                }
                break;
            default:
                break;
        }
        this.currentIndex = index;
        return arrayList2;
    }

    /**
     * Tears down the current item before another one opens. It clears the pending seek pair and
     * runs pendingTask once through LoaderTask mode 11, then drops it. Finally it releases the
     * view and stops playback.
     */
    public final void resetPlayback() {
        this.abSeekStart = -1;
        this.abSeekEnd = -1;
        VideoFrameLoader loader = this.pendingTask;
        if (loader != null) {
            LoaderTask task = new LoaderTask(11, loader);
            task.execute();
            this.pendingTask = null;
        }
        LSVideoView view = this.videoView;
        if (view != null) {
            view.release(true);
            this.videoView.stopPlayback();
        }
        System.gc();
    }

    /**
     * Records the target and the pre-seek position for getCurrentPosition. It seeks only when the
     * duration is above 0. A target equal to the last one sent is skipped, so repeated calls with
     * the same target cause no extra seeks.
     */
    public final void seekToPosition(long position, long totalDuration) {
        MediaPlayerApi mediaPlayerApi = videoView.mediaPlayer;
        if (mediaPlayerApi == null) return;
        abSeekStart = position;
        abSeekEnd = mediaPlayerApi.getCurrentPosition();
        if (totalDuration > 0) {
            if (lastSeekFraction == position)
                return;
            videoView.mediaPlayer.seekTo(position);
            lastSeekFraction = (float) position;
        }
    }

    /**
     * Opens path in the view from position 0. Prepared is cleared, the old subtitle text is
     * emptied, and both videoPath and the parsed URI are set before openVideo. The title comes
     * from the file name; if that lookup fails, the old title stays. Nothing happens without a
     * view.
     */
    public final void playPath(String path) {
        if (this.videoView != null) {
            mediaPrepared = false;

            TextView textView = videoView.subtitleView;
            if (textView != null) {
                textView.setText("");
            }

            videoView.videoPath = path;

            videoView.videoUri = Uri.parse(path);
            videoView.seekWhenPrepared = 0;
            videoView.openVideo();
            videoView.requestLayout();
            videoView.invalidate();
            try {
                String displayName = FileUtils2.getFileName(path);
                titleText.setText(displayName);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses only when the view has a player. showAd passes the pause on to toggleAd, which may
     * load a native ad.
     */
    public final void pausePlayback(boolean showAd) {
        if (videoView.mediaPlayer != null) {
            videoView.pause();
            isPlaying = false;
        }
        if (showAd) {
            toggleAd(true);
        }
    }

    /**
     * Button seeks closer than 200 ms to the last accepted one are dropped. The first accepted
     * call seeks from the player position, and later calls add to seekBaseTime, so quick taps
     * build on each other before the player catches up. Example at 50 s with seekBaseTime 0: two
     * forward taps 300 ms apart seek to 60 s and then to 70 s.
     */
    public final void seekRelative(long offsetMs) {
        if (videoView.mediaPlayer == null) return;
        long now = SystemClock.elapsedRealtime();
        if (now - lastSeekTime > 200) {
            lastSeekTime = now;
            if (seekBaseTime == 0) {
                seekBaseTime = videoView.mediaPlayer.getCurrentPosition() + offsetMs;
            } else {
                seekBaseTime += offsetMs;
            }
            seekToPosition(seekBaseTime, videoView.mediaPlayer.getDuration());
        }
    }

    /**
     * Offers the player's tracks of trackType 3, the same type asked of getSelectedTrack, in a
     * single-choice dialog. The checked item is the position, in this filtered list, whose track
     * index matches the current selection, or none. With no such track a toast appears and
     * playback continues. Otherwise playback pauses, TrackSelectListener gets the choice and
     * PlayerDismissListener runs on dismiss.
     */
    public final void showSubtitleDialog() {

        try {

            LSVideoView view = this.videoView;
            StreamInfo[] trackInfo = view != null && view.mediaPlayer != null ? this.videoView.mediaPlayer.getTrackInfo() : null;
            ArrayList<AudioTrackEntry> list = new ArrayList<>();
            if (trackInfo != null) {
                for (int i2 = 0; i2 < trackInfo.length; i2++) {
                    if (trackInfo[i2].trackType == 3) {
                        list.add(new AudioTrackEntry(i2, trackInfo[i2]));
                    }
                }
            }
            LSVideoView currentView = this.videoView;
            int selectedTrack = -1;
            if (currentView != null) {
                abMediaPlayer player = PrefUtils.getPlayer(currentView.mediaPlayer);
                selectedTrack = player == null ? -1 : player.getSelectedTrack(3);
            }
            String[] names = new String[list.size()];
            Iterator<AudioTrackEntry> it = list.iterator();
            int i = 0;
            int checkedItem = -1;
            while (it.hasNext()) {
                AudioTrackEntry audioTrackEntry = it.next();
                if (audioTrackEntry.index == selectedTrack) {
                    checkedItem = i;
                }
                names[i] = audioTrackEntry.info.getName();
                i++;
            }
            if (list.size() < 1) {
                Toast.makeText(this, R.string.nosub, Toast.LENGTH_LONG).show();
                return;
            }
            resumeAfterDialog = isPlaying;
            if (isPlaying) {
                pausePlayback(false);
            }

            Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.subtitle_track)
                    .setSingleChoiceItems(names, checkedItem, new TrackSelectListener(this, list, 1))
                    .setOnDismissListener(new PlayerDismissListener(this, 0)).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOwnerActivity(this);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Night mode lays a translucent black colour over the video through nightView, or removes it.
     * showMessage adds the overlay text, and the tool list is redrawn either way.
     */
    public final void setNightMode(boolean night, boolean showMessage) {
        try {
            if (night) {
                nightView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_black));
                if (showMessage) {
                    showOverlayText(R.string.night_mode);
                }
            } else {
                nightView.setBackgroundResource(0);
                if (showMessage) {
                    showOverlayText(R.string.normal_mode);
                }

            }
            toolsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Showing is random: half of the calls return at once, and of the rest only every second one
     * loads a native ad, so on average about one call in four asks for an ad. Hiding clears the ad
     * layout and removes the ad area. Nothing happens while finishing or paused.
     */
    public final void toggleAd(boolean show) {
        if (isFinishing() || paused) {
            return;
        }
        if (show) {
            int rnd = new Random().nextInt(2);
            if (rnd != 1) {
                return;
            }
            adToggle = !adToggle;

            // the ad is requested on every second toggle
            if (adToggle) {
                adManager.loadNativeAd(true, false, false, new RepeatClickListener(this, 2));
            }
        } else {
            adLayout.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The rewind and fast-forward buttons appear only when the islandscape resource is true for
     * the current configuration. onConfigurationChanged calls this again after rotation.
     */
    public final void updateNavigationButtons() {
        String storagePath = AppUtils.externalStoragePath;

        if (getResources().getBoolean(R.bool.islandscape)) {
            rewindButton.setVisibility(View.VISIBLE);
            fastForwardButton.setVisibility(View.VISIBLE);
        } else {
            rewindButton.setVisibility(View.GONE);
            fastForwardButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses lockScreen: unless the setting is 100, the saved orientation is restored, and the
     * controls are enabled again. controlsVisible is cleared first, so showControls(0) runs its
     * full show path instead of only rescheduling the hide.
     */
    public final void unlockScreen() {

        if (orientationSetting != 100) {

            setRequestedOrientation(savedOrientation);
        }

        showOverlayText(R.string.unlocked);
        timeText.setEnabled(true);
        seekBar.setEnabled(true);
        lengthText.setEnabled(true);
        sizeButton.setEnabled(true);
        if (nextButton != null) {
            nextButton.setEnabled(true);
        }
        if (previousButton != null) {
            previousButton.setEnabled(true);
        }
        controlsVisible = false;
        locked = false;
        showControls(0);
    }

    /**
     * Starts only when the view has a player, and visible controls get a fresh 4000 ms timer.
     * toggleAd(false) runs even when nothing started.
     */
    public final void resumePlayback() {
        LSVideoView lSVideoView = this.videoView;
        if (lSVideoView.mediaPlayer != null) {
            lSVideoView.start();
            isPlaying = true;
            if (controlsVisible) {
                showControls(4000);
            }
        }
        toggleAd(false);
    }

    /**
     * Acts only when the controls are showing, which is why onCreate sets controlsVisible first.
     * Pending messages 1 and 2 are cancelled, and the focused view is kept for showControls. force
     * or a locked screen skips the fade animations. The views become invisible in every case, and
     * the system UI goes full screen.
     */
    public final void hideControls(boolean force) {
        if (controlsVisible) {
            uiHandler.removeMessages(1);
            uiHandler.removeMessages(2);
            lastFocusedView = getCurrentFocus();
            int anim = android.R.anim.fade_out;
            if (!force && !locked) {
                progressOverlay.startAnimation(AnimationUtils.loadAnimation(this, anim));
                playButton.startAnimation(AnimationUtils.loadAnimation(this, anim));
                bottomShadow.startAnimation(AnimationUtils.loadAnimation(this, anim));
                topShadow.startAnimation(AnimationUtils.loadAnimation(this, anim));
                if (toolsRecycler != null) {
                    toolsRecycler.startAnimation(AnimationUtils.loadAnimation(this, anim));
                }
                if (rotateButton != null)
                    rotateButton.startAnimation(AnimationUtils.loadAnimation(this, anim));

                if (nextButton != null)
                    nextButton.startAnimation(AnimationUtils.loadAnimation(this, anim));

                if (previousButton != null)
                    previousButton.startAnimation(AnimationUtils.loadAnimation(this, anim));

                if (sizeButton != null)
                    sizeButton.startAnimation(AnimationUtils.loadAnimation(this, anim));

                if (lockButton != null)
                    lockButton.startAnimation(AnimationUtils.loadAnimation(this, anim));

            }
            if (progressOverlay != null) {
                progressOverlay.setVisibility(View.INVISIBLE);
            }
            if (bottomShadow != null) {
                bottomShadow.setVisibility(View.INVISIBLE);
            }
            if (topShadow != null) {
                topShadow.setVisibility(View.INVISIBLE);
            }
            if (playButton != null) {
                playButton.setVisibility(View.INVISIBLE);
            }
            if (unlockButton != null) {
                unlockButton.setVisibility(View.INVISIBLE);
            }
            if (toolsRecycler != null) {
                ViewUtils.setVisibilityAlpha(View.INVISIBLE, toolsRecycler);
            }
            if (rotateButton != null) {
                ViewUtils.setVisibilityAlpha(View.INVISIBLE, rotateButton);
            }

            if (sizeButton != null)
                ViewUtils.setVisibilityAlpha(View.INVISIBLE, sizeButton);

            if (lockButton != null)
                ViewUtils.setVisibilityAlpha(View.INVISIBLE, lockButton);


            if (nextButton != null)
                ViewUtils.setVisibilityAlpha(View.INVISIBLE, nextButton);

            if (previousButton != null)
                ViewUtils.setVisibilityAlpha(View.INVISIBLE, previousButton);


            controlsVisible = false;
            setSystemUiVisible(true);
        }
    }

    /**
     * Handles a horizontal drag seek, where dx is the drag in centimetres. Drags under 1 cm, and
     * drags during a volume or brightness gesture, are ignored. The jump is sign(dx) × ((dx/8)^4 ×
     * 600000 + 1000) ms, clamped to the file: 2 cm gives 3343 ms, 4 cm gives 38.5 s and 8 cm about
     * 10 minutes. While dragging, the seek bar and overlay only show the target; the seek happens
     * only with commitSeek, which is sent on finger up.
     */
    public final void seekByGesture(long currentPosition, float dx, boolean commitSeek) {

        if (locked)
            return;

        if (videoView.mediaPlayer == null) return;
        if (Math.abs(dx) < 1.0f) return;
        if (touchMode == 0 || touchMode == 3) {
            if (controlsVisible) {
                showControls(0);
            }
            touchMode = 3;
            long duration = videoView.mediaPlayer.getDuration();

            double signum = Math.signum(dx);

            int jumpTime2 = (int) ((Math.pow((double) (dx / 8.0f), 4.0d) * 600000.0d + 1000.0d) * signum);
            if (jumpTime2 > 0) {
                if (jumpTime2 + currentPosition > duration) {
                    jumpTime2 = (int) (duration - currentPosition);
                }
            }
            // This clamp keeps a backward target at 0 or later.
            if (jumpTime2 < 0 && jumpTime2 + currentPosition < 0) {
                jumpTime2 = (int) (-currentPosition);
            }
            long jump = jumpTime2;
            long newPos = currentPosition + jump;

            if (videoView.mediaPlayer != null) {
                int dur = (int) videoView.mediaPlayer.getDuration();

                seekBar.setMax(dur);
                seekBar.setProgress((int) newPos);
            }
            if (duration > 0) {
                if (commitSeek)
                    seekToPosition(newPos, duration);
                showOverlayTextPair(StringUtils.formatDuration(newPos) + " ", "["
                        + (jumpTime2 >= 0 ? "+" : "") + StringUtils.formatDuration(jump) + "]");
            }
        }
    }

    /**
     * Each press moves 10 s and adds 10 s to that direction's running total for the label.
     * Messages 64 and 65 are requeued at 100 and 500 ms, so a burst of presses leaves one of each
     * pending.
     */
    public final void seekByButton(boolean isForward) {
        if (isForward) {
            forwardSeekTotal += 10000;
            forwardDoubleTapText.setText("[+" + StringUtils.formatDuration(forwardSeekTotal) + "]");
            seekRelative(10000);
        } else {
            rewindSeekTotal += 10000;
            backwardDoubleTapText.setText("[-" + StringUtils.formatDuration(rewindSeekTotal) + "]");
            seekRelative(-10000);
        }

        ViewUtils.setVisibilityAlpha(View.VISIBLE, isForward ? forwardInfoImage : rewindInfoImage);
        ViewUtils.setVisibilityAlpha(View.VISIBLE, isForward ? forwardDoubleTapText : backwardDoubleTapText);


        uiHandler.removeMessages(64);
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(64), 100);
        uiHandler.removeMessages(65);
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(65), 500);
    }


    /**
     * Passing false on an unlocked screen shows the toolbar with stable full-screen layout flags.
     * Passing true, or any call while locked, hides the toolbar, sets the window FLAG_FULLSCREEN
     * and uses immersive full-screen flags. The navigation-hiding and low-profile flags are added
     * only when DeviceQuirks.isNotHtcOne is set.
     */
    public final void setSystemUiVisible(boolean visible) {

        if (!visible && !locked) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.INVISIBLE);
        }

        int extraFlags;
        int flags;
        if (!visible && !locked) {
            toolbar.setVisibility(View.VISIBLE);
            extraFlags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            boolean quirk = DeviceQuirks.isNotHtcOne;
            ((TelephonyManager) MyApplication.instance.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType();
            extraFlags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            flags = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        int uiFlags = DeviceQuirks.isNotHtcOne ? flags | extraFlags : flags;

        getWindow().getDecorView().setSystemUiVisibility(uiFlags);

    }


    /**
     * After rotation or another configuration change, it refreshes the landscape-only seek
     * buttons, requeues message 57 after 500 ms and resets the video zoom.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        updateNavigationButtons();
        if (this.uiHandler != null) {
            this.uiHandler.removeMessages(57);
            this.uiHandler.sendEmptyMessageDelayed(57, 500);
        }
        BigframeView frameView = this.videoView;
        if (frameView != null) {
            frameView.resetZoom();
        }
    }

    /**
     * Runs when the background playback service binds. Without a current path, the screen adopts
     * the service's playlist, index, history, repeat and shuffle. It stores the service player's
     * position and duration for that path with saveProgress, sets forceResume and starts local
     * playback. With a path, it passes the live player and queue to the service with attachPlayer
     * and, if a handoff is pending, finishes.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {


        ServiceVideoPlayback serviceVideoPlayback = ((PlaybackBinder) service).playback;
        if (currentPath == null) {
            try {
                ServiceVideoPlayback playback = MediaFileUtils.playbackService;
                ArrayList list = playback != null ? playback.playlist : null;
                this.playlist = list;
                int position = playback != null ? playback.currentIndex : -1;
                this.currentIndex = position;
                this.indexHistory = playback != null ? playback.history : null;
                this.repeatMode = playback != null ? playback.repeatMode : -1;
                this.shuffle = playback != null && playback.shuffleEnabled;
                // With no service reference the list is null and this throws. The catch then turns
                // background playback off and closes the screen.
                String path = (String) list.get(position);
                this.currentPath = path;
                if (path != null) {
                    this.mediaPrepared = true;

                    if (this.videoView != null) {
                        this.videoView.currentState = 3;
                        ServiceVideoPlayback playback2 = MediaFileUtils.playbackService;
                        long savedPosition = (playback2 == null || playback2.mediaPlayer == null) ? -1 : playback2.mediaPlayer.getCurrentPosition();
                        long duration = -1;
                        ServiceVideoPlayback playback3 = MediaFileUtils.playbackService;
                        if (playback3 != null && playback3.mediaPlayer != null) {
                            duration = playback3.mediaPlayer.getDuration();
                        }
                        MediaFileUtils.saveProgress(path, savedPosition, duration, this.localPrefs, true);
                        MyApplication.instance.forceResume = true;
                    }
                    AppUtils.logEvent("video.player.music.action_closeservice");
                    startPlayback();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyApplication.instance.backgroundPlaying = false;
                AppUtils.logEvent("video.player.music.action_closeservice");
                finish();
            }
        } else {
            if (this.videoView != null && this.videoView.mediaPlayer != null)
                serviceVideoPlayback.attachPlayer(this.videoView.mediaPlayer, this.videoView.currentState, this.indexHistory, this.playlist, this.currentIndex, this.repeatMode, this.shuffle, this.currentPath);

            // Set by exitPlayer and toggleBackgroundPlay, and cleared here so the handoff happens
            // once. The main screen is opened only if it is not already running.
            if (backgroundPlayPending) {
                backgroundPlayPending = false;
                if (!MainActivityEventBusPermissionAds.activityRunning)
                    startActivity(new Intent(this, MainActivityEventBusPermissionAds.class));
                finish();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Leaves the player after freeing the orientation to the full sensor. Without background
     * playback it pauses, finishes and returns false. It reopens the main screen only if this
     * player was launched from it and that screen is gone. With background playback it sets
     * backgroundPlayPending, binds the service and returns true; onServiceConnected then finishes.
     * Errors are logged and give false.
     */
    public final boolean exitPlayer() {


        try {
            exitRequested = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            if (!MyApplication.instance.backgroundPlaying) {
                pausePlayback(false);
                if (fromMainActivity && !MainActivityEventBusPermissionAds.activityRunning) {
                    startActivity(new Intent(this, MainActivityEventBusPermissionAds.class));
                }
                finish();
            } else {


                backgroundPlayPending = true;
                serviceBinding = MediaFileUtils.bindPlaybackService(this, this);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shares the current playlist entry through MediaFileUtils.shareFiles; a bad index is only
     * logged.
     */
    public final void shareCurrent() {

        try {
            ArrayList arrayList = new ArrayList();
            arrayList.add(new ObjMediaWrapper((String) this.playlist.get(this.currentIndex)));
            MediaFileUtils.shareFiles(this, arrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances using computeNextIndex. With no next item (-1), playback is left as it is.
     * Otherwise the old item is torn down with resetPlayback and the new path is opened.
     */
    public final void playNext() {

        try {
            computeNextIndex();
            if (nextIndex != -1) {
                // Under shuffle the item left goes on the history that computeNextIndex reads.
                if (shuffle && repeatMode != 1) indexHistory.push(currentIndex);
                currentIndex = nextIndex;
                currentPath = (String) playlist.get(currentIndex);
                resetPlayback();
                videoView.targetState = 3;
                playPath(currentPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {


        if (v.getId() == R.id.img_ad_close) {
            toggleAd(false);
        } else if (v.getId() == R.id.playlist_next) {
            // The position is saved under the current path before switching items.
            if (videoView != null)
                videoView.savePosition(currentPath, false);
            playNext();
        } else if (v.getId() == R.id.playlist_previous) {
            if (videoView != null)
                videoView.savePosition(currentPath, false);
            try {
                // Only previousIndex is used here, and with none (-1) the first item plays.
                // Example without shuffle at index 0: previous is -1, so index 0 restarts.
                computeNextIndex();
                // Under shuffle, going back takes the previous item off the history.
                if (shuffle && repeatMode != 1 && !indexHistory.isEmpty()) indexHistory.pop();
                if (previousIndex == -1) {
                    currentIndex = 0;
                } else {
                    currentIndex = previousIndex;
                }
                currentPath = (String) playlist.get(currentIndex);
                resetPlayback();
                videoView.targetState = 3;
                playPath(currentPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.img_ff_bwd) {
            seekByButton(false);
            showControls(4000);
        } else if (v.getId() == R.id.img_ff_fwd) {
            seekByButton(true);
            showControls(4000);
        } else if (v.getId() == R.id.screen_rotate) {

            getScreenRotation();

            // Rotation 0 requests sensor landscape, 90 or 270 degrees requests portrait, and 180
            // degrees changes nothing.
            int screen_rotation = getScreenRotation();

            if (screen_rotation == Surface.ROTATION_0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (screen_rotation == Surface.ROTATION_90 || screen_rotation == Surface.ROTATION_270) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (v.getId() == R.id.player_overlay_play) {
            if (videoView.mediaPlayer != null) {
                if (isPlaying) {
                    pausePlayback(true);
                } else {
                    resumePlayback();
                }
            }
        } else if (v.getId() == R.id.player_overlay_size) {
            // Steps videoView.sizeIndex through the six ASPECT_RATIOS entries, so 5 wraps to 0. It
            // resets the zoom and applies the ratio to the render view. The label follows the
            // ratio value: 0 best fit, 1 fit vertical, 2 fit horizontal, 3 stretch, 4 "16:9", 5
            // "4:3".
            if (videoView != null) {
                videoView.resetZoom();
                if (sizeMode < 6) {
                    sizeMode++;
                } else {
                    sizeMode = 0;
                }
                int sizeIndex = (videoView.sizeIndex + 1) % 6;
                videoView.sizeIndex = sizeIndex;
                int ratio = LSVideoView.ASPECT_RATIOS[sizeIndex];
                videoView.aspectRatio = ratio;
                if (videoView.renderView != null) {
                    ((RenderView) videoView.renderView).setAspectRatio(ratio);
                }
                final int aspectRatio = videoView.aspectRatio;
                if (aspectRatio == 0) {
                    showOverlayText(R.string.best_fit);
                } else if (aspectRatio == 1) {
                    showOverlayText(R.string.fit_vertical);
                } else if (aspectRatio == 2) {
                    showOverlayText(R.string.fit_horizontal);
                } else if (aspectRatio == 3) {
                    showOverlayText(R.string.stretch);
                } else if (aspectRatio == 4) {
                    ViewUtils.setVisibilityAlpha(View.VISIBLE, overlayInfo);
                    overlayText.setVisibility(View.VISIBLE);
                    overlayText.setText("16:9");
                    uiHandler.removeMessages(3);
                    uiHandler.sendEmptyMessageDelayed(3, 1000);
                } else if (aspectRatio == 5) {
                    ViewUtils.setVisibilityAlpha(View.VISIBLE, overlayInfo);
                    overlayText.setVisibility(View.VISIBLE);
                    overlayText.setText("4:3");
                    uiHandler.removeMessages(3);
                    uiHandler.sendEmptyMessageDelayed(3, 1000);
                }
                SharedPreferences.Editor editor = localPrefs.edit();
                // Saved per video and per rotation, for example key path+"video_ratio"+1 at 90
                // degrees, so each orientation keeps its own ratio.
                editor.putInt(currentPath + "video_ratio" + getScreenRotation(), aspectRatio);
                editor.apply();
                showControls(0);
            }
        } else if (v.getId() == R.id.lock_overlay_button) {
            // The lock button and unlock_top both toggle the lock; unlock_top also hides itself
            // after unlocking.
            if (locked) {
                unlockScreen();
            } else {
                lockScreen();
            }
        } else if (v.getId() == R.id.unlock_top) {
            if (locked) {
                unlockScreen();
                unlockButton.setVisibility(View.INVISIBLE);
            } else {
                lockScreen();
            }
        }
    }

    /**
     * Runs when a cast session connects, unless the screen is finishing. The playlist and index go
     * to MediaFileUtils.playMedia, and FinishActivityTask is posted for 1 s later.
     */
    @Override
    public final void onConnected() {
        if (isFinishing()) {
            return;
        }
        final ArrayList playlist = this.playlist;
        MediaFileUtils.playMedia(currentIndex, this, playlist, false);
        uiHandler.postDelayed(new FinishActivityTask(this, 1), 1000L);
    }

    /**
     * Receives EventBus strings on the main thread. "filedel" follows a deletion,
     * "com.android.vid.playstate" requeues message 59 after 300 ms, and "subtitle_dwmld" follows a
     * subtitle download.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String s) {
        if ((isFinishing())) return;
        if (s != null) {

            if (s.equals("filedel")) {
                try {
                    // The removed entry is the current item. The index steps back so that
                    // handleAutoPlayNext plays the item that moved into its slot. Example: [a,b,c]
                    // at 1 becomes [a,c] at 0 and plays c. Deleting c at 2 leaves [a,b] at 1, the
                    // last item, which closes the screen with repeat off.
                    playlist.remove(currentIndex);
                    if (playlist.size() < 1) {
                        finish();
                    } else {
                        currentIndex--;
                        handleAutoPlayNext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (s.equals("com.android.vid.playstate")) {
                if (uiHandler != null) {
                    uiHandler.removeMessages(59);
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(59), 300);
                }
            } else if (s.equals("subtitle_dwmld")) {
                try {
                    // A found path needs more than three characters. Before the file loads, the
                    // video's subtitle keys are set to track -1 and a fixed marker instead of a
                    // file path.
                    String subdpath = AppUtils.findSubtitleFile(currentPath);
                    if (subdpath != null && subdpath.length() > 3) {
                        SharedPreferences.Editor editor = localPrefs.edit();
                        editor.putInt(currentPath + "sub_track", -1);
                        editor.putString(currentPath + "subpathfile", "sbflemis");
                        editor.apply();

                        loadSubtitle(subdpath);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A new intent replaces the playlist and plays from the index that parseIntentPlaylist set. An
     * intent without an action leaves playlist null and a SEND intent leaves it empty; in both
     * cases the current item keeps playing.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        try {
            ArrayList list = parseIntentPlaylist();
            playlist = list;
            if (list != null && list.size() > 0) {
                currentPath = (String) playlist.get(currentIndex);
                resetPlayback();
                videoView.targetState = 3;
                playPath(currentPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While true, the flag on the view hides the delay-subtitle menu entry, and setting it also
     * stops the subtitle schedule. invalidateOptionsMenu makes onPrepareOptionsMenu read the flag
     * again.
     */
    public final void setAdShowing(boolean showing) {
        if (this.videoView == null) {
            return;
        }
        this.videoView.adShowing = showing;
        invalidateOptionsMenu();
        SubtitleDelayConfig subtitleDelayConfig = this.subtitleLoader;
        if (subtitleDelayConfig != null && showing) {
            ScheduledExecutorService scheduledExecutorService = (ScheduledExecutorService) subtitleDelayConfig.executor;
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdownNow();
            }
        }
    }


    /**
     * Back first pops a back-stack fragment such as the queue; otherwise exitPlayer decides. A
     * true result consumes the key. When exitPlayer returns false, the default handling runs as
     * well.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager.getBackStackEntryCount() > 0) {
                supportFragmentManager.popBackStackImmediate();
                return true;
            } else if (exitPlayer()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * A menu item toggles its check mark and the state follows it, while null forces background
     * play on. Turning it on sets the application flag, binds the service and marks a handoff
     * pending, so onServiceConnected hands the player over and closes this screen. Turning it off
     * clears the flag and releases any binding.
     */
    public final void toggleBackgroundPlay(MenuItem menuItem) {


        if (menuItem != null) {
            menuItem.setChecked(!menuItem.isChecked());
            backgroundPlayEnabled = menuItem.isChecked();
        } else {
            backgroundPlayEnabled = true;
        }
        if (backgroundPlayEnabled) {

            MyApplication.instance.backgroundPlaying = true;
            serviceBinding = MediaFileUtils.bindPlaybackService(this, this);
            backgroundPlayPending = true;
            AppUtils.logEvent("vidobgconcted");
        } else {

            MyApplication.instance.backgroundPlaying = false;
            if (serviceBinding != null) {
                MediaFileUtils.unbindPlaybackService(serviceBinding);
            }
        }
    }

    /**
     * Resets the indexes, loads preferences and volume limits, and builds the tool lists. It
     * resolves the playlist, creates the video view and wires the controls, then registers the
     * broadcast receiver. Playback starts behind the permission check. Finally it applies
     * orientation and saved brightness and tints the seek bar.
     */
    @Override
    public final void onCreate(Bundle bundle) {


        super.onCreate(bundle);
        setContentView(R.layout.activity_videoplayview);
        this.rootView = findViewById(R.id.player_root);
        fromMainActivity = MainActivityEventBusPermissionAds.activityRunning;
        currentIndex = -1;
        previousIndex = -1;
        nextIndex = -1;
        indexHistory = new Stack();


        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        int rotateScreen = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        localPrefs = getSharedPreferences("localpref", MODE_PRIVATE);

        // The preference is stored as a string, and the default "99" gives full-sensor rotation
        // below. A non-numeric value makes valueOf throw NumberFormatException.
        orientationSetting = Integer.valueOf(defaultPrefs.getString("screen_orientation", "99"));


        this.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);


        // Starting level for the volume gesture, which counts one step per accepted move.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);


        TableLayout devView = (TableLayout) findViewById(R.id.dev_view);


        this.normalToolItems = new ArrayList<>();
        this.compactToolItems = new ArrayList<>();

        compactToolItems.add(new MenuItem2(getString(R.string.cast_mute), R.drawable.ico_mute_off_vid));
        compactToolItems.add(new MenuItem2(getString(R.string.night_mode), R.drawable.ico_vid_nightmode));
        compactToolItems.add(new MenuItem2(getString(R.string.back_play), R.drawable.ico_vid_backgroud_play));
        compactToolItems.add(new MenuItem2("", R.drawable.ico_vid_option_more));


        normalToolItems.add(new MenuItem2(getString(R.string.cast_mute), R.drawable.ico_mute_off_vid));
        normalToolItems.add(new MenuItem2(getString(R.string.night_mode), R.drawable.ico_vid_nightmode));
        normalToolItems.add(new MenuItem2(getString(R.string.back_play), R.drawable.ico_vid_backgroud_play));
        normalToolItems.add(new MenuItem2(getString(R.string.speed), R.drawable.ic_vid_speed));
        normalToolItems.add(new MenuItem2(getString(R.string.popupvideo), R.drawable.ico_vid_popup));
        normalToolItems.add(new MenuItem2(getString(R.string.subtitle), R.drawable.ic_vid_subtitle));
        normalToolItems.add(new MenuItem2(getString(R.string.send), R.drawable.ico_vid_send));
        normalToolItems.add(new MenuItem2(getString(R.string.info), R.drawable.ico_vid_info));
        normalToolItems.add(new MenuItem2("", R.drawable.ico_vid_option_more));


        // The launcher must be registered here, because androidx result launchers cannot be
        // registered once the activity has started.
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Back from the overlay-permission screen: the popup opens once it is granted.
                    if (Settings.canDrawOverlays(this)) {
                        openPopupPlayer();
                    }
                });


        toolsRecycler = (RecyclerView) findViewById(R.id.rv_video_tools);
        // useFullToolList selects the nine-entry list; otherwise the four-entry list is shown.
        if (useFullToolList) {
            toolsAdapter = new OptionsAdapter(this, normalToolItems);
        } else {
            toolsAdapter = new OptionsAdapter(this, compactToolItems);
        }
        toolsAdapter.host = this;
        toolsRecycler.setAdapter(toolsAdapter);


        try {
            BaseBundle extras = getIntent().getExtras();
            if (extras != null) {
                // The list is cloned before the shared one is cleared and the slot nulled. The
                // copy survives, and a later launch does not reuse the old list.
                if (MyApplication.instance.playlistCache != null) {
                    playlist = (ArrayList) MyApplication.instance.playlistCache.clone();


                    MyApplication app = MyApplication.instance;
                    if (app.playlistCache != null) {
                        ArrayList arrayList = app.playlistCache;
                        arrayList.clear();
                        app.playlistCache = null;
                    }
                }


                currentIndex = extras.getInt("currentpos", 0);


            }

            if (playlist != null) {
                try {
                    // An index outside the list falls back to the first item. An empty list throws
                    // into the outer catch.
                    currentPath = (String) playlist.get(currentIndex);
                } catch (Exception e2) {
                    currentIndex = 0;
                    currentPath = (String) playlist.get(0);
                    e2.printStackTrace();
                }
            } else {


                // Without a cached list the playlist comes from the intent. A SEND intent gives an
                // empty list and leaves currentPath null for startPlayback.
                playlist = parseIntentPlaylist();


                if (playlist != null) {
                    if (playlist.size() > 0) {
                        currentPath = (String) playlist.get(currentIndex);


                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            // The screen is kept only while background playback runs. Setup stops here in both
            // cases.
            if (!MyApplication.instance.backgroundPlaying) {
                finish();
            }
            return;
        }


        try {
            this.toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(this.toolbar);
            getSupportActionBar().setElevation(0.0f);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e4) {
            e4.printStackTrace();
        }


        // The native libraries load once. The profile begun here is ended by releasePlayer.
        abMediaPlayer.loadLibrariesOnce();
        abMediaPlayer.native_profileBegin("libnativeplay.so");
        adContainer = findViewById(R.id.ad_container);
        findViewById(R.id.img_ad_close).setOnClickListener(this);


        progressOverlay = findViewById(R.id.progress_overlay);
        subtitleView = (TextView) findViewById(R.id.subtitleDisplay);

        // The video view is created in code and fills player_surface_frame, whose previous
        // children are removed.
        LSVideoView surfaceView = new LSVideoView(this);
        videoView = surfaceView;
        surfaceView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        ViewGroup frameLayout = (FrameLayout) findViewById(R.id.player_surface_frame);
        frameLayout.removeAllViews();
        frameLayout.addView(videoView);


        // The view gets the subtitle line, this activity and a snackbar anchor.
        videoView.subtitleView = subtitleView;
        videoView.playerActivity = this;
        videoView.snackbarAnchor = findViewById(R.id.placeSnackBar);


        adLayout = (LinearLayout) findViewById(R.id.linearlayout_ad);
        topShadow = findViewById(R.id.top_shadow);
        bottomShadow = findViewById(R.id.bottom_shadow);
        overlayInfo2 = findViewById(R.id.player_overlay_info2);
        overlayInfo = findViewById(R.id.player_overlay_info);


        nextButton = (RepeatingImageButtonView) findViewById(R.id.playlist_next);
        nextButton.setOnClickListener(this);
        nextButton.repeatListener = nextRepeatListener;
        nextButton.repeatInterval = 260L;


        previousButton = (RepeatingImageButtonView) findViewById(R.id.playlist_previous);
        previousButton.setOnClickListener(this);
        previousButton.repeatListener = previousRepeatListener;
        previousButton.repeatInterval = 260L;


        rewindButton = (RepeatingImageButtonView) findViewById(R.id.img_ff_bwd);
        fastForwardButton = (RepeatingImageButtonView) findViewById(R.id.img_ff_fwd);
        this.rewindButton.setOnClickListener(this);
        this.fastForwardButton.setOnClickListener(this);


        updateNavigationButtons();
        nightView = findViewById(R.id.night_view);
        infoImage = (ImageView) findViewById(R.id.infoimg);
        forwardInfoImage = (ImageView) findViewById(R.id.f_forward);
        rewindInfoImage = (ImageView) findViewById(R.id.f_rewind);
        backwardDoubleTapText = (TextView) findViewById(R.id.backwardDoubleTapTextView);
        forwardDoubleTapText = (TextView) findViewById(R.id.forwardDoubleTapTextView);
        overlayText = (TextView) findViewById(R.id.player_overlay_textinfo);
        overlayText2 = (TextView) findViewById(R.id.player_overlay_textinfo2);
        percentText = (TextView) findViewById(R.id.percent_text);
        seekBar = (PreviewSeekBar) findViewById(R.id.previewSeekBar);
        playButton = (ImageView) findViewById(R.id.player_overlay_play);
        infoPlayImage = (ImageView) findViewById(R.id.info_play);

        playButton.setOnClickListener(this);
        sizeButton = (ImageView) findViewById(R.id.player_overlay_size);
        sizeButton.setOnClickListener(this);
        rotateButton = (ImageView) findViewById(R.id.screen_rotate);
        rotateButton.setOnClickListener(this);


        lockButton = (ImageView) findViewById(R.id.lock_overlay_button);
        lockButton.setOnClickListener(this);
        unlockButton = (ImageView) findViewById(R.id.unlock_top);
        unlockButton.setOnClickListener(this);


        timeText = (TextView) findViewById(R.id.player_overlay_time);
        lengthText = (TextView) findViewById(R.id.player_overlay_length);
        previewImage = (ImageView) findViewById(R.id.preview_img);
        seekPreviewText = (TextView) findViewById(R.id.txt_prevseek);
        previewFrame = findViewById(R.id.previewFrameLayout);
        titleText = (TextView) findViewById(R.id.txt_vidtitle);
        PreviewSeekBar previewSeekBar = this.seekBar;
        previewSeekBar.addOnScrubListener(seekBarListener);
        // Reapplies the shared night and mute state from the previous player without a message.
        // The -1 redraws every tool.
        setNightMode(nightMode, false);
        updateVolume(-1);

        // Marked visible so that hideControls(true) actually runs and the controls start hidden.
        controlsVisible = true;
        hideControls(true);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyApplication.SLEEP_TIMER_ACTION);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // On Android 13 and later the receiver is registered through
        // NotificationChannels.registerVideoPlayerReceiver. Earlier versions call registerReceiver
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationChannels.registerVideoPlayerReceiver(this, mediaReceiver, intentFilter);
        } else {
            registerReceiver(mediaReceiver, intentFilter);
        }

        // Playback starts here only if storage permission is already held; otherwise it starts
        // after the grant.
        SDpermissionReq();


        int i = this.orientationSetting;
        if (i == 99) {
            rotateScreen = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
        } else if (i == 101) {
            rotateScreen = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else if (i == 102) {
            rotateScreen = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            int rotation = getScreenRotation();
            boolean widescreen = width > height;

            // lock to the orientation the device is currently held in
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                widescreen = !widescreen;
            }
            if (widescreen) {
                if (rotation == Surface.ROTATION_90) {
                    rotateScreen = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (rotation == Surface.ROTATION_180) {
                    rotateScreen = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (rotation == Surface.ROTATION_270) {
                    rotateScreen = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
            } else {
                if (rotation == Surface.ROTATION_0) {
                    rotateScreen = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (rotation == Surface.ROTATION_180) {
                    rotateScreen = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else if (rotation == Surface.ROTATION_270) {
                    rotateScreen = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            }
        }
        setRequestedOrientation(rotateScreen);
        // Brightness from an earlier brightness gesture is kept on MyApplication and reapplied. -1
        // leaves the system value.
        float brightness = MyApplication.instance.screenBrightnessOverride;
        if (brightness != -1.0f) {
            android.view.WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.screenBrightness = brightness;
            getWindow().setAttributes(attributes);
        }
        CastManager castManager = CastManager.create(this);
        this.adHelper = castManager;
        if (castManager != null) {
            castManager.addListener(this);
        }
        // The seek bar's progress and thumb take their colour from the primary-colour preference,
        // with the theme colour as default.
        int color = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt(getString(R.string.key_primarycolor),
                        ContextCompat.getColor(this, R.color.colortheme));
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The cast button is added before the player menu is inflated.
        CastManager castManager = this.adHelper;
        if (castManager != null) {
            castManager.addCastButton(this, menu);
        }
        getMenuInflater().inflate(R.menu.menu_player, menu);
        return true;
    }

    /**
     * Saves whether the video was playing and where, for onStart. Playback pauses unless the
     * background service plays it, and the controls are hidden.
     */
    @Override
    public final void onStop() {
        try {
            LSVideoView lSVideoView = this.videoView;
            if (lSVideoView != null && lSVideoView.mediaPlayer != null && lSVideoView.isInPlaybackState()) {
                lSVideoView.resumeOnStart = lSVideoView.isPlaying();
                lSVideoView.seekPosition = lSVideoView.mediaPlayer.getCurrentPosition();
            }
            if (!MyApplication.instance.backgroundPlaying) {
                pausePlayback(false);
            }
            hideControls(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Handles the toolbar menu; every branch ends in the default handling.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int i = 0;
        // Home acts like back, through exitPlayer.
        if (menuItem.getItemId() == android.R.id.home) {
            exitPlayer();
        } else {
            int itemId = menuItem.getItemId();
            StreamInfo[] trackInfo = null;
            if (itemId == R.id.action_decoder) {
                if (videoView != null) {
                    // Offers software and hardware decoding. Taps on the list items themselves are
                    // not handled; DecoderChoiceListener is created with the current choice and
                    // runs on OK.
                    String[] strArr = {"SW " + getString(R.string.decoder), "HW " + getString(R.string.decoder)};

                    int checkedItem = videoView.useHwDecoder ? 1 : 0;
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.decoder)
                            .setSingleChoiceItems(strArr, checkedItem, null)
                            .setPositiveButton(android.R.string.ok, new DecoderChoiceListener(this, checkedItem)).show();
                }
            } else if (menuItem.getItemId() == R.id.action_eq) {
                showSettingsDialog(443);
            } else if (menuItem.getItemId() == R.id.action_popup) {
                openPopupPlayer();
            } else if (menuItem.getItemId() == R.id.action_share) {
                shareCurrent();
            } else if (menuItem.getItemId() == R.id.sel_sub_file) {
                subtitleView.setText("");


                showSettingsDialog(3399);


            } else if (menuItem.getItemId() == R.id.sel_subtle) {
                showSubtitleDialog();
            } else if (menuItem.getItemId() == R.id.down_sub) {
                System.out.println();
                // The subtitle download dialog opens only with an active network using Wi-Fi,
                // cellular or Ethernet; otherwise a no-connection toast shows. The static
                // currentFilePath tells SubtitleDialog which video the download is for.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                        DialogFragment subtitleDialog = new SubtitleDialog();
                        SubtitleDialog.currentFilePath = currentPath;
                        subtitleDialog.show(getSupportFragmentManager(), "subdwnld");
                    } else {
                        Toast.makeText(this, R.string.no_connection, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.no_connection, Toast.LENGTH_LONG).show();
                }
            } else if (menuItem.getItemId() == R.id.delay_sub) {
                showSettingsDialog(455);
            } else if (menuItem.getItemId() == R.id.bg_play) {
                toggleBackgroundPlay(menuItem);
            } else if (menuItem.getItemId() == R.id.video_menu_disablesub) {


                // Toggles subtitle visibility only when the view has a subtitle line. The menu is
                // then refreshed so the entry's title follows.
                LSVideoView bigframeView = this.videoView;
                if (bigframeView != null) {
                    boolean wasHidden = bigframeView.subtitleHidden;
                    boolean hide = !wasHidden;
                    View view = bigframeView.subtitleView;
                    if (view != null) {
                        bigframeView.subtitleHidden = hide;
                        view.setVisibility(wasHidden ? View.VISIBLE : View.INVISIBLE);
                    }
                    invalidateOptionsMenu();
                }
            } else if (menuItem.getItemId() == R.id.action_delete) {
                try {
                    // The delete dialog gets only the current item's path.
                    ArrayList paths = new ArrayList();
                    paths.add((String) this.playlist.get(this.currentIndex));
                    FileUtils2.showDeleteDialog(this, paths);
                } catch (Exception e8) {
                    e8.printStackTrace();
                }
            } else if (menuItem.getItemId() == R.id.action_queue) {
                try {
                    // The queue fragment gets the playlist and index and goes on the back stack,
                    // so back in onKeyDown pops it before leaving the player.
                    FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                    Fragment queueFragment = new DragHelper();
                    Bundle args = new Bundle();
                    args.putStringArrayList("paths", this.playlist);
                    args.putInt("currentpos", this.currentIndex);
                    queueFragment.setArguments(args);
                    beginTransaction.replace(R.id.content_holder, queueFragment);
                    beginTransaction.addToBackStack("playlistfrag");
                    beginTransaction.commit();
                    hideControls(true);
                } catch (Exception e9) {
                    e9.printStackTrace();
                }
            } else if (menuItem.getItemId() == R.id.video_menu_audio_track) {
                try {
                    // Follows the same flow as showSubtitleDialog, but with trackType 2, and
                    // playback pauses before the tracks are read. The counter i declared at the
                    // top of the method is the list position.
                    resumeAfterDialog = isPlaying;
                    if (isPlaying) {
                        pausePlayback(false);
                    }
                    LSVideoView bigframeView2 = this.videoView;
                    if (!(bigframeView2 == null || bigframeView2.mediaPlayer == null)) {
                        trackInfo = this.videoView.mediaPlayer.getTrackInfo();
                    }
                    ArrayList<AudioTrackEntry> audioTracks = new ArrayList<>();
                    if (trackInfo != null) {
                        for (int i2 = 0; i2 < trackInfo.length; i2++) {
                            if (trackInfo[i2].trackType == 2) {
                                audioTracks.add(new AudioTrackEntry(i2, trackInfo[i2]));
                            }
                        }
                    }
                    LSVideoView currentView = this.videoView;
                    int selectedTrack = -1;
                    if (currentView != null) {
                        abMediaPlayer player = PrefUtils.getPlayer(currentView.mediaPlayer);
                        selectedTrack = player == null ? -1 : player.getSelectedTrack(2);
                    }
                    String[] names = new String[audioTracks.size()];
                    Iterator<AudioTrackEntry> it = audioTracks.iterator();
                    int checkedItem = -1;
                    while (it.hasNext()) {
                        AudioTrackEntry audioTrackEntry = it.next();
                        if (audioTrackEntry.index == selectedTrack) {
                            checkedItem = i;
                        }
                        names[i] = audioTrackEntry.info.getName();
                        i++;
                    }

                    Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.audio_track).setSingleChoiceItems(names, checkedItem, new TrackSelectListener(this, audioTracks, 0)).setOnDismissListener(new PlayerDismissListener(this, 1)).create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOwnerActivity(this);
                    dialog.show();
                } catch (Exception e10) {
                    e10.printStackTrace();
                }
            } else if (menuItem.getItemId() == R.id.repeat_one) {
                // Choosing the active repeat mode again turns repeat off. computeNextIndex
                // refreshes the neighbours right away.
                if (this.repeatMode != 1) {
                    this.repeatMode = 1;
                    computeNextIndex();
                    menuItem.setChecked(true);
                } else {
                    this.repeatMode = 0;
                    computeNextIndex();
                    menuItem.setChecked(false);
                }
            } else if (menuItem.getItemId() == R.id.repeat_all) {
                if (this.repeatMode != 2) {
                    this.repeatMode = 2;
                    computeNextIndex();
                    menuItem.setChecked(true);
                } else {
                    this.repeatMode = 0;
                    computeNextIndex();
                    menuItem.setChecked(false);
                }
            } else if (menuItem.getItemId() == R.id.shuffle) {
                // Turning shuffle off clears the played history.
                if (this.shuffle) {
                    this.indexHistory.clear();
                }
                this.shuffle = !this.shuffle;
                computeNextIndex();
                menuItem.setChecked(this.shuffle);
            } else if (menuItem.getItemId() == R.id.sleep) {
                // With no timer the sleep dialog opens. Otherwise AlarmManager.cancel removes the
                // alarm whose broadcast intent matches this action, and the timer is cleared.
                if (MyApplication.sleepTimer == null) {
                    showSettingsDialog(1);
                } else {
                    menuItem.setChecked(false);
                    AlarmManager a = (AlarmManager) MyApplication.instance.getSystemService(Context.ALARM_SERVICE);
                    Intent timerIntent = new Intent(MyApplication.SLEEP_TIMER_ACTION);
                    a.cancel(PendingIntent.getBroadcast(MyApplication.instance, 0, timerIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                    MyApplication.sleepTimer = null;
                }
            } else if (menuItem.getItemId() == R.id.speed) {
                showSettingsDialog(6);
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        // Saves the position under the current path, and blocks ads until onResume.
        paused = true;
        if (this.videoView != null) {
            this.videoView.savePosition(currentPath, false);
        }
        super.onPause();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // The queue entry is hidden for playlists under two items, and delete is hidden for web
        // URLs. The delay-subtitle entry hides while an ad is marked showing. The check marks
        // mirror sleepTimer, repeatMode and shuffle.
        ArrayList arrayList = this.playlist;
        if (arrayList != null && arrayList.size() < 2) {
            menu.findItem(R.id.action_queue).setVisible(false);
        }
        LSVideoView bigframeView = this.videoView;
        boolean adShowing = true;
        if (bigframeView == null || !bigframeView.adShowing) {
            adShowing = false;
        }
        menu.findItem(R.id.delay_sub).setVisible(!adShowing);
        menu.findItem(R.id.video_menu_disablesub).setTitle(this.videoView.subtitleHidden ? R.string.enable : R.string.disable);
        try {
            // A null currentPath makes the matcher throw, and the catch then leaves delete
            // visible.
            if (Patterns.WEB_URL.matcher(currentPath).matches()) {
                menu.findItem(R.id.action_delete).setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (MyApplication.sleepTimer == null) {
            menu.findItem(R.id.sleep).setChecked(false);
        } else {
            menu.findItem(R.id.sleep).setChecked(true);
        }


        if (this.repeatMode == 1) {
            menu.findItem(R.id.repeat_one).setChecked(true);
            menu.findItem(R.id.repeat_all).setChecked(false);
        } else if (this.repeatMode == 2) {
            menu.findItem(R.id.repeat_one).setChecked(false);
            menu.findItem(R.id.repeat_all).setChecked(true);
        } else {
            menu.findItem(R.id.repeat_one).setChecked(false);
            menu.findItem(R.id.repeat_all).setChecked(false);
        }
        if (this.shuffle) {
            menu.findItem(R.id.shuffle).setChecked(true);
        } else {
            menu.findItem(R.id.shuffle).setChecked(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();


        // Lets toggleAd work again after onPause.
        paused = false;
    }

    /**
     * Recovers from a surface lost while stopped. Playback is stopped and, if onStop saved a
     * position, the player seeks 3000 ms past it when in a playback state. Message 34 is then
     * requeued on the view's handler after 500 ms. A video that was playing at onStop starts
     * again, and message 58 is requeued after 300 ms.
     */
    @Override
    public final void onStart() {
        super.onStart();
        LSVideoView bigframeView = this.videoView;
        if (bigframeView != null) {
            if (bigframeView.surfaceDestroyed) {
                bigframeView.stopPlayback();

                long seekPosition = bigframeView.seekPosition;
                if (seekPosition > 0) {
                    seekPosition += 3000;
                    if (bigframeView.isInPlaybackState()) {
                        bigframeView.mediaPlayer.seekTo(seekPosition);
                        bigframeView.seekWhenPrepared = 0;
                    }
                    Handler handler = bigframeView.handler;
                    handler.removeMessages(34);
                    handler.sendEmptyMessageDelayed(34, 500);
                }
            }
            if (this.videoView.resumeOnStart) {
                this.videoView.start();
            }
        }
        Handler handler2 = this.uiHandler;
        if (handler2 != null) {
            handler2.removeMessages(58);
            handler2.sendMessageDelayed(handler2.obtainMessage(58), 300);
        }
    }

    /**
     * Unregisters the receiver, releases the service binding and runs LoaderTask mode 1. It drops
     * every queued uiHandler message and callback, so none runs after destruction, and removes the
     * cast listener. Errors are logged.
     */
    @Override
    public final void onDestroy() {


        super.onDestroy();
        try {
            // unregister receiver
            if (mediaReceiver != null)
                unregisterReceiver(mediaReceiver);

            // unbind service
            if (ActivityEventBusPermissionAdsVideoPlayer.this.serviceBinding != null) {
                MediaFileUtils.unbindPlaybackService(ActivityEventBusPermissionAdsVideoPlayer.this.serviceBinding);
            }
            (new LoaderTask(1, this)).execute();
            uiHandler.removeCallbacksAndMessages(null);
            if (adHelper != null) {
                adHelper.listeners.remove(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles all touch gestures on the player. A GestureDetector sees every event; then the raw
     * motion drives volume, brightness and seek, and the pinch state zooms the video. The result
     * is true while a gesture mode is active.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (this.gestureHandler == null) {
            this.gestureHandler = new GestureHandler(0, this);
            this.gestureDetector = new GestureDetector(this, this.gestureHandler);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (screenMinSize == 0) {
            screenMinSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        float deltaY;
        float deltaX;
        // Deltas are measured from the anchor, which moves to the finger after each accepted
        // vertical step. Volume and brightness therefore change per step, not per whole drag.
        if (touchStartX != -1.0F && touchStartY != -1.0F) {
            deltaY = event.getRawY() - touchStartY;
            deltaX = event.getRawX() - touchStartX;
        } else {
            deltaX = 0.0F;
            deltaY = 0.0F;
        }
        // Ratio of vertical to horizontal movement. A deltaX of 0 gives infinity, which counts as
        // vertical; both at 0 give NaN, which fails every comparison below.
        float slope = Math.abs(deltaY / deltaX);
        // horizontal distance in centimetres
        float deltaCm = deltaX / metrics.xdpi * 2.54F;
        GestureDetector detector = this.gestureDetector;
        if (detector != null) {
            detector.onTouchEvent(event);
        }
        // The mask drops the pointer index, so multi-touch events compare equal to the plain
        // actions.
        int action = event.getAction() & 0xff;
        Handler handler = this.uiHandler;
        if (action == MotionEvent.ACTION_DOWN) {
            // The first vertical step of a touch needs 5% of the shorter side, and later steps 1%.
            // Example with a 1080 px side: 54 px, then 10.8 px.
            gestureThreshold = 0.05;
            touchStartY = event.getRawY();
            previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            touchMode = 0;
            touchStartX = event.getRawX();
            // The top strip is 24 dp and each side strip 12 dp. A touch starting at the top cannot
            // change volume or brightness, and one starting at a side cannot seek.
            float edgeSize = metrics.density * 24.0F;
            if (event.getRawY() < edgeSize) {
                this.topEdgeTouch = true;
            }
            float rawX = event.getRawX();
            float halfEdge = edgeSize / 2.0F;
            if (rawX < halfEdge || event.getRawX() > metrics.widthPixels - halfEdge) {
                sideEdgeTouch = true;
            }
            touchSeekStart = getCurrentPosition();
            // A new drag may seek to the same target as the last one.
            lastSeekFraction = -1.0F;
        } else if (action == MotionEvent.ACTION_UP) {
            this.topEdgeTouch = false;
            sideEdgeTouch = false;
            // Restores the volume silenced during a seek drag.
            setMuted(false);
            // A seek drag commits on finger up, measured from the touch-down position.
            if (touchMode == 3) {
                seekByGesture(touchSeekStart, deltaCm, true);
                touchMode = 0;
            }
            touchStartX = -1.0F;
            touchStartY = -1.0F;
            multiTouchActive = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!multiTouchActive) {
                // A vertical move needs the vertical distance to exceed twice the horizontal one,
                // and a running seek keeps its mode.
                if (touchMode != 3 && slope > 2.0F) {
                    double moved = Math.abs(deltaY / screenMinSize);
                    double threshold = gestureThreshold;
                    if (moved < threshold) {
                        return false;
                    }
                    if (threshold == 0.05) {
                        gestureThreshold = 0.01;
                    }
                    touchStartY = event.getRawY();
                    float rawX = touchStartX = event.getRawX();
                    // right side of the screen: volume
                    if (!this.topEdgeTouch && (int) rawX > metrics.widthPixels * 4 / 7) {
                        if (!locked) {
                            if (touchMode == 0 || touchMode == 1) {
                                // Only the sign of the change matters, so each accepted step moves
                                // the level by exactly one. A level of 0 is first raised to 1: a
                                // downward step from 0 gives 0 again, and an upward one gives 2.
                                float fraction = deltaY / screenMinSize;
                                int max = maxVolume;
                                float change = -(fraction * max);
                                if (currentVolume == 0) {
                                    currentVolume = 1;
                                }
                                if (change > 0.0F) {
                                    currentVolume++;
                                } else {
                                    currentVolume--;
                                }
                                // The level is capped at twice the stream maximum, and the
                                // stepping never takes it below 0.
                                int volume = Math.min(currentVolume, max * 2);
                                currentVolume = volume;
                                if (muted) {
                                    muted = false;
                                }
                                boolean boosted;
                                // Within the stream range the system volume is set directly, and
                                // no gain filter applies. If the first call did not take effect,
                                // it is retried with FLAG_REMOVE_SOUND_AND_VIBRATE.
                                if (volume <= maxVolume) {
                                    volumeFilter = null;
                                    savedVolume = volume;
                                    if (volume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                                        try {
                                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                                            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != volume) {
                                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    boosted = false;
                                } else {
                                    // Above the maximum, the extra steps become gain in the
                                    // player: round(10 / max × (level − max)) dB, so the top level
                                    // adds 10 dB. Example with max 15: level 20 gives 3 dB and
                                    // level 30 gives 10 dB. An enabled equalizer chain is
                                    // appended.
                                    savedVolume = maxVolume;
                                    if (volume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                                        try {
                                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    int maxVol = maxVolume;
                                    String filter = "volume=" + Math.round(10.0F / maxVol * (volume - maxVol)) + "dB";
                                    volumeFilter = filter;
                                    if (equalizerFilter != null) {
                                        filter = filter + "," + equalizerFilter;
                                    }
                                    abMediaPlayer player = PrefUtils.getPlayer(this.videoView.mediaPlayer);
                                    if (player != null) {
                                        player.setAudioFilter(filter);
                                    }
                                    boosted = true;
                                }
                                touchMode = 1;
                                // The boost label shows the maximum plus the extra steps in red,
                                // for example "15 + 5"; plain volume shows just the level.
                                String label = (boosted
                                        ? getString(R.string.volume_boost)
                                        : getString(R.string.volume))
                                        + (boosted
                                        ? " : " + maxVolume + "<font color='red'> + " + (volume - maxVolume) + "</font>"
                                        : " : " + volume);
                                // The flags overload of Html.fromHtml exists from API 24 on.
                                Spanned spanned = Build.VERSION.SDK_INT >= 24
                                        ? Html.fromHtml(label, Html.FROM_HTML_MODE_LEGACY)
                                        : Html.fromHtml(label);
                                ViewUtils.setVisibilityAlpha(View.VISIBLE, overlayInfo2);
                                infoImage.setImageResource(R.drawable.ico_mute_off_vid);
                                infoImage.setVisibility(View.VISIBLE);
                                percentText.setVisibility(View.VISIBLE);
                                percentText.setText(spanned);
                                // Message 33 is requeued for 1 s after each step.
                                handler.removeMessages(33);
                                handler.sendEmptyMessageDelayed(33, 1000);
                            }
                        }
                        hideControls(true);
                    }
                    // left side of the screen: brightness
                    if (!this.topEdgeTouch && (int) touchStartX < metrics.widthPixels * 3 / 7) {
                        if (!locked) {
                            if (touchMode == 0 || touchMode == 2) {
                                if (canAdjustBrightness) {
                                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                                    float screenBrightness = attributes.screenBrightness;
                                    // A window brightness of -1 follows the system, so the first
                                    // drag reads the system setting (0..255) as a fraction. A
                                    // value of exactly 0.6 is also read again from the system.
                                    if (screenBrightness == -1.0F) {
                                        screenBrightness = 0.6F;
                                    }
                                    if (screenBrightness == 0.6F) {
                                        try {
                                            screenBrightness = Settings.System.getInt(getContentResolver(),
                                                    Settings.System.SCREEN_BRIGHTNESS) / 255.0F;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    attributes.screenBrightness = screenBrightness;
                                    getWindow().setAttributes(attributes);
                                    canAdjustBrightness = false;
                                }
                                touchMode = 2;
                                // Dragging up the full shorter side raises brightness by 1.0, and
                                // the result is clamped to 0.01..1. Example: 108 px up on a 1080
                                // px side adds 0.1.
                                float change = -deltaY / screenMinSize;
                                float brightness = Math.min(Math.max(getWindow().getAttributes().screenBrightness + change,
                                        0.01F), 1.0F);
                                // Kept app-wide, so the next player opens at this brightness.
                                MyApplication.instance.screenBrightnessOverride = brightness;
                                if (brightness != -1.0F) {
                                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                                    attributes.screenBrightness = brightness;
                                    getWindow().setAttributes(attributes);
                                }
                                // Shown as a whole percentage, so 0.456 becomes 46.
                                float percent = Math.round(brightness * 100.0F);
                                String text = getString(R.string.brightness) + " : " + (int) percent;
                                ViewUtils.setVisibilityAlpha(View.VISIBLE, overlayInfo2);
                                infoImage.setImageResource(R.drawable.ico_vid_brightness);
                                infoImage.setVisibility(View.VISIBLE);
                                percentText.setVisibility(View.VISIBLE);
                                percentText.setText(text);
                                handler.removeMessages(33);
                                handler.sendEmptyMessageDelayed(33, 1000);
                            }
                        }
                        hideControls(true);
                    }
                } else if (!(Math.abs(deltaCm) < 1.0F) && !sideEdgeTouch) {
                    setMuted(true);
                    seekByGesture(touchSeekStart, deltaCm, false);
                    if (!controlsVisible) {
                        hideControls(true);
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_OUTSIDE) {
            return true;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger switches to pinch handling and drops any gesture mode.
            multiTouchActive = true;
            touchMode = 0;
        }
        // Pinch zoom on the video view, skipped while locked.
        if (!locked) {
            LSVideoView view = this.videoView;
            int zoomAction = event.getAction() & 0xff;
            // The zoom flags reset at each touch down and at each finger lift.
            if (zoomAction == MotionEvent.ACTION_DOWN) {
                view.zoomResetDone = false;
                view.zoomedIn = false;
                view.zoomedOut = false;
            } else if (zoomAction == MotionEvent.ACTION_UP) {
                view.isScaling = false;
            } else if (zoomAction == MotionEvent.ACTION_POINTER_DOWN) {
                view.isScaling = true;
            } else if (zoomAction == MotionEvent.ACTION_POINTER_UP) {
                view.zoomResetDone = false;
                view.zoomedIn = false;
                view.zoomedOut = false;
            }
            // If one gesture crosses both above 101% and below 99%, the zoom snaps back to 100%.
            // It stays there until the flags reset.
            if (!view.zoomResetDone) {
                int zoom = view.getZoomPercent();
                if (zoom > 101) {
                    view.zoomedIn = true;
                } else if (zoom < 99) {
                    view.zoomedOut = true;
                }
                if (view.zoomedIn && view.zoomedOut) {
                    view.zoomResetDone = true;
                    view.resetZoom();
                } else if (view.isScaling) {
                    // The scale is applied only while the matrix scale times baseScale stays
                    // between 0.25 and 5 on both axes, pivoting at startTouch. The inverse goes to
                    // tempMatrix, and the result becomes the new saved matrix.
                    view.matrix.set(view.savedMatrix);
                    view.gestureDetector.onTouchEvent(event);
                    if (event.getPointerCount() > 1) {
                        view.scaleDetector.onTouchEvent(event);
                        float[] values = new float[9];
                        view.matrix.getValues(values);
                        float scale = view.baseScale;
                        float scaleX = values[0] * scale;
                        float scaleY = values[4] * scale;
                        if (scaleX > 0.25F && scaleX < 5.0F && scaleY > 0.25F && scaleY < 5.0F) {
                            Matrix matrix = view.matrix;
                            PointF focus = view.startTouch;
                            matrix.postScale(scale, scale, focus.x, focus.y);
                        }
                    }
                    view.matrix.invert(view.tempMatrix);
                    view.savedMatrix.set(view.matrix);
                    view.invalidate();
                }
            }
            // During a pinch the zoom percentage shows, and stays for 1 s after the last change.
            if (multiTouchActive) {
                String zoomText = this.videoView.getZoomPercent() + " %";
                ViewUtils.setVisibilityAlpha(View.VISIBLE, overlayInfo);
                overlayText.setVisibility(View.VISIBLE);
                overlayText.setText(zoomText);
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 1000);
            }
        }
        return touchMode != 0;
    }

}
