/*
 * Drives the full-screen audio player: it binds to the music service in onStart, fills the track,
 * album and time views from it, and redraws the progress bar on a self-scheduled timer. Refreshes
 * come from three sources: lifecycle callbacks, EventBus string events on the main thread, and
 * message 1 on progressHandler, whose delay computeUpdateDelay works out. musicService, seeking,
 * pendingSeekPosition and duration are shared by the refresh, seek and menu paths, so each of
 * those paths either checks for a null service or catches exceptions. Cast sessions are followed
 * through CastManager, and the equalizer panel is opened through an activity result launcher.
 */
package video.player.audio.player.music.audio.activity;

import app.dialog.MusicUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import app.storage.DelayedAction;

import app.events.ClickListener;
import org.greenrobot.eventbus.Subscribe;

import app.cast2.CastSessionListener;
import app.cast2.CastManager;

import org.greenrobot.eventbus.ThreadMode;

import app.musicservice.MusicService;

import app.ui.PlaybackServiceConnection;


import app.dialog2.SeekBarListener;

import permissions.PermissionHelper;

import app.licenses.AdsHandle;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.ui2.PlaybackControlClickListener;
import app.ui2.PlaybackHandler;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.ActivityPermissionAdsWithEventBus;
import video.player.audio.player.music.extras.PlayPauseView;
import video.player.audio.player.music.widgets.RepeatingImageButtonView;

public class ActivityEventBusPermissionAdsMusicPlayback extends ActivityPermissionAdsWithEventBus implements CastSessionListener {
    public static final int DEFAULT_MODE = 0;
    public PlayPauseView playPauseButton;
    public RepeatingImageButtonView prevButton;
    public RepeatingImageButtonView nextButton;
    public ImageButton repeatButton;
    public ImageButton shuffleButton;
    public MusicUtils.ServiceToken musicServiceBinding;
    public ProgressBar progressBar;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public TextView artistNameView;
    public TextView albumNameView;
    public TextView trackNameView;
    public TextView trackCounterView;
    /**
     * Stays null until something assigns it; every method that reads it either null-checks it or
     * wraps the call in a try block.
     */
    public MusicService musicService = null;

    /**
     * Sends pendingSeekPosition to the service at most once per window: 200 ms for jumps, 800 ms
     * otherwise. For example, with lastSeekTime 1000, a jump at 1150 is dropped (150 is not over
     * 200), but one at 1250 goes through.
     */
    public static void throttledSeek(ActivityEventBusPermissionAdsMusicPlayback activity, final boolean isJump) {
        final var current = SystemClock.elapsedRealtime();
        final var delayTime = isJump ? 200 : 800;

        if (current - activity.lastSeekTime > delayTime) {
            // The timestamp is stored before the seek runs, so a failed seek still starts a new
            // throttle window.
            activity.lastSeekTime = current;

            try {
                activity.musicService.seek(activity.pendingSeekPosition);
            } catch (Exception ign) {
            }

            // While the user is still dragging, the pending position is kept so later calls can
            // seek again. Once dragging stops, the display is refreshed from that position and
            // then cleared so reads fall back to the service position.
            if (!activity.seeking) {
                activity.computeUpdateDelay();
                activity.pendingSeekPosition = -1;
            }
        }
    }

    public final PlaybackControlClickListener shuffleClickListener = new PlaybackControlClickListener(this, 1);

    public final PlaybackControlClickListener repeatClickListener = new PlaybackControlClickListener(this, 2);

    public CastManager castManager;
    public ProgressBar castProgressBar;
    public boolean stopped;
    public SharedPreferences preferences;

    @Override
    public final void onResume() {
        super.onResume();

        if (isFinishing()) {
            return;
        }

        // Redraws from the bound service straight away, then posts a DelayedAction to
        // progressHandler one second later.
        updateTrackInfo();
        updatePlayPauseState();

        final var runnable = new DelayedAction(7, this);
        progressHandler.postDelayed(runnable, 1000);
    }

