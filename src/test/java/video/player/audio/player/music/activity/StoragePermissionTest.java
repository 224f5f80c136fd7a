/*
 * Robolectric tests of the main activity when it is launched without storage access, with state
 * set through MainScreen helpers before launch. The first test follows the grant flow: the
 * permission page's button, a rationale dialog, then the system's all-files-access settings
 * intent. It then grants access and resumes the activity, and checks that the file list replaces
 * the permission page. The second test checks that a menu action shows the explanation dialog
 * instead of a share chooser while access is missing.
 */
package video.player.audio.player.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import permissionui.PermissionFragment;
import ui.filelist.FileListFragment;
import video.player.audio.player.music.MainScreen;
import video.player.audio.player.music.R;

/** Without storage access the permission page asks for it; once granted, the library opens. */
@RunWith(RobolectricTestRunner.class)
public class StoragePermissionTest {

    @After
    public void tearDown() {
        // JUnit runs this after every test, including one whose assertion failed, so
        // MainScreen.closeAll is reached in both cases.
        MainScreen.closeAll();
    }

    @Test
    public void grantingAllFilesAccessOpensTheLibrary() throws Exception {
        MainScreen.useStorage(true);
        MainScreen.grantStorage(false);
        MainScreen.registerMediaProvider();
        MainScreen.makeSampleVideos();
        // The controller is kept, not just the activity, because later in the test it drives the
        // pause and resume that make the activity check access again.
        ActivityController<MainActivityEventBusPermissionAds> c = MainScreen.launch();
        MainActivityEventBusPermissionAds a = c.get();
        PermissionFragment page = (PermissionFragment) a.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertFalse(a.permissionsReady);

        page.grantButton.performClick();
        MainScreen.settle();
        // The grant button does not lead straight to settings; a rationale dialog appears first,
        // and the test presses its positive button before looking for the settings intent.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.settle();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The intent's data is a package URI that names the app itself, so the settings screen
        // opens on this app's own switch.
        assertEquals("package:video.player.audio.player.music", settings.getDataString());

        // Access is granted while the activity is in the background. The pause and resume act out
        // the return from the settings screen, and permissionsReady is true only after that round
        // trip.
        MainScreen.grantStorage(true);
        c.pause().resume();
        MainScreen.settle();
        assertTrue(a.permissionsReady);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof FileListFragment);
    }

    @Test
    public void menuActionsOnlyAskForAccessWhileItIsMissing() {
        MainScreen.useStorage(true);
        MainScreen.grantStorage(false);
        MainActivityEventBusPermissionAds a = MainScreen.launch().get();
        // A RoboMenuItem carrying the action id lets onOptionsItemSelected run directly, without
        // inflating or clicking the toolbar menu.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_sendapp));
        MainScreen.settle();
        // no share sheet: the all-files-access explanation is shown instead
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent next = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity returns null when nothing was started, so this passes when no
        // activity was started at all and also when one was started that is not a chooser.
        assertTrue(next == null || !Intent.ACTION_CHOOSER.equals(next.getAction()));
    }
}
