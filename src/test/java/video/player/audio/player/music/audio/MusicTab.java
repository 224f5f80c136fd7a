/*
 * Sets up Robolectric fixtures for the music-tab tests: song files whose tags are registered with
 * the shadow metadata retriever, a media provider with storage access, a music service reachable
 * through bindService, and the main activity opened on the music tab. Tests call song for each
 * track, then prepare, then launch. After that, tabs and page reach one pager page's list, and
 * rowTitles reads what its rows show. settle runs after each step that queues work, so assertions
 * see finished loads on both the main looper and the shared task pool.
 */
package video.player.audio.player.music.audio;

import static org.junit.Assert.assertNotNull;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.background.TaskDispatcher;
import audiolist.AudioFragment;
import mediaprovider.MediaStoreProvider;
import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

/** What the music-tab tests share: tagged songs on storage, storage access, the bound music service, the tab's pages. */
final class MusicTab {
    private MusicTab() {}

    /** A song file on external storage whose tags the media-provider stand-in reads. */
    static File song(String name, String title, String artist, String album, String genre) throws Exception {
        // Every song goes into the Music folder of the shadow external storage; mkdirs does
        // nothing harmful when the folder already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Sixty-four zero bytes give the file a non-zero length; its tags come only from the
            // metadata registered below, never from this content.
            out.write(new byte[64]);
        }
        // The metadata is keyed by the absolute path, so a lookup only matches when the same path
        // string is opened.
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_GENRE, genre);
        // Every song gets the same duration, 180000 ms, which is three minutes.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "180000");
        return file;
    }

    /** Runs the main looper and the shared task pool until both stay quiet for a few checks in a row. */
    static void settle() throws InterruptedException {
        // The cast requires the dispatcher's executor to be a ThreadPoolExecutor, since only that
        // class exposes the active count and queue checked below.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskDispatcher.INSTANCE.executor;
        int quiet = 0;
        // The loop runs at most 200 rounds with a 5 ms sleep each, about one second of real
        // waiting, and stops early after three idle rounds in a row. For example, busy, idle,
        // idle, busy, idle, idle, idle stops on the seventh round.
        for (int i = 0; i < 200 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            // Any busy round resets the count to zero, so work that queues more work keeps the
            // loop going.
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(5);
        }
    }

    /** Registers the media provider over the songs made so far, grants storage access and lets bindService reach the music service. */
    static ServiceController<ServiceMusicPlayer> prepare(Application app) {
        // The provider is registered under media, the authority MediaStore URIs use, so queries
        // the app makes through such URIs reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        // App-ops checks match the uid against its package, so the package manager must report
        // this package for the uid before the mode below can apply.
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ServiceController<ServiceMusicPlayer> service = Robolectric.buildService(ServiceMusicPlayer.class).create();
        // The binder comes straight from onBind and is registered for the service's component, so
        // a later bindService connects to this same instance. The caller owns the returned
        // controller and its lifecycle.
        IBinder binder = service.get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceMusicPlayer.class), binder);
        return service;
    }

    /** Launches the main screen with the music tab saved as the last page. */
    static ActivityController<MainActivityEventBusPermissionAds> launch(Application app) throws Exception {
        // commit rather than apply writes the preference synchronously, so the value is stored
        // before setup creates the activity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("svdfrag", 1).commit();
        ActivityController<MainActivityEventBusPermissionAds> main =
                Robolectric.buildActivity(MainActivityEventBusPermissionAds.class).setup();
        settle();
        return main;
    }

    /**
     * Fails with the fragment's string form, or null, when the main container does not hold the
     * music tab.
     */
    static AudioFragment tabs(ActivityController<MainActivityEventBusPermissionAds> main) {
        Fragment fragment = main.get().getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(String.valueOf(fragment), fragment instanceof AudioFragment);
        return (AudioFragment) fragment;
    }

    static RecyclerView page(AudioFragment tabs, int index) throws Exception {
        // Passing false switches pages without smooth scrolling, so no page animation is left
        // running.
        tabs.viewPager.setCurrentItem(index, false);
        settle();
        // The page is looked up by the tag f plus its index, which requires the pager's adapter to
        // tag its pages that way.
        Fragment page = tabs.getChildFragmentManager().findFragmentByTag("f" + index);
        assertNotNull(page);
        return page.getView().findViewById(R.id.rv);
    }

    /**
     * Only rows currently attached to the list are read, so rows not laid out or scrolled away are
     * absent from the result.
     */
    static List<String> rowTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is tried for a headline, artist, genre and playlist view in that order, and
            // the first one found gives its text; every row must carry at least one of them.
            TextView title = list.getChildAt(i).findViewById(R.id.ad_headline);
            if (title == null) title = list.getChildAt(i).findViewById(R.id.txt_artist);
            if (title == null) title = list.getChildAt(i).findViewById(R.id.txt_genre);
            if (title == null) title = list.getChildAt(i).findViewById(R.id.txt_playlist);
            titles.add(String.valueOf(title.getText()));
        }
        return titles;
    }
}
