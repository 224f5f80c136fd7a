/*
 * Plays tracks from a playlist in an Android service through a MediaPlayerApi, shows a foreground
 * notification with play/pause, previous, next and close buttons, and holds or drops audio focus.
 * chooseNextIndex works out the neighbouring indexes from the repeat mode, the shuffle flag and a
 * history stack. playNext and the previous action then release the old player and call playTrack.
 * playTrack builds and prepares a fresh player and hands it to attachPlayer, which hooks the
 * listeners, refreshes the notification and takes focus. Commands arrive as start intents from the
 * notification's pending intents and as String events on the EventBus registered in onCreate.
 */
package video.player.audio.player.music.video.services;

import app.dialog.AppUtils;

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
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import app.control.CallbackRouter;
import app.control.FileUtils2;
import app.control.StoragePermissionManager;
import app.util.media.MediaFileUtils;
import app.cast.NotificationUtils;

import notifications.NotificationChannels;

import com.android.media.video.player.abMediaPlayer;

import app.licenses.AdsHandle;


import org.greenrobot.eventbus.EventBus;
import app.events.ClickListener;
import org.greenrobot.eventbus.Subscribe;

import player.api.MediaPlayerApi;

import media.FileMediaDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

import org.greenrobot.eventbus.ThreadMode;

import ui.gesture.MediaEventReceiver;

import video.player.controls.AudioFocusListener;
import video.player.controls.PlaybackBinder;

import video.player.audio.player.music.R;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

/**
 * Service that controls the playback of audio tracks.
 * Manages a media player, the current playlist, and audio focus handling.
 * Displays a foreground notification for playback controls.
 *
 * @see #playTrack(String)
 * @see #updateNotification()
 */
public
class ServiceVideoPlayback extends Service
{
  public static final int DEFAULT_FLAGS = 0;

  /**
   * Read by chooseNextIndex: 0 ends playback after the last track, 1 repeats the current track,
   * and any other value wraps from the last track back to index 0.
   */
  public int repeatMode = 0;
  public boolean shuffleEnabled = false;
  /**
   * Created lazily by chooseNextIndex, seeded with the current time, and reseeded whenever a full
   * shuffle cycle is cleared.
   */
  public Random random = null;
  /**
   * Integer playlist indexes already played under shuffle. playNext pushes the track it leaves,
   * the previous action pops one, and chooseNextIndex never picks an index that is on it.
   */
  public Stack history;

  public MediaPlayerApi mediaPlayer;
  public String currentTrack;
  /**
   * Track path strings, indexed by currentIndex; playNext and the previous action cast the element
   * to String.
   */
  public ArrayList playlist;
  public int currentIndex;
  /**
   * -1 means there is no such track; both are written only by chooseNextIndex.
   */
  public int nextIndex;
  public int previousIndex;

  /**
   * Latest id from onStartCommand, passed to stopSelf so the stop request carries the newest start
   * id.
   */
  public int startId = -1;

  public boolean isPlaying = false;
  public final PlaybackBinder binder = new PlaybackBinder(this);
  public final AudioFocusListener audioFocusListener =
      new AudioFocusListener(1, this);
  /**
   * attachPlayer registers this one as the completion callback and completionListener as the
   * buffering callback.
   */
  public final ClickListener preparedListener =
      new ClickListener(12, this);
  public final CallbackRouter completionListener =
      new CallbackRouter(13, this);
  public final AdsHandle errorListener = new AdsHandle(17, this);

  public NotificationManager notificationManager;
  public AudioManager audioManager;
  /**
   * Set to 1 after prepareSync, 3 on resume, 4 on pause and 0 on release. Pause and resume act
   * only when it is not -1, 0 or 1.
   */
  public int playbackState = 0;
  public boolean autoAdvance = true;

  /**
   * Keeps updateAudioFocus from requesting or abandoning focus twice in a row.
   */
  public boolean hasAudioFocus = false;
  public final IntentFilter becomingNoisyFilter =
      new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
  public final MediaEventReceiver noisyReceiver =
      new MediaEventReceiver(this, 2);

