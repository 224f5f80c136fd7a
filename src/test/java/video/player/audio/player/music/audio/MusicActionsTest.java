/*
 * Robolectric tests of the song and list actions in the main screen's music tab, driven through
 * row popup menus, long-press selection and the selection bar's callback. Each test starts from
 * three songs written by song() in setUp, with a player service from MusicTab.prepare. Each test
 * opens the tab through openMusicTab and then reads the outcome from the player's queue, the media
 * store, started intents and the dialogs shown. Robolectric records started activities but does
 * not open them. The delete, ringtone and search tests therefore build each recorded activity
 * themselves from its intent before pressing its dialog. song, page, settle and rowTitles come
 * from the static import of MusicTab.
 */
package video.player.audio.player.music.audio;

import static video.player.audio.player.music.audio.MusicTab.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.app.SearchManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaMetadataRetriever;
import android.media.audiofx.AudioEffect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.background.TaskDispatcher;
import app.dialog.MusicUtils;
import app.tracklist.TrackListFragment;
import app.ui.songlist.SongListFragment;
import audiolist.AudioFragment;
import color.pick.picker.ColorPickerFragment;
import mediaprovider.MediaStoreProvider;
import video.player.audio.player.music.MainScreen;
import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.ActivityAudioFileAccess;
import video.player.audio.player.music.activity.ActivityPermission;
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;
import video.player.audio.player.music.audio.activity.ActivityEventBusPermissionAdsMusicPlayback;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

/** What the user does to songs and lists beyond playing them: row menus, selection, delete, share, ringtone, details. */
@RunWith(RobolectricTestRunner.class)
public class MusicActionsTest {
    /**
     * The test application, used for strings, the content resolver and the intents started from
     * fragments.
     */
    private Application app;
    private ServiceController<ServiceMusicPlayer> service;
    /**
     * Stays null until openMusicTab runs, which is why tearDown checks it.
     */
    private ActivityController<MainActivityEventBusPermissionAds> main;

