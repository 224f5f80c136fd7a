package video.player.audio.player.music.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import video.player.audio.player.music.MainScreen;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

/** What the player tests share: media files on external storage, the platform player's media, launching. */
public final class PlayerScreen {
    private PlayerScreen() {}

    /** A video file (relative to external storage) that the platform player knows to last durationMs. */
    public static File video(String relativePath, int durationMs) throws IOException {
        File f = MainScreen.makeVideos(relativePath).get(0);
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.fromFile(f)), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.parse(f.getAbsolutePath())), info);
        return f;
    }

    /** A text file beside the videos, e.g. an SRT subtitle. */
    public static File text(String relativePath, String content) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), relativePath);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    /** Opens the player as the app's lists do: the playlist handed over through the application. */
    public static ActivityController<ActivityEventBusPermissionAdsVideoPlayer> openList(int index, File... files) {
        ArrayList<String> list = new ArrayList<>();
        for (File f : files) list.add(f.getAbsolutePath());
        // The playlist goes through the application, not the intent, so it must be set before the
        // activity is created.
        MyApplication.instance.playlistCache = list;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEventBusPermissionAdsVideoPlayer.class);
        intent.putExtra("currentpos", index);
        intent.putExtra("sve_plylst", true);
        return start(intent);
    }

    /** Opens the player as another app does: ACTION_VIEW on a file. */
    public static ActivityController<ActivityEventBusPermissionAdsVideoPlayer> openView(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        intent.setClass(RuntimeEnvironment.getApplication(), ActivityEventBusPermissionAdsVideoPlayer.class);
        return start(intent);
    }

    public static ActivityController<ActivityEventBusPermissionAdsVideoPlayer> start(Intent intent) {
        ActivityController<ActivityEventBusPermissionAdsVideoPlayer> c =
                Robolectric.buildActivity(ActivityEventBusPermissionAdsVideoPlayer.class, intent).setup();
        MainScreen.settle();
        return c;
    }

    /** Lets playback run for ms of the (Robolectric) clock. */
    public static void play(long ms) {
        // This moves the main looper's fake clock forward by ms; settle then drains what that
        // released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        MainScreen.settle();
    }

    /** The subtitle text shown, giving the ticker (its own thread, every 250 ms of real time) a few chances to reach expected. */
    public static String shownText(android.widget.TextView view, String expected) {
        // It tries up to 12 times, 300 ms apart (about 3.6 s), each wait longer than one 250 ms
        // tick. It returns the current text even if expected never appears.
        for (int i = 0; i < 12 && !expected.equals(view.getText().toString().trim()); i++) {
            try { Thread.sleep(300); } catch (InterruptedException e) { break; }
            MainScreen.settle();
        }
        return view.getText().toString().trim();
    }
}