  /**
   * The flag is set only when the request is granted, so a denied request is tried again on the
   * next call with true. The "bgm_state" parameter string is sent only after a grant or an
   * abandon.
   */
  public final void updateAudioFocus(boolean enabled) {
    if (audioManager == null) {
      return;
    }
    if (enabled) {
      if (!hasAudioFocus) {
        int result = audioManager.requestAudioFocus(
            audioFocusListener, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
          audioManager.setParameters("bgm_state=true;");
          hasAudioFocus = true;
        }
      }
    } else {
      if (hasAudioFocus) {
        audioManager.abandonAudioFocus(audioFocusListener);
        audioManager.setParameters("bgm_state=false;");
        hasAudioFocus = false;
      }
    }
  }

  @Override public final void attachBaseContext(Context newBase) {
    super.attachBaseContext(newBase);
  }

  /**
   * Called only from updateNotification, on API 26 and later. It returns early when the h.e call
   * on notificationManager yields non-null. Otherwise it builds a service channel titled with the
   * app name string, configures it through the NotificationChannels and NotificationUtils helpers,
   * and registers it.
   */
  public final void ensureNotificationChannel() {
    if (org.apache.commons.io.input.h.e(notificationManager) !=
        null) {
      return;
    }
    String channelName = getString(R.string.mappname);
    NotificationChannel channel =
        NotificationChannels.createServiceChannel(channelName);
    NotificationChannels.enableLights(channel);
    NotificationUtils.disableLights(channel);
    NotificationUtils.disableSound(channel);
    NotificationUtils.disableVibration(channel);
    NotificationChannels.setPrivateOnLockscreen(channel);
    notificationManager.createNotificationChannel(channel);
  }

  public SharedPreferences defaultPreferences;
  /**
   * The "localpref" file, opened in onCreate. It holds the per-track decoder flags read by
   * playTrack and the progress saved on the savetime event.
   */
  public SharedPreferences localPreferences;
  /**
   * Gives playTrack a context and a preferences object for the media-data-source setting; it is
   * also passed to configurePlayer.
   */
  public StoragePermissionManager settings;

  // Works out previousIndex and nextIndex from the repeat mode,
  // the shuffle setting and the shuffle history.
  public final void chooseNextIndex() {
    nextIndex = -1;
    previousIndex = -1;
    int size = playlist.size();
    // The compound assignment writes back to the field, so a playlist of two or fewer tracks
    // switches shuffle off. It stays off even if the playlist later grows.
    boolean shuffle = shuffleEnabled &= size > 2;
    int mode = repeatMode;
    if (mode == 1) {
      // Repeat-one takes precedence over shuffle, so previous and next both point at the current
      // track.
      previousIndex = nextIndex = currentIndex;
    } else if (shuffle) {
      if (!history.isEmpty()) {
        previousIndex = (Integer)history.peek();
        // drop history entries that no longer fit the playlist
        while (true) {
          int candidate = previousIndex;
          if (candidate >= 0 && candidate < playlist.size()) {
            break;
          }
          history.remove(history.size() - 1);
          if (history.isEmpty()) {
            previousIndex = -1;
            break;
          }
          previousIndex = (Integer)history.peek();
        }
      }
      // When history plus the current track cover the whole playlist, no index is left to pick.
      // For example, with size 5 and 4 history entries, repeat mode 0 ends with nextIndex -1, and
      // any other mode clears the history and reseeds. Without this check the loop below would
      // never end.
      if (history.size() + 1 == size) {
        if (repeatMode == 0) {
          nextIndex = -1;
          return;
        }
        history.clear();
        random = new Random(System.currentTimeMillis());
      }
      if (random == null) {
        random = new Random(System.currentTimeMillis());
      }
      int picked;
      // Rejects the current index and every history entry. The check above leaves at least one
      // free index, so the loop ends.
      do {
        picked = random.nextInt(size);
        nextIndex = picked;
      } while (picked == currentIndex || history.contains(picked));
    } else {
      // Sequential order. For example, with size 3 and index 2, mode 0 gives next -1, while mode 2
      // gives next 0; index 0 leaves previousIndex at -1.
      int index = currentIndex;
      if (index > 0) {
        previousIndex = index - 1;
      }
      if (index + 1 < size) {
        nextIndex = index + 1;
      } else if (mode == 0) {
        nextIndex = -1;
      } else {
        nextIndex = 0;
      }
    }
  }

