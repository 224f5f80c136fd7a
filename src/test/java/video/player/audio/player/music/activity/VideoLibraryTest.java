package video.player.audio.player.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.ui.FolderListFragment;
import app.selection.SelectableListFragment;
import java.io.File;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import ui.filelist.FileListFragment;
import video.folder.browse.FolderBrowseFragment;
import video.player.audio.player.music.MainScreen;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;
import video.player.audio.player.music.video.activity.ActivityAdsVideoSearch;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

/** The video library jobs, from the main screen: folders, a folder's videos, play, recent, browse, search, delete. */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {
    MainActivityEventBusPermissionAds activity;
    File root;

    @Before
    public void setUp() throws Exception {
        root = MainScreen.useStorage(true);
        MainScreen.grantStorage(true);
        MainScreen.registerMediaProvider();
        MainScreen.makeSampleVideos();
        MainScreen.makeVideos("Movies/Holiday/notes.txt", "Music/song.mp3");
        activity = MainScreen.launch().get();
    }

    @After
    public void tearDown() {
        MainScreen.closeAll();
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** The list the main screen shows once its loads have finished. */
    private RecyclerView list() {
        return MainScreen.waitForRows(activity.getWindow().getDecorView(), 0);
    }

    private static int rowContaining(RecyclerView rv, String text) {
        List<String> rows = MainScreen.rows(rv);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return i;
        return -1;
    }

    private static void tapRow(RecyclerView rv, String text) {
        int i = rowContaining(rv, text);
        assertTrue(text + " in " + MainScreen.rows(rv), i >= 0);
        rv.getChildAt(i).performClick();
        MainScreen.settle();
    }

    @Test
    public void videoTabListsFoldersOfVideoFiles() {
        assertTrue(page() instanceof FileListFragment);
        RecyclerView rv = list();
        List<String> rows = MainScreen.rows(rv);
        assertEquals(rows.toString(), 3, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Recently added"));
        assertTrue(rows.toString(), rows.get(rowContaining(rv, "Holiday")).contains("3 Video"));
        assertTrue(rows.toString(), rows.get(rowContaining(rv, "Camera")).contains("2 Video"));
    }

    @Test
    public void tappingAFolderListsItsVideos() {
        tapRow(list(), "Holiday");
        assertTrue(page() instanceof FolderListFragment);
        String rows = MainScreen.rows(list()).toString();
        assertEquals(rows, 3, MainScreen.rows(list()).size());
        assertTrue(rows, rows.contains("beach") && rows.contains("dinner") && rows.contains("sunset"));
    }

    @Test
    public void tappingAVideoOpensThePlayerWithItsFolder() {
        tapRow(list(), "Holiday");
        RecyclerView videos = list();
        int sunset = rowContaining(videos, "sunset");
        tapRow(videos, "sunset");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the player starts after a short delay
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityEventBusPermissionAdsVideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(sunset, player.getIntExtra("currentpos", -1));
        List<String> playlist = MyApplication.instance.playlistCache;
        assertEquals(3, playlist.size());
        assertTrue(playlist.get(sunset).endsWith("Movies/Holiday/sunset.mp4"));
    }

    @Test
    public void firstRowOpensRecentVideos() {
        list().getChildAt(0).performClick();
        MainScreen.settle();
        assertTrue(page() instanceof SelectableListFragment);
        assertEquals(MainScreen.rows(list()).toString(), 5, list().getAdapter().getItemCount());
    }

    @Test
    public void folderTabBrowsesStorage() {
        MainScreen.tapTab(activity.bottomBar, 2);
        assertTrue(page() instanceof FolderBrowseFragment);
        tapRow(list(), "Movies");
        tapRow(list(), "Holiday");
        String rows = MainScreen.rows(list()).toString();
        // media files only: the text file is left out
        assertTrue(rows, rows.contains("beach.mp4") && rows.contains("dinner.mkv") && !rows.contains("notes"));
        MainScreen.tapTab(activity.bottomBar, 0);
        assertTrue(page() instanceof FileListFragment);
    }

    @Test
    public void searchFindsVideosByName() {
        ActivityAdsVideoSearch search = Robolectric.buildActivity(ActivityAdsVideoSearch.class).setup().get();
        MainScreen.settle();
        SearchView sv = (SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.search).getActionView();
        sv.setQuery("sun", false);
        List<String> rows = MainScreen.rows(MainScreen.waitForRows(search.getWindow().getDecorView(), 0));
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("sunset"));
    }

    @Test
    public void deletingAVideoFromItsMenuRemovesTheFile() {
        File dinner = new File(root, "Movies/Holiday/dinner.mkv");
        tapRow(list(), "Holiday");
        RecyclerView videos = list();
        videos.getChildAt(rowContaining(videos, "dinner")).findViewById(R.id.img_menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_delete, 0);
        MainScreen.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.settle();
        assertFalse(dinner.exists());
        assertEquals(MainScreen.rows(list()).toString(), 2, MainScreen.rows(list()).size());
    }

    @Test
    public void aFolderWithNomediaIsLeftOut() throws Exception {
        MainScreen.makeVideos("Private/secret.mp4", "Private/.nomedia", "Private/Inner/clip.mp4");
        ((FileListFragment) page()).reload();
        RecyclerView rv = list();
        assertTrue(rowContaining(rv, "Holiday") >= 0);
        assertEquals(MainScreen.rows(rv).toString(), -1, rowContaining(rv, "Private"));
        assertEquals(MainScreen.rows(rv).toString(), -1, rowContaining(rv, "Inner"));
    }

    @Test
    public void theSavedFolderListShowsBeforeTheScanEnds() {
        String cached = "[{\"path\":\"/storage/emulated/0/Old\",\"title\":\"Old\",\"count\":4,\"totalSize\":0,"
                + "\"lastModified\":0,\"isPinned\":false,\"type\":0}]";
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("saveKeyv2", cached).commit();
        FileListFragment fresh = new FileListFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fresh).commitNow();
        // the dummy "recent" row first, then the cached folder, before any load has finished
        assertEquals(2, fresh.viewModel7.items.size());
        assertEquals("Old", ((app.model.AudioItem) fresh.viewModel7.items.get(1)).getTitle());
    }
}