    /**
     * Kept so the delete tests can check whether the song's file still exists, and the ringtone
     * test can compare file lengths.
     */
    private File beta;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every prepared source reports a 180000 ms duration with no preparation delay, which is
        // the 3:00 the details dialog must show.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // the storage folder the app takes as local (no SD-card access needed to delete there)
        MainScreen.useStorage(true);
        // The three songs give two albums (Xray with Alpha and Gamma, Yankee with Beta), two
        // artists (Ann, Lee) and two genres (Rock, Jazz).
        song("alpha.mp3", "Alpha", "Ann", "Xray", "Rock");
        beta = song("beta.mp3", "Beta", "Lee", "Yankee", "Jazz");
        song("gamma.mp3", "Gamma", "Ann", "Xray", "Rock");
        // The returned controller is destroyed in tearDown after the activity, so the activity
        // lets go of the service before it stops.
        service = MusicTab.prepare(app);
    }

    @After
    public void tearDown() {
        // Stops the activity in the usual lifecycle order before the service goes.
        if (main != null) main.pause().stop().destroy();
        service.destroy();
    }

    private AudioFragment openMusicTab() throws Exception {
        main = MusicTab.launch(app);
        return MusicTab.tabs(main);
    }

    /** Picks one item of the popup menu shown last. */
    private static void pick(int itemId) throws Exception {
        // The popup shown last is the one the previous click opened, so each call must come right
        // after the click that opens its menu.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Fails with a clear assertion when the menu lacks the item, instead of passing a null
        // item on to the listener.
        assertNotNull(popup.getMenu().findItem(itemId));
        // The shadow returns the listener the app registered, so the app's own handler runs the
        // chosen item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        settle();
    }

    /** The row's menu button, then one item of its popup. */
    private static void rowMenu(RecyclerView list, int row, int itemId) throws Exception {
        // getChildAt counts laid-out children, not adapter positions, so this works for rows that
        // are on screen, as all rows here are.
        list.getChildAt(row).findViewById(R.id.img_menu).performClick();
        pick(itemId);
    }

    private static List<String> queueTitles() throws Exception {
        List<String> titles = new ArrayList<>();
        // Looks up each queued id in the media store's audio table, so the titles come back in
        // queue order, repeats included.
        for (long id : MusicUtils.service.getQueue()) {
            android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                    android.content.ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id),
                    new String[]{"title"}, null, null, null);
            // Assumes every queued id still has a row; moveToFirst returning false would make
            // getString fail.
            c.moveToFirst();
            titles.add(c.getString(0));
            c.close();
        }
        return titles;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rowMenusPlayQueueAndAddToPlaylist() throws Exception {
        // Queue trace. Play on Alpha gives [Alpha]. Appending Gamma and then playing Beta next
        // gives [Alpha, Beta, Gamma], because play-next inserts after the current song, Alpha.
        AudioFragment tabs = openMusicTab();
        RecyclerView songs = page(tabs, 0);
        rowMenu(songs, 0, R.id.action_play);
        assertEquals(Arrays.asList("Alpha"), queueTitles());
        rowMenu(songs, 2, R.id.action_addtoqueue);
        rowMenu(songs, 1, R.id.action_playnext);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), queueTitles());
        // album, artist, genre rows
        rowMenu(page(tabs, 1), 1, R.id.action_addtoqueue);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma", "Beta"), queueTitles());
        rowMenu(page(tabs, 2), 0, R.id.action_play);
        assertEquals(Arrays.asList("Alpha", "Gamma"), queueTitles());
        RecyclerView genres = page(tabs, 3);
        genres.getChildAt(0).performLongClick();
        pick(R.id.action_playnext);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), queueTitles());
        rowMenu(page(tabs, 1), 0, R.id.action_addtoplaylist);
        // Item 0 of the playlist dialog is the new-playlist entry, which opens the name dialog
        // filled in next.
        latestDialog().getListView().performItemClick(null, 0, 0);
        settle();
        ((EditText) latestDialog().findViewById(R.id.playlist_name)).setText("Mix");
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Row 0 of the playlists page is Recently added, so row 1 is the new Mix playlist, which
        // holds album Xray's Alpha and Gamma.
        RecyclerView playlists = page(tabs, 4);
        playlists.getChildAt(1).performLongClick();
        pick(R.id.action_play);
        assertEquals(Arrays.asList("Alpha", "Gamma"), queueTitles());
        // a song row of an album's tracks
        page(tabs, 1).getChildAt(0).performClick();
        settle();
        Fragment details = main.get().getSupportFragmentManager().findFragmentById(R.id.container_body);
        // The album details of Xray list Alpha and Gamma, and play on its row 1 leaves the queue
        // holding only Gamma.
        rowMenu(details.getView().findViewById(R.id.recyclerview_details), 1, R.id.action_play);
        assertEquals(Arrays.asList("Gamma"), queueTitles());
        assertTrue(MusicUtils.service.isPlaying());
    }

    /** Ticks the select-all box of the selection bar, or picks one of its items. */
    private static void selectAll(ActionMode mode) throws Exception {
        ((CheckBox) mode.getMenu().findItem(R.id.action_selectall).getActionView()).performClick();
        // Waits for the work queued by the checkbox click, so the mode's selection and title are
        // current before any bulk action.
        settle();
    }

    private static void bulk(ActionMode mode, ActionMode.Callback callback, int itemId) throws Exception {
        // Calls the callback directly with the mode's own menu item, as the bar would when the
        // item is tapped.
        callback.onActionItemClicked(mode, mode.getMenu().findItem(itemId));
        settle();
    }

    @Test
    public void longPressSelectsRowsForBulkActions() throws Exception {
        AudioFragment tabs = openMusicTab();
        RecyclerView songs = page(tabs, 0);
        TrackListFragment songPage = (TrackListFragment) tabs.getChildFragmentManager().findFragmentByTag("f0");
        // The long press starts the selection with Gamma, and the plain click then adds Alpha
        // instead of playing it, so the title counts 2.
        songs.getChildAt(2).performLongClick();
        songs.getChildAt(0).performClick();
        settle();
        ActionMode mode = songPage.viewModel6.actionMode;
        assertEquals("2 " + app.getString(R.string.selected), String.valueOf(mode.getTitle()));
        bulk(mode, songPage.actionCallback, R.id.action_play);
        // in the order they were picked
        assertEquals(Arrays.asList("Gamma", "Alpha"), queueTitles());
        // Running an action finishes the selection mode, which clears it from the view model.
        assertNull(songPage.viewModel6.actionMode);
        songs.getChildAt(1).performLongClick();
        mode = songPage.viewModel6.actionMode;
        selectAll(mode);
        // Select-all takes all three songs. Play-next inserts them after the current Gamma:
        // [Gamma] + [Alpha, Beta, Gamma] + [Alpha].
        bulk(mode, songPage.actionCallback, R.id.action_playnext);
        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta", "Gamma", "Alpha"), queueTitles());
        RecyclerView albums = page(tabs, 1);
        SongListFragment albumPage = (SongListFragment) tabs.getChildFragmentManager().findFragmentByTag("f1");
        albums.getChildAt(0).performLongClick();
        mode = albumPage.viewModel12.actionMode;
        selectAll(mode);
        // Both albums are selected, so the share carries all their songs: 2 from Xray plus 1 from
        // Yankee, giving 3 streams.
        bulk(mode, albumPage.actionModeCallback, R.id.action_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(3, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertNull(albumPage.viewModel12.actionMode);
    }

    @Test
    public void deleteFromARowMenuRemovesTheFileAndTheRow() throws Exception {
        RecyclerView songs = page(openMusicTab(), 0);
        // Row 1 is Beta. Delete starts a separate confirmation activity instead of removing the
        // song at once.
        rowMenu(songs, 1, R.id.action_delete);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The recorded intent is turned into a real activity here, because Robolectric does not
        // open it by itself.
        ActivityController<ActivityAudioFileAccess> confirm = Robolectric.buildActivity(ActivityAudioFileAccess.class, started).setup();
        settle();
        assertEquals("These will be deleted: Beta",
                String.valueOf(((TextView) latestDialog().findViewById(android.R.id.message)).getText()));
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(beta.exists());
        // The song list updates with no reload from the test, and the confirmation activity
        // finishes once it is done.
        assertEquals(Arrays.asList("Alpha", "Gamma"), rowTitles(songs));
        assertTrue(confirm.get().isFinishing());
    }

    @Test
    public void shareFromARowMenuSendsTheSong() throws Exception {
        rowMenu(page(openMusicTab(), 0), 1, R.id.action_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI, so resolving it through the media store proves which song
        // was sent.
        try (android.database.Cursor c = app.getContentResolver().query(uri, new String[]{"title"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Beta", c.getString(0));
        }
    }

    /** The "modify system settings" switch of the app's settings page. */
    private void canWriteSettings(int mode) {
        // Sets the write-settings app-op that the shadow AppOpsManager reports for this app's uid
        // and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void setAsRingtoneAsksForTheSettingsPermissionThenSetsIt() throws Exception {
        RecyclerView songs = page(openMusicTab(), 0);
        // With the op errored, the ringtone action must first ask for the permission through
        // ActivityPermission.
        canWriteSettings(AppOpsManager.MODE_ERRORED);
        rowMenu(songs, 1, R.id.action_setring);
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<ActivityPermission> ask = Robolectric.buildActivity(ActivityPermission.class, started).setup();
        // The permission screen's dialog leads to the system's write-settings page, and the test
        // checks the intent it starts.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(ask.get()).getNextStartedActivity().getAction());
        // Once the op is allowed, the same row action shows a confirmation dialog instead, and its
        // positive button sets the ringtone.
        canWriteSettings(AppOpsManager.MODE_ALLOWED);
        rowMenu(songs, 1, R.id.action_setring);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        assertNotNull(ringtone);
        // The default ringtone row must point to a file as long as beta.mp3 and be flagged as a
        // ringtone.
        try (android.database.Cursor c = app.getContentResolver().query(ringtone, new String[]{"_data", "is_ringtone"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(beta.length(), new File(c.getString(0)).length());
            assertEquals(1, c.getInt(1));
        }
        assertEquals(String.format(app.getString(R.string.ringtoneset), "beta.mp3"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsShowTheTagsAndWebSearchLooksUpTheSong() throws Exception {
        RecyclerView songs = page(openMusicTab(), 0);
        rowMenu(songs, 1, R.id.action_details);
        String details = String.valueOf(((TextView) latestDialog().findViewById(android.R.id.message)).getText());
        // The dialog must hold Beta's title, artist, album, file path and its 3:00 length, which
        // is 180000 ms from setUp.
        assertTrue(details, details.contains("Beta") && details.contains("Lee") && details.contains("Yankee")
                && details.contains(beta.getAbsolutePath()) && details.contains("3:00"));
        rowMenu(songs, 1, R.id.action_search);
        // The web search intent is wrapped as the EXTRA_INTENT of the started intent. Its query
        // joins title and artist: "Beta Lee".
        Intent search = ((Intent) shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("Beta Lee", search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void nowPlayingMenuOpensTheEqualizerOnThePlayersSession() throws Exception {
        // Tapping Beta starts playback, so the service has a live audio session before the player
        // screen opens.
        page(openMusicTab(), 0).getChildAt(1).performClick();
        settle();
        Intent panel = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        ResolveInfo equalizer = new ResolveInfo();
        equalizer.activityInfo = new ActivityInfo();
        equalizer.activityInfo.packageName = "com.example.eq";
        equalizer.activityInfo.name = "Equalizer";
        // Registers an activity for the effect-panel intent so the package manager can resolve it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(panel, equalizer);
        ActivityController<ActivityEventBusPermissionAdsMusicPlayback> playing =
                Robolectric.buildActivity(ActivityEventBusPermissionAdsMusicPlayback.class).setup();
        settle();
        shadowOf(playing.get()).clickMenuItem(R.id.action_eq);
        Intent started = shadowOf(playing.get()).getNextStartedActivity();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, started.getAction());
        assertEquals(app.getPackageName(), started.getStringExtra(AudioEffect.EXTRA_PACKAGE_NAME));
        // The panel must receive the service's own session id. A positive value rules out a
        // default of 0 or the -1 returned when the extra is missing.
        assertEquals(MusicUtils.service.getAudioSessionId(), started.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
        assertTrue(started.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1) > 0);
        playing.pause().stop().destroy();
    }

    @Test
    public void aPickedThemeColourTintsTheSongRows() throws Exception {
        RecyclerView songs = page(openMusicTab(), 0);
        shadowOf(main.get()).clickMenuItem(R.id.action_Theme);
        settle();
        ColorPickerFragment picker = (ColorPickerFragment) main.get().getSupportFragmentManager().findFragmentByTag("some_tag");
        // Index 2 of the colour array is the value the third swatch of the picker's first row is
        // expected to carry.
        int picked = app.getResources().getIntArray(R.array.colorsarray)[2];
        ((ViewGroup) picker.r.getChildAt(0)).getChildAt(2).performClick();
        // Lets delayed main-thread work run for 600 ms after the pick, and only then settles the
        // remaining tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
        assertEquals(picked, PreferenceManager.getDefaultSharedPreferences(app).getInt(app.getString(R.string.key_primarycolor), 0));
        // Each visible song row's thumbnail background must be tinted with the picked colour in
        // SRC_ATOP mode.
        for (int row = 0; row < songs.getChildCount(); row++) {
            ImageView background = songs.getChildAt(row).findViewById(R.id.img_thumb_background);
            assertEquals(new PorterDuffColorFilter(picked, PorterDuff.Mode.SRC_ATOP), background.getColorFilter());
        }
    }

    @Test
    public void cancellingTheDeletePromptKeepsTheSongs() throws Exception {
        AudioFragment tabs = openMusicTab();
        RecyclerView songs = page(tabs, 0);
        TrackListFragment songPage = (TrackListFragment) tabs.getChildFragmentManager().findFragmentByTag("f0");
        // Gamma starts the selection and Beta is added, so the delete prompt names those two.
        songs.getChildAt(2).performLongClick();
        songs.getChildAt(1).performClick();
        bulk(songPage.viewModel6.actionMode, songPage.actionCallback, R.id.action_delete);
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<ActivityAudioFileAccess> confirm = Robolectric.buildActivity(ActivityAudioFileAccess.class, started).setup();
        settle();
        String prompt = String.valueOf(((TextView) latestDialog().findViewById(android.R.id.message)).getText());
        // the provider lists the two songs in its own order
        assertTrue(prompt, prompt.equals("These will be deleted: Beta, Gamma") || prompt.equals("These will be deleted: Gamma, Beta"));
        // The negative button closes the prompt: the activity still finishes, but the file stays
        // and all three rows remain.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(confirm.get().isFinishing());
        assertTrue(beta.exists());
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rowTitles(songs));
    }
}