  /**
   * Returns without any change when there is no next track. Any exception is printed and
   * swallowed, and the current player is kept.
   */
  public final void playNext() {
    try {
      chooseNextIndex();
      if (nextIndex == -1) {
        return;
      }
      // Under shuffle the track left goes on the history that chooseNextIndex reads.
      if (shuffleEnabled && repeatMode != 1) history.push(currentIndex);
      // The index and path must be updated before the old player is released and the new track is
      // started.
      currentIndex = nextIndex;
      currentTrack = (String)playlist.get(currentIndex);
      releasePlayer();
      playTrack(currentTrack);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Pauses only a player in a playable state that reports isPlaying. It refreshes the notification
   * and logs the event in every case, even when nothing was paused.
   */
  public final void pausePlayback() {
    synchronized(this) {
      int state = playbackState;
      boolean inPlaybackState = mediaPlayer != null && state != -1 && state != 0 &&
                state != 1;
      if (inPlaybackState && mediaPlayer.isPlaying()) {
        mediaPlayer.pause();
        playbackState = 4;
        isPlaying = false;
      }
      updateNotification();
      AppUtils.logEvent("com.android.vid.playstate");
    }
  }

  /**
   * Starts the player regardless of its isPlaying report, then requests audio focus after the
   * notification has been refreshed.
   */
  public final void resumePlayback() {
    synchronized(this) {
      int state = playbackState;
      boolean inPlaybackState = mediaPlayer != null && state != -1 && state != 0 &&
                state != 1;
      if (inPlaybackState) {
        mediaPlayer.start();
        playbackState = 3;
        isPlaying = true;
      }
      updateNotification();
      AppUtils.logEvent("com.android.vid.playstate");
      updateAudioFocus(true);
    }
  }

  /**
   * Resets and releases but keeps the mediaPlayer reference; playTrack overwrites it with a new
   * instance. Errors are printed, and playbackState is then left unchanged.
   */
  public final void releasePlayer() {
    try {
      if (mediaPlayer != null) {
        mediaPlayer.reset();
        mediaPlayer.release();
        playbackState = 0;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * With a null playlist, only the listeners, isPlaying, the notification and focus are updated,
   * and all playlist fields and playbackState keep their values. playTrack relies on this by
   * passing nulls and -1s.
   */
  public final void attachPlayer(MediaPlayerApi mediaPlayer, int playbackState,
                            Stack history, ArrayList playlist,
                            int currentIndex, int repeatMode,
                            boolean shuffleEnabled, String currentTrack) {

    this.mediaPlayer = mediaPlayer;
    mediaPlayer.setOnCompletionListener(this.preparedListener);
    this.mediaPlayer.setOnBufferingListener(this.completionListener);
    this.mediaPlayer.setOnErrorListener(this.errorListener);
    this.isPlaying = this.mediaPlayer.isPlaying();
    if (playlist != null) {
      this.playbackState = playbackState;
      this.playlist = playlist;
      this.currentIndex = currentIndex;
      this.history = history;
      this.repeatMode = repeatMode;
      this.shuffleEnabled = shuffleEnabled;
      this.currentTrack = currentTrack;
    }
    updateNotification();
    updateAudioFocus(true);
  }

  /**
   * Builds a new abMediaPlayer on every call, so callers release the previous one first, as
   * playNext and the previous action do. On any exception the error is printed, and mediaPlayer
   * may hold the new, unprepared instance.
   */
  public final void playTrack(String trackPath) {
    try {
      mediaPlayer = new abMediaPlayer();
      abMediaPlayer.native_setLogLevel(8);
      boolean useNativeDecoder = false;
      if (localPreferences != null) {
        // The per-track decoder choice is stored under the track path followed by the suffix
        // "decodr". A stored true turns the flag passed to configurePlayer to false.
        String key = trackPath + "decodr";
        useNativeDecoder = localPreferences.getBoolean(key, false);
      }
      // The third argument is the inverse of the stored per-track flag, so it is true when nothing
      // is stored.
      app.media.util.FileUtils2.configurePlayer((abMediaPlayer) mediaPlayer,
                                 settings, useNativeDecoder == false);

      String scheme;
      Uri uri = Uri.parse(trackPath);
      scheme = uri.getScheme();
      String key =
          settings.context.getString(R.string.pref_key_using_mediadatasource);
      boolean useMediaSource =
          settings.preferences.getBoolean(key, false);

      if (useMediaSource &&
          (TextUtils.isEmpty(scheme) || scheme.equalsIgnoreCase("file"))) {
        mediaPlayer.setMediaSource(
            new FileMediaDataSource(new File(
                TextUtils.isEmpty(scheme) ? uri.toString() : uri.getPath())));
      } else {
        mediaPlayer.setDataSource(this, uri);
      }
      mediaPlayer.keepScreenOnWhilePlaying();
      // Blocks until the player is prepared, so the notification built next can read the data
      // source for the title.
      mediaPlayer.prepareSync();

      playbackState = 1;
      attachPlayer(mediaPlayer, -1, null, null, -1, -1, false, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Calls stopSelf even when no player exists. The native profile is ended only for user-driven
   * stops, which are the close action and the savetime event.
   */
  public final void stopPlayback(boolean isUserRequest) {
    synchronized(this) {
      try {
        if (mediaPlayer != null) {
          mediaPlayer.stop();
          mediaPlayer.release();
          mediaPlayer = null;
          playbackState = 0;
        }
        stopSelf(startId);

        if (isUserRequest) {
          abMediaPlayer.native_profileEnd();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Decides from the cached isPlaying flag rather than asking the player.
   */
  public final void togglePlayPause() {
    if (mediaPlayer == null) {
      return;
    }
    try {
      if (isPlaying) {
        pausePlayback();
      } else {
        resumePlayback();
      }
      updateNotification();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a compact and an expanded RemoteViews with the same title, icon and buttons, except
   * that previous appears only on the expanded view. The four service intents share request code 0
   * but carry distinct actions, so each gets its own PendingIntent. startForeground with id 1
   * replaces the notification on every call, and errors are printed and swallowed.
   */
  public final void updateNotification() {
    try {
      String pkg = getPackageName();
      RemoteViews expandedViews =
          new RemoteViews(pkg, R.layout.layout_notify_expanded);
      pkg = getPackageName();
      RemoteViews compactViews =
          new RemoteViews(pkg, R.layout.layout_notify_view);
      compactViews.setImageViewResource(R.id.albumArt,
                                        R.drawable.ico_music_defico);
      expandedViews.setImageViewResource(R.id.albumArt,
                                         R.drawable.ico_music_defico);
      compactViews.setTextViewText(R.id.trackname, getCurrentTitle());
      expandedViews.setTextViewText(R.id.title, getCurrentTitle());

      int iconRes = this.isPlaying ? R.drawable.ico_pause_icon
                                   : R.drawable.ico_play_icon;
      compactViews.setImageViewResource(R.id.play_pause, iconRes);
      expandedViews.setImageViewResource(R.id.play_pause, iconRes);

      ComponentName componentName =
          new ComponentName(this, ServiceVideoPlayback.class);
      Intent togglePause =
          new Intent("action_toggle_pause_noti");
      togglePause.setComponent(componentName);
      // It is used only for the channel check below.
      int sdkInt = Build.VERSION.SDK_INT;
      PendingIntent pendingTogglePause =
          PendingIntent.getService(this, 0, togglePause, PendingIntent.FLAG_IMMUTABLE);
      compactViews.setOnClickPendingIntent(R.id.play_pause,
                                           pendingTogglePause);
      expandedViews.setOnClickPendingIntent(R.id.play_pause,
                                            pendingTogglePause);

      Intent previous =
          new Intent("action_previous");
      previous.setComponent(componentName);
      PendingIntent pendingPrevious =
          PendingIntent.getService(this, 0, previous, PendingIntent.FLAG_IMMUTABLE);
      expandedViews.setOnClickPendingIntent(R.id.previous,
                                            pendingPrevious);

      Intent next =
          new Intent("action_next");
      next.setComponent(componentName);
      PendingIntent pendingNext =
          PendingIntent.getService(this, 0, next, PendingIntent.FLAG_IMMUTABLE);
      compactViews.setOnClickPendingIntent(R.id.next, pendingNext);
      expandedViews.setOnClickPendingIntent(R.id.next, pendingNext);

      Intent close =
          new Intent("video.player.music.action_close");
      close.setComponent(componentName);
      PendingIntent pendingClose =
          PendingIntent.getService(this, 0, close, PendingIntent.FLAG_IMMUTABLE);
      compactViews.setOnClickPendingIntent(R.id.close, pendingClose);
      expandedViews.setOnClickPendingIntent(R.id.close, pendingClose);

      Notification.Builder builder;
      // On API 26 and later, the channel has to exist before the notification is posted.
      if (sdkInt >= Build.VERSION_CODES.O) {
        ensureNotificationChannel();
        builder = org.apache.commons.io.input.h.c(this);
      } else {
        builder = new Notification.Builder(this);
      }
      builder.setSmallIcon(R.drawable.ico_play_icon).setAutoCancel(false).setOngoing(
          true);

      Intent openIntent =
          new Intent(this, ActivityEventBusPermissionAdsVideoPlayer.class);
      int openFlags =
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
      PendingIntent pendingOpen = PendingIntent.getActivity(
          this, 0, openIntent, openFlags);
      compactViews.setOnClickPendingIntent(R.id.content, pendingOpen);
      expandedViews.setOnClickPendingIntent(R.id.content, pendingOpen);

      builder.setVisibility(Notification.VISIBILITY_PUBLIC);
      Notification notification = builder.build();
      // The custom views are attached to the built Notification after build, replacing its default
      // layouts.
      notification.contentView = compactViews;
      notification.bigContentView = expandedViews;
      startForeground(1, notification);
      return;
    } catch (NoSuchMethodError e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the file name of the player's data source, or null when there is no player. The
   * notification title is then null.
   */
  public final String getCurrentTitle() {
    synchronized(this) {
      if (mediaPlayer == null) {
        return null;
      }
      return FileUtils2.getFileName(mediaPlayer.getDataSource());
    }
  }

  @Override
  public final IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    // Preferences and system services are set up before the receiver and EventBus registration,
    // because their handlers use them.
    settings = new StoragePermissionManager(this, 1);
    defaultPreferences = PreferenceManager.getDefaultSharedPreferences(
                        this);
    localPreferences =
        getSharedPreferences("localpref", Context.MODE_PRIVATE);

    audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    notificationManager =
        (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    if (noisyReceiver != null) {
      registerReceiver(noisyReceiver, becomingNoisyFilter);
    }
    EventBus.getDefault().register(this);
  }

  @Override public final void onDestroy() {
    // The EventBus unregistration mirrors onCreate, and audio focus is abandoned before the
    // receiver is removed.
    EventBus.getDefault().unregister(this);
    updateAudioFocus(false);
    if (noisyReceiver != null) {
      unregisterReceiver(noisyReceiver);
    }
    AppUtils.logEvent("com.android.vid.playstate");
    super.onDestroy();
  }

  /**
   * Runs on the main thread. Only the two action strings below are handled; any other payload is
   * ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void
  onMessageEvent(String payload) {
    if (payload == null) {
      return;
    }
    if (payload.equals("video.player.music.action_closeservice")) {
      stopPlayback(false);
      return;
    }
    // Saves the position and duration, or -1 for each when there is no player, under the current
    // track path, then stops as a user request.
    if (payload.equals("video.player.music.action_savetime")) {
      String trackPath = this.currentTrack;
      long position = -1;
      if (mediaPlayer != null) {
        position = mediaPlayer.getCurrentPosition();
      }
      long duration = -1;
      if (mediaPlayer != null) {
        duration = mediaPlayer.getDuration();
      }
      MediaFileUtils.saveProgress(trackPath, position, duration, localPreferences, true);
      stopPlayback(true);
    }
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    // Stored before the null check, so even a null restart intent updates the id that stopSelf
    // uses.
    this.startId = startId;
    if (intent == null) {
      return START_NOT_STICKY;
    }
    String action = intent.getAction();

    if ("action_toggle_pause_noti".equals(action)) {
      togglePlayPause();
    } else {
      if ("action_next".equals(action)) {
        playNext();
      } else {
        if ("action_previous".equals(action)) {
          try {
            chooseNextIndex();
            // Previous reuses chooseNextIndex only for previousIndex and falls back to track 0. In
            // shuffle mode it takes the previous track off the history.
            if (shuffleEnabled && repeatMode != 1 && !history.isEmpty()) history.pop();
            // In sequential mode at index 0, previousIndex is -1, so playback restarts track 0.
            currentIndex = previousIndex == -1 ? 0 : previousIndex;
            currentTrack = (String)playlist.get(currentIndex);
            releasePlayer();
            playTrack(currentTrack);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else if ("video.player.music.action_close".equals(action)) {
          // Pausing first updates the state and notification before the player is stopped and
          // released.
          pausePlayback();
          stopPlayback(true);
        }
      }
    }
    return START_NOT_STICKY;
  }

  @Override public final boolean onUnbind(Intent intent) {
    // Keeps the service alive after unbinding only while music plays. Returning true asks for
    // onRebind on later binds.
    if (!isPlaying) {
      stopPlayback(false);
    }
    return true;
  }
  @Override
  public final void onRebind(Intent intent) {}
}
