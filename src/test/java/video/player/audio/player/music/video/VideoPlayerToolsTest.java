/*
 * Robolectric tests drive the video player activity through its menu items, buttons, touch
 * gestures, dialogs and services, then check positions, views, saved preferences, scheduled alarms
 * and the engine's audio filter. Each test makes media with PlayerScreen, opens the player on a
 * playlist, advances the Robolectric clock with PlayerScreen.play, and lays out the window before
 * touching views. Several tests hand playback to a background, floating or cast session and read
 * the state there. Static state these flows leave behind is reset in tearDown or a finally block,
 * so later tests start clean.
 */
package video.player.audio.player.music.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.File;
import java.lang.reflect.Constructor;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import video.player.audio.player.music.MainScreen;
import video.player.audio.player.music.R;
import video.player.audio.player.music.casthelper.ActivityExpandedControls;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

/** The player's tools: seek buttons, size, lock, controls, subtitles, speed, share, delete, popup, timers, dialogs. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerToolsTest {
    /**
     * Holds the activity opened by the current test so tearDown can finish it; tests that destroy
     * it themselves set it to null so tearDown skips it.
     */
    private ActivityController<ActivityEventBusPermissionAdsVideoPlayer> screen;
    private ActivityEventBusPermissionAdsVideoPlayer player;

    @Before
    public void setUp() {
        MainScreen.useStorage(true);
        MainScreen.grantStorage(true);
    }

    @After
    public void tearDown() {
        // Runtime exceptions while stopping are swallowed, so a screen already in a later
        // lifecycle state cannot hide the test's own result.
        if (screen != null) {
            try { screen.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
        // The player keeps the equalizer's chain in a static for the next video; a test that leaves it on must not pass it on.
        ActivityEventBusPermissionAdsVideoPlayer.equalizerFilter = null;
    }

    /**
     * Opens a one-item playlist at index 0 and plays one second, so the engine is running and the
     * position is about 1000 ms. Layout then gives the views real bounds, which touch dispatch and
     * clicks on tools need.
     */
    private ActivityEventBusPermissionAdsVideoPlayer open(String relativePath, int durationMs) throws Exception {
        File a = PlayerScreen.video(relativePath, durationMs);
        screen = PlayerScreen.openList(0, a);
        player = screen.get();
        PlayerScreen.play(1000);
        MainScreen.layout(player.getWindow().getDecorView());
        return player;
    }

    private Menu menu() {
        return ((Toolbar) player.findViewById(R.id.toolbar)).getMenu();
    }

    private long position() {
        // Reads the engine's own position, not a view's text, so seeks are checked where they take
        // effect.
        return player.videoView.mediaPlayer.getCurrentPosition();
    }

    /**
     * The down and up share the down time t and are 30 ms apart at the same point, which makes a
     * tap rather than a drag or long press.
     */
    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The second tap starts 100 ms after the first, well inside the usual double-tap timeout of
     * the platform gesture detector, so the pair counts as a double tap.
     */
    private void doubleTap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 130, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A double tap on the right seeks 10 s on, the rewind button 10 s back; the total is shown. */
    @Test
    public void doubleTapRightSeeksOnAndRewindButtonBack() throws Exception {
        open("Movies/T/seek.mp4", 60000);
        long before = position();
        // The player is expected to treat a tap at x = 1000 as the right side of the screen.
        doubleTap(1000, 900);
        PlayerScreen.play(100);
        long after = position();
        // The window 9500 to 11000 ms around a 10 s jump leaves room for the 100 ms of play after
        // the seek. For example, 1000 before gives 10500 to 12000 after.
        assertTrue(before + " -> " + after, after >= before + 9500 && after < before + 11000);
        TextView total = player.findViewById(R.id.forwardDoubleTapTextView);
        // One double tap gives a total of ten seconds, shown with a plus sign as minutes and
        // seconds.
        assertEquals("[+0:10]", total.getText().toString());
        PlayerScreen.play(1000);
        long at = position();
        player.findViewById(R.id.img_ff_bwd).performClick();
        PlayerScreen.play(100);
        long back = position();
        // The rewind must land between 9000 and 10500 ms back. For example, from 12000 the
        // position must be above 1500 and at most 3000.
        assertTrue(at + " -> " + back, back <= at - 9000 && back > at - 10500);
    }

    /** The size button cycles best fit, fit vertical, ... and remembers the choice for the file. */
    @Test
    public void sizeButtonCyclesTheAspectRatioAndRemembersIt() throws Exception {
        open("Movies/T/size.mp4", 60000);
        View size = player.findViewById(R.id.player_overlay_size);
        TextView info = player.findViewById(R.id.player_overlay_textinfo);
        size.performClick();
        assertEquals(player.getString(R.string.fit_vertical), info.getText().toString());
        // One click moves from best fit to fit vertical, mode 1; three more reach mode 4, shown as
        // 16:9.
        assertEquals(1, player.videoView.aspectRatio);
        size.performClick();
        size.performClick();
        size.performClick();
        assertEquals("16:9", info.getText().toString());
        assertEquals(4, player.videoView.aspectRatio);
        // The key joins the file path, video_ratio and the screen rotation, so the choice is
        // stored per file and per rotation.
        String key = player.currentPath + "video_ratio" + player.getScreenRotation();
        assertEquals(4, player.localPrefs.getInt(key, -1));
        // Reopening the same file through open replaces screen and player with a fresh activity,
        // which must read mode 4 back into the render view's measurer.
        screen.pause().stop().destroy();
        open("Movies/T/size.mp4", 60000);
        assertEquals(4, ((video.player.audio.player.music.video.widget.TextureRenderViewWidget) player.videoView.renderView).measurer.resizeMode);
    }

    /** Locking disables the controls and ignores double taps; unlocking gives them back. */
    @Test
    public void lockIgnoresGesturesUntilUnlocked() throws Exception {
        open("Movies/T/lock.mp4", 60000);
        player.findViewById(R.id.lock_overlay_button).performClick();
        assertTrue(player.locked);
        // While locked, the seek bar is disabled and the play button hidden.
        assertFalse(player.findViewById(R.id.previewSeekBar).isEnabled());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.player_overlay_play).getVisibility());
        long before = position();
        doubleTap(1000, 900);
        PlayerScreen.play(100);
        // Without the lock, the double tap would add about 10 s. The check only allows the 100 ms
        // of play plus slack, so any 10 s jump fails it.
        assertTrue(position() < before + 5000);
        // A single tap while locked shows only the unlock button; the play control stays hidden.
        tap(540, 900);
        PlayerScreen.play(400);
        assertEquals(View.VISIBLE, player.findViewById(R.id.unlock_top).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.player_overlay_play).getVisibility());
        player.findViewById(R.id.unlock_top).performClick();
        assertFalse(player.locked);
        assertTrue(player.findViewById(R.id.previewSeekBar).isEnabled());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_overlay_play).getVisibility());
    }

    /** A single tap shows the controls; they hide by themselves after 4 s of playing, or on another tap. */
    @Test
    public void singleTapShowsControlsWhichHideAgain() throws Exception {
        open("Movies/T/controls.mp4", 60000);
        View play = player.findViewById(R.id.player_overlay_play);
        // Five seconds of play give any controls shown at open time the chance to hide by
        // themselves. If they are still up, a tap hides them, so the test always starts from
        // hidden controls.
        PlayerScreen.play(5000);
        if (play.getVisibility() == View.VISIBLE) {
            tap(540, 900);
            PlayerScreen.play(400);
        }
        assertEquals(View.INVISIBLE, play.getVisibility());
        tap(540, 900);
        PlayerScreen.play(400);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.progress_overlay).getVisibility());
        // 4500 ms is past the 4 s auto-hide delay, with 500 ms of margin.
        PlayerScreen.play(4500);
        assertEquals(View.INVISIBLE, play.getVisibility());
        tap(540, 900);
        PlayerScreen.play(400);
        assertEquals(View.VISIBLE, play.getVisibility());
        // A second tap while the controls show hides them at once, without waiting for the delay.
        tap(540, 900);
        PlayerScreen.play(400);
        assertEquals(View.INVISIBLE, play.getVisibility());
    }

    /** The menu item hides the subtitles and its title turns to "enable"; again shows them. */
    @Test
    public void menuHidesAndShowsSubtitles() throws Exception {
        open("Movies/T/subs.mp4", 60000);
        View sub = player.findViewById(R.id.subtitleDisplay);
        assertEquals(View.VISIBLE, sub.getVisibility());
        // performIdentifierAction runs the item as if the user selected it from the toolbar menu.
        menu().performIdentifierAction(R.id.video_menu_disablesub, 0);
        PlayerScreen.play(100);
        assertEquals(View.INVISIBLE, sub.getVisibility());
        // The title flips to the enable text, so the same item serves both for hiding and showing.
        assertEquals(player.getString(R.string.enable), menu().findItem(R.id.video_menu_disablesub).getTitle().toString());
        menu().performIdentifierAction(R.id.video_menu_disablesub, 0);
        PlayerScreen.play(100);
        assertEquals(View.VISIBLE, sub.getVisibility());
        assertEquals(player.getString(R.string.disable), menu().findItem(R.id.video_menu_disablesub).getTitle().toString());
    }

    /**
     * Two SRT cues separated by blank lines: Hello there from 2 s to 4 s, and Second line from 6 s
     * to 8 s.
     */
    private static final String SRT =
            "1\n00:00:02,000 --> 00:00:04,000\nHello there\n\n2\n00:00:06,000 --> 00:00:08,000\nSecond line\n\n";

    /** The dialog fragment shown under tag, with its view. */
    private View dialog(String tag) {
        // Lets the fragment transaction that shows the dialog run before the lookup; the assertion
        // message is the tag that was not found.
        PlayerScreen.play(100);
        androidx.fragment.app.Fragment f = player.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f.getView();
    }

    /** The delay dialog steps by 50 ms; a cue 2 s ahead shows now when the delay is +2000 ms. */
    @Test
    public void subtitleDelayShiftsTheCues() throws Exception {
        // The subtitle shares its base name and folder with the video, so it is expected to load
        // without being picked.
        PlayerScreen.text("Movies/D/delay.srt", SRT);
        open("Movies/D/delay.mp4", 60000);
        TextView sub = player.findViewById(R.id.subtitleDisplay);
        // Waiting for text that never comes, x, runs all twelve polls and proves nothing shows at
        // about 1 s, before the first cue.
        assertEquals("", PlayerScreen.shownText(sub, "x"));
        menu().performIdentifierAction(R.id.delay_sub, 0);
        View d = dialog("sub_delay");
        View plus = d.findViewById(R.id.playback_speed_plus);
        // Forty-one steps up and one down leave 40 steps of 50 ms, which is 2000 ms.
        for (int i = 0; i < 41; i++) plus.performClick();
        d.findViewById(R.id.playback_speed_minus).performClick();
        assertEquals("2000 ms", ((TextView) d.findViewById(R.id.playback_speed_value)).getText().toString());
        assertEquals(2000, player.subtitleLoader.delay);
        // With the position near 1000 ms and a delay of plus 2000, the player looks up cue time
        // 3000, inside the 2000 to 4000 cue.
        assertEquals("Hello there", PlayerScreen.shownText(sub, "Hello there"));
    }

    /** A cue comes back whenever the position is in it: from another file with the same times, after a delay is reset. */
    @Test
    public void cueShowsAgainAfterAnotherFileAndADelayReset() throws Exception {
        PlayerScreen.text("Movies/R/again.srt", SRT);
        File other = PlayerScreen.text("Movies/R/other.srt", SRT.replace("Hello there", "Bonjour"));
        open("Movies/R/again.mp4", 60000);
        // One second from open plus 1.5 s puts the position near 2.5 s, inside the first cue.
        PlayerScreen.play(1500);
        TextView sub = player.findViewById(R.id.subtitleDisplay);
        assertEquals("Hello there", PlayerScreen.shownText(sub, "Hello there"));
        menu().performIdentifierAction(R.id.sel_sub_file, 0);
        PlayerScreen.play(100);
        filechooser.FileChooserDialog chooser = (filechooser.FileChooserDialog) player.getSupportFragmentManager().findFragmentByTag("subtitle");
        // The other file has the same cue times but different text, so a change of text proves the
        // new file replaced the old one.
        int file = chooser.entries.indexOf(other);
        chooser.listView.performItemClick(null, file, file);
        MainScreen.settle();
        assertEquals("Bonjour", PlayerScreen.shownText(sub, "Bonjour"));
        menu().performIdentifierAction(R.id.delay_sub, 0);
        View d = dialog("sub_delay");
        // Twenty steps down give minus 1000 ms. At about 2.5 s the lookup time is about 1.5 s,
        // before the first cue, so nothing shows.
        for (int i = 0; i < 20; i++) d.findViewById(R.id.playback_speed_minus).performClick();
        assertEquals("", PlayerScreen.shownText(sub, ""));
        // Tapping the value resets the delay, and the cue shows again for the same position.
        d.findViewById(R.id.playback_speed_value).performClick();
        assertEquals("Bonjour", PlayerScreen.shownText(sub, "Bonjour"));
    }

    /** The speed dialog's plus button speeds playback up by 0.05x a tap; tapping the value resets it. */
    @Test
    public void speedDialogChangesThePlaybackSpeed() throws Exception {
        open("Movies/T/speed.mp4", 60000);
        menu().performIdentifierAction(R.id.speed, 0);
        View d = dialog("playback_speed");
        TextView value = d.findViewById(R.id.playback_speed_value);
        assertEquals("1.00x", value.getText().toString());
        d.findViewById(R.id.playback_speed_plus).performClick();
        d.findViewById(R.id.playback_speed_plus).performClick();
        // Two taps of 0.05 take 1.00x to 1.10x, and the engine itself reports the new speed.
        assertEquals("1.10x", value.getText().toString());
        assertEquals(1.1f, ((com.android.media.video.player.abMediaPlayer) player.videoView.mediaPlayer).getSpeed(), 0.001f);
        value.performClick();
        assertEquals("1.00x", value.getText().toString());
        // The reset is checked on the activity's own speed getter as well as on the label.
        assertEquals(1.0f, player.getPlaybackSpeed(), 0.001f);
    }

    /** A subtitle file picked in the chooser is shown at its cue times and remembered for the video. */
    @Test
    public void subtitleFilePickedInTheChooserIsShown() throws Exception {
        File srt = PlayerScreen.text("Movies/F/subs/english.srt", SRT);
        open("Movies/F/film.mp4", 60000);
        menu().performIdentifierAction(R.id.sel_sub_file, 0);
        PlayerScreen.play(100);
        filechooser.FileChooserDialog chooser =
                (filechooser.FileChooserDialog) player.getSupportFragmentManager().findFragmentByTag("subtitle");
        // The chooser opens in the folder of the playing video, Movies/F here.
        assertEquals(new File(player.currentPath).getParent(), chooser.currentDir.getAbsolutePath());
        android.widget.ListView list = chooser.listView;
        int subs = chooser.entries.indexOf(srt.getParentFile());
        // Clicking a folder entry descends into it; the entries are then reread, so the file's
        // index is looked up only after that.
        list.performItemClick(null, subs, subs);
        int file = chooser.entries.indexOf(srt);
        list.performItemClick(null, file, file);
        PlayerScreen.play(100);
        // Two preferences are written: the chosen file under the video's path plus subpathfile,
        // and its folder under subpath for the next chooser.
        assertEquals(srt.getAbsolutePath(), player.localPrefs.getString(player.currentPath + "subpathfile", null));
        assertEquals(srt.getParent(), player.localPrefs.getString("subpath", null));
        // 1.5 s more after the pick puts the position inside the first cue.
        PlayerScreen.play(1500);
        TextView sub = player.findViewById(R.id.subtitleDisplay);
        assertEquals("Hello there", PlayerScreen.shownText(sub, "Hello there"));
    }

    /** The download dialog finds the video's subtitle on the subtitle site; tapping it saves and shows it. */
    @Test
    public void downloadedSubtitleIsSavedAndShown() throws Exception {
        // The subtitle is written under opensubtitles/eng on external storage before the search,
        // which is expected to find it by the video's base name.
        PlayerScreen.text("opensubtitles/eng/holiday.srt", SRT);
        open("Movies/G/holiday.mp4", 60000);
        menu().performIdentifierAction(R.id.down_sub, 0);
        PlayerScreen.play(100);
        app.dialog2.SubtitleDialog d = (app.dialog2.SubtitleDialog) player.getSupportFragmentManager().findFragmentByTag("subdwnld");
        assertNotNull(d);
        // The search field is filled with the video's name without its extension.
        assertEquals("holiday", d.nameInput.getText().toString());
        d.getView().findViewById(R.id.btn_ok).performClick();
        MainScreen.settle();
        View root = d.getDialog().getWindow().getDecorView();
        // The dialog has its own window, so its decor view must be laid out before the list
        // creates rows.
        MainScreen.layout(root);
        androidx.recyclerview.widget.RecyclerView rv = d.getView().findViewById(R.id.rv);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(MainScreen.rowText(rv.getChildAt(0)), MainScreen.rowText(rv.getChildAt(0)).contains("holiday.srt"));
        rv.getChildAt(0).performClick();
        MainScreen.settle();
        // Picking a result saves it under subtitle on external storage and closes the dialog, then
        // the saved file is shown at its cue times.
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "subtitle/holiday.srt").isFile());
        assertEquals(null, player.getSupportFragmentManager().findFragmentByTag("subdwnld"));
        PlayerScreen.play(1500);
        TextView sub = player.findViewById(R.id.subtitleDisplay);
        assertEquals("Hello there", PlayerScreen.shownText(sub, "Hello there"));
    }

    /** A search that failed because the site was unreachable does not spoil the next search in the same dialog. */
    @Test
    public void searchAfterAFailedLoginFindsTheSubtitle() throws Exception {
        open("Movies/G/later.mp4", 60000);
        menu().performIdentifierAction(R.id.down_sub, 0);
        PlayerScreen.play(100);
        app.dialog2.SubtitleDialog d = (app.dialog2.SubtitleDialog) player.getSupportFragmentManager().findFragmentByTag("subdwnld");
        View ok = d.getView().findViewById(R.id.btn_ok);
        ok.performClick();
        MainScreen.settle();
        androidx.recyclerview.widget.RecyclerView rv = d.getView().findViewById(R.id.rv);
        // No file exists yet, so the first search finds nothing.
        assertEquals(0, rv.getAdapter().getItemCount());
        PlayerScreen.text("opensubtitles/eng/later.srt", SRT);
        // The same dialog and OK button are used again after the file appears, so the second
        // search must not reuse the failed result.
        ok.performClick();
        MainScreen.settle();
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** The positive button of the latest dialog, whichever AlertDialog class made it. */
    private static void pressOk() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(d);
        // appcompat and platform AlertDialog are separate classes with their own getButton, so
        // each needs its own cast.
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** Share sends the current video as a content URI of the app's file provider through a chooser. */
    @Test
    public void shareSendsTheCurrentVideo() throws Exception {
        open("Movies/S/sharing.mp4", 60000);
        menu().performIdentifierAction(R.id.action_share, 0);
        // The share starts a chooser, and the real send intent is nested in its EXTRA_INTENT.
        android.content.Intent chooser = org.robolectric.Shadows.shadowOf(player).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
        android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(android.content.Intent.ACTION_SEND, send.getAction());
        android.net.Uri uri = send.getParcelableExtra(android.content.Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The stream is a content URI of the app's file provider, not a file URI, and its path
        // still ends with the file name.
        assertEquals("video.player.audio.player.music.provider", uri.getAuthority());
        assertTrue(uri.toString(), uri.getPath().endsWith("sharing.mp4"));
    }

    /** Delete asks, removes the file, and the next video of the list plays. */
    @Test
    public void deleteRemovesTheFileAndPlaysTheNext() throws Exception {
        File a = PlayerScreen.video("Movies/X/gone.mp4", 60000);
        File b = PlayerScreen.video("Movies/X/kept.mp4", 60000);
        // Two-item playlist starting on the file to delete, so after deletion the player must move
        // on to the other one.
        screen = PlayerScreen.openList(0, a, b);
        player = screen.get();
        PlayerScreen.play(1000);
        menu().performIdentifierAction(R.id.action_delete, 0);
        PlayerScreen.play(100);
        pressOk();
        MainScreen.settle();
        PlayerScreen.play(500);
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals(b.getAbsolutePath(), player.currentPath);
        // The deleted entry is removed from the playlist, leaving one item.
        assertEquals(1, player.playlist.size());
        assertTrue(player.videoView.isPlaying());
    }

    /** Background play hands the playing video to the service and closes; reopening the player takes it back. */
    @Test
    public void backgroundPlayKeepsTheAudioAndTheScreenTakesItBack() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The service is created and registered for binding before the player opens, so its
        // bindService reaches this instance.
        video.player.audio.player.music.video.services.ServiceVideoPlayback service = backgroundService();
        try {
            File a = PlayerScreen.video("Movies/B/talk.mp4", 60000);
            File b = PlayerScreen.video("Movies/B/more.mp4", 60000);
            screen = PlayerScreen.openList(0, a, b);
            player = screen.get();
            // Three seconds of play give a hand-over position near 4000 ms, counting the second
            // played while opening.
            PlayerScreen.play(3000);
            menu().performIdentifierAction(R.id.bg_play, 0);
            MainScreen.settle();
            assertTrue(player.isFinishing());
            // finish alone does not run the rest of the lifecycle here, so the test drives pause,
            // stop and destroy itself.
            screen.pause().stop().destroy();
            screen = null;
            assertTrue(video.player.audio.player.music.MyApplication.instance.backgroundPlaying);
            assertEquals(a.getAbsolutePath(), service.currentTrack);
            assertEquals(2, service.playlist.size());
            assertTrue(service.mediaPlayer.isPlaying());
            assertNotNull(org.robolectric.Shadows.shadowOf(service).getLastForegroundNotification());
            PlayerScreen.play(2000);
            long heard = service.mediaPlayer.getCurrentPosition();
            // After two more seconds in the service, the position must be past 4000 ms, so the
            // service kept playing on from the hand-over.
            assertTrue("position " + heard, heard > 4000);

            // The plain intent carries no playlist or index, so the player must take the track,
            // list and position back from the service.
            screen = PlayerScreen.start(new android.content.Intent(app,
                    video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer.class));
            player = screen.get();
            PlayerScreen.play(1000);
            assertFalse(player.isFinishing());
            assertEquals(a.getAbsolutePath(), player.currentPath);
            assertEquals(2, player.playlist.size());
            assertTrue(player.videoView.isPlaying());
            long pos = player.videoView.mediaPlayer.getCurrentPosition();
            assertTrue("position " + pos, pos >= heard);
            // The service's player is gone once the screen has taken playback back.
            assertEquals(null, service.mediaPlayer);
        } finally {
            // The application flag is static state, so it is cleared even when an assertion fails.
            video.player.audio.player.music.MyApplication.instance.backgroundPlaying = false;
        }
    }

    /** The background playback service, created and handed to the player when it binds. */
    private static video.player.audio.player.music.video.services.ServiceVideoPlayback backgroundService() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        video.player.audio.player.music.video.services.ServiceVideoPlayback service =
                org.robolectric.Robolectric.buildService(video.player.audio.player.music.video.services.ServiceVideoPlayback.class).create().get();
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, video.player.audio.player.music.video.services.ServiceVideoPlayback.class),
                service.onBind(new android.content.Intent()));
        return service;
    }

    /** In the background: repeat one on the last video replays it in the service instead of stopping. */
    @Test
    public void backgroundRepeatOneReplaysTheLastVideo() throws Exception {
        video.player.audio.player.music.video.services.ServiceVideoPlayback service = backgroundService();
        try {
            File a = PlayerScreen.video("Movies/B/talk.mp4", 60000);
            File b = PlayerScreen.video("Movies/B/end.mp4", 4000);
            // Index 1 starts on the 4 s file, the last one in the list.
            screen = PlayerScreen.openList(1, a, b);
            player = screen.get();
            // Repeat mode 1 is set on the field directly before the hand-over, so the service
            // receives it with the playlist.
            player.repeatMode = 1;
            PlayerScreen.play(1000);
            menu().performIdentifierAction(R.id.bg_play, 0);
            MainScreen.settle();
            screen.pause().stop().destroy();
            screen = null;
            // Five seconds exceed the 4 s length, so the end is reached in the service, which must
            // still be on the same file and playing.
            PlayerScreen.play(5000);
            assertEquals(b.getAbsolutePath(), service.currentTrack);
            assertNotNull(service.mediaPlayer);
            assertTrue(service.mediaPlayer.isPlaying());
        } finally {
            video.player.audio.player.music.MyApplication.instance.backgroundPlaying = false;
        }
    }

    /** The popup takes the list and position to the floating window, which plays on; +10 s, size, and expand back. */
    @Test
    public void popupPlaysOnInTheFloatingWindowAndExpandsBack() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Overlay permission is granted first; the popup needs it to start the floating window.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        File a = PlayerScreen.video("Movies/P/pop.mp4", 60000);
        File b = PlayerScreen.video("Movies/P/corn.mp4", 60000);
        screen = PlayerScreen.openList(1, a, b);
        player = screen.get();
        PlayerScreen.play(3000);
        menu().performIdentifierAction(R.id.action_popup, 0);
        PlayerScreen.play(300);
        assertTrue(player.isFinishing());
        android.content.Intent start = org.robolectric.Shadows.shadowOf(app).getNextStartedService();
        assertEquals(video.player.audio.player.music.video.services.ServiceVideoFlot.class.getName(), start.getComponent().getClassName());
        // The start intent carries the position under key_vidtme, at least the 3 s played.
        long at = start.getLongExtra("key_vidtme", 0);
        assertTrue("position " + at, at >= 3000);
        screen.pause().stop().destroy();
        screen = null;

        org.robolectric.android.controller.ServiceController<video.player.audio.player.music.video.services.ServiceVideoFlot> sc =
                org.robolectric.Robolectric.buildService(video.player.audio.player.music.video.services.ServiceVideoFlot.class, start).create().startCommand(0, 1);
        video.player.audio.player.music.video.services.ServiceVideoFlot flot = sc.get();
        try {
            // The window's texture view gets its surface when first drawn, which Robolectric does not do.
            android.view.TextureView texture = (android.view.TextureView) flot.videoView.renderView;
            // A SurfaceTexture with texture name 0 and a 600 by 360 size is handed to the listener
            // by hand, so the floating player gets a surface to open on.
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 600, 360);
            PlayerScreen.play(500);
            // keyPrefix holds the path of the file the window plays, which must be the second file
            // the popup started from.
            assertEquals(b.getAbsolutePath(), flot.videoView.keyPrefix);
            assertTrue("state " + flot.videoView.playState + " target " + flot.videoView.targetState + " mp " + flot.videoView.mediaPlayer, flot.videoView.isPlaying());
            long pos = flot.videoView.mediaPlayer.getCurrentPosition();
            assertTrue("position " + pos, pos >= at);
            assertNotNull(org.robolectric.Shadows.shadowOf(flot).getLastForegroundNotification());

            flot.forwardButton.performClick();
            PlayerScreen.play(100);
            long on = flot.videoView.mediaPlayer.getCurrentPosition();
            // Forward is checked between 9500 and 11500 ms ahead, which leaves room for the 100 ms
            // played afterwards.
            assertTrue(pos + " -> " + on, on >= pos + 9500 && on < pos + 11500);
            int w = flot.videoView.getLayoutParams().width;
            flot.sizeButton.performClick();
            // The size button only has to make the window wider than before.
            assertTrue(flot.videoView.getLayoutParams().width > w);

            flot.expandButton.performClick();
            PlayerScreen.play(500);
            // Expanding starts the player activity with an intent of its own; the test then starts
            // it, and the service stops itself.
            android.content.Intent back = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
            assertNotNull(back);
            assertEquals(video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer.class.getName(),
                    back.getComponent().getClassName());
            assertTrue(org.robolectric.Shadows.shadowOf(flot).isStoppedBySelf());
            screen = PlayerScreen.start(back);
            player = screen.get();
            PlayerScreen.play(1000);
            assertEquals(b.getAbsolutePath(), player.currentPath);
            long resumed = player.videoView.mediaPlayer.getCurrentPosition();
            // The reopened player resumes at or after the position reached in the window.
            assertTrue(on + " -> " + resumed, resumed >= on);
        } finally {
            // The floating service is destroyed even when an assertion fails, so its window does
            // not carry over to other tests.
            sc.destroy();
        }
    }

    /** A sleep timer set for 2 minutes schedules an alarm; when it goes off the player closes. */
    @Test
    public void sleepTimerClosesThePlayer() throws Exception {
        // A 10 minute video keeps playback from ending during the test.
        open("Movies/Z/night.mp4", 600000);
        try {
            menu().performIdentifierAction(R.id.sleep, 0);
            PlayerScreen.play(100);
            app.dialog2.SleepTimerDialog d = (app.dialog2.SleepTimerDialog) player.getSupportFragmentManager().findFragmentByTag("time");
            d.minutesInput.setText("2");
            d.okButton.performClick();
            PlayerScreen.play(100);
            android.app.AlarmManager am = (android.app.AlarmManager) player.getSystemService(android.content.Context.ALARM_SERVICE);
            org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = org.robolectric.Shadows.shadowOf(am).getNextScheduledAlarm();
            assertNotNull(alarm);
            // The delay is measured against the wall clock. For two minutes it must fall between
            // 60000 and 120000 ms, allowing for time already passed.
            long in = alarm.getTriggerAtMs() - System.currentTimeMillis();
            assertTrue("in " + in, in > 60000 && in <= 120000);
            // The options menu is rebuilt so the sleep item's checked state reflects the timer.
            player.invalidateOptionsMenu();
            PlayerScreen.play(100);
            assertTrue(menu().findItem(R.id.sleep).isChecked());
            assertFalse(player.isFinishing());
            // Sending the alarm's pending intent fires it as if the time had come.
            alarm.operation.send();
            PlayerScreen.play(100);
            assertTrue(player.isFinishing());
            // The static timer is cleared when the alarm fires, and the finally block resets it
            // anyway for other tests.
            assertEquals(null, video.player.audio.player.music.MyApplication.sleepTimer);
        } finally {
            video.player.audio.player.music.MyApplication.sleepTimer = null;
        }
    }

    /** Taps the tool strip's item with the given icon, as the user does. */
    private void tapTool(int iconRes) {
        androidx.recyclerview.widget.RecyclerView rv = player.findViewById(R.id.rv_video_tools);
        java.util.List<?> items = player.toolsAdapter.items;
        int pos = -1;
        // The loop does not stop at the first match, so when several tools share the icon the last
        // one is tapped.
        for (int i = 0; i < items.size(); i++) if (((model.MenuItem2) items.get(i)).iconRes == iconRes) pos = i;
        assertTrue("no tool " + iconRes, pos >= 0);
        // Scrolling and laying out first makes the row attached, so a view holder exists for the
        // position when the tap is made.
        rv.scrollToPosition(pos);
        MainScreen.layout(player.getWindow().getDecorView());
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        PlayerScreen.play(100);
    }

    /** The host's part: the platform player reports a video stream and an English audio stream, as a decoder does. */
    @Implements(MediaPlayer.class)
    public static class ShadowTwoStreams extends ShadowMediaPlayer {
        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() throws Exception {
            // TrackInfo has no public constructor, so reflection calls its constructor taking a
            // track type and a MediaFormat.
            Constructor<MediaPlayer.TrackInfo> track = MediaPlayer.TrackInfo.class.getDeclaredConstructor(int.class, MediaFormat.class);
            track.setAccessible(true);
            MediaFormat english = new MediaFormat();
            english.setString(MediaFormat.KEY_LANGUAGE, "eng");
            // Track types 1 and 2 are MediaPlayer's video and audio track types. The video format
            // has no language, which the info dialog is expected to show as und.
            return new MediaPlayer.TrackInfo[]{track.newInstance(1, new MediaFormat()), track.newInstance(2, english)};
        }
    }

    /** The tool strip's "more" then "info" shows the video's resolution, duration, path and numbered streams. */
    @Test
    @Config(shadows = ShadowTwoStreams.class)
    public void infoToolShowsTheMediaInfo() throws Exception {
        // A length of 75000 ms is expected to show as 00:01:15.
        open("Movies/I/facts.mp4", 75000);
        tapTool(R.drawable.ico_vid_option_more);
        tapTool(R.drawable.ico_vid_info);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        String text = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.contains(player.getString(R.string.duration) + " : 00:01:15"));
        assertTrue(text, text.contains(player.getString(R.string.path) + " : " + player.currentPath));
        assertTrue(text, text.contains(player.getString(R.string.size) + " : "));
        assertTrue(text, text.contains(player.getString(R.string.resolu) + " : "));
        // Streams are numbered from 0 in the order getTrackInfo returns them.
        assertTrue(text, text.contains("Stream 0: Video, und, ") && text.contains("Stream 1: Audio, eng, "));
    }

    /** Turning the equalizer on and picking a preset sends its band gains to the engine as an audio filter. */
    @Test
    public void equalizerPresetBecomesTheAudioFilter() throws Exception {
        open("Movies/Q/loud.mp4", 60000);
        menu().performIdentifierAction(R.id.action_eq, 0);
        PlayerScreen.play(100);
        equalizer.EqualizerDialog eq = (equalizer.EqualizerDialog) player.getSupportFragmentManager().findFragmentByTag("equalizer");
        MainScreen.layout(eq.getDialog().getWindow().getDecorView());
        com.android.media.video.player.abMediaPlayer engine = (com.android.media.video.player.abMediaPlayer) player.videoView.mediaPlayer;
        // While the equalizer is off, a mask covers its controls.
        assertEquals(View.VISIBLE, eq.mask.getVisibility());
        eq.eqSwitch.performClick();
        assertTrue(player.localPrefs.getBoolean("vd_eq", false));
        assertEquals(View.INVISIBLE, eq.mask.getVisibility());
        // Switching on stores vd_eq and sends a chain of band filters; with no preset chosen yet,
        // the first two bands have gain 0.
        assertTrue(engine.audioFilter, engine.audioFilter.startsWith("equalizer=f=31:t=o:w=1:g=0,equalizer=f=63:t=o:w=1:g=0"));
        eq.presetSpinner.setSelection(5);
        MainScreen.layout(eq.getDialog().getWindow().getDecorView());
        PlayerScreen.play(100);
        // Preset 5 is stored as v_eq_ind, and its gains reach the filter, for example 5, 4 and
        // minus 2 at the bands checked.
        assertEquals(5, player.localPrefs.getInt("v_eq_ind", -1));
        assertTrue(engine.audioFilter, engine.audioFilter.startsWith("equalizer=f=31:t=o:w=1:g=5,equalizer=f=63:t=o:w=1:g=4"));
        assertTrue(engine.audioFilter, engine.audioFilter.contains("equalizer=f=2000:t=o:w=1:g=-2"));
        eq.eqSwitch.performClick();
        // Switching off leaves an empty filter rather than a chain of zero gains.
        assertTrue(engine.audioFilter, engine.audioFilter.isEmpty());
    }

    /** Opens the equalizer from the menu, laid out as shown. */
    private equalizer.EqualizerDialog equalizer() {
        // Each call opens a new dialog from the menu, so the reopen test gets a fresh instance
        // each time.
        menu().performIdentifierAction(R.id.action_eq, 0);
        PlayerScreen.play(100);
        equalizer.EqualizerDialog eq = (equalizer.EqualizerDialog) player.getSupportFragmentManager().findFragmentByTag("equalizer");
        MainScreen.layout(eq.getDialog().getWindow().getDecorView());
        return eq;
    }

    /** The bass knob turned half a turn (52 steps) keeps that level in the audio filter, however often the equalizer reopens. */
    @Test
    public void bassKnobKeepsItsLevelAcrossOpenings() throws Exception {
        open("Movies/Q/bass.mp4", 60000);
        equalizer.EqualizerDialog eq = equalizer();
        video.player.audio.player.music.widgets.RoundButtonView knob = eq.bassKnob;
        // The knob is drawn once on an offscreen bitmap before the touches, which are placed
        // relative to centerX and centerY.
        knob.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(knob.getWidth(), knob.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // The gesture goes from 40 px below the centre to 40 px above it in one move, which the
        // test expects to give level 52.
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, knob.centerX, knob.centerY + 40, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, knob.centerX, knob.centerY - 40, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, knob.centerX, knob.centerY - 40, 0));
        eq.eqSwitch.performClick();
        com.android.media.video.player.abMediaPlayer engine = (com.android.media.video.player.abMediaPlayer) player.videoView.mediaPlayer;
        // The bass part appears only once the switch is on, and is appended after the band chain.
        assertTrue(engine.audioFilter, engine.audioFilter.contains(",bass=g=7:f=110"));
        // The dialog is closed and reopened twice, and each new instance must show level 52 and
        // leave the filter unchanged.
        for (int i = 0; i < 2; i++) {
            eq.dismiss();
            PlayerScreen.play(100);
            eq = equalizer();
            assertEquals(52, eq.bassLevel);
            assertTrue(engine.audioFilter, engine.audioFilter.contains(",bass=g=7:f=110"));
        }
    }

    /** The preset list names each row of gains, position 1 being the custom bands; the last preset can be picked. */
    @Test
    public void presetListNamesEveryRowOfGains() throws Exception {
        open("Movies/Q/presets.mp4", 60000);
        equalizer.EqualizerDialog eq = equalizer();
        eq.eqSwitch.performClick();
        // The spinner has exactly one entry for each row of preset gains, with position 1 named
        // Custom.
        assertEquals(eq.presetGains.length, eq.presetSpinner.getCount());
        assertEquals("Custom", eq.presetSpinner.getItemAtPosition(1).toString());
        // The last row is picked to check that the spinner reaches the end of the gain table.
        eq.presetSpinner.setSelection(eq.presetGains.length - 1);
        MainScreen.layout(eq.getDialog().getWindow().getDecorView());
        assertEquals(eq.presetGains.length - 1, player.localPrefs.getInt("v_eq_ind", -1));
        String filter = ((com.android.media.video.player.abMediaPlayer) player.videoView.mediaPlayer).audioFilter;
        assertTrue(filter, filter.startsWith("equalizer=f=31:t=o:w=1:g=1,") && filter.contains("equalizer=f=8000:t=o:w=1:g=4"));
    }

    /** A vertical drag at x from y, moving by dy pixels in the given number of steps. */
    private void drag(float x, float y, float dy, int steps) {
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each move comes 20 ms after the previous one and covers an equal share of dy. For
        // example, dy of minus 100 in 2 steps gives moves at y minus 50 and y minus 100, and an up
        // at t plus 60.
        for (int i = 1; i <= steps; i++) {
            player.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / steps, 0));
        }
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * steps + 20, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Dragging up on the right raises the volume a step a move; past the maximum it boosts through a gain filter. */
    @Test
    public void dragOnTheRightRaisesAndBoostsTheVolume() throws Exception {
        android.media.AudioManager am = (android.media.AudioManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        // Three steps below the maximum, so two steps reach max minus 1 and the next drag can go
        // past the maximum.
        am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, max - 3, 0);
        open("Movies/V/volume.mp4", 60000);
        int width = player.getResources().getDisplayMetrics().widthPixels;
        int side = Math.min(width, player.getResources().getDisplayMetrics().heightPixels);
        // The drag starts at six sevenths of the width, on the right side, and moves up half of
        // the shorter screen side.
        drag(width * 6 / 7f, side * 0.8f, -side * 0.5f, 2);
        assertEquals(max - 1, am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        TextView percent = player.findViewById(R.id.percent_text);
        assertEquals(player.getString(R.string.volume) + " : " + (max - 1), percent.getText().toString());
        // Four moves are expected to give one step to the maximum and three boost steps; the
        // filter is then round(10 / max × 3) dB. For example, a maximum of 15 would give
        // volume=2dB.
        drag(width * 6 / 7f, side * 0.8f, -side * 0.5f, 4);
        com.android.media.video.player.abMediaPlayer engine = (com.android.media.video.player.abMediaPlayer) player.videoView.mediaPlayer;
        assertEquals("volume=" + Math.round(10f / max * 3) + "dB", engine.audioFilter);
        // Once boosting, the text switches from the volume label to the boost label.
        assertTrue(percent.getText().toString(), percent.getText().toString().startsWith(player.getString(R.string.volume_boost)));
    }

    /** Dragging up on the left brightens the window, and the level is kept for the next video. */
    @Test
    public void dragOnTheLeftChangesTheBrightness() throws Exception {
        open("Movies/V/bright.mp4", 60000);
        int width = player.getResources().getDisplayMetrics().widthPixels;
        int side = Math.min(width, player.getResources().getDisplayMetrics().heightPixels);
        android.provider.Settings.System.putInt(player.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 51);
        // The drag starts at one seventh of the width, on the left side, and moves up four tenths
        // of the shorter side in two moves.
        drag(width / 7f, side * 0.9f, -side * 0.4f, 2);
        float b = player.getWindow().getAttributes().screenBrightness;
        assertTrue("brightness " + b, b > 0.3f && b < 0.7f);
        // The level is also stored on the application, which is how the next video keeps it.
        assertEquals(b, video.player.audio.player.music.MyApplication.instance.screenBrightnessOverride, 0.001f);
        TextView percent = player.findViewById(R.id.percent_text);
        // The shown percent is the window brightness times 100, rounded.
        assertEquals(player.getString(R.string.brightness) + " : " + Math.round(b * 100), percent.getText().toString());
    }

    /** Rewinding 10 s within the first seconds goes back to the start, not before it. */
    @Test
    public void rewindNearTheStartGoesToTheStart() throws Exception {
        open("Movies/T/start.mp4", 60000);
        player.findViewById(R.id.img_ff_bwd).performClick();
        PlayerScreen.play(100);
        long pos = position();
        // About 1 s into the video, a 10 s rewind must land at 0 or just after it, not at a
        // negative position, and playback continues.
        assertTrue("position " + pos, pos >= 0 && pos < 1000);
        assertTrue(player.videoView.isPlaying());
    }

    /** Tapping the sleep item while a timer is set cancels it: no alarm is left and the item is unchecked. */
    @Test
    public void sleepItemCancelsASetTimer() throws Exception {
        open("Movies/Z/awake.mp4", 600000);
        try {
            menu().performIdentifierAction(R.id.sleep, 0);
            PlayerScreen.play(100);
            app.dialog2.SleepTimerDialog d = (app.dialog2.SleepTimerDialog) player.getSupportFragmentManager().findFragmentByTag("time");
            // One hour is set, so the alarm cannot go off during the test.
            d.hoursInput.setText("1");
            d.okButton.performClick();
            PlayerScreen.play(100);
            android.app.AlarmManager am = (android.app.AlarmManager) player.getSystemService(android.content.Context.ALARM_SERVICE);
            assertNotNull(org.robolectric.Shadows.shadowOf(am).getNextScheduledAlarm());
            // A second tap on the same item while the timer runs cancels it instead of opening the
            // dialog again.
            menu().performIdentifierAction(R.id.sleep, 0);
            PlayerScreen.play(100);
            assertEquals(null, org.robolectric.Shadows.shadowOf(am).getNextScheduledAlarm());
            assertEquals(null, video.player.audio.player.music.MyApplication.sleepTimer);
            assertFalse(menu().findItem(R.id.sleep).isChecked());
        } finally {
            video.player.audio.player.music.MyApplication.sleepTimer = null;
        }
    }

    /** With a TV in reach the cast button shows; a session on it gets the player's list, served by the app, and the expanded controls open. */
    @Test
    @Config(shadows = MainScreen.PlayServices.class)
    public void castingSendsTheListToTheTvAndOpensItsControls() throws Exception {
        File[] files = {PlayerScreen.video("Movies/T/one.mp4", 60000), PlayerScreen.video("Movies/T/two.mp4", 60000)};
        // Each file's content is replaced by its own name, so the bytes served to the TV can be
        // told apart and compared.
        for (File f : files) Files.write(f.toPath(), f.getName().getBytes(StandardCharsets.UTF_8));
        screen = PlayerScreen.openList(1, files);
        player = screen.get();
        PlayerScreen.play(1000);
        // Before a TV is reachable, the cast route item stays hidden.
        assertFalse(menu().findItem(R.id.casty_media_route_menu_item).isVisible());
        MainScreen.nearTv(player);
        assertTrue(menu().findItem(R.id.casty_media_route_menu_item).isVisible());

        SessionManager sessions = CastContext.getSharedInstance(player).getSessionManager();
        // Starting a session is expected to send the whole playlist, with the current index 1, and
        // to start playing.
        sessions.startSession();
        MainScreen.settle();
        RemoteMediaClient tv = sessions.getCurrentCastSession().getRemoteMediaClient();
        assertEquals(2, tv.queueItems.length);
        assertEquals(1, tv.currentItemIndex);
        assertTrue(tv.isPlaying());
        for (int i = 0; i < files.length; i++) {
            // Each queue item's content id is a URL the app serves, and reading it must return the
            // file's exact bytes.
            try (InputStream in = new URL(tv.queueItems[i].media.contentId).openStream()) {
                assertArrayEquals(Files.readAllBytes(files[i].toPath()), in.readAllBytes());
            }
        }
        Intent controls = org.robolectric.Shadows.shadowOf(player).getNextStartedActivity();
        assertEquals(ActivityExpandedControls.class.getName(), controls.getComponent().getClassName());
        // The expanded controls activity is started from the intent the player sent, and it must
        // stay open.
        assertFalse(Robolectric.buildActivity(ActivityExpandedControls.class, controls).setup().get().isFinishing());
    }
}
