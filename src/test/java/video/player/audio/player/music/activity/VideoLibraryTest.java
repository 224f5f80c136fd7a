/*
 * Drives the app's video library from its main screen under Robolectric. Each test starts from the
 * storage tree and files built in setUp, then taps rows, tabs, options and row menus. It checks
 * which fragment sits in the page container, what rows the list shows, which activity or service
 * was started, and what changed on disk. The helpers rowContaining, tapRow, rowMenu, option and
 * column find rows by their text, not by a fixed position. After a play, tests read
 * MyApplication.instance.playlistCache to see which files were handed to the player.
 */
package video.player.audio.player.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.ui.FolderListFragment;
import app.selection.SelectableListFragment;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import ui.filelist.FileListFragment;
import video.folder.browse.FolderBrowseFragment;
import video.player.audio.player.music.MainScreen;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;
import video.player.audio.player.music.SdCard;
import video.player.audio.player.music.extras.FileOperation.Acitivity.SafPermissionActivity;
import video.player.audio.player.music.video.activity.ActivityAdsVideoSearch;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

/** The video library jobs, from the main screen: folders, a folder's videos, play, recent, browse, search, delete. */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {
    /**
     * Launched fresh in each setUp; page lookups, options, started activities and preferences all
     * go through this instance.
     */
    MainActivityEventBusPermissionAds activity;
    /**
     * Root returned by MainScreen.useStorage; tests build expected absolute paths from it, for
     * example new File(root, "Movies/Holiday/sunset.mp4").
     */
    File root;

    @Before
    public void setUp() throws Exception {
        root = MainScreen.useStorage(true);
        MainScreen.grantStorage(true);
        MainScreen.registerMediaProvider();
        MainScreen.makeSampleVideos();
        // Adds two files that are not videos; the Folder tab test checks that notes.txt stays out
        // of Holiday's listing.
        MainScreen.makeVideos("Movies/Holiday/notes.txt", "Music/song.mp3");
        activity = MainScreen.launch().get();
    }

    @After
    public void tearDown() {
        MainScreen.closeAll();
    }

    /**
     * Returns whatever fragment currently fills R.id.container_body; tests use instanceof on it to
     * tell which page a tap opened.
     */
    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** The list the main screen shows once its loads have finished. */
    private RecyclerView list() {
        // The list is looked up again on every call, so after a page change it returns the new
        // page's list, not the previous one.
        return MainScreen.waitForRows(activity.getWindow().getDecorView(), 0);
    }

    /**
     * Returns the first row whose text contains the substring, or -1. Because it matches
     * substrings, "sunset" finds "sunset.mp4". Callers pass the index to getChildAt, which only
     * points at the same row while rows are laid out in order from the top.
     */
    private static int rowContaining(RecyclerView rv, String text) {
        List<String> rows = MainScreen.rows(rv);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return i;
        return -1;
    }

    private static void tapRow(RecyclerView rv, String text) {
        int i = rowContaining(rv, text);
        // The message carries every row's text, so a failure shows what was actually listed.
        assertTrue(text + " in " + MainScreen.rows(rv), i >= 0);
        rv.getChildAt(i).performClick();
        // Settling after the click lets the page change finish before the caller's next list()
        // call.
        MainScreen.settle();
    }

    @Test
    public void videoTabListsFoldersOfVideoFiles() {
        assertTrue(page() instanceof FileListFragment);
        RecyclerView rv = list();
        List<String> rows = MainScreen.rows(rv);
        // Three rows: the "Recently added" row, then Holiday and Camera. The Music folder holds
        // only song.mp3, so it gets no row here.
        assertEquals(rows.toString(), 3, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Recently added"));
        // Holiday counts 3 videos even though notes.txt lies in the same folder.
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
        // The index is taken before the tap so it can be compared with the player's currentpos
        // extra and with the playlist order.
        int sunset = rowContaining(videos, "sunset");
        tapRow(videos, "sunset");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the player starts after a short delay
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityEventBusPermissionAdsVideoPlayer.class.getName(), player.getComponent().getClassName());
        // currentpos equals the tapped row's index. The playlist entry at that same index is
        // sunset, so list order and playlist order agree.
        assertEquals(sunset, player.getIntExtra("currentpos", -1));
        List<String> playlist = MyApplication.instance.playlistCache;
        // The playlist holds the folder's 3 videos, not only the tapped one.
        assertEquals(3, playlist.size());
        assertTrue(playlist.get(sunset).endsWith("Movies/Holiday/sunset.mp4"));
    }

    @Test
    public void firstRowOpensRecentVideos() {
        // Row 0 is the "Recently added" row checked in the first test.
        list().getChildAt(0).performClick();
        MainScreen.settle();
        assertTrue(page() instanceof SelectableListFragment);
        // 5 items: Holiday's 3 videos plus Camera's 2, so every sample video counts as recent.
        assertEquals(MainScreen.rows(list()).toString(), 5, list().getAdapter().getItemCount());
    }

    @Test
    public void folderTabBrowsesStorage() {
        // Tab index 2 is the Folder tab; index 0 goes back to the Video tab further down.
        MainScreen.tapTab(activity.bottomBar, 2);
        assertTrue(page() instanceof FolderBrowseFragment);
        // Movies holds only Holiday, so its row ends with the subfolder count 1.
        assertTrue(MainScreen.rows(list()).toString(), MainScreen.rows(list()).get(rowContaining(list(), "Movies")).endsWith("Subfolders: 1"));
        tapRow(list(), "Movies");
        tapRow(list(), "Holiday");
        String rows = MainScreen.rows(list()).toString();
        // media files only: the text file is left out
        assertTrue(rows, rows.contains("beach.mp4") && rows.contains("dinner.mkv") && !rows.contains("notes"));
        MainScreen.tapTab(activity.bottomBar, 0);
        assertTrue(page() instanceof FileListFragment);
    }

    @Test
    public void folderTabShowsNoSubfolderCountForAFolderWithoutSubfolders() {
        MainScreen.tapTab(activity.bottomBar, 2);
        tapRow(list(), "Movies");
        String rows = MainScreen.rows(list()).toString();
        // R.string.subfol with "%d" stripped leaves only the label around the number. Its absence
        // shows that no subfolder count is printed for Holiday.
        assertTrue(rows, rows.contains("Holiday") && !rows.contains(activity.getString(R.string.subfol).replace("%d", "")));
    }

    @Test
    public void folderTabPlaysAFileAndBackGoesUp() {
        MainScreen.tapTab(activity.bottomBar, 2);
        tapRow(list(), "Movies");
        tapRow(list(), "Holiday");
        tapRow(list(), "sunset.mp4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ActivityEventBusPermissionAdsVideoPlayer.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MyApplication.instance.playlistCache.toString(), MyApplication.instance.playlistCache.contains(
                new File(root, "Movies/Holiday/sunset.mp4").getAbsolutePath()));
        // Back reaches the page's root view, which holds the focus in touch mode (the test runs without it)
        View page = page().getView();
        page.requestFocus();
        // Only ACTION_DOWN is sent; the test needs no matching ACTION_UP to move up one level.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MainScreen.settle();
        // Back leaves Holiday for Movies, whose listing contains Holiday again.
        assertTrue(MainScreen.rows(list()).toString(), rowContaining(list(), "Holiday") >= 0);
    }

    @Test
    public void folderTabFileTappedAsTheScreenRotatesOpensNothing() {
        MainScreen.tapTab(activity.bottomBar, 2);
        tapRow(list(), "Movies");
        tapRow(list(), "Holiday");
        // the rotation is queued before the post that opens the tapped file, so the post finds the page detached
        View sunset = list().getChildAt(rowContaining(list(), "sunset.mp4"));
        // recreate is called before the click, so the rotation is queued first.
        activity.recreate();
        sunset.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Null means no activity was started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * In the Folder tab, column 0 of a row is the file name.
     */
    @Test
    public void folderTabSortsFilesByTypeBothWays() {
        MainScreen.tapTab(activity.bottomBar, 2);
        tapRow(list(), "Movies");
        tapRow(list(), "Holiday");
        // Sorting by type puts the .mkv ahead of the two .mp4 files, since "mkv" sorts before
        // "mp4" ('k' < 'p'). The asc option then reverses the order, so dinner.mkv moves to index
        // 2 of 3.
        option(R.id.action_extention);
        assertEquals(column(list(), 0).toString(), "dinner.mkv", column(list(), 0).get(0));
        option(R.id.action_asc);
        assertEquals("dinner.mkv", column(list(), 0).get(2));
    }

    @Test
    public void searchFindsVideosByName() {
        // The search activity is built on its own, not reached from the main screen, and searches
        // the same sample videos.
        ActivityAdsVideoSearch search = Robolectric.buildActivity(ActivityAdsVideoSearch.class).setup().get();
        MainScreen.settle();
        SearchView sv = (SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.search).getActionView();
        // With submit set to false the query is only typed, so the list has to filter as the text
        // changes.
        sv.setQuery("sun", false);
        List<String> rows = MainScreen.rows(MainScreen.waitForRows(search.getWindow().getDecorView(), 0));
        // Of the sample videos, only sunset's name contains "sun".
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("sunset"));
        MainScreen.findList(search.getWindow().getDecorView()).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ActivityEventBusPermissionAdsVideoPlayer.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // The playlist holds just the one search result, not its folder.
        assertEquals(1, MyApplication.instance.playlistCache.size());
        assertTrue(MyApplication.instance.playlistCache.get(0).endsWith("Movies/Holiday/sunset.mp4"));
    }

    @Test
    public void deletingAVideoFromItsMenuRemovesTheFile() {
        File dinner = new File(root, "Movies/Holiday/dinner.mkv");
        tapRow(list(), "Holiday");
        RecyclerView videos = list();
        // img_menu is the menu button inside a video row; clicking it opens the popup that
        // ShadowPopupMenu reports as the latest.
        videos.getChildAt(rowContaining(videos, "dinner")).findViewById(R.id.img_menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_delete, 0);
        MainScreen.settle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // Exact prompt text: a header line, then each file numbered from 1.
        assertEquals("These will be deleted: \n1.dinner.mkv", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.settle();
        assertFalse(dinner.exists());
        // Three videos minus dinner leaves 2 rows.
        assertEquals(MainScreen.rows(list()).toString(), 2, MainScreen.rows(list()).size());
    }

    /** Picks an item of the screen's options menu, as the overflow menu does. */
    private void option(int id) {
        // Picks the item through the shadow's options menu, then settles so the sort or reload is
        // done before the caller reads rows.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0);
        MainScreen.settle();
    }

    /** Opens the row menu of the row showing text and picks an item. */
    private static void rowMenu(RecyclerView rv, String text, int id) {
        rv.getChildAt(rowContaining(rv, text)).findViewById(R.id.img_menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
        MainScreen.settle();
    }

    /** Renames a row to "trip" from its menu while the folder that holds it is locked, so File cannot rename it. */
    private static void renameToTripWhileLocked(View menuButton, File locked) throws Exception {
        // The lock goes on only after the new name is typed and only around the confirm click, so
        // just the rename runs against the locked folder. Lifting it after settle lets a later
        // retry succeed.
        menuButton.performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_rename, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.playlist_name)).setText("trip");
        SdCard.lock(locked, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.settle();
        SdCard.lock(locked, false);
    }

    private static String dialogText() {
        // Flattens all the text in the latest dialog's window into one string.
        return MainScreen.rowText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void foldersSortByCountDescending() {
        // Sorting by count and then toggling asc gives a descending order: Holiday (3) before
        // Camera (2). Row 0 stays the recent row.
        option(R.id.action_count);
        option(R.id.action_asc);
        List<String> rows = MainScreen.rows(list());
        assertTrue(rows.toString(), rows.get(1).contains("Holiday") && rows.get(2).contains("Camera"));
    }

    @Test
    public void aFoldersVideosSortByNameBothWays() {
        tapRow(list(), "Holiday");
        // Name order ascending is beach, dinner, sunset; the asc option flips it.
        option(R.id.action_name);
        assertEquals(Arrays.asList("beach.mp4", "dinner.mkv", "sunset.mp4"), column(list(), 1));
        option(R.id.action_asc);
        assertEquals(Arrays.asList("sunset.mp4", "dinner.mkv", "beach.mp4"), column(list(), 1));
    }

    /** One column of the rows' texts (0: a name in the Folder tab's file list, 1: a video's name in a folder of the Video tab). */
    private static List<String> column(RecyclerView rv, int index) {
        List<String> names = new java.util.ArrayList<>();
        // Row texts are split on " | "; the pipe is escaped because split takes a regex. A row
        // with fewer parts than index + 1 throws ArrayIndexOutOfBoundsException.
        for (String row : MainScreen.rows(rv)) names.add(row.split(" \\| ")[index]);
        return names;
    }

    @Test
    public void longPressSelectsAFolderAndDeletesIt() {
        RecyclerView rv = list();
        // A long press starts selection mode with one folder selected.
        rv.getChildAt(rowContaining(rv, "Camera")).performLongClick();
        FileListFragment page = (FileListFragment) page();
        assertEquals("1 " + activity.getString(R.string.selected), page.viewModel7.actionMode.getTitle().toString());
        // Invokes the callback directly with the delete item of the live action mode, as a tap on
        // that toolbar item would.
        page.actionCallback.onActionItemClicked(page.viewModel7.actionMode, page.viewModel7.actionMode.getMenu().findItem(R.id.action_delete));
        MainScreen.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.settle();
        // Deleting the folder deletes the video file inside it.
        assertFalse(new File(root, "DCIM/Camera/VID_0001.mp4").exists());
        assertEquals(-1, rowContaining(list(), "Camera"));
        // Holiday is still listed after the recent row, so only the selected folder went.
        assertTrue(rowContaining(list(), "Holiday") > 0);
    }

    @Test
    public void selectedVideosPlayTogether() {
        tapRow(list(), "Holiday");
        RecyclerView videos = list();
        videos.getChildAt(rowContaining(videos, "beach")).performLongClick();
        // While selection mode is on, tapping sunset adds it to the selection instead of playing
        // it, which gives the "2 selected" title.
        tapRow(videos, "sunset");
        FolderListFragment page = (FolderListFragment) page();
        androidx.appcompat.view.ActionMode mode = page.folderViewModel.actionMode;
        assertEquals("2 " + activity.getString(R.string.selected), mode.getTitle().toString());
        // The play action of the selection mode starts the player with only the selected videos.
        page.actionModeCallback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_play));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ActivityEventBusPermissionAdsVideoPlayer.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<String> playlist = MyApplication.instance.playlistCache;
        // Two entries: the folder's third video, dinner, is left out.
        assertEquals(playlist.toString(), 2, playlist.size());
        assertTrue(playlist.toString(), playlist.contains(new File(root, "Movies/Holiday/beach.mp4").getAbsolutePath())
                && playlist.contains(new File(root, "Movies/Holiday/sunset.mp4").getAbsolutePath()));
    }

    @Test
    public void folderRowMenuShowsTheFolderDetails() {
        rowMenu(list(), "Holiday", R.id.action_details);
        String text = dialogText();
        assertTrue(text, text.startsWith("Holiday") && text.contains("3 Video") && text.contains("12 KB"));
    }

    @Test
    public void renamingAFolderFromItsRowMenu() {
        rowMenu(list(), "Camera", R.id.action_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.playlist_name);
        // The rename field starts out holding the folder's current name.
        assertEquals("Camera", name.getText().toString());
        name.setText("Clips");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.settle();
        // VID_0001 now lives under DCIM/Clips, so the folder was renamed together with its
        // content.
        assertTrue(new File(root, "DCIM/Clips/VID_0001.mp4").exists());
        String rows = MainScreen.rows(list()).toString();
        assertTrue(rows, rows.contains("Clips") && !rows.contains("Camera"));
    }

    @Test
    public void renamingAVideoRenamesTheFileAndTheRow() {
        tapRow(list(), "Holiday");
        rowMenu(list(), "dinner", R.id.action_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.playlist_name);
        // The field shows the name without its extension.
        assertEquals("dinner", name.getText().toString());
        name.setText("supper");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.settle();
        assertFalse(new File(root, "Movies/Holiday/dinner.mkv").exists());
        // The extension is kept: "supper" becomes supper.mkv.
        assertTrue(new File(root, "Movies/Holiday/supper.mkv").exists());
        assertTrue(MainScreen.rows(list()).toString(), rowContaining(list(), "supper.mkv") >= 0);
    }

    @Test
    public void renamingAVideoToAnEmptyNameRenamesNothing() {
        tapRow(list(), "Holiday");
        rowMenu(list(), "dinner", R.id.action_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.playlist_name)).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.settle();
        assertTrue(new File(root, "Movies/Holiday/dinner.mkv").exists());
        // An empty name would produce ".mkv"; neither the old file is lost nor that file made.
        assertFalse(new File(root, "Movies/Holiday/.mkv").exists());
    }

    @Test
    @Config(shadows = SdCard.Volumes.class)
    public void grantingTheCardsTreeLetsAPendingRenameFinish() throws Exception {
        // false: no rotation during the request.
        File clip = renameOnTheCardGrantingItsTree("Movies/clip.mp4", false);
        assertFalse(clip.exists());
        assertTrue(new File(clip.getParent(), "trip.mp4").exists());
    }

    /** The phone is turned while the app asks for the card's tree; the user then grants it and the rename finishes. */
    @Test
    @Config(shadows = SdCard.Volumes.class)
    public void turningThePhoneWhileAskingForTheCardsTreeStillLetsTheRenameFinish() throws Exception {
        File clip = renameOnTheCardGrantingItsTree("Clips/clip.mp4", true);
        assertTrue(new File(clip.getParent(), "trip.mp4").exists());
    }

    /** Renames a new file on the card to "trip"; File cannot, so the app asks for the card's tree and the user picks it (after turning the phone, when turn). */
    private File renameOnTheCardGrantingItsTree(String relativePath, boolean turn) throws Exception {
        // SdCard.add() returns the card's root; the clip is a new 4096-byte file of zero bytes.
        File clip = new File(SdCard.add(), relativePath);
        clip.getParentFile().mkdirs();
        java.nio.file.Files.write(clip.toPath(), new byte[4096]);
        // The test takes row 0 as the clip's row, so the Folder tab has to open in the clip's
        // folder, stored here under "vsavedDir".
        activity.getSharedPreferences("localpref", 0).edit().putString("vsavedDir", clip.getParent()).commit();
        MainScreen.tapTab(activity.bottomBar, 2);
        // File rows in the Folder tab use imageMenu, not img_menu.
        renameToTripWhileLocked(list().getChildAt(0).findViewById(R.id.imageMenu), clip.getParentFile());
        ActivityController<SafPermissionActivity> ask =
                Robolectric.buildActivity(SafPermissionActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        if (turn) {
            // recreate turns the phone while the request is pending; the grant below must still
            // reach the rename.
            ask.recreate();
            MainScreen.settle();
        }
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.settle();
        // Answers the picker the asking activity started with RESULT_OK, the card's tree URI, and
        // read and write grant flags.
        shadowOf(ask.get()).receiveResult(shadowOf(ask.get()).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().setData(SdCard.TREE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // The asking activity is torn down and the main screen settled before the caller checks
        // the files.
        ask.pause().stop().destroy();
        MainScreen.settle();
        return clip;
    }

    @Test
    @Config(shadows = SdCard.Volumes.class)
    public void renamingTheCardItselfFromTheFolderTabAsksForTheCardsTree() throws Exception {
        File card = SdCard.add();
        // Stores the card's parent, so the Folder tab lists the card itself as a folder row.
        activity.getSharedPreferences("localpref", 0).edit().putString("vsavedDir", card.getParent()).commit();
        MainScreen.tapTab(activity.bottomBar, 2);
        // img_menu_dir is the menu button of a folder row; the lock goes on the card's parent.
        renameToTripWhileLocked(list().getChildAt(rowContaining(list(), card.getName())).findViewById(R.id.img_menu_dir),
                card.getParentFile());
        // File cannot rename the card: the app asks for the card's tree
        assertEquals(SafPermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharingAVideoSendsItsFileThroughTheAppsProvider() {
        tapRow(list(), "Holiday");
        rowMenu(list(), "dinner", R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared URI is built from the app's provider authority and external_files, plus the
        // file's path relative to storage.
        assertEquals("content://video.player.audio.player.music.provider/external_files/Movies/Holiday/dinner.mkv",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void videoDetailsShowDurationAndResolution() {
        String dinner = new File(root, "Movies/Holiday/dinner.mkv").getAbsolutePath();
        // 65000 ms is shown as 1:05; the width and height appear together as 1280x720.
        ShadowMediaMetadataRetriever.addMetadata(dinner, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addMetadata(dinner, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(dinner, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        tapRow(list(), "Holiday");
        // The row text is read before the details dialog opens over the list.
        String row = MainScreen.rows(list()).get(rowContaining(list(), "dinner"));
        rowMenu(list(), "dinner", R.id.action_details);
        String text = dialogText();
        // width x height, in the dialog as in the row
        assertTrue(row, row.contains("1280x720"));
        assertTrue(text, text.contains("1:05") && text.contains("1280x720") && text.contains(dinner));
    }

    @Test
    public void popupPlaysTheVideoInTheFloatingPlayerOnceOverlaysAreAllowed() {
        tapRow(list(), "Holiday");
        rowMenu(list(), "dinner", R.id.action_popup);
        // Without overlay permission the popup action shows a dialog with the overlay_permi text
        // instead of starting a service.
        assertTrue(dialogText(), dialogText().contains(activity.getString(R.string.overlay_permi)));
        // Once overlays are allowed, the same menu action is tried again.
        ShadowSettings.setCanDrawOverlays(true);
        rowMenu(list(), "dinner", R.id.action_popup);
        Intent service;
        // Skips any other started services until the one whose class name ends in
        // ServiceVideoFlot. If none matches, the loop stops at null.
        do service = shadowOf(activity).getNextStartedService();
        while (service != null && !service.getComponent().getClassName().endsWith("ServiceVideoFlot"));
        assertEquals("com.musicplayer.player.mp3player.white.ACTION_START", service.getAction());
        // The floating player's playlist starts with the chosen video.
        assertTrue(MyApplication.instance.playlistCache.get(0).endsWith("Movies/Holiday/dinner.mkv"));
    }

    @Test
    public void aFolderWithNomediaIsLeftOut() throws Exception {
        // .nomedia hides Private, and Inner, nested inside it, is left out too.
        MainScreen.makeVideos("Private/secret.mp4", "Private/.nomedia", "Private/Inner/clip.mp4");
        ((FileListFragment) page()).reload();
        RecyclerView rv = list();
        assertTrue(rowContaining(rv, "Holiday") >= 0);
        assertEquals(MainScreen.rows(rv).toString(), -1, rowContaining(rv, "Private"));
        assertEquals(MainScreen.rows(rv).toString(), -1, rowContaining(rv, "Inner"));
    }

    @Test
    public void showingHiddenVideosListsNomediaFolders() throws Exception {
        MainScreen.makeVideos("Private/secret.mp4", "Private/.nomedia");
        // The option itself reloads the list; Private appears after the recent row.
        option(R.id.action_showHiden);
        assertTrue(MainScreen.rows(list()).toString(), rowContaining(list(), "Private") > 0);
    }

    @Test
    public void theSavedFolderListShowsBeforeTheScanEnds() {
        // One cached folder with a path outside the test storage, so its row can only come from
        // the saved list.
        String cached = "[{\"path\":\"/storage/emulated/0/Old\",\"title\":\"Old\",\"count\":4,\"totalSize\":0,"
                + "\"lastModified\":0,\"isPinned\":false,\"type\":0}]";
        // Stored under "saveKeyv2" in the default shared preferences, where the new fragment reads
        // it.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("saveKeyv2", cached).commit();
        FileListFragment fresh = new FileListFragment();
        // commitNow creates the fragment synchronously, and nothing is settled afterwards, so
        // items are read before any load finishes.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fresh).commitNow();
        // the dummy "recent" row first, then the cached folder, before any load has finished
        assertEquals(2, fresh.viewModel7.items.size());
        // Index 0 is the recent row; index 1 is read as an app.model.AudioItem.
        assertEquals("Old", ((app.model.AudioItem) fresh.viewModel7.items.get(1)).getTitle());
    }
}
