/*
 * Exercises the music playback service along the routes the app uses. These are MusicUtils bound
 * to a ServiceMusicPlayer built by Robolectric, the now-playing activity, broadcasts, a
 * MediaBrowserCompat client, the floating and preview players, casting and the binder proxy. setUp
 * writes three mp3 files and registers MediaStoreProvider. It creates the service and routes
 * bindService to that service's binder, then reads track ids and titles through
 * MusicUtils.queryTracks. Tests pair titles.get(i) with ids[i] and check results by index.
 * tearDown closes the screen and browser if a test opened them, unbinds, and then destroys the
 * service.
 */
package video.player.audio.player.music.audio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.dialog.MusicUtils;
import app.musicservice.MusicService;
import app.musicservice.MusicServiceProxy;
import mediaprovider.MediaStoreProvider;
import video.player.audio.player.music.MainScreen;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;
import video.player.audio.player.music.audio.activity.ActivityEventBusPermissionAdsMusicPlayback;
import video.player.audio.player.music.audio.activity.ActivityPermissionAdsMusicPreview;
import video.player.audio.player.music.audio.widgetprovider.SingleRowWidget;

/** The music service driven the way the app drives it: MusicUtils, the binder, the now-playing screen, broadcasts, a media browser. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlaybackTest {
    private Application app;
    /**
     * Rebuilt by the restart test, so tearDown always destroys whichever service is current.
     */
    private ServiceController<ServiceMusicPlayer> controller;
    private ServiceMusicPlayer player;
    private MusicUtils.ServiceToken token;
    /**
     * Set only through nowPlaying; null otherwise.
     */
    private ActivityController<ActivityEventBusPermissionAdsMusicPlayback> screen;
    /**
     * Set only through browse; null otherwise.
     */
    private MediaBrowserCompat browser;
    /**
     * Track ids in query order; ids[1] is the second song listed, and so on.
     */
    private long[] ids;
    private final ArrayList<String> titles = new ArrayList<>();

    /**
     * Writes 64 zero bytes under external storage, creating the folder first; mkdirs is harmless
     * when it already exists.
     */
    private static File audioFile(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        return file;
    }

    /**
     * Runs only the main looper. Work posted to player.playerHandler's looper is idled separately
     * where a test needs it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every data source reports a 180000 ms duration and no preparation delay, so a started
        // track plays at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        audioFile("Music", "alpha.mp3");
        audioFile("Music", "beta.mp3");
        audioFile("Music", "gamma.mp3");
        // Queries against the "media" authority reach MediaStoreProvider, which lists the three
        // files just written.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        controller = Robolectric.buildService(ServiceMusicPlayer.class).create();
        player = controller.get();
        // The service's own binder is registered for its component, so MusicUtils' bindService
        // receives it directly.
        IBinder binder = player.onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceMusicPlayer.class), binder);
        token = MusicUtils.bindToService(app, null);
        // Idling delivers the connection, so MusicUtils.service is set before any test uses it.
        idle();

        Cursor cursor = MusicUtils.queryTracks(app);
        // Titles are read from column 1 of the same cursor, in the order the tests pair with ids.
        ids = MusicUtils.getSongIds(cursor);
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(1));
        }
        cursor.close();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (browser != null) {
            browser.disconnect();
        }
        // Unbinding comes before destroy, while the service still exists.
        MusicUtils.unbindFromService(token);
        controller.destroy();
    }

    private void playAllFrom(int position) {
        // Starts the whole queue of three at the given index: 0 alpha, 1 beta, 2 gamma.
        MusicUtils.playAll(app, ids, position, false);
        idle();
    }

    @Test
    public void playAllPlaysTheListedSongs() throws Exception {
        assertEquals(3, ids.length);
        playAllFrom(1);

        MusicService service = MusicUtils.service;
        assertTrue(service.isPlaying());
        assertEquals(ids[1], service.getAudioId());
        assertEquals(titles.get(1), service.getTitle());
        // The field named eventQueue on player.mediaPlayer holds the platform MediaPlayer; its
        // shadow exposes state and data source.
        ShadowMediaPlayer media = shadowOf((MediaPlayer) player.mediaPlayer.eventQueue);
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        assertTrue(service.getDataPath().endsWith("Music/beta.mp3"));
        assertEquals(DataSource.toDataSource(service.getDataPath()), media.getDataSource());
    }

    private void grantStorage() {
        // Registers external storage, maps the app's uid to its package, and allows the
        // MANAGE_EXTERNAL_STORAGE app-op. Activities that check storage access are built only
        // after this.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private ActivityEventBusPermissionAdsMusicPlayback nowPlaying(Intent intent) {
        grantStorage();
        // The intent may be null, which opens the screen on whatever is already playing.
        screen = Robolectric.buildActivity(ActivityEventBusPermissionAdsMusicPlayback.class, intent).setup();
        idle();
        return screen.get();
    }

    private static String text(ActivityEventBusPermissionAdsMusicPlayback activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void nowPlayingOpensASongFileAndShowsIt() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/beta.mp3");
        ActivityEventBusPermissionAdsMusicPlayback activity = nowPlaying(new Intent(Intent.ACTION_VIEW, Uri.fromFile(song)));
        assertTrue(MusicUtils.service.isPlaying());
        assertEquals(ids[1], MusicUtils.service.getAudioId());
        assertEquals(titles.get(1), text(activity, R.id.trackname));
        // The counter reads position over queue length; opening one file gives a queue of one.
        assertEquals("1/1", text(activity, R.id.txt_counter));
    }

    @Test
    public void nowPlayingButtonsChangeTheTrackAndPause() throws Exception {
        playAllFrom(0);
        ActivityEventBusPermissionAdsMusicPlayback activity = nowPlaying(null);

        // next goes from track 0 to track 1.
        activity.findViewById(R.id.next).performClick();
        assertEquals(titles.get(1), text(activity, R.id.trackname));
        activity.findViewById(R.id.prev).performClick();
        // Two previous presses go 1 → 0 → 2.
        activity.findViewById(R.id.prev).performClick();
        assertEquals("previous from the first track wraps to the last", titles.get(2), text(activity, R.id.trackname));
        // The play button toggles, so pressing it while playing pauses.
        activity.findViewById(R.id.btn_play).performClick();
        assertFalse(MusicUtils.service.isPlaying());
    }

    @Test
    public void shuffleAndRepeatButtonsSetTheModes() throws Exception {
        playAllFrom(0);
        ActivityEventBusPermissionAdsMusicPlayback activity = nowPlaying(null);
        MusicService service = MusicUtils.service;

        activity.findViewById(R.id.repeat).performClick();
        activity.findViewById(R.id.repeat).performClick();
        // Two repeat presses go off → all → current; current reads 1.
        assertEquals("repeat goes off, all, current", 1, service.getRepeatMode());
        activity.findViewById(R.id.shuffle).performClick();
        assertEquals(1, service.getShuffleMode());
        // Switching shuffle on turns repeat current (1) into repeat all (2).
        assertEquals("shuffle moves repeat current to repeat all", 2, service.getRepeatMode());
        assertEquals(app.getString(R.string.shuffle_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shuffleNeverRepeatsTheTrackAndPreviousGoesBack() throws Exception {
        playAllFrom(0);
        MusicService service = MusicUtils.service;
        service.setShuffleMode(1);

        // Each round checks that next changes the track and previous returns to it. The final next
        // moves on, so the next round starts from a different track.
        for (int i = 0; i < 10; i++) {
            long before = service.getAudioId();
            service.next(true);
            assertNotEquals(before, service.getAudioId());
            service.previous(true);
            assertEquals(before, service.getAudioId());
            service.next(true);
        }
    }

    @Test
    public void repeatDecidesWhatFollowsTheEndOfATrack() throws Exception {
        playAllFrom(2);
        MusicService service = MusicUtils.service;
        ShadowMediaPlayer media = shadowOf((MediaPlayer) player.mediaPlayer.eventQueue);

        service.setRepeatMode(1);
        // The completion listener's work lands on player.playerHandler's looper, which is idled
        // here, not the main one.
        media.invokeCompletionListener();
        shadowOf(player.playerHandler.getLooper()).idle();
        assertEquals("repeat current keeps the track", ids[2], service.getAudioId());
        assertTrue(service.isPlaying());

        service.setRepeatMode(2);
        media.invokeCompletionListener();
        shadowOf(player.playerHandler.getLooper()).idle();
        assertEquals("repeat all wraps to the first track", ids[0], service.getAudioId());

        // playAt(2) puts the last track back before testing the end of the queue without repeat.
        service.playAt(2);
        service.setRepeatMode(0);
        media.invokeCompletionListener();
        shadowOf(player.playerHandler.getLooper()).idle();
        assertFalse("without repeat the queue ends", service.isPlaying());
        // With repeat off the queue stops on its last track and does not move on.
        assertEquals(ids[2], service.getAudioId());
    }

    @Test
    public void notificationAndWidgetShowTheTrack() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // createWidget registers a SingleRowWidget with its layout; getViewFor returns the view it
        // currently shows.
        int widgetId = shadowOf(manager).createWidget(SingleRowWidget.class, R.layout.widget_single_row);
        playAllFrom(1);

        Notification notification = shadowOf(player).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(titles.get(1), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        TextView widgetTitle = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.widget_title);
        assertEquals(titles.get(1), widgetTitle.getText().toString());

        MusicUtils.service.next(true);
        // The widget view is fetched again because an update replaces it.
        widgetTitle = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.widget_title);
        assertEquals(titles.get(2), widgetTitle.getText().toString());
    }

    @Test
    public void mediaButtonTogglesPlay() throws Exception {
        playAllFrom(0);
        // Clearing earlier starts makes the next started service the one caused by the button.
        shadowOf(app).clearStartedServices();
        long now = SystemClock.uptimeMillis();
        // A down and an up event with the same timestamps, as one press sends.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(now, now, action, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0));
            app.sendBroadcast(button);
            idle();
        }
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, ServiceMusicPlayer.class), command.getComponent());
        // The same command is delivered twice: start ids 1 and 2 pause and then resume.
        controller.withIntent(command).startCommand(0, 1);
        assertFalse(MusicUtils.service.isPlaying());
        controller.withIntent(command).startCommand(0, 2);
        assertTrue(MusicUtils.service.isPlaying());
    }

    /** Connects a media browser to the service, as Android Auto or Wear does, and returns the songs it lists. */
    private List<MediaBrowserCompat.MediaItem> browse() throws Exception {
        grantStorage();
        ComponentName component = new ComponentName(app, ServiceMusicPlayer.class);
        // A media browser binds with the MediaBrowserServiceCompat.SERVICE_INTERFACE action, so
        // onBind is asked for that intent's binder.
        Intent browse = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(browse, component, player.onBind(browse));
        browser = new MediaBrowserCompat(app, component, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        idle();
        ArrayList<MediaBrowserCompat.MediaItem> listed = new ArrayList<>();
        browser.subscribe(browser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                listed.addAll(children);
            }
        });
        // Polls up to 500 times with 10 ms sleeps, about 5 s, and stops as soon as any children
        // arrive. If none arrive, an empty list is returned.
        for (int i = 0; i < 500 && listed.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        return listed;
    }

    @Test
    public void theMediaBrowserListsTheSongs() throws Exception {
        ArrayList<String> listed = new ArrayList<>();
        for (MediaBrowserCompat.MediaItem item : browse()) {
            listed.add(item.getDescription().getTitle().toString());
        }
        // Same titles in the same order as the query in setUp.
        assertEquals(titles, listed);
    }

    @Test
    public void aSongPickedInTheMediaBrowserPlays() throws Exception {
        // The media id of the second listed song, which pairs with ids[1].
        String picked = browse().get(1).getMediaId();
        // Robolectric has no media-session system service to carry a controller's playFromMediaId: it is handed
        // to the session's callback binder, as that service hands it on
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(player.mediaSession.getMediaSession(), "mCbStub"),
                "onPlayFromMediaId", ClassParameter.from(String.class, app.getPackageName()),
                ClassParameter.from(int.class, Process.myPid()), ClassParameter.from(int.class, Process.myUid()),
                ClassParameter.from(String.class, picked), ClassParameter.from(Bundle.class, null));
        idle();
        // A controller built from the browser's session token is used to read the session's
        // playback state.
        MediaControllerCompat media = new MediaControllerCompat(app, browser.getSessionToken());
        assertTrue(MusicUtils.service.isPlaying());
        assertEquals(ids[1], MusicUtils.service.getAudioId());
        // A song picked from the browser plays alone: the queue holds one track.
        assertEquals(1, MusicUtils.service.getQueue().length);
        // The session advertises playFromMediaId, so browsers may send it.
        assertTrue((media.getPlaybackState().getActions() & PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID) != 0);
    }

    @Test
    public void theSleepTimerFadesOutAndPauses() throws Exception {
        playAllFrom(0);
        // The timer's fade runs on player.playerHandler's looper; 3 s of idling there lets it
        // finish and pause.
        app.sendBroadcast(new Intent(MyApplication.SLEEP_TIMER_ACTION));
        idle();
        shadowOf(player.playerHandler.getLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(MusicUtils.service.isPlaying());
    }

    @Test
    public void theFloatingPlayerPlaysAFileAndItsButtonsPauseAndClose() throws Exception {
        File file = audioFile("Download", "memo.mp3");
        ServiceController<ServiceFloatingPlay> floating = Robolectric.buildService(ServiceFloatingPlay.class,
                new Intent().setData(Uri.fromFile(file))).create().startCommand(0, 1);
        idle();
        ServiceFloatingPlay service = floating.get();
        assertTrue(service.mediaPlayer.isPlaying());
        // float_play toggles, so pressing it while playing pauses.
        service.floatingView.findViewById(R.id.float_play).performClick();
        assertFalse(service.mediaPlayer.isPlaying());
        service.floatingView.findViewById(R.id.float_close).performClick();
        // Close stops the service from inside, which isStoppedBySelf reports.
        assertTrue(shadowOf(service).isStoppedBySelf());
        floating.destroy();
    }

    @Test
    public void previewPlaysAnOutsideFile() throws Exception {
        // The file name contains a space; the source URI has to match Uri.fromFile exactly.
        File outside = audioFile("Download", "voice note.mp3");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(outside));
        ActivityController<ActivityPermissionAdsMusicPreview> preview =
                Robolectric.buildActivity(ActivityPermissionAdsMusicPreview.class, view).setup();
        idle();

        ActivityPermissionAdsMusicPreview activity = preview.get();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(Uri.fromFile(outside), shadowOf(activity.mediaPlayer).getSourceUri());
        preview.destroy();
        // Destroying the preview releases its player and clears the field.
        assertNull(activity.mediaPlayer);
    }

    /** A session started while a song plays loads it on the TV and silences the phone, the next song follows; ending it brings the song back. */
    @Test
    @Config(shadows = MainScreen.PlayServices.class)
    public void castingMovesTheSongToTheTvAndBack() throws Exception {
        playAllFrom(0);
        nowPlaying(null);
        MainScreen.nearTv(player);
        SessionManager sessions = CastContext.getSharedInstance(app).getSessionManager();
        sessions.startSession();
        MainScreen.settle();

        RemoteMediaClient tv = sessions.getCurrentCastSession().getRemoteMediaClient();
        // The TV gets the playing song's title, and a content id ending in its file name.
        assertEquals(titles.get(0), tv.mediaInfo.metadata.getString(MediaMetadata.KEY_TITLE));
        assertTrue(tv.mediaInfo.contentId.endsWith("/alpha.mp3"));
        assertTrue(tv.isPlaying());
        ShadowMediaPlayer media = shadowOf((MediaPlayer) player.mediaPlayer.eventQueue);
        // While casting, the phone's player stays at volume 0.
        assertEquals(0f, media.getLeftVolume(), 0f);
        MusicUtils.service.next(true);
        MainScreen.settle();
        assertEquals(titles.get(1), tv.mediaInfo.metadata.getString(MediaMetadata.KEY_TITLE));

        sessions.endCurrentSession(true);
        MainScreen.settle();
        // Ending the session restores volume 1 and local playback continues.
        assertEquals(1f, media.getLeftVolume(), 0f);
        assertTrue(MusicUtils.service.isPlaying());
    }

    /** A client whose request line has no path leaves the media server serving: the next song still plays on the TV. */
    @Test
    @Config(shadows = MainScreen.PlayServices.class)
    public void aRequestWithoutAPathLeavesTheTvServedTheNextSong() throws Exception {
        playAllFrom(0);
        ActivityEventBusPermissionAdsMusicPlayback activity = nowPlaying(null);
        MainScreen.nearTv(player);
        SessionManager sessions = CastContext.getSharedInstance(app).getSessionManager();
        sessions.startSession();
        MainScreen.settle();
        RemoteMediaClient tv = sessions.getCurrentCastSession().getRemoteMediaClient();
        // Connects to the host named in the TV's content id and sends a request line without a
        // path. Reading one byte waits until the server answers or closes.
        try (Socket client = new Socket(new URL(tv.mediaInfo.contentId).getHost(), 8090)) {
            client.getOutputStream().write("GET \r\n".getBytes(StandardCharsets.US_ASCII));
            client.getInputStream().read();
        }

        // The next press after that request must still reach the TV.
        activity.findViewById(R.id.next).performClick();
        MainScreen.settle();
        assertTrue("the TV fetched and plays the next song", tv.isPlaying());
        assertEquals(titles.get(1), tv.mediaInfo.metadata.getString(MediaMetadata.KEY_TITLE));
    }

    /** Turning the phone rebuilds the now-playing screen; only the new screen keeps listening for TVs. */
    @Test
    @Config(shadows = MainScreen.PlayServices.class)
    public void aTurnedNowPlayingScreenLeavesNoCastListenerBehind() throws Exception {
        playAllFrom(0);
        nowPlaying(null);
        screen.recreate();
        // After recreate exactly one cast state listener remains, so the old screen removed its
        // own.
        assertEquals(1, CastContext.getSharedInstance(app).castStateListeners.size());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void playAllOfNothingSaysSoAndPlaysNothing() throws Exception {
        // An empty id array: the service shows the nosongs toast and starts nothing.
        MusicUtils.playAll(app, MusicUtils.emptyIds, 0, false);
        idle();
        assertEquals(app.getString(R.string.nosongs), ShadowToast.getTextOfLatestToast());
        assertFalse(MusicUtils.service.isPlaying());
    }

    @Test
    public void removingThePlayingTrackMovesOnAndTheQueueSurvivesARestart() throws Exception {
        playAllFrom(1);
        MusicService service = MusicUtils.service;
        // Removes index 1 through index 1, which is the playing track, and returns the count
        // removed.
        assertEquals(1, service.removeTracks(1, 1));
        // Playback moves on to the former index 2, which is now index 1 of a queue of 2.
        assertEquals(ids[2], service.getAudioId());
        assertEquals(2, service.getQueueSize());
        service.setRepeatMode(2);

        controller.destroy();
        // A new service instance restores the queue length, the current id and the repeat mode,
        // but not playback.
        controller = Robolectric.buildService(ServiceMusicPlayer.class).create();
        ServiceMusicPlayer restarted = controller.get();
        assertEquals(2, restarted.playListLen);
        assertEquals(ids[2], restarted.getAudioId());
        assertEquals(2, restarted.repeatMode);
        assertFalse(restarted.isPlaying);
    }

    @Test
    public void aMissingFileIsNotPlayed() throws Exception {
        // beta is deleted, so playing from index 1 finds no file and nothing plays.
        new File(Environment.getExternalStorageDirectory(), "Music/beta.mp3").delete();
        playAllFrom(1);
        assertFalse(MusicUtils.service.isPlaying());
    }

    @Test
    public void theProxyReachesTheServiceThroughTheBinderCodes() throws Exception {
        MusicServiceProxy proxy = new MusicServiceProxy();
        // Each proxy call goes through player.binder's transaction codes instead of a direct
        // method call.
        proxy.remote = player.binder;
        // Sets all three ids as the queue, with position 2, gamma, current.
        proxy.setQueue(ids, 2);
        proxy.play();
        assertTrue(proxy.isPlaying());
        assertEquals(3, proxy.getQueueSize());
        assertEquals(2, proxy.getQueuePosition());
        assertEquals(titles.get(2), proxy.getTitle());
        assertEquals(ids[2], proxy.getAudioId());
        proxy.setShuffleMode(1);
        assertEquals(1, proxy.getShuffleMode());
        assertEquals(3, proxy.getQueue().length);
        proxy.pause();
        assertFalse(proxy.isPlaying());
    }
}
