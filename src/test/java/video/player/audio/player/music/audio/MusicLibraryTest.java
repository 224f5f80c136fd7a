/*
 * Robolectric tests of the music tab's library pages in the main screen, driven through row taps,
 * menus, popups, dialogs and touch events as a user would drive them. setUp writes three songs
 * with song() and prepares the player service. Each test opens the tab, acts on one of its pages
 * through page(), and checks the rows through rowTitles, the player's queue and title, or the
 * media store. The detail, queue and search screens are read from the fragment in container_body
 * or from activities built directly. settle lets posted and background work finish between steps.
 * The last two tests cover the search screen's result list and its handling of a replaced query.
 */
package video.player.audio.player.music.audio;

import static video.player.audio.player.music.audio.MusicTab.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import java.time.Duration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import app.playlist.DragListenerHolder;
import app.playlist.PlaylistDetailFragment;
import video.player.audio.player.music.audio.activity.ActivityAdsQueue;
import video.player.audio.player.music.audio.activity.ActivityEventBusAdsAudioSearch;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import video.player.audio.player.music.extras.secindx.FastRview;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.background.TaskDispatcher;
import app.dialog.MusicUtils;
import app.details.MusicDetailsFragment;
import app.media.list.LoaderTask;
import audiolist.AudioFragment;
import mediaprovider.MediaStoreProvider;
import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

