/*
 * Runs the main screen once under Robolectric over the sample video folders. It prints the
 * action-bar title, the bottom-bar tab names and the text of each visible list row, then saves a
 * PNG of the whole window. Storage, permissions, the media provider, the music-service binding and
 * the sample files are all set up before launch, because the activity reads them as it starts.
 */
package video.player.audio.player.music;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import me.ibrahimsn.lib.SmoothBottomBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;

/**
 * The start (README): the main screen under Robolectric with storage access granted and the media
 * provider stand-in registered, over a few video folders on Robolectric's external storage. Prints
 * what the screen shows and writes target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

    @Test
    public void start() throws Exception {
        // Passing false keeps files already in the folder, and makeSampleVideos then writes only
        // the ones that are missing.
        MainScreen.useStorage(false);
        MainScreen.grantStorage(true);
        MainScreen.registerMediaProvider();
        MainScreen.bindMusicService();
        MainScreen.makeSampleVideos();
        // The controller is closed when the block ends, whether or not an assertion fails inside
        // it.
        try (ActivityController<MainActivityEventBusPermissionAds> controller = MainScreen.launch()) {
            MainActivityEventBusPermissionAds activity = controller.get();
            View root = activity.getWindow().getDecorView().getRootView();
            RecyclerView list = MainScreen.waitForRows(root, 1);

            StringBuilder out = new StringBuilder("\n=== Main screen ===\n");
            out.append("Title: ").append(activity.getSupportActionBar().getTitle()).append('\n');
            SmoothBottomBar bar = activity.findViewById(R.id.bottom_nav_bar);
            out.append("Tabs:");
            for (int i = 0; i < bar.items.size(); i++) {
                out.append(i == bar.D ? " [" + bar.items.get(i) + "]" : " " + bar.items.get(i));
            }
            out.append('\n');
            List<String> rows = MainScreen.rows(list);
            out.append("Rows (").append(rows.size()).append("):\n");
            for (String row : rows) out.append("  - ").append(row).append('\n');

            // Measures the window at exactly 1080 by 1920, so getWidth and getHeight are non-zero;
            // Bitmap.createBitmap rejects a zero size.
            MainScreen.layout(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative, so the file lands under the directory the test runs from.
            File png = new File("target/screenshots/start.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream fo = new FileOutputStream(png)) {
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo));
            }
            out.append("Screenshot: ").append(png.getAbsolutePath()).append('\n');
            System.out.println(out);
            // This check comes last, so the printout and the screenshot exist even when the list
            // is too short.
            assertTrue("the video tab lists the folders", rows.size() > 1);
        }
    }
}
