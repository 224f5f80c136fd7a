package video.player.audio.player.music;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import mediaprovider.MediaStoreProvider;
import me.ibrahimsn.lib.SmoothBottomBar;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

/** What the main-screen tests and the start share: storage, the media provider, launching, reading the screen. */
public final class MainScreen {
    private MainScreen() {}

    /** Storage access as the app checks it: all-files access (API 30+) and the runtime permissions. */
    public static void grantStorage(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        // Both the app's uid and the process uid map to the package, so an app-op check made with
        // either uid finds it.
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // Set for both outcomes, so the all-files answer follows granted alone.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE};
        if (granted) shadowOf(app).grantPermissions(perms); else shadowOf(app).denyPermissions(perms);
    }

    /**
     * Puts Robolectric's external storage in one fixed folder, so every test and the app's path
     * constants agree on it: the folder AppUtils.externalStoragePath took when the application first
     * started in this sandbox (emptied first with clear).
     */
    public static File useStorage(boolean clear) {
        File dir = new File(app.dialog.AppUtils.externalStoragePath);
        // Drops the static instance an earlier test may have left in this sandbox.
        rating.AppRater.instance = null;
        // Clearing comes before mkdirs, so the folder always exists afterwards, and it is empty
        // when clear is set.
        if (clear) deleteTree(dir);
        dir.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
        // Also listed as an external folder, so a lookup of all external folders includes it, not
        // only the primary one.
        ShadowEnvironment.addExternalDir(dir.getPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return dir;
    }

    /**
     * Depth first: the children go before their folder, because a folder that is not empty cannot
     * be deleted. Failed deletes are ignored.
     */
    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        // listFiles gives null for a plain file or a missing path, and that ends the recursion.
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }

    public static void registerMediaProvider() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
    }

    /** Lets bindService reach the music service, as on a device (Robolectric binds nothing by itself). */
    public static void bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        // A created service, so onBind returns its binder. Every bind to this component then gets
        // that one binder.
        ServiceMusicPlayer music = Robolectric.buildService(ServiceMusicPlayer.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, ServiceMusicPlayer.class), music.onBind(new android.content.Intent()));
    }

    /** Makes the given video files (relative to external storage) unless they exist; returns them. */
    public static List<File> makeVideos(String... relativePaths) throws IOException {
        List<File> files = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        for (String p : relativePaths) {
            File f = new File(root, p);
            f.getParentFile().mkdirs();
            // An existing file is left alone, so calling again with the same paths keeps its
            // content.
            if (!f.exists()) {
                try (FileOutputStream out = new FileOutputStream(f)) {
                    // 4096 zero bytes make a file that is not empty. It is not a playable video.
                    out.write(new byte[4096]);
                }
            }
            files.add(f);
        }
        return files;
    }

    /** The sample library the start shows: two folders of videos. */
    public static List<File> makeSampleVideos() throws IOException {
        return makeVideos("Movies/Holiday/beach.mp4", "Movies/Holiday/dinner.mkv", "Movies/Holiday/sunset.mp4",
                "DCIM/Camera/VID_0001.mp4", "DCIM/Camera/VID_0002.3gp");
    }

    /**
     * Every controller launched, so that closeAll can end each one after a test.
     */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    public static ActivityController<MainActivityEventBusPermissionAds> launch() {
        // the window the size layout() measures (1080x1920 px at mdpi), so every row the tests read is laid out
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp-mdpi");
        ActivityController<MainActivityEventBusPermissionAds> c =
                Robolectric.buildActivity(MainActivityEventBusPermissionAds.class).setup();
        // Recorded before settling, so a screen whose settle throws is still closed later.
        launched.add(c);
        settle();
        return c;
    }

    /** Ends the screens launched so far (they leave the event bus). */
    public static void closeAll() {
        for (ActivityController<?> c : launched) {
            // Each screen is ended on its own, so one that throws does not stop the rest.
            try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
        launched.clear();
    }

    /** Runs the main looper and the app's task pool until both are quiet (results posted and shown). */
    public static void settle() {
        java.util.concurrent.ThreadPoolExecutor pool =
                (java.util.concurrent.ThreadPoolExecutor) app.background.TaskDispatcher.INSTANCE.executor;
        // At most 200 rounds, then it returns anyway, so a test never hangs on work that keeps
        // arriving. The sleeps add up to about one second at most.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Quiet means the pool has no running or queued task and idling left no main-looper
            // work.
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                if (shadowOf(Looper.getMainLooper()).isIdle()) return;
            } else {
                // The pool runs on real threads, so it is given time before the looper is idled
                // again. An interrupt ends the wait early.
                try { Thread.sleep(5); } catch (InterruptedException e) { return; }
            }
        }
    }

    /** Settles, lays the screen out and returns the list it shows (minRows is kept for callers: the loads have ended). */
    public static RecyclerView waitForRows(View root, int minRows) {
        settle();
        layout(root);
        return findList(root);
    }

    public static RecyclerView findList(View v) {
        // Only a shown list counts, so lists on hidden pages are skipped. The first list in
        // depth-first order wins.
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findList(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    public static void layout(View root) {
        // The same 1080x1920 size as the launch qualifiers, so the whole window is laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Runs what the layout posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of one row, joined with " | ". */
    public static String rowText(View row) {
        List<String> parts = new ArrayList<>();
        collectTexts(row, parts);
        return String.join(" | ", parts);
    }

    private static void collectTexts(View v, List<String> out) {
        // Only VISIBLE labels count, and empty texts are skipped, so a row of blank labels gives
        // an empty string.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }

    /** The rows the list shows now, as text. */
    public static List<String> rows(RecyclerView rv) {
        List<String> rows = new ArrayList<>();
        // A missing list gives no rows rather than an error.
        if (rv == null) return rows;
        // Only attached children are read, so rows scrolled out of view or not yet laid out are
        // absent.
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rowText(rv.getChildAt(i)));
        return rows;
    }

    /** The host has Google Play Services (the real GoogleApiAvailability finds none here): @Config(shadows = MainScreen.PlayServices.class). */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** The host's part of casting: context's Wi-Fi has an address (loopback) and the stand-in TV comes in reach. */
    public static void nearTv(Context context) throws IOException {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // A loopback address, so Wi-Fi has an address without any real network.
        wifi.setInetAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        CastContext.addStandInDevice(context, "Living room TV");
        settle();
    }

    /** Taps a tab of the bottom bar as a finger would. */
    public static void tapTab(SmoothBottomBar bar, int index) {
        int n = bar.items.size();
        // The middle of the tab when the width is split evenly among the items. For example, index
        // 1 of 4 on 1080 px gives 1.5 * 1080 / 4 = 405.
        float x = (index + 0.5f) * bar.getWidth() / n;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up 10 ms apart at one spot read as a tap, not as a drag or a long press.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, 10, 0));
        settle();
    }
}