/** The music library pages of the main screen's music tab, driven as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {
    private Application app;
    private ServiceController<ServiceMusicPlayer> service;
    private ActivityController<MainActivityEventBusPermissionAds> main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every source reports 180000 ms and prepares at once, so playback starts within a settle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Sorted, these give songs Alpha, Beta, Gamma, albums Xray, Yankee, artists Ann, Lee and
        // genres Jazz, Rock.
        song("alpha.mp3", "Alpha", "Ann", "Xray", "Rock");
        song("beta.mp3", "Beta", "Lee", "Yankee", "Jazz");
        song("gamma.mp3", "Gamma", "Ann", "Xray", "Rock");
        service = MusicTab.prepare(app);
    }

    @After
    public void tearDown() {
        // main stays null if the test fails before openMusicTab; otherwise the activity is taken
        // down before the service.
        if (main != null) main.pause().stop().destroy();
        service.destroy();
    }

    private AudioFragment openMusicTab() throws Exception {
        main = MusicTab.launch(app);
        return MusicTab.tabs(main);
    }

    private void tapRow(RecyclerView list, int row) throws Exception {
        list.getChildAt(row).performClick();
        // Settling after the click lets the loader or playback it starts finish before the test
        // reads anything.
        settle();
    }

    private RecyclerView details() {
        Fragment fragment = main.get().getSupportFragmentManager().findFragmentById(R.id.container_body);
        // Uses the fragment's string as the failure message, so a wrong screen names itself.
        assertTrue(String.valueOf(fragment), fragment instanceof MusicDetailsFragment);
        return fragment.getView().findViewById(R.id.recyclerview_details);
    }

    private void back() throws Exception {
        // Pops the detail fragment at once, so the tab pages are back before the next row is
        // tapped.
        main.get().getSupportFragmentManager().popBackStackImmediate();
        settle();
    }

    @Test
    public void musicTabListsSongsAlbumsArtistsGenresPlaylists() throws Exception {
        AudioFragment tabs = openMusicTab();
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rowTitles(page(tabs, 0)));
        assertEquals(Arrays.asList("Xray", "Yankee"), rowTitles(page(tabs, 1)));
        assertEquals(Arrays.asList("Ann", "Lee"), rowTitles(page(tabs, 2)));
        assertEquals(Arrays.asList("Jazz", "Rock"), rowTitles(page(tabs, 3)));
        // A fresh library has a single playlist row, the built-in Recently added.
        assertEquals(Arrays.asList(app.getString(R.string.recently_added)), rowTitles(page(tabs, 4)));
    }

    @Test
    public void tappingASongPlaysTheListFromIt() throws Exception {
        RecyclerView songs = page(openMusicTab(), 0);
        tapRow(songs, 1);
        assertTrue(MusicUtils.service.isPlaying());
        assertEquals("Beta", MusicUtils.service.getTitle());
        // The whole list of three songs is queued, and playback starts at the tapped song, not the
        // first.
        assertEquals(3, MusicUtils.service.getQueue().length);
    }

    @Test
    public void albumArtistGenreAndRecentRowsOpenTheirTracks() throws Exception {
        AudioFragment tabs = openMusicTab();
        // Album Xray gives Alpha and Gamma, artist row 1 (Lee) gives Beta, genre row 1 (Rock)
        // gives Alpha and Gamma, and Recently added gives all three.
        tapRow(page(tabs, 1), 0);
        assertEquals(Arrays.asList("Alpha", "Gamma"), rowTitles(details()));
        back();
        tapRow(page(tabs, 2), 1);
        assertEquals(Arrays.asList("Beta"), rowTitles(details()));
        back();
        tapRow(page(tabs, 3), 1);
        assertEquals(Arrays.asList("Alpha", "Gamma"), rowTitles(details()));
        back();
        tapRow(page(tabs, 4), 0);
        assertEquals(3, rowTitles(details()).size());
    }

    /** 26 songs of one album, each title starting with another letter. */
    private static void longAlbum() throws Exception {
        // Added on top of setUp's three songs. This makes 29 songs and a third album, Zulu, which
        // sorts after Xray and Yankee.
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            song(letter + ".mp3", letter + " tune", "Kay", "Zulu", "Pop");
        }
    }

    /** Draws the list as a frame does (which places the thumb), drags the thumb down by dy and returns the bubble's text. */
    private static String dragThumb(FastRview list, int dy) throws Exception {
        // Drawing into a bitmap the size of the list makes the fast scroller compute where its
        // thumb sits.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        Point thumb = list.fastScroller.thumbPosition;
        // A negative coordinate means the thumb was not placed, so no drag could start.
        assertTrue("the thumb shows", thumb.x >= 0 && thumb.y >= 0);
        int x = thumb.x + list.fastScroller.thumbWidth / 2;
        // Moving one pixel past the touch slop from the thumb's centre makes the first move count
        // as a drag.
        int y = thumb.y + list.fastScroller.thumbHeight / 2 + ViewConfiguration.get(list.getContext()).getScaledTouchSlop() + 1;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, thumb.y + list.fastScroller.thumbHeight / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        // The label is read while the finger is still down, before the up event.
        String label = list.fastScroller.bubble.label;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
        return label;
    }

    @Test
    public void theFastScrollBubbleShowsTheLetterOfTheTopRow() throws Exception {
        longAlbum();
        // Album row 2 is Zulu, whose 26 tracks A tune to Z tune are more than fit on screen.
        tapRow(page(openMusicTab(), 1), 2);
        FastRview tracks = (FastRview) details();
        String label = dragThumb(tracks, tracks.getHeight() / 2);
        String top = rowTitles(tracks).get(0);
        // A top row other than A tune proves the half-height drag scrolled; the bubble must show
        // that row's first letter.
        assertNotEquals("the list scrolled", "A tune", top);
        assertEquals(top.substring(0, 1), label);
    }

    @Test
    public void theSongsAlbumsAndArtistsTabsHaveTheFastScrollThumb() throws Exception {
        longAlbum();
        AudioFragment tabs = openMusicTab();
        FastRview songs = (FastRview) page(tabs, 0);
        String label = dragThumb(songs, songs.getHeight() / 2);
        assertEquals(rowTitles(songs).get(0).substring(0, 1), label);
        // Only the albums and artists pages' types are checked here; the drag test ran on the
        // songs page.
        assertTrue(page(tabs, 1) instanceof FastRview);
        assertTrue(page(tabs, 2) instanceof FastRview);
    }

    @Test
    public void sortMenuReordersSongs() throws Exception {
        RecyclerView songs = page(openMusicTab(), 0);
        // Sorting by artist groups Ann's Alpha and Gamma before Lee's Beta.
        assertTrue(shadowOf(main.get()).clickMenuItem(R.id.action_artist));
        settle();
        assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), rowTitles(songs));
        // The asc item flips that order, so Lee's Beta comes first.
        assertTrue(shadowOf(main.get()).clickMenuItem(R.id.action_asc));
        settle();
        assertEquals("Beta", rowTitles(songs).get(0));
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types a name into the open playlist-name dialog and presses OK. */
    private static void nameAndConfirm(String name) throws Exception {
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.playlist_name)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private RecyclerView newPlaylist(AudioFragment tabs, String name) throws Exception {
        // Fetching the page first returns the same list that later shows the new row.
        RecyclerView playlists = page(tabs, 4);
        assertTrue(shadowOf(main.get()).clickMenuItem(R.id.action_new_playlist));
        nameAndConfirm(name);
        return playlists;
    }

    /** The song row's menu button, then one of its items. */
    private void songMenu(RecyclerView songs, int row, int itemId) throws Exception {
        songs.getChildAt(row).findViewById(R.id.img_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        settle();
    }

    private static List<String> listTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads only laid-out children, through the line1 id of the androidx.media library's
            // row layout.
            titles.add(String.valueOf(((TextView) list.getChildAt(i).findViewById(androidx.media.R.id.line1)).getText()));
        }
        return titles;
    }

    /** Long press on a playlist row, then one item of its popup. */
    private void playlistMenu(RecyclerView playlists, int row, int itemId) throws Exception {
        playlists.getChildAt(row).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        settle();
    }

    @Test
    public void playlistIsCreatedRenamedAndDeletedFromThePlaylistsTab() throws Exception {
        // The new playlist sorts after Recently added, so it is row 1 for the rename and delete
        // that follow.
        RecyclerView playlists = newPlaylist(openMusicTab(), "Road");
        assertEquals(Arrays.asList(app.getString(R.string.recently_added), "Road"), rowTitles(playlists));
        playlistMenu(playlists, 1, R.id.action_rename);
        nameAndConfirm("Trip");
        assertEquals(Arrays.asList(app.getString(R.string.recently_added), "Trip"), rowTitles(playlists));
        playlistMenu(playlists, 1, R.id.action_delete);
        assertEquals(Arrays.asList(app.getString(R.string.recently_added)), rowTitles(playlists));
    }

    @Test
    public void addToPlaylistOnAnArtistOffersThePlaylistsInsteadOfDeleting() throws Exception {
        RecyclerView artists = page(openMusicTab(), 2);
        artists.getChildAt(0).findViewById(R.id.img_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_addtoplaylist));
        settle();
        // No activity is started, as it would be for the delete confirmation. A dialog opens
        // instead, whose first entry is the new-playlist choice.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.new_p), latestDialog().getListView().getAdapter().getItem(0));
    }

    @Test
    public void openingAPlaylistShowsItsSongsPlaysOneAndReorders() throws Exception {
        AudioFragment tabs = openMusicTab();
        RecyclerView playlists = newPlaylist(tabs, "Road");
        RecyclerView songs = page(tabs, 0);
        songMenu(songs, 2, R.id.action_addtoplaylist);
        // Item 1 is Road, because item 0 is the new-playlist entry. Gamma goes in first and then
        // Alpha, which sets the playlist's order.
        latestDialog().getListView().performItemClick(null, 1, 0);
        settle();
        songMenu(songs, 0, R.id.action_addtoplaylist);
        latestDialog().getListView().performItemClick(null, 1, 0);
        settle();
        page(tabs, 4);
        tapRow(playlists, 1);
        Fragment detail = main.get().getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(String.valueOf(detail), detail instanceof PlaylistDetailFragment);
        ListView members = detail.getView().findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Gamma", "Alpha"), listTitles(members));
        // Tapping the second member plays Alpha, showing that the tap follows the playlist's own
        // order.
        members.performItemClick(members.getChildAt(1), 1, members.getItemIdAtPosition(1));
        settle();
        assertEquals("Alpha", MusicUtils.service.getTitle());
        // a row dragged from the top to the bottom (the list's drop listener)
        new DragListenerHolder((PlaylistDetailFragment) detail, 0).drop(0, 1);
        settle();
        assertEquals(Arrays.asList("Alpha", "Gamma"), listTitles(members));
    }

    @Test
    public void addToPlaylistWithANewNameCreatesItWithTheSong() throws Exception {
        AudioFragment tabs = openMusicTab();
        songMenu(page(tabs, 0), 1, R.id.action_addtoplaylist);
        // Item 0 starts a new playlist, and nameAndConfirm names it Mix with Beta as its only
        // member.
        latestDialog().getListView().performItemClick(null, 0, 0);
        settle();
        nameAndConfirm("Mix");
        Cursor members = app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "name"}, null, null, null);
        // The first playlist row is taken as Mix, since a fresh library stores no other playlist
        // in this table.
        assertTrue(members.moveToFirst());
        assertEquals("Mix", members.getString(1));
        long playlist = members.getLong(0);
        members.close();
        members = app.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist),
                new String[]{"title"}, null, null, null);
        assertTrue(members.moveToFirst());
        assertEquals("Beta", members.getString(0));
        assertEquals(1, members.getCount());
        members.close();
    }

    @Test
    public void queueScreenListsPlaysAndRemovesEntries() throws Exception {
        // Tapping Alpha queues all three songs, and the queue screen lists them in that order.
        tapRow(page(openMusicTab(), 0), 0);
        ActivityController<ActivityAdsQueue> queue = Robolectric.buildActivity(ActivityAdsQueue.class).setup();
        settle();
        ListView list = queue.get().findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), listTitles(list));
        // Tapping the third entry plays Gamma without changing the queue.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        settle();
        assertEquals("Gamma", MusicUtils.service.getTitle());
        list.getChildAt(0).findViewById(R.id.img_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Removing the first entry leaves two, Beta and Gamma. Clearing then empties both the
        // service's queue and the list.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_remove));
        settle();
        assertEquals(2, MusicUtils.service.getQueue().length);
        assertEquals(Arrays.asList("Beta", "Gamma"), listTitles(list));
        assertTrue(shadowOf(queue.get()).clickMenuItem(R.id.action_clear_playlist));
        settle();
        assertEquals(0, MusicUtils.service.getQueue().length);
        assertEquals(0, list.getChildCount());
        queue.pause().stop().destroy();
    }

    @Test
    public void musicSearchFindsSongsAlbumsAndArtists() throws Exception {
        openMusicTab();
        Toolbar toolbar = main.get().findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.action_search).getActionView().performClick();
        // The search icon starts the search activity, which the test builds from the recorded
        // intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<ActivityEventBusAdsAudioSearch> search = Robolectric.buildActivity(ActivityEventBusAdsAudioSearch.class, started).setup();
        settle();
        Toolbar bar = search.get().findViewById(R.id.toolbar);
        ((SearchView) bar.getMenu().findItem(R.id.search).getActionView()).setQuery("e", false);
        settle();
        RecyclerView results = search.get().recyclerView;
        assertEquals(Arrays.asList(app.getString(R.string.songs), "Beta", app.getString(R.string.album), "Yankee",
                app.getString(R.string.artist), "Lee"), rowTitles(results));
        assertEquals("1 Album, 1 Tracks", String.valueOf(((TextView) results.getChildAt(5).findViewById(R.id.txt_subtitle)).getText()));
        results.getChildAt(1).performClick();
        // 200 ms of main-looper time lets the tap start Beta before the title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Beta", MusicUtils.service.getTitle());
        // Row 3 is album Yankee, which opens its details with Beta as the only track.
        results.getChildAt(3).performClick();
        settle();
        Fragment detail = search.get().getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(String.valueOf(detail), detail instanceof MusicDetailsFragment);
        assertEquals(Arrays.asList("Beta"), rowTitles(detail.getView().findViewById(R.id.recyclerview_details)));
        search.pause().stop().destroy();
    }

    @Test
    public void aReplacedSearchDoesNotOverwriteNewerResults() throws Exception {
        ActivityController<ActivityEventBusAdsAudioSearch> screen = Robolectric.buildActivity(ActivityEventBusAdsAudioSearch.class).setup();
        ActivityEventBusAdsAudioSearch search = screen.get();
        settle();
        Toolbar bar = search.findViewById(R.id.toolbar);
        SearchView field = (SearchView) bar.getMenu().findItem(R.id.search).getActionView();
        field.setQuery("Al", false);
        // The task for "Al" is captured before the query changes, so its result can be fed in
        // after "Ga" has replaced it.
        LoaderTask older = (LoaderTask) search.backgroundTask;
        field.setQuery("Ga", false);
        settle();
        // The stale result arrives last; the list must still show the newer "Ga" results, one
        // songs header and Gamma.
        older.onResult(new ArrayList<Object>(Arrays.asList("stale")));
        settle();
        assertEquals(Arrays.asList(app.getString(R.string.songs), "Gamma"), rowTitles(search.recyclerView));
        screen.pause().stop().destroy();
    }
}
