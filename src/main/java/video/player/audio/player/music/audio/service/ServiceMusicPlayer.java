/*
 * Plays a queue of media-store audio ids in the background and publishes its state everywhere. The
 * queue lives in playList, where only the first playListLen slots count, with playPos as the
 * current index. openCurrent turns that index into an open cursor and a prepared VolumeController
 * source. play, pause and stop change the player, and notifyChange passes each change on to the
 * event bus, the saved preferences, the media session, the notification and the widgets. The queue
 * survives restarts through saveQueue and reloadQueue, and an idle message is scheduled a minute
 * after the service goes unused. Most state-changing methods lock on the service instance.
 */
package video.player.audio.player.music.audio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.cast.AudioFocusListener;
import app.cast.CastLoadTask;
import app.cast.MusicServiceBinder;
import app.cast.PlaybackBroadcastReceiver;
import app.cast.PlaybackHandler;
import app.cast.PlaybackNotificationCallback;
import app.cast.QueueLoader;
import app.cast.RemoteStatusCallback;
import app.cast.VolumeFadeHandler;
import app.cast2.CastHelper;
import app.dialog.MusicUtils;
import app.events.VolumeController;
import app.media.library.LibraryLoadTask;
import app.media.library.LoadState;
import app.media.library.MusicLibrary;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;
import video.player.audio.player.music.audio.activity.ActivityEventBusPermissionAdsMusicPlayback;
import video.player.audio.player.music.audio.widgetprovider.ImgPrevWidget;
import video.player.audio.player.music.audio.widgetprovider.LargeWidgetShuffle;
import video.player.audio.player.music.audio.widgetprovider.SingleRowWidget;
import video.player.audio.player.music.extras.MediabuttonCompat;

/**
 * The music playback service: plays the queue through VolumeController's MediaPlayer, keeps the
 * queue across restarts, owns the media session, the notification and the widgets, and serves the
 * media browser. Shuffle modes: 0 off, 1 on, 2 auto. Repeat modes: 0 off, 1 current, 2 all.
 */
public class ServiceMusicPlayer extends MediaBrowserServiceCompat {
    /**
     * Handled in onStartCommand: it pauses when playing and plays otherwise.
     */
    public static final String TOGGLE_ACTION = "mp3player.mp3cutter.ringtonemaker.togglepausefromnotification";
    /**
     * Prefix of the command actions. The command receiver listens for it plus .togglepause,
     * .pause, .next and .previous, and onStartCommand forwards any action starting with it to that
     * receiver.
     */
    public static final String SERVICE_COMMAND = "com.android.music.musicservicecommand";
    private static final String CHANNEL_ID = "music_playback";
    /**
     * The same id is used for startForeground and for notify, so every post replaces the one
     * notification.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * One minute in ms; idle message 0 is posted after this delay.
     */
    private static final long IDLE_DELAY = 60000;

    public static Boolean debugEnabled = false;
    public static Boolean castDebug = false;
    public static Boolean isLocked = false;

    // player and queue
    public boolean isPlaying;
    public boolean pausedByFocusLoss;
    public boolean serviceInUse;
    public int serviceStartId = -1;
    public VolumeFadeHandler playerHandler;
    public VolumeController mediaPlayer;
    public PowerManager.WakeLock wakeLock;
    public SharedPreferences preferences;
    public int repeatMode;
    public int shuffleMode;
    /**
     * Grows by doubling in addToPlayList, so its length is the capacity; entries at playListLen
     * and beyond are leftovers.
     */
    public long[] playList = new long[0];
    public int playListLen;
    /**
     * -1 means no current track; otherwise it runs from 0 to playListLen-1.
     */
    public int playPos = -1;
    /**
     * Row of the open track, with columns in openCurrent's projection order. The name getters read
     * it and stop closes it.
     */
    public Cursor cursor;
    /**
     * File of the open track; stop clears it, and castCurrent does nothing while it is null.
     */
    public String path;
    public boolean consume;
    public boolean resuming;
    public boolean stopped = true;
    public int mountCount;
    /**
     * saveQueue does nothing while this is false.
     */
    public boolean mediaMounted = true;
    public float leftVolume = 1.0f;
    public float rightVolume = 1.0f;
    public float playbackSpeed = 1.0f;
    public float playbackPitch = 1.0f;
    public boolean audioEffectsEnabled = true;
    public boolean stopAfterCountEnabled;
    public int stopAfterCount;
    /**
     * Counts each advance made by gotoNext.
     */
    public int playedCount;
    public ArrayList<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();
    public MediaSessionCompat mediaSession;
    public MusicServiceBinder binder;
    public MusicLibrary library;
    public ImgPrevWidget prevImageWidget;
    public SingleRowWidget leftImageWidget;
    public LargeWidgetShuffle shuffleImageWidget;
    /**
     * Positions left behind while shuffle mode 1 moved forward. gotoPrevious pops them and
     * openQueue clears them.
     */
    private final ArrayList<Integer> history = new ArrayList<>();
    private final Random random = new Random();
    private AudioManager audioManager;
    private AudioFocusListener focusListener;
    private PlaybackBroadcastReceiver noisyReceiver, commandReceiver, mountReceiver;
    private PlaybackHandler idleHandler;
    private HandlerThread playerThread;