    public ActivityResultLauncher equalizerLauncher;
    public Toast toast;
    /**
     * While true, computeUpdateDelay leaves the bar's progress alone and throttledSeek keeps
     * pendingSeekPosition.
     */
    public boolean seeking = false;
    /**
     * Track length in milliseconds, read in updateTrackInfo; computeUpdateDelay divides by it only
     * after checking it is above zero.
     */
    public long duration;
    public long lastSeekTime;
    /**
     * A value of -1 means no seek is pending; any non-negative value overrides the service
     * position in computeUpdateDelay.
     */
    public long pendingSeekPosition = -1;
    public final PlaybackHandler updateHandler = new PlaybackHandler(ActivityEventBusPermissionAdsMusicPlayback.this, Looper.getMainLooper(), 1);
    public ImageView albumArtView;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate and setContentView. The preference
        // defaults to true, so the white theme applies only when it has been stored as false.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final var black = preferences.getBoolean(getString(R.string.pref_black_themeid), true);
        if (!black) setTheme(R.style.WhiteTheme);
        super.onCreate(savedInstanceState);
        if (!PermissionHelper.hasPermissions(this)) {
            // finish() only schedules the close; the rest of onCreate still runs and must not
            // depend on the permission.
            finish();
        }
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_audplayer);

        // The action bar setup is wrapped so that a layout without a usable toolbar is only
        // logged.
        try {
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        castProgressBar = findViewById(R.id.progressBarcast);
        currentTimeView = findViewById(R.id.currenttime);
        totalTimeView = findViewById(R.id.totaltime);
        progressBar = findViewById(android.R.id.progress);

        // Each control gets a PlaybackControlClickListener built from this activity and its own
        // selector value. The listener fields are initialised at construction, so they already
        // exist here even when declared further down.
        PlaybackControlClickListener viewClickListener = new PlaybackControlClickListener(this, 3);
        albumArtView = findViewById(R.id.album);
        trackCounterView = findViewById(R.id.txt_counter);
        findViewById(R.id.music_queue).setOnClickListener(viewClickListener);
        artistNameView = findViewById(R.id.artistname);
        albumNameView = findViewById(R.id.albumname);
        trackNameView = findViewById(R.id.trackname);
        prevButton = findViewById(R.id.prev);
        prevButton.setOnClickListener(prevClickListener);
        prevButton.repeatListener = prevRepeatListener;
        // The prev and next buttons get a repeat listener and a 260 ms repeat interval on top of
        // their click listener.
        prevButton.repeatInterval = 260L;
        playPauseButton = findViewById(R.id.btn_play);
        playPauseButton.requestFocus();
        playPauseButton.setOnClickListener(playPauseClickListener);
        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(nextClickListener);
        nextButton.repeatListener = nextRepeatListener;
        nextButton.repeatInterval = 260L;
        shuffleButton = findViewById(R.id.shuffle);
        shuffleButton.setOnClickListener(shuffleClickListener);
        repeatButton = findViewById(R.id.repeat);
        repeatButton.setOnClickListener(repeatClickListener);

        if (progressBar instanceof SeekBar) {
            ((SeekBar) progressBar).setOnSeekBarChangeListener(seekBarListener);
        }

        // Progress is kept in thousandths of the track, which matches the 1000 * position /
        // duration in computeUpdateDelay.
        progressBar.setMax(1000);

        // create may return null, so every later use of castManager is guarded.
        castManager = CastManager.create(this);
        if (castManager != null) {
            castManager.addListener(this);
        }


        // The stored primary colour, falling back to the theme colour, tints the status bar,
        // navigation bar, action bar, play button and seek bar.
        final int accentColor = preferences.getInt(getString(R.string.key_primarycolor), ContextCompat.getColor(this, R.color.colortheme));

        Window window = getWindow();
        window.setStatusBarColor(accentColor);
        window.setNavigationBarColor(accentColor);

        ColorDrawable colorDrawable = new ColorDrawable(accentColor);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        getSupportActionBar().setElevation(0);

        if (null != playPauseButton) {
            playPauseButton.fillColor = accentColor;
            playPauseButton.borderColor = accentColor;
            playPauseButton.iconColor = accentColor;
            playPauseButton.invalidate();
        }

        try {
            // MULTIPLY tints the progress track, while SRC_ATOP recolours the thumb fully. Any
            // failure while tinting is only logged.
            progressBar.getProgressDrawable().setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
            if (progressBar instanceof SeekBar) {
                ((SeekBar) progressBar).getThumb().setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The callback reads the result code and discards it; the launcher only needs to start the
        // equalizer panel.
        equalizerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> result.getResultCode());
    }

    @Override
    public final void onSessionEnded() {
        // Ending a cast session calls the application's onTerminate directly.
        MyApplication.instance.onTerminate();
    }

    @Override
    public final void onConnected() {
        // Cast setup is forwarded only when the service is bound; errors are logged.
        if (musicService != null) {
            try {
                musicService.setupCast();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }



    /**
     * Receives plain string events on the main thread, so the views can be touched directly.
     * Strings that match no case are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event == null) {
            return;
        }
        switch (event) {
            case "com.android.music.playstatechanged_aby":
                updatePlayPauseState();
                break;
            case "com.android.music.metachanged_aby":
                updateTrackInfo();
                updatePlayPauseState();
                // After a track change the progress refresh is pulled forward to 1 ms instead of
                // waiting for the current delay.
                scheduleUpdate(1);
                break;
            case "com.android.music.castupdatenotconnected":
                // The cast progress bar shows while a cast is not yet connected and hides once it
                // is.
                if (castProgressBar != null) {
                    castProgressBar.setVisibility(View.VISIBLE);
                }
                break;
            case "com.android.music.castupdateconnected":
                if (castProgressBar != null) {
                    castProgressBar.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    public final ClickListener nextRepeatListener = new ClickListener(15, this);

    public final PlaybackControlClickListener nextClickListener = new PlaybackControlClickListener(this, 5);

    public final PlaybackControlClickListener prevClickListener = new PlaybackControlClickListener(this, 4);

    public final AdsHandle prevRepeatListener = new AdsHandle(18, this);

    @Override
    public final void onDestroy() {
        // The binding may be null if onStart's bind failed.
        if (musicServiceBinding != null) MusicUtils.unbindFromService(musicServiceBinding);

        if (castManager != null) {
            // Removes this activity from the manager's listener list, undoing the addListener from
            // onCreate.
            castManager.listeners.remove(this);
        }

        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Stored so that later getIntent calls see the newest intent.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    public long lastUpdateTime = 0;

    /**
     * Reuses a single Toast, so rapid calls replace the text of the one already showing instead of
     * queuing new toasts.
     */
    public final void showToast(int resid) {
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(resid);
        toast.show();
    }

    /**
     * The album whose art is loaded; art is fetched again only when the id changes. Unknown albums
     * map to -1, so while it is still -1 an unknown album loads no art.
     */
    public long currentAlbumId = -1;

    /**
     * Fills the title, artist, album, counter, album art and total time from the service. A null
     * path, or any exception from the service, closes the activity.
     */
    public final void updateTrackInfo() {
        if (musicService == null) {
            return;
        }
        try {
            String path = musicService.getPath();
            if (path == null) {
                finish();
                return;
            }

            if (musicService.getAudioId() < 0 && path.toLowerCase().startsWith("http://")) {
                ((View) artistNameView.getParent()).setVisibility(View.INVISIBLE);
                ((View) albumNameView.getParent()).setVisibility(View.INVISIBLE);
                albumArtView.setVisibility(View.GONE);
                trackNameView.setText(path);

            } else {
                ((View) artistNameView.getParent()).setVisibility(View.VISIBLE);
                ((View) albumNameView.getParent()).setVisibility(View.VISIBLE);

                String artistName = musicService.getArtist();
                // MediaStore's unknown marker is replaced with the localised "unknown" text. For
                // the album, the id is also reset to -1.
                if (MediaStore.UNKNOWN_STRING.equals(artistName)) {
                    artistName = getString(R.string.unknown);
                }
                artistNameView.setText(artistName);

                String albumName = musicService.getAlbum();
                long albumId = musicService.getAlbumId();
                if (MediaStore.UNKNOWN_STRING.equals(albumName)) {
                    albumName = getString(R.string.unknown);
                    albumId = -1;
                }

                int position = musicService.getQueuePosition();
                long queueSize = musicService.getQueueSize();
                // The queue position is zero-based, so it is incremented for display; position 2
                // in a queue of 10 shows "3/10".
                trackCounterView.setText(++position + "/" + queueSize);

                String trackName = musicService.getTitle();
                trackNameView.setText(trackName);
                if (currentAlbumId != albumId) {
                    ImageLoader
                            .getInstance()
                            .displayImage("content://media/external/audio/albumart/" + albumId, albumArtView);

                    currentAlbumId = albumId;
                }
                getSupportActionBar().setTitle(albumName);
            }

            duration = musicService.getDuration();
            // Duration is in milliseconds and is passed to formatDuration in whole seconds; 185000
            // gives 185.
            totalTimeView.setText(MusicUtils.formatDuration(this, duration / 1000));
        } catch (Exception ex) {
            finish();
        }
    }

    public final void updatePlayPauseState() {
        try {
            if (null == playPauseButton) {
                return;
            }

            // A missing service is shown as paused.
            if (musicService != null && musicService.isPlaying()) {
                playPauseButton.setPlayingState();
            } else {
                playPauseButton.setPausedState();
            }
        } catch (final RemoteException ex) {
        }
    }

    public final SeekBarListener seekBarListener = new SeekBarListener(2, this);

    public final PlaybackControlClickListener playPauseClickListener = new PlaybackControlClickListener(this, 0);

    public final void updateShuffleIcon() {
        if (musicService == null) {
            return;
        }
        try {
            // Any non-zero shuffle mode counts as on.
            if (musicService.getShuffleMode() != 0) {
                shuffleButton.setImageResource(R.drawable.ico_shuffle_on);
            } else {
                shuffleButton.setImageResource(R.drawable.ico_shuffle_off);
            }
        } catch (RemoteException ex) {
        }
    }

    public final void updateRepeatIcon() {
        if (musicService == null) {
            return;
        }
        try {
            // Mode 2 shows ico_repeat_on, mode 1 shows ico_repeat_one, and any other value shows
            // ico_repeat_off.
            switch (musicService.getRepeatMode()) {
                case 2:
                    repeatButton.setImageResource(R.drawable.ico_repeat_on);
                    break;
                case 1:
                    repeatButton.setImageResource(R.drawable.ico_repeat_one);
                    break;
                default:
                    repeatButton.setImageResource(R.drawable.ico_repeat_off);
                    break;
            }
        } catch (RemoteException ex) {
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (castManager != null) {
            castManager.addCastButton(this, menu);
        }
        getMenuInflater().inflate(R.menu.ac_m_playback, menu);
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The equalizer item is hidden when no installed activity handles the audio effect panel
        // intent. A menu without that item throws, and the exception is only logged.
        try {
            Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            if (getPackageManager().resolveActivity(intent, 0) == null) {
                MenuItem item = menu.findItem(R.id.action_eq);
                item.setVisible(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every branch below falls through to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_addtoplaylist) {
            try {
                // This path does not check musicService for null; a null service throws into the
                // catch and is only logged.
                MusicUtils.addToPlaylist(this, new long[]{musicService.getAudioId()});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (item.getItemId() == R.id.action_eq) {
            try {
                final Intent intent = new Intent(
                        AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);

                // The resolve check is repeated here, so tapping does nothing if the panel
                // activity has gone. The package name and audio session id attach the panel to
                // this player's session.
                if (getPackageManager().resolveActivity(intent, 0) != null) {
                    intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
                    intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION,
                            musicService.getAudioSessionId());
                    equalizerLauncher.launch(intent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (item.getItemId() == R.id.action_delete) {
            if (musicService != null) {
                try {
                    long id = musicService.getAudioId();
                    MusicUtils.deleteTracks(this, new long[]{id});
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (item.getItemId() == R.id.action_send) {
            if (musicService != null) {
                try {
                    long id = musicService.getAudioId();
                    MusicUtils.shareTracks(this, new long[]{id});
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (item.getItemId() == R.id.action_ringtone) {
            if (musicService != null) {
                try {
                    long id = musicService.getAudioId();
                    MusicUtils.setRingtone(this, id);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (item.getItemId() == R.id.action_details) {
            if (musicService != null) {
                try {
                    long id = musicService.getAudioId();
                    MusicUtils.showTrackDetails(this, id);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Cleared before scheduleUpdate runs, because scheduleUpdate returns early while stopped
        // is true.
        stopped = false;
        musicServiceBinding = MusicUtils.bindToService(ActivityEventBusPermissionAdsMusicPlayback.this, serviceCallback);
        // A null token means binding failed, and the player closes.
        if (musicServiceBinding == null) {
            finish();
        }
        updateTrackInfo();
        // Starts the refresh loop. While musicService is still null, computeUpdateDelay returns
        // 500.
        long next = computeUpdateDelay();
        scheduleUpdate(next);
    }

    @Override
    public final void onStop() {
        // Set first so that refreshes requested during teardown are ignored. Removing message 1
        // then stops the loop that is already queued.
        stopped = true;
        progressHandler.removeMessages(1);
        MusicUtils.unbindFromService(musicServiceBinding);
        super.onStop();
    }

    /**
     * Keeps at most one refresh queued: any pending message 1 is removed before the new one is
     * sent with the given delay in milliseconds. Nothing is queued while stopped.
     */
    public final void scheduleUpdate(long delay) {
        try {
            if (stopped) {
                return;
            }
            Message msg = progressHandler.obtainMessage(1);
            progressHandler.removeMessages(1);
            progressHandler.sendMessageDelayed(msg, delay);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handler on the main looper; message 1 is the refresh message that scheduleUpdate queues and
     * onStop clears.
     */
    public final PlaybackHandler progressHandler = new PlaybackHandler(this, Looper.getMainLooper(), 0);

    /**
     * Updates the elapsed time and the bar, then returns the milliseconds to wait before the next
     * refresh. It returns 500 when there is no service, while paused, or on any exception.
     */
    public final long computeUpdateDelay() {
        if (musicService == null) {
            return 500;
        }
        try {
            // A pending seek position takes priority, so the display follows the user's drag
            // before the service has caught up.
            long position = pendingSeekPosition;
            if (position < 0) {
                position = musicService.getPosition();
            }

            if (position >= 0 && duration > 0) {

                currentTimeView.setText(MusicUtils.formatDuration(this, position / 1000));
                // For example, position 90000 of duration 180000 gives progress 500, the bar's
                // midpoint.
                int progress = (int) (1000 * position / duration);
                if (!seeking) {
                    progressBar.setProgress(progress);
                }

                if (!musicService.isPlaying()) {
                    // While paused and not dragging, the time view's visibility toggles on every
                    // 500 ms refresh, making it blink. While dragging, it is forced visible.
                    if (!seeking) {
                        // Blink the elapsed time while paused
                        currentTimeView.setVisibility(currentTimeView.getVisibility() ==
                                View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        currentTimeView.setVisibility(View.VISIBLE);
                    }
                    return 500;
                } else {
                    currentTimeView.setVisibility(View.VISIBLE);
                }

            } else {
                // An unknown position or duration shows a placeholder and a full bar. If position
                // is -1, -1 % 1000 is -1 in Java, so remaining below becomes 1001.
                currentTimeView.setText("--:--");
                progressBar.setProgress(1000);
            }

            // The next refresh aims at either the next whole second of playback or the time the
            // bar needs to advance one pixel, whichever comes first.
            long remaining = 1000 - (position % 1000);
            int width = progressBar.getWidth();
            if (width == 0) {
                // The bar has zero width before layout, so 320 is used as the width in that case.
                width = 320;
            }
            // Milliseconds of track per pixel of bar. With a duration of 180000 and a width of 600
            // this is 300; at position 90400, remaining is 600, so 300 is returned. A 4000 ms
            // track on a 400-pixel bar gives 10, which is raised to 20. A 3600000 ms track on 320
            // pixels gives 11250, so remaining is returned instead.
            long smoothScrollSpeed = duration / width;
            if (smoothScrollSpeed > remaining) {
                return remaining;
            } else if (smoothScrollSpeed < 20) {
                return 20;
            }
            return smoothScrollSpeed;
        } catch (Exception ignored) {
        }
        return 500;
    }

    /**
     * Connection callback handed to bindToService in onStart.
     */
    public final PlaybackServiceConnection serviceCallback = new PlaybackServiceConnection(this, 2);


}
