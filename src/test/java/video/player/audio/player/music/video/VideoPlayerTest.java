/*
 * Drives the video player activity under Robolectric from each way it can be opened (a list with a
 * chosen index, a file or document URI from another app, a shared stream) and checks what plays,
 * where the position stands and what the screen shows. Each test makes files with
 * PlayerScreen.video, opens the activity through a PlayerScreen helper that returns the controller
 * kept in screen, lets playback time pass with PlayerScreen.play, then reads the player's fields
 * currentPath, playlist and videoView. setUp runs before every test and tearDown closes whatever
 * activity the test left in screen. showBar, dragBar, openWithSrt and openQueue hold the gesture
 * and setup steps several tests share.
 */
package video.player.audio.player.music.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.DocumentsContract;

import androidx.appcompat.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.android.controller.ActivityController;

import video.player.audio.player.music.MainScreen;
import video.player.audio.player.music.R;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

/**
 * Robolectric's runner supplies the Android framework in the JVM, with the shadow classes that let
 * ShadowMediaPlayer, ShadowDialog and the shadowed package manager and content resolver below be
 * configured.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * Stays null until a test opens the player; every test assigns it, and tearDown reads it to
     * close that activity.
     */
    private ActivityController<ActivityEventBusPermissionAdsVideoPlayer> screen;

    @Before
    public void setUp() {
        // Both MainScreen switches are set to true before every test, so each test starts from the
        // same storage state whatever an earlier one left.
        MainScreen.useStorage(true);
        MainScreen.grantStorage(true);
    }

    @After
    public void tearDown() {
        // The null check covers a test that failed before assigning screen.
        if (screen != null) {
            // Steps back through the lifecycle in reverse order from resumed; a RuntimeException
            // here is swallowed so an error while closing cannot replace the test's own pass or
            // failure.
            try { screen.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
    }

    private static String title(ActivityEventBusPermissionAdsVideoPlayer a) {
        // Read straight from the title view, so it reflects what the screen shows rather than a
        // field; callers pass it as the assertion message too, so a failed contains check prints
        // the title actually shown.
        return ((TextView) a.findViewById(R.id.txt_vidtitle)).getText().toString();
    }

    /** The list hands over its playlist and the tapped index; that video plays. */
    @Test
    public void playsTheVideoPickedInTheList() throws Exception {
        // The second argument is the length in milliseconds the tests rely on; with 20000 ms the
        // video is still playing after the one-second waits below.
        File a = PlayerScreen.video("Movies/Trip/alpha.mp4", 20000);
        File b = PlayerScreen.video("Movies/Trip/beta.mp4", 20000);
        // Index 1 of the list a, b selects b, which is what the assertions then expect.
        screen = PlayerScreen.openList(1, a, b);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        // Lets about a second of playback pass, so a started video has a position above zero.
        PlayerScreen.play(1000);
        assertEquals(b.getAbsolutePath(), player.currentPath);
        assertTrue(title(player), title(player).contains("beta"));
        assertTrue(player.videoView.isPlaying());
        assertTrue(player.videoView.mediaPlayer.getCurrentPosition() > 0);
    }

    /** Another app opens one file; it plays within its folder, the folder being the list. */
    @Test
    public void playsAFileOpenedByAnotherAppWithinItsFolder() throws Exception {
        File a = PlayerScreen.video("Download/Clips/a_first.mp4", 20000);
        File b = PlayerScreen.video("Download/Clips/b_second.mp4", 20000);
        File c = PlayerScreen.video("Download/Clips/c_third.mp4", 20000);
        // Only b is handed over; the assertion on playlist below expects its folder's other files
        // to be picked up around it.
        screen = PlayerScreen.openView(b);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        PlayerScreen.play(1000);
        assertEquals(b.getAbsolutePath(), player.currentPath);
        // The expected order a_first, b_second, c_third puts the opened file in the middle, so the
        // list follows the names of the folder's files and not the order in which the files were
        // made.
        assertEquals(java.util.Arrays.asList(a.getPath(), b.getPath(), c.getPath()), player.playlist);
        assertTrue(player.videoView.isPlaying());
    }

    /** Another app opens a second file while the player shows the first; the second plays in its place. */
    @Test
    public void aFileOpenedWhileAnotherPlaysReplacesIt() throws Exception {
        File a = PlayerScreen.video("Download/Clips/first.mp4", 20000);
        File b = PlayerScreen.video("Movies/Other/second.mp4", 20000);
        screen = PlayerScreen.openView(a);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        PlayerScreen.play(1000);
        // Delivered to the running activity; the assertions keep using the same player object, so
        // they only pass if that instance switches to b instead of a new one being created.
        screen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(b)));
        PlayerScreen.play(1000);
        assertEquals(b.getAbsolutePath(), player.currentPath);
        assertTrue(title(player), title(player).contains("second"));
        assertTrue(player.videoView.isPlaying());
    }

    /** The Downloads app opens a video by a document id that is not a number ("msf:12"); its file plays. */
    @Test
    public void playsAVideoOpenedFromTheDownloadsApp() throws Exception {
        File a = PlayerScreen.video("Download/clip.mp4", 20000);
        // The Downloads documents authority, which the player sees only through the URI built
        // below.
        String downloads = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        // Registers a provider with this authority for the documents-provider interface, which the
        // platform's document-URI checks look up; without it the URI would not be recognised as a
        // document.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        Uri doc = DocumentsContract.buildDocumentUri(downloads, "msf:12");
        // A one-row cursor with a single _data column holding a's path; the content resolver
        // returns it for any query on doc, so the file can only be found by reading that column.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(java.util.Arrays.asList("_data"));
        row.setResults(new Object[][]{{a.getPath()}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(doc, row);
        screen = PlayerScreen.start(new Intent(Intent.ACTION_VIEW, doc)
                .setClass(RuntimeEnvironment.getApplication(), ActivityEventBusPermissionAdsVideoPlayer.class));
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        PlayerScreen.play(1000);
        // Checked first so that a player that gave up on the URI fails with this message instead
        // of a confusing path mismatch.
        assertFalse("the player closed", player.isFinishing());
        // Compared with getPath because currentPath is expected to be the exact string stored in
        // the cursor's _data column.
        assertEquals(a.getPath(), player.currentPath);
        assertTrue(player.videoView.isPlaying());
    }

    /** The play button pauses and resumes; the position stands still while paused. */
    @Test
    public void playButtonPausesAndResumes() throws Exception {
        File a = PlayerScreen.video("Movies/p.mp4", 20000);
        screen = PlayerScreen.openList(0, a);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        PlayerScreen.play(1000);
        View play = player.findViewById(R.id.player_overlay_play);
        // The first click pauses; the short wait lets the pause settle before the position is
        // read.
        play.performClick();
        PlayerScreen.play(100);
        assertFalse(player.videoView.isPlaying());
        long at = player.videoView.mediaPlayer.getCurrentPosition();
        // Two seconds pass while paused, and the position must not move at all.
        PlayerScreen.play(2000);
        assertEquals(at, player.videoView.mediaPlayer.getCurrentPosition());
        // The second click resumes, and after a further second the position must have moved past
        // the paused one.
        play.performClick();
        PlayerScreen.play(1000);
        assertTrue(player.videoView.isPlaying());
        assertTrue(player.videoView.mediaPlayer.getCurrentPosition() > at);
    }

    /** The play button's icon and keep-screen-on follow each pause and resume. */
    @Test
    public void playButtonIconAndScreenOnFollowPauseAndResume() throws Exception {
        File a = PlayerScreen.video("Movies/i.mp4", 20000);
        screen = PlayerScreen.openList(0, a);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        PlayerScreen.play(1000);
        android.widget.ImageView play = player.findViewById(R.id.player_overlay_play);
        View root = player.findViewById(R.id.player_root);
        play.performClick();
        PlayerScreen.play(500);
        // getCreatedFromResId gives the resource the drawable was loaded from, so the icon is
        // checked by identity and not by looks.
        assertEquals(R.drawable.ico_play_vid, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertFalse(root.getKeepScreenOn());
        play.performClick();
        PlayerScreen.play(500);
        assertEquals(R.drawable.ico_pause_vid, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertTrue(root.getKeepScreenOn());
    }

    /** Dragging the seek bar to its middle seeks there. */
    @Test
    public void seekBarDragSeeks() throws Exception {
        File a = PlayerScreen.video("Movies/s.mp4", 60000);
        screen = PlayerScreen.openList(0, a);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        PlayerScreen.play(1000);
        // Lays out the window first so views have real sizes; the seek bar's width is used below
        // to find its middle.
        MainScreen.layout(player.getWindow().getDecorView());
        long t = SystemClock.uptimeMillis();
        // A tap in the middle of the screen shows the controls, which the seek bar belongs to.
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 400, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 540, 400, 0));
        PlayerScreen.play(500);
        View bar = player.findViewById(R.id.previewSeekBar);
        int y = bar.getHeight() / 2;
        // The middle of the track between its left and right padding, where the thumb can actually
        // travel; with a 60000 ms video that point stands for 30000 ms.
        float mid = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        t = SystemClock.uptimeMillis();
        // The drag starts near the left edge and moves to the middle, so the seek comes from
        // dragging and not from a single touch.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, mid, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, mid, y, 0));
        PlayerScreen.play(100);
        long pos = player.videoView.mediaPlayer.getCurrentPosition();
        // The 25000 to 35000 ms window around 30000 leaves room for rounding in the bar and for
        // the 100 ms played after the release.
        assertTrue("position " + pos, pos > 25000 && pos < 35000);
    }

    /** Taps the screen to show the controls and lays them out; returns the seek bar. */
    private static View showBar(ActivityEventBusPermissionAdsVideoPlayer player) {
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 400, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 540, 400, 0));
        // Layout is redone after the controls appear, because a bar that was hidden may not yet
        // have its width.
        PlayerScreen.play(500);
        MainScreen.layout(player.getWindow().getDecorView());
        return player.findViewById(R.id.previewSeekBar);
    }

    /** Drags the seek bar from one fraction of its width to another; lift ends the drag there. */
    private static void dragBar(View bar, float from, float to, boolean lift) {
        int y = bar.getHeight() / 2;
        // width is the track alone, without padding, so a fraction such as 0.5 maps to left +
        // width / 2, the middle of the travel.
        float left = bar.getPaddingLeft(), width = bar.getWidth() - left - bar.getPaddingRight();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + from * width, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, left + to * width, y, 0));
        // Without the lift the drag stays in progress, which lets a caller inspect what the bar
        // shows during a drag.
        if (lift) bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, left + to * width, y, 0));
        PlayerScreen.play(100);
    }

    /** After playing on, a second drag to the start lands there again. */
    @Test
    public void aSecondDragToTheSamePlaceSeeksAgain() throws Exception {
        File a = PlayerScreen.video("Movies/s2.mp4", 60000);
        screen = PlayerScreen.openList(0, a);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        // Three seconds of play put the position well away from the start before the first drag.
        PlayerScreen.play(3000);
        View bar = showBar(player);
        // From the middle to the left end, so the position must land under one second.
        dragBar(bar, 0.5f, 0f, true);
        assertTrue(player.videoView.mediaPlayer.getCurrentPosition() < 1000);
        // Five more seconds move the position past 1000 ms again, so the second check can only
        // pass if the repeated drag to the same point seeks once more.
        PlayerScreen.play(5000);
        dragBar(bar, 0.5f, 0f, true);
        long pos = player.videoView.mediaPlayer.getCurrentPosition();
        assertTrue("position " + pos, pos < 1000);
    }

    /** While the bar is dragged its preview box shows the time under the finger and the frame loader is asked for it. */
    @Test
    public void draggingTheBarShowsThePreview() throws Exception {
        File a = PlayerScreen.video("Movies/s3.mp4", 60000);
        screen = PlayerScreen.openList(0, a);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        PlayerScreen.play(1000);
        // No lift, so the drag is still held when the preview box and its text are checked.
        dragBar(showBar(player), 0f, 0.5f, false);
        assertTrue(player.findViewById(R.id.previewFrameLayout).isShown());
        String shown = ((TextView) player.findViewById(R.id.txt_prevseek)).getText().toString();
        // Half of a 60000 ms video is 30000 ms, shown as minutes and seconds; startsWith allows
        // for anything printed after that time.
        assertTrue(shown, shown.startsWith("0:30"));
        // The frame request is expected in thousandths of a millisecond: 30000 ms times 1000.
        assertEquals(30000L * 1000L, player.pendingTask.time);
    }

    /** Next and previous move through the list. */
    @Test
    public void nextAndPreviousButtonsMoveThroughTheList() throws Exception {
        File a = PlayerScreen.video("Movies/L/one.mp4", 20000);
        File b = PlayerScreen.video("Movies/L/two.mp4", 20000);
        File c = PlayerScreen.video("Movies/L/three.mp4", 20000);
        // Index 1 starts on two, so next leads to three and previous back to two.
        screen = PlayerScreen.openList(1, a, b, c);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        PlayerScreen.play(500);
        player.findViewById(R.id.playlist_next).performClick();
        PlayerScreen.play(500);
        assertEquals(c.getAbsolutePath(), player.currentPath);
        assertTrue(title(player).contains("three"));
        assertTrue(player.videoView.isPlaying());
        player.findViewById(R.id.playlist_previous).performClick();
        PlayerScreen.play(500);
        assertEquals(b.getAbsolutePath(), player.currentPath);
        assertTrue(player.videoView.isPlaying());
    }

    /** When a video ends the next one in the list plays; after the last the screen closes. */
    @Test
    public void theEndOfAVideoPlaysTheNext() throws Exception {
        // Each video lasts 2000 ms, so every play(2500) below passes the end of one video.
        File a = PlayerScreen.video("Movies/E/first.mp4", 2000);
        File b = PlayerScreen.video("Movies/E/second.mp4", 2000);
        screen = PlayerScreen.openList(0, a, b);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        PlayerScreen.play(2500);
        assertEquals(b.getAbsolutePath(), player.currentPath);
        assertTrue(player.videoView.isPlaying());
        // After the last video ends, with no repeat mode chosen, the activity must be finishing.
        PlayerScreen.play(2500);
        assertTrue(player.isFinishing());
    }

    /** An .srt file beside the video is shown at its cue times. */
    @Test
    public void srtBesideTheVideoIsShownAtItsTime() throws Exception {
        TextView sub = openWithSrt("film");
        PlayerScreen.play(1000);
        // At one second no cue has started, the first cue running from 2 to 4 s; trim allows blank
        // padding in the view.
        assertEquals("", sub.getText().toString().trim());
        PlayerScreen.play(2000);
        assertEquals("Hello there", PlayerScreen.shownText(sub, "Hello there"));
        // The total reaches 6.5 s, inside the second cue's 6 to 8 s.
        PlayerScreen.play(3500);
        assertEquals("Second line", PlayerScreen.shownText(sub, "Second line"));
    }

    /** An EBU .stl beside the video whose first caption spans two blocks still shows the caption after it. */
    @Test
    public void stlCaptionOverTwoBlocksKeepsTheLaterCaptionShown() throws Exception {
        File a = PlayerScreen.video("Movies/Stl/film.mp4", 20000);
        // A 1024-byte header followed by three 128-byte blocks; the blocks start at offsets 1024,
        // 1152 and 1280, the three offsets written to below.
        byte[] b = new byte[1024 + 3 * 128];
        java.util.Arrays.fill(b, (byte) 0x8F);
        java.util.function.ObjIntConsumer<String> put = (s, at) ->
                System.arraycopy(s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), 0, b, at, s.length());
        put.accept("STL25.01", 3);
        put.accept("00", 12);
        put.accept("0000300002", 0xEE);
        // Each block's text comes after its leading fields, and the text of the last block is what
        // must be on screen at the end.
        put.accept("\0\0\0\0\0\0\0\2\0\0\0\4\0\0\0\0Hello", 1024);
        put.accept("\0\0\0\u00ff\0\0\0\2\0\0\0\4\0\0\0\0 there", 1152);
        put.accept("\0\0\0\u00ff\0\0\0\6\0\0\0\10\0\0\0\0Second line", 1280);
        // Written beside the video with the same base name, film, which is what lets it be found
        // with film.mp4.
        java.nio.file.Files.write(new File(a.getParent(), "film.stl").toPath(), b);
        screen = PlayerScreen.openList(0, a);
        TextView sub = screen.get().findViewById(R.id.subtitleDisplay);
        // 6.5 seconds of playback, past the point at which the caption of the third block shows.
        PlayerScreen.play(6500);
        assertEquals("Second line", PlayerScreen.shownText(sub, "Second line"));
    }

    /** A drag of the subtitle that the parent cancels leaves later cues shown. */
    @Test
    public void subtitleDragCancelledKeepsLaterCuesShown() throws Exception {
        TextView sub = openWithSrt("drag");
        // Three seconds in, the first cue is on screen before the drag starts.
        PlayerScreen.play(3000);
        assertEquals("Hello there", PlayerScreen.shownText(sub, "Hello there"));
        long t = SystemClock.uptimeMillis();
        // Touch down on the subtitle and move 50 px down, so a drag is under way when the cancel
        // arrives.
        sub.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sub.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 60, 0));
        sub.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_CANCEL, 10, 60, 0));
        // The total reaches 6.5 s, inside the second cue, which must still appear after the
        // cancelled drag.
        PlayerScreen.play(3500);
        assertEquals("Second line", PlayerScreen.shownText(sub, "Second line"));
    }

    /** Opens Movies/Sub/name.mp4 with an .srt beside it (cues at 2-4 s and 6-8 s); returns the subtitle view. */
    private TextView openWithSrt(String name) throws Exception {
        File a = PlayerScreen.video("Movies/Sub/" + name + ".mp4", 20000);
        // Two cues in SubRip form, each as number, time range and text, ended by a blank line; the
        // final blank line closes the second cue.
        PlayerScreen.text("Movies/Sub/" + name + ".srt",
                "1\n00:00:02,000 --> 00:00:04,000\nHello there\n\n2\n00:00:06,000 --> 00:00:08,000\nSecond line\n\n");
        screen = PlayerScreen.openList(0, a);
        return screen.get().findViewById(R.id.subtitleDisplay);
    }

    /** With repeat all, the end of the last video starts the list again from the first. */
    @Test
    public void repeatAllWrapsFromTheLastVideoToTheFirst() throws Exception {
        File a = PlayerScreen.video("Movies/R/first.mp4", 2000);
        File b = PlayerScreen.video("Movies/R/second.mp4", 2000);
        // Index 1 starts on the last of two 2000 ms videos, so the first end reached is the end of
        // the list.
        screen = PlayerScreen.openList(1, a, b);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) player.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.repeat_all, 0);
        // The item must be checkable and now checked, so the menu itself shows the mode in force.
        assertTrue(menu.findItem(R.id.repeat_all).isChecked());
        // Past the end of the last video; with repeat all the player must not close and must move
        // to the first.
        PlayerScreen.play(2500);
        assertFalse(player.isFinishing());
        assertEquals(a.getAbsolutePath(), player.currentPath);
        assertTrue(player.videoView.isPlaying());
    }

    /** With repeat one, the end of the last video plays it again instead of closing the player. */
    @Test
    public void repeatOneReplaysTheLastVideo() throws Exception {
        File a = PlayerScreen.video("Movies/R1/first.mp4", 2000);
        File b = PlayerScreen.video("Movies/R1/second.mp4", 2000);
        screen = PlayerScreen.openList(1, a, b);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        ((androidx.appcompat.widget.Toolbar) player.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.repeat_one, 0);
        // Past the end of b; with repeat one the same path must play again instead of the activity
        // finishing.
        PlayerScreen.play(2500);
        assertFalse(player.isFinishing());
        assertEquals(b.getAbsolutePath(), player.currentPath);
        assertTrue(player.videoView.isPlaying());
    }

    /** Shuffle plays each of four videos once, then stops; previous goes back along the order played. */
    @Test
    public void shufflePlaysEachOnceAndPreviousGoesBackAlongTheOrder() throws Exception {
        File[] files = new File[4];
        for (int i = 0; i < 4; i++) files[i] = PlayerScreen.video("Movies/Sh/v" + i + ".mp4", 2000);
        screen = PlayerScreen.openList(0, files);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        ((androidx.appcompat.widget.Toolbar) player.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.shuffle, 0);
        // The starting video counts as the first one played.
        java.util.List<String> played = new java.util.ArrayList<>(java.util.Arrays.asList(player.currentPath));
        for (int i = 0; i < 3; i++) {
            PlayerScreen.play(2500);
            played.add(player.currentPath);
        }
        // Four entries with four distinct paths means no video came twice in the first four.
        assertEquals(4, new java.util.HashSet<>(played).size());
        // After the fourth video ends, the player stays open on it but stopped.
        PlayerScreen.play(2500);
        assertFalse(player.isFinishing());
        assertEquals(played.get(3), player.currentPath);
        assertFalse(player.videoView.isPlaying());
        // Walks previous back three times, and each step must land on the path played before it,
        // in reverse order.
        for (int i = 2; i >= 0; i--) {
            player.findViewById(R.id.playlist_previous).performClick();
            PlayerScreen.play(500);
            assertEquals(played.get(i), player.currentPath);
        }
    }

    /** The queue, opened from the toolbar menu and laid out. */
    private static app.video.queue.DragHelper openQueue(ActivityEventBusPermissionAdsVideoPlayer player) {
        ((androidx.appcompat.widget.Toolbar) player.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_queue, 0);
        // The queue opens in the content_holder container; the wait and layout give its
        // RecyclerView child rows to touch.
        PlayerScreen.play(500);
        MainScreen.layout(player.getWindow().getDecorView());
        return (app.video.queue.DragHelper) player.getSupportFragmentManager().findFragmentById(R.id.content_holder);
    }

    /** After a row is dragged in the queue, the highlighted row is the playing video and next plays the row below it. */
    @Test
    public void afterADragInTheQueueNextPlaysTheRowBelowThePlayingOne() throws Exception {
        File a = PlayerScreen.video("Movies/Q/one.mp4", 20000);
        File b = PlayerScreen.video("Movies/Q/two.mp4", 20000);
        File c = PlayerScreen.video("Movies/Q/three.mp4", 20000);
        screen = PlayerScreen.openList(1, a, b, c);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        PlayerScreen.play(500);
        app.video.queue.DragHelper queue = openQueue(player);
        View decor = player.getWindow().getDecorView();
        androidx.recyclerview.widget.RecyclerView rv = queue.recyclerView;
        // "one" (the top row, 64 px high) dragged by its handle below "three": two, three, one
        int x = rv.getChildAt(0).findViewById(R.id.img).getLeft() + 10;
        long t = SystemClock.uptimeMillis();
        // With 64 px rows, 32 is the middle of row one and 200 is below row three (128 to 192), so
        // the row is carried past both others.
        float[] ys = {32, 70, 102, 140, 172, 200};
        for (int i = 0; i < ys.length; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, ys[i], 0));
            // Each move is followed by time and layout so the list can move its rows before the
            // next move arrives.
            PlayerScreen.play(50);
            MainScreen.layout(decor);
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 200, 0));
        PlayerScreen.play(1000);
        // one, two, three became two, three, one, with the playing video two now on top.
        assertEquals(java.util.Arrays.asList(b.getAbsolutePath(), c.getAbsolutePath(), a.getAbsolutePath()), player.playlist);
        // The highlighted row holds the path still playing, even though that row's index changed
        // in the drag.
        assertEquals(player.currentPath, queue.adapter.paths.get(queue.adapter.selectedPosition));
        // Back closes the queue so the player's own next button can be reached.
        player.getOnBackPressedDispatcher().onBackPressed();
        PlayerScreen.play(500);
        player.findViewById(R.id.playlist_next).performClick();
        PlayerScreen.play(500);
        // Next after two in the new order is three, not the row that followed two before the drag.
        assertEquals(c.getAbsolutePath(), player.currentPath);
    }

    /** A row tapped in the queue while a video plays plays that row's video. */
    @Test
    public void aQueueRowTappedWhileAVideoPlaysPlaysThatVideo() throws Exception {
        File a = PlayerScreen.video("Movies/Q/q1.mp4", 60000);
        File b = PlayerScreen.video("Movies/Q/q2.mp4", 60000);
        File c = PlayerScreen.video("Movies/Q/q3.mp4", 60000);
        // Index 2 starts on q3, so tapping row 1 must switch to q2.
        screen = PlayerScreen.openList(2, a, b, c);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        PlayerScreen.play(500);
        assertTrue(player.videoView.isPlaying());
        openQueue(player).recyclerView.getChildAt(1).performClick();
        PlayerScreen.play(1000);
        assertEquals(b.getAbsolutePath(), player.currentPath);
        assertTrue(title(player), title(player).contains("q2"));
        assertTrue(player.videoView.isPlaying());
        assertTrue(player.videoView.mediaPlayer.getCurrentPosition() > 0);
    }

    /** A video the engine fails on shows the error dialog once; its Close button goes on to the next video. */
    @Test
    public void aFailingVideoShowsTheErrorAndCloseGoesToTheNext() throws Exception {
        File a = PlayerScreen.video("Movies/X/broken.mp4", 20000);
        File b = PlayerScreen.video("Movies/X/fine.mp4", 20000);
        // ShadowMediaPlayer's MediaInfo takes a duration and a preparation delay: 20000 ms long,
        // prepared at once.
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(20000, 0);
        // The engine reports an error 500 ms into playback, within the one-second wait below.
        broken.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        // Keyed by the data source built from a's path, so only broken.mp4 gets this behaviour and
        // fine.mp4 plays normally.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(a.getAbsolutePath())), broken);
        screen = PlayerScreen.openList(0, a, b);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        PlayerScreen.play(1000);
        // The error dialog must be showing while the failed video is still the current one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(a.getAbsolutePath(), player.currentPath);
        // The positive button is the dialog's Close, which has to load b.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PlayerScreen.play(1000);
        assertEquals(b.getAbsolutePath(), player.currentPath);
        assertTrue(player.videoView.isPlaying());
    }

    /** A video shared from another app (ACTION_SEND) plays on its own. */
    @Test
    public void playsAVideoSharedByAnotherApp() throws Exception {
        File a = PlayerScreen.video("Download/shared.mp4", 20000);
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
        // The stream arrives as EXTRA_STREAM with a video type, not as the intent's data.
        send.setType("video/*");
        send.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(a));
        send.setClass(RuntimeEnvironment.getApplication(), ActivityEventBusPermissionAdsVideoPlayer.class);
        screen = PlayerScreen.start(send);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        PlayerScreen.play(1000);
        assertFalse(player.isFinishing());
        assertTrue(player.videoView.isPlaying());
        // it has no path: the subtitle file chooser starts in external storage
        ((androidx.appcompat.widget.Toolbar) player.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sel_sub_file, 0);
        PlayerScreen.play(100);
        filechooser.FileChooserDialog chooser =
                (filechooser.FileChooserDialog) player.getSupportFragmentManager().findFragmentByTag("subtitle");
        // Compared by path string with the external storage directory.
        assertEquals(android.os.Environment.getExternalStorageDirectory().getPath(), chooser.currentDir.getPath());
    }

    /** Going back to a video left part-way resumes it where it was left. */
    @Test
    public void aVideoLeftPartWayResumesWhereItWasLeft() throws Exception {
        File a = PlayerScreen.video("Movies/M/long.mp4", 60000);
        File b = PlayerScreen.video("Movies/M/other.mp4", 60000);
        screen = PlayerScreen.openList(0, a, b);
        ActivityEventBusPermissionAdsVideoPlayer player = screen.get();
        // Eight seconds of a 60000 ms video leaves it part-way through.
        PlayerScreen.play(8000);
        player.findViewById(R.id.playlist_next).performClick();
        PlayerScreen.play(1000);
        player.findViewById(R.id.playlist_previous).performClick();
        PlayerScreen.play(1000);
        assertEquals(a.getAbsolutePath(), player.currentPath);
        long pos = player.videoView.mediaPlayer.getCurrentPosition();
        // The resumed position must be at least the 8000 ms reached and under 11000 ms, which
        // allows for the second played after the return.
        assertTrue("position " + pos, pos >= 8000 && pos < 11000);
        // The snackbar offered on resuming must exist and be on screen.
        assertTrue(player.videoView.resumeSnackbar != null && player.videoView.resumeSnackbar.isShown());
    }
}