    // cast
    public CastHelper castHelper;
    public CastSession castSession;
    public RemoteMediaClient remoteClient;
    public MediaInfo remoteMedia;
    public SessionManager sessionManager;
    public SessionManagerListener sessionListener;
    public boolean casting;
    public boolean remotePlayback;
    public boolean remoteSyncEnabled;
    public boolean castSessionActive;
    public boolean remoteReady;
    public boolean remoteStateChanging;
    public boolean castReconnect;
    public boolean castLoaded;
    public boolean castRestarting;
    public boolean positionSynced;
    public String localIp;
    public boolean pendingStop;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("Music", Context.MODE_PRIVATE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        focusListener = new AudioFocusListener(this, 1);
        binder = new MusicServiceBinder(this);
        library = new MusicLibrary(this);
        prevImageWidget = new ImgPrevWidget();
        leftImageWidget = new SingleRowWidget();
        shuffleImageWidget = new LargeWidgetShuffle();

        playerThread = new HandlerThread("MusicPlayerHandler");
        // The thread must be running before its looper is handed to VolumeFadeHandler; onDestroy
        // quits it.
        playerThread.start();
        playerHandler = new VolumeFadeHandler(this, playerThread.getLooper());
        idleHandler = new PlaybackHandler(this, 1);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        // Not reference-counted, so a single release undoes any number of acquires.
        wakeLock.setReferenceCounted(false);
        mediaPlayer = new VolumeController(this);

        mediaSession = new MediaSessionCompat(this, "ServiceMusicPlayer");
        mediaSession.setCallback(new MediabuttonCompat(this));
        // The session token goes to the media browser base class, so browser clients connect to
        // this session.
        setSessionToken(mediaSession.getSessionToken());

        noisyReceiver = new PlaybackBroadcastReceiver(this, 0);
        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY), Context.RECEIVER_NOT_EXPORTED);
        commandReceiver = new PlaybackBroadcastReceiver(this, 1);
        IntentFilter commands = new IntentFilter(SERVICE_COMMAND);
        commands.addAction(SERVICE_COMMAND + ".togglepause");
        commands.addAction(SERVICE_COMMAND + ".pause");
        commands.addAction(SERVICE_COMMAND + ".next");
        commands.addAction(SERVICE_COMMAND + ".previous");
        commands.addAction(MyApplication.SLEEP_TIMER_ACTION);
        registerReceiver(commandReceiver, commands, Context.RECEIVER_NOT_EXPORTED);
        mountReceiver = new PlaybackBroadcastReceiver(this, 2);
        IntentFilter mounts = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        mounts.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Mount broadcasts carry a file URI, and a filter with no data scheme would match none of
        // them.
        mounts.addDataScheme("file");
        registerReceiver(mountReceiver, mounts, Context.RECEIVER_NOT_EXPORTED);

        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
        // A silent channel, so updates to the playback notification make no sound.
        channel.setSound(null, null);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

        // The saved queue is read after mediaPlayer exists, because reloadQueue may open the saved
        // track and seek in it.
        reloadQueue();
        notifyChange("com.android.music.queuechanged");
        notifyChange("com.android.music.metachanged_aby");
        // Until something binds, starts or plays, the idle message goes out one minute after
        // creation.
        idleHandler.sendEmptyMessageDelayed(0, IDLE_DELAY);
    }

    @Override
    public void onDestroy() {
        if (isPlaying) {
            // Pausing first clears isPlaying and posts the new state before the queue is saved.
            pause();
        }
        saveQueue(true);
        idleHandler.removeCallbacksAndMessages(null);
        playerHandler.removeCallbacksAndMessages(null);
        // Both handlers are emptied before the thread quits, so no queued work runs afterwards.
        playerThread.quitSafely();
        ((MediaPlayer) mediaPlayer.eventQueue).release();
        // With the controller marked inactive, position and duration return -1 from here on.
        mediaPlayer.active = false;
        audioManager.abandonAudioFocus(focusListener);
        mediaSession.release();
        unregisterReceiver(noisyReceiver);
        unregisterReceiver(commandReceiver);
        unregisterReceiver(mountReceiver);
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        wakeLock.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding cancels any pending idle message.
        idleHandler.removeCallbacksAndMessages(null);
        serviceInUse = true;
        // Media browser clients get the MediaBrowserServiceCompat binder; every other bind gets
        // MusicServiceBinder.
        if (SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        idleHandler.removeCallbacksAndMessages(null);
        serviceInUse = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        serviceInUse = false;
        saveQueue(true);
        // No idle countdown starts while playing or while paused by a focus loss.
        if (!isPlaying && !pausedByFocusLoss) {
            idleHandler.sendEmptyMessageDelayed(0, IDLE_DELAY);
        }
        // Returning true makes the system call onRebind on the next bind.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceStartId = startId;
        idleHandler.removeCallbacksAndMessages(null);
        if (intent != null) {
            String action = intent.getAction();
            if (TOGGLE_ACTION.equals(action)) {
                if (isPlaying) {
                    pause();
                    // Clearing pausedByFocusLoss marks this pause as not caused by a focus loss.
                    pausedByFocusLoss = false;
                } else {
                    play();
                }
            } else if ("shuffle".equals(intent.getStringExtra("command"))) {
                // Toggles between off and on; auto (2) also goes to off, because it is not 0.
                setShuffleMode(shuffleMode == 0 ? 1 : 0);
            } else if (action != null && action.startsWith(SERVICE_COMMAND)) {
                // Other service commands reuse the command receiver's handling.
                commandReceiver.onReceive(this, intent);
            }
        }
        // The idle countdown restarts after every start command.
        idleHandler.sendEmptyMessageDelayed(0, IDLE_DELAY);
        return START_STICKY;
    }

    // ---------------------------------------------------------------- media browser

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client, whatever its package or uid, gets the same root.
        return new BrowserRoot("__ROOT__", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Once the library is loaded, all songs are returned as playable items, whatever parentId
        // is.
        if (library.state == LoadState.INITIALIZED) {
            ArrayList<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
            for (MediaMetadataCompat song : library.allSongs) {
                items.add(new MediaBrowserCompat.MediaItem(song.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
            result.sendResult(items);
            return;
        }
        // detach must happen before returning so the result can be sent later; the load task gets
        // it through QueueLoader together with parentId.
        result.detach();
        new LibraryLoadTask(0, library, new QueueLoader(this, parentId, result)).execute();
    }

    // ---------------------------------------------------------------- queue

    private MediaPlayer player() {
        // The controller's eventQueue field holds the underlying MediaPlayer.
        return (MediaPlayer) mediaPlayer.eventQueue;
    }

    /** Replaces the queue with list and opens the track at position (random when negative). */
    public static void openQueue(ServiceMusicPlayer player, long[] list, int position) {
        synchronized (player) {
            // An explicit list ends auto shuffle and turns it into plain shuffle.
            if (player.shuffleMode == 2) {
                player.shuffleMode = 1;
            }
            long oldId = player.getAudioId();
            // The queue is replaced only when the new list differs in length or in any entry.
            // Reopening the same list at another position keeps the queue and sends no
            // queuechanged.
            boolean newList = player.playListLen != list.length;
            for (int i = 0; !newList && i < list.length; i++) {
                newList = list[i] != player.playList[i];
            }
            if (newList) {
                player.addToPlayList(list, -1);
                player.notifyChange("com.android.music.queuechanged");
            }
            // A negative position picks a random index, such as any of 0..2 for three tracks. With
            // an empty queue playPos becomes -1 and openCurrent does nothing.
            player.playPos = position >= 0 ? position
                    : (player.playListLen > 0 ? player.random.nextInt(player.playListLen) : -1);
            // The shuffle history belongs to the old position, so it starts over.
            player.history.clear();
            player.openCurrent();
            // metachanged goes out only when the opened track id differs from the old one.
            if (oldId != player.getAudioId()) {
                player.notifyChange("com.android.music.metachanged_aby");
            }
        }
    }

    /** Inserts list at position; a negative position replaces the queue. */
    public synchronized void addToPlayList(long[] list, int position) {
        if (position < 0) {
            // Replacing starts from length 0, so the new ids overwrite the old ones.
            playListLen = 0;
            position = 0;
        }
        if (playList.length < playListLen + list.length) {
            // Example: with 3 slots used and capacity 4, inserting 2 needs 5, so a new array of
            // (3+2)*2 = 10 is made and the 3 used ids are copied over.
            long[] bigger = new long[(playListLen + list.length) * 2];
            System.arraycopy(playList, 0, bigger, 0, playListLen);
            playList = bigger;
        }
        // Positions past the end append; reloadAutoShuffle passes Integer.MAX_VALUE for that.
        if (position > playListLen) {
            position = playListLen;
        }
        // The tail is shifted right by list.length first, then the new ids are copied into the
        // gap: inserting {8,9} at 1 into {1,2,3} gives {1,8,9,2,3}.
        System.arraycopy(playList, position, playList, position + list.length, playListLen - position);
        System.arraycopy(list, 0, playList, position, list.length);
        playListLen += list.length;
    }

    /**
     * Removes the queue entries first..last and returns how many went; moreToCome holds back the
     * track change notice while a batch of removals is still running.
     */
    public synchronized int removeTracksInternal(int first, int last, boolean moreToCome) {
        // An empty or reversed range is rejected before any clamping.
        if (last < first) {
            return 0;
        }
        if (first < 0) {
            first = 0;
        }
        if (last >= playListLen) {
            last = playListLen - 1;
        }
        boolean current = false;
        // Removing the current track moves playPos to the first slot after the cut. Removing
        // tracks before it shifts it back: with playPos 4, removing 1..2 gives 2.
        if (first <= playPos && playPos <= last) {
            playPos = first;
            current = true;
        } else if (playPos > last) {
            playPos -= last - first + 1;
        }
        // The gap is closed by moving the tail left over the removed range.
        System.arraycopy(playList, last + 1, playList, first, playListLen - last - 1);
        playListLen -= last - first + 1;
        if (current) {
            if (playListLen == 0) {
                stop(true, true);
                playPos = -1;
            } else {
                // If the cut reached the end, the queue wraps to its first track.
                if (playPos >= playListLen) {
                    playPos = 0;
                }
                // A track that was playing keeps playing on its replacement.
                boolean wasPlaying = isPlaying;
                stop(false, false);
                openCurrent();
                if (wasPlaying) {
                    play();
                }
            }
            if (!moreToCome) {
                notifyChange("com.android.music.metachanged_aby");
            }
        }
        // The count is taken after clamping: removing 3..9 from 6 tracks returns 3.
        return last - first + 1;
    }

    /** Opens the track at playPos. */
    public synchronized void openCurrent() {
        // An out-of-range playPos leaves everything as it is.
        if (playListLen == 0 || playPos < 0 || playPos >= playListLen) {
            return;
        }
        // Stopping first closes the old cursor before the new track is looked up.
        stop(false, false);
        Cursor c = MusicUtils.query(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "artist", "album", "title", "_data", "album_id", "artist_id", "duration"},
                "_id=?", new String[]{String.valueOf(playList[playPos])}, null);
        // A track missing from the library leaves the player stopped with no cursor.
        if (c == null || !c.moveToFirst()) {
            if (c != null) {
                c.close();
            }
            return;
        }
        cursor = c;
        // Column 4 of the projection is _data, the file path.
        mediaPlayer.prepareSource(cursor.getString(4));
        path = cursor.getString(4);
        // When preparing fails the controller stays inactive. stop(true, false) then drops the
        // foreground notification and clears isPlaying, cursor and path.
        if (!mediaPlayer.active) {
            stop(true, false);
        }
    }

    /** Opens a file path or content URI that need not be in the queue. */
    public synchronized void open(String path) {
        if (path == null) {
            return;
        }
        stop(false, false);
        Cursor c = MusicUtils.query(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "artist", "album", "title", "_data", "album_id", "artist_id", "duration"},
                "_data=?", new String[]{path}, null);
        // A path known to the library becomes the whole queue as a single id. An unknown path
        // still plays and leaves the queue untouched.
        if (c != null && c.moveToFirst()) {
            cursor = c;
            playListLen = 0;
            addToPlayList(new long[]{c.getLong(0)}, -1);
            playPos = 0;
        } else if (c != null) {
            c.close();
        }
        this.path = path;
        mediaPlayer.prepareSource(path);
        if (!mediaPlayer.active) {
            stop(true, false);
        }
        notifyChange("com.android.music.metachanged_aby");
    }

    /** Re-opens the current track after the player failed (error message 3). */
    public void prepareNext() {
        openCurrent();
    }

    /**
     * Returns the index to move to, or -1 when playback should end here.
     */
    private int nextPosition(boolean force) {
        if (shuffleMode == 1) {
            // With one track in shuffle, it repeats only under a repeat mode or force, because the
            // draw loop below needs at least two entries.
            if (playListLen == 1) {
                return repeatMode == 0 && !force ? -1 : 0;
            }
            int next;
            // Draws until the index differs from playPos, so the same track never plays twice in a
            // row.
            do {
                next = random.nextInt(playListLen);
            } while (next == playPos);
            return next;
        }
        if (shuffleMode == 2) {
            // Auto shuffle refills the entries ahead before stepping forward.
            reloadAutoShuffle();
            return playPos + 1 < playListLen ? playPos + 1 : -1;
        }
        // At the last track the queue wraps to 0 under any repeat mode other than 0, or when
        // forced.
        if (playPos >= playListLen - 1) {
            return repeatMode == 0 && !force ? -1 : 0;
        }
        return playPos + 1;
    }

    /** Next track; force wraps at the end even without repeat, play starts it. */
    public void gotoNext(boolean force, boolean play) {
        synchronized (this) {
            if (playListLen <= 0) {
                return;
            }
            int next = nextPosition(force);
            // At the end of the queue playback pauses, and playPos stays on the last track.
            if (next < 0) {
                if (isPlaying) {
                    pause();
                }
                notifyChange("com.android.music.playstatechanged_aby");
                return;
            }
            if (shuffleMode == 1) {
                // Only shuffle records history, for gotoPrevious to walk back.
                history.add(playPos);
            }
            playPos = next;
            stop(false, false);
            openCurrent();
            playedCount++;
            if (play) {
                play();
            }
            notifyChange("com.android.music.metachanged_aby");
        }
    }

    /** Previous track (the shuffle history first); play starts it. */
    public void gotoPrevious(boolean play) {
        synchronized (this) {
            if (playListLen <= 0) {
                return;
            }
            if (shuffleMode == 1 && !history.isEmpty()) {
                playPos = history.remove(history.size() - 1);
            } else {
                // Without history the position steps back one, wrapping from 0 to the last track.
                playPos = playPos > 0 ? playPos - 1 : playListLen - 1;
            }
            stop(false, false);
            openCurrent();
            if (play) {
                play();
            }
            notifyChange("com.android.music.metachanged_aby");
        }
    }

    public void setShuffleMode(int mode) {
        synchronized (this) {
            // The same mode is ignored only when the queue is non-empty, so choosing auto shuffle
            // on an empty queue still fills it.
            if (shuffleMode == mode && playListLen > 0) {
                return;
            }
            shuffleMode = mode;
            if (mode == 2) {
                reloadAutoShuffle();
                // Auto shuffle starts from the head of the freshly filled queue.
                playPos = 0;
                openCurrent();
                play();
                notifyChange("com.android.music.metachanged_aby");
            }
            saveQueue(false);
        }
        // Widgets are updated outside the lock.
        updateWidgets();
    }

    public void setRepeatMode(int mode) {
        synchronized (this) {
            repeatMode = mode;
            saveQueue(false);
        }
        updateWidgets();
    }

    /** Auto shuffle: keeps a few random tracks of the library queued after the current one. */
    public synchronized void reloadAutoShuffle() {
        long[] all = MusicUtils.getSongIds(MusicUtils.queryTracks(this));
        if (all.length == 0) {
            return;
        }
        // At most nine played tracks stay before the current one: at playPos 14, entries 0..4 are
        // removed and playPos becomes 9.
        if (playPos > 10) {
            removeTracksInternal(0, playPos - 10, true);
        }
        // Random library tracks are then appended until six follow the current one: up to 16
        // entries at playPos 9, or 7 when nothing is current. Picks may repeat.
        while (playListLen < Math.max(playPos, 0) + 7) {
            addToPlayList(new long[]{all[random.nextInt(all.length)]}, Integer.MAX_VALUE);
        }
        notifyChange("com.android.music.queuechanged");
    }

    // ---------------------------------------------------------------- playback

    public void play() {
        synchronized (this) {
            // With no prepared source, the current queue entry is opened first.
            if (!mediaPlayer.active && playListLen > 0) {
                openCurrent();
            }
            // If nothing could be prepared, for example with an empty queue or a missing file,
            // play does nothing.
            if (!mediaPlayer.active) {
                return;
            }
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mediaSession.setActive(true);
            player().start();
            stopped = false;
            // fade back up, also after a focus loss left the volume at 0
            playerHandler.removeMessages(5);
            playerHandler.sendEmptyMessage(6);
            // playstatechanged goes out only on the change from paused to playing.
            if (!isPlaying) {
                isPlaying = true;
                notifyChange("com.android.music.playstatechanged_aby");
            }
        }
        idleHandler.removeCallbacksAndMessages(null);
        // The notification is refreshed outside the lock; showNotification puts the service in the
        // foreground while playing.
        updateNotification();
    }

    public void pause() {
        synchronized (this) {
            // Message 6, which play sends, is cancelled even when playback is already paused.
            playerHandler.removeMessages(6);
            if (!isPlaying) {
                return;
            }
            mediaPlayer.pausePlayback();
            isPlaying = false;
            notifyChange("com.android.music.playstatechanged_aby");
        }
        idleHandler.removeCallbacksAndMessages(null);
        // A paused service counts as idle, so the one-minute countdown starts.
        idleHandler.sendEmptyMessageDelayed(0, IDLE_DELAY);
        // stopForeground(false) keeps the notification but takes the service out of the foreground
        // while paused.
        stopForeground(false);
        updateNotification();
    }

    /** Stops the player; removeStatusIcon also drops the notification, notify tells listeners. */
    public void stop(boolean removeStatusIcon, boolean notify) {
        synchronized (this) {
            if (mediaPlayer.active) {
                player().stop();
                mediaPlayer.active = false;
            }
            stopped = true;
            path = null;
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            // Only with removeStatusIcon is isPlaying cleared and the notification removed;
            // otherwise isPlaying keeps its value.
            if (removeStatusIcon) {
                isPlaying = false;
                stopForeground(true);
            }
        }
        // Listeners are told outside the lock.
        if (notify) {
            notifyChange("com.android.music.playstatechanged_aby");
        }
    }

    /** After a cast session ends with a stop pending. */
    public void stopPlayback() {
        pendingStop = false;
        stop(true, true);
    }

    public long position() {
        // Both position and duration return -1 while no source is prepared.
        return mediaPlayer.active ? player().getCurrentPosition() : -1;
    }

    public long duration() {
        return mediaPlayer.active ? player().getDuration() : -1;
    }

    public long seek(long position) {
        if (!mediaPlayer.active) {
            return -1;
        }
        // The position is clamped to 0..duration and the clamped value is returned: with a
        // duration of 180,000 ms, 200,000 becomes 180,000 and -5 becomes 0.
        if (position < 0) {
            position = 0;
        }
        long duration = duration();
        if (position > duration) {
            position = duration;
        }
        player().seekTo((int) position);
        return position;
    }

    public synchronized long getAudioId() {
        // -1 unless a track is open and playPos is in range.
        return playPos >= 0 && playPos < playListLen && cursor != null ? playList[playPos] : -1;
    }

    public synchronized long getAlbumId() {
        // The getters read by column name from the open cursor and return -1 or null when none is
        // open.
        return cursor == null ? -1 : cursor.getLong(cursor.getColumnIndexOrThrow("album_id"));
    }

    public synchronized String getTrackName() {
        return cursor == null ? null : cursor.getString(cursor.getColumnIndexOrThrow("title"));
    }

    public synchronized String getArtistName() {
        return cursor == null ? null : cursor.getString(cursor.getColumnIndexOrThrow("artist"));
    }

    public synchronized String getAlbumName() {
        return cursor == null ? null : cursor.getString(cursor.getColumnIndexOrThrow("album"));
    }

    // ---------------------------------------------------------------- state out

    /** Tells listeners on the event bus, the media session, the notification and the widgets. */
    public void notifyChange(String what) {
        // Subscribers receive the bare action string.
        EventBus.getDefault().post(what);
        // Only queue changes rewrite the whole queue; other events save just the position and
        // modes.
        saveQueue("com.android.music.queuechanged".equals(what));
        if ("com.android.music.metachanged_aby".equals(what)) {
            // While casting, each track change is sent to the device too.
            if (casting) {
                castCurrent();
            }
            // The media id is the text of getAudioId, -1 when no track is open, and the duration
            // is -1 while nothing is prepared.
            MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(getAudioId()))
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, getTrackName())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getArtistName())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, getAlbumName())
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration());
            mediaSession.setMetadata(metadata.build());
        }
        updatePlaybackState();
        // Queue-only changes leave the notification alone, as do changes made with nothing playing
        // and no track open.
        if (!"com.android.music.queuechanged".equals(what) && (isPlaying || cursor != null)) {
            updateNotification();
        }
        updateWidgets();
    }

    private void updateWidgets() {
        prevImageWidget.updateWidgets(this, null);
        leftImageWidget.updateWidgets(this, null);
        shuffleImageWidget.updateWidgets(this, null);
    }

    public void updatePlaybackState() {
        // Only playing and paused are reported; a stopped player shows as paused at position -1.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SEEK_TO
                        | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
                .setState(isPlaying ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                        position(), playbackSpeed)
                .build());
    }

    public NotificationCompat.Action buildAction(int icon, String title, String action) {
        Intent intent = new Intent(this, ServiceMusicPlayer.class).setAction(action);
        // The action string is both the intent action and, through hashCode, the request code, so
        // previous and next get separate PendingIntents.
        return new NotificationCompat.Action(icon, title,
                PendingIntent.getService(this, action.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE));
    }

    /** Shows the track with the art as soon as it is loaded. */
    private void updateNotification() {
        if (cursor == null) {
            return;
        }
        PlaybackNotificationCallback callback = new PlaybackNotificationCallback(this);
        callback.onStart();
        // Art is loaded on the calling thread; without art, only onStart reaches the callback.
        Bitmap art = MusicUtils.getArtwork(this, getAudioId(), getAlbumId(), false);
        if (art != null) {
            callback.onImageLoaded(art);
        }
    }

    /** Posts the playback notification with prev, action (play or pause) and next. */
    public static void showNotification(ServiceMusicPlayer player, NotificationCompat.Action action, Bitmap art) {
        Intent open = new Intent(player, ActivityEventBusPermissionAdsMusicPlayback.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The compact view shows actions 0, 1 and 2 in the order added: previous, the given
        // action, next.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(player, CHANNEL_ID)
                .setSmallIcon(R.drawable.ico_vec_music_note)
                .setContentTitle(player.getTrackName())
                .setContentText(player.getArtistName())
                .setSubText(player.getAlbumName())
                .setLargeIcon(art)
                .setOngoing(player.isPlaying)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(PendingIntent.getActivity(player, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .addAction(player.buildAction(R.drawable.ico_prev_icon, player.getString(R.string.previous), SERVICE_COMMAND + ".previous"))
                .addAction(action)
                .addAction(player.buildAction(R.drawable.ico_next_icon, player.getString(R.string.next), SERVICE_COMMAND + ".next"))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(player.mediaSession.getSessionToken())
                        .setShowActionsInCompactView(0, 1, 2));
        Notification notification = builder.build();
        // While playing, the notification is posted through startForeground. When paused, the same
        // id is posted through notify, and setOngoing(false) lets the user swipe it away.
        if (player.isPlaying) {
            player.startForeground(NOTIFICATION_ID, notification);
        } else {
            ((NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
    }

    // ---------------------------------------------------------------- saved queue

    /** Saves the modes and position; full also saves the queue itself. */
    public void saveQueue(boolean full) {
        if (!mediaMounted) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        synchronized (this) {
            if (full) {
                // The queue is stored as decimal ids joined by commas, such as {12, 40, 7} as
                // 12,40,7; reloadQueue splits it back.
                StringBuilder queue = new StringBuilder();
                for (int i = 0; i < playListLen; i++) {
                    if (i > 0) {
                        queue.append(',');
                    }
                    queue.append(playList[i]);
                }
                editor.putString("queue", queue.toString());
            }
            editor.putInt("curpos", playPos);
            // Without a prepared source seekpos is not written, so the value saved earlier stays.
            if (mediaPlayer != null && mediaPlayer.active) {
                editor.putLong("seekpos", position());
            }
            editor.putInt("repeatmode", repeatMode);
            editor.putInt("shufflemode", shuffleMode);
        }
        // apply writes in the background, outside the lock.
        editor.apply();
    }

    /** Restores the queue, position and modes that saveQueue kept. */
    public void reloadQueue() {
        synchronized (this) {
            String queue = preferences.getString("queue", "");
            playListLen = 0;
            // An empty string means an empty queue. Splitting it would give one empty part, which
            // parseLong rejects.
            if (!queue.isEmpty()) {
                String[] parts = queue.split(",");
                long[] list = new long[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    list[i] = Long.parseLong(parts[i]);
                }
                addToPlayList(list, -1);
            }
            repeatMode = preferences.getInt("repeatmode", 0);
            shuffleMode = preferences.getInt("shufflemode", 0);
            int pos = preferences.getInt("curpos", 0);
            // A saved position outside the restored queue falls back to 0, or -1 for an empty
            // queue, and nothing is opened.
            if (pos < 0 || pos >= playListLen) {
                playPos = playListLen > 0 ? 0 : -1;
                return;
            }
            playPos = pos;
            openCurrent();
            long seekpos = preferences.getLong("seekpos", 0);
            if (mediaPlayer.active) {
                // A saved seek past the end of the track is dropped: 95,000 ms in a 90,000 ms
                // track starts at 0.
                seek(seekpos >= 0 && seekpos < duration() ? seekpos : 0);
            }
        }
    }

    /** After media was ejected: stops and forgets the player and the queue position. */
    public void resetPlayback(boolean removeStatusIcon, boolean notify) {
        stop(removeStatusIcon, notify);
        // With playPos at -1, getAudioId reports no track.
        playPos = -1;
    }

    // ---------------------------------------------------------------- cast

    /** Hands playback over to (or back from) a cast session. */
    public void bindCastSession(CastSession session) {
        castSession = session;
        castSessionActive = session != null;
        // A null session means casting ended, so local playback gets its volume back.
        if (session == null) {
            setCastMode(false);
            return;
        }
        remoteClient = session.getRemoteMediaClient();
        if (remoteClient != null) {
            // The remote client may be null; cast mode is still set and the track is still sent.
            remoteClient.registerCallback(new RemoteStatusCallback(this));
        }
        setCastMode(true);
        castCurrent();
    }

    /** Sends the current track to the cast device: its URL on the local server and its title (CastLoadTask). */
    public void castCurrent() {
        if (path == null) {
            return;
        }
        // The device fetches the file from a URL built by CastHelper for this path; localIp keeps
        // CastHelper.hostAddress as read after that call.
        String url = CastHelper.getMediaUrl(this, path);
        localIp = CastHelper.hostAddress;
        new CastLoadTask(this, url, getTrackName()).execute();
    }

    public void setCastMode(boolean on) {
        casting = on;
        remotePlayback = on;
        remoteSyncEnabled = on;
        remoteReady = on;
        // while casting the phone's player only keeps time for the device, silent
        player().setVolume(on ? 0f : leftVolume, on ? 0f : rightVolume);
        // Turning cast mode off drops the remote client and media and marks the session inactive.
        if (!on) {
            remoteClient = null;
            remoteMedia = null;
            castSessionActive = false;
        }
        updatePlaybackState();
    }
}
