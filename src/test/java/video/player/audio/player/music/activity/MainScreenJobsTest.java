/*
 * Launches the real main activity in each test after the same setup: fresh storage with the sample
 * videos, storage access granted, the media provider registered and the music service bindable.
 * Each test then drives one job through the activity's own entry points: menu items, bottom-bar
 * taps, key events, preference clicks and view clicks. It checks the results in shared
 * preferences, in the fragment shown in R.id.container_body, in dialogs and in the intents
 * Robolectric recorded. Launched screens are closed after every test through MainScreen.closeAll.
 */
package video.player.audio.player.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import color.pick.picker.ColorPickerFragment;
import color.pick.picker.ColorPickerPalette;
import me.ibrahimsn.lib.SmoothBottomBar;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import tabs.TabFragment;
import ui.filelist.FileListFragment;
import video.folder.browse.FolderBrowseFragment;
import video.player.audio.player.music.MainScreen;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;

/** The main screen's own jobs, each from the launched screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    @Before
    public void setUp() throws Exception {
        // Clearing first means each test starts with only the files it makes. The folder must be
        // set before makeSampleVideos, which writes under Environment.getExternalStorageDirectory.
        MainScreen.useStorage(true);
        MainScreen.grantStorage(true);
        MainScreen.registerMediaProvider();
        MainScreen.makeSampleVideos();
        // Must run before any launch, so the bindService the activity makes can reach the music
        // service.
        MainScreen.bindMusicService();
    }

    private static Fragment page(MainActivityEventBusPermissionAds a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /**
     * Resolves the theme's windowBackground with references followed and returns its resource id,
     * so a test can tell which colour resource the theme applied without comparing pixel values.
     */
    private static int windowBackground(MainActivityEventBusPermissionAds a) {
        TypedValue tv = new TypedValue();
        a.getTheme().resolveAttribute(android.R.attr.windowBackground, tv, true);
        return tv.resourceId;
    }

    @After
    public void tearDown() {
        // Stops and destroys the activities launched in this test, so they leave the event bus
        // before the next test.
        MainScreen.closeAll();
    }

    @Test
    public void launchOpensTheSavedTabInTheDarkTheme() {
        // commit writes synchronously, so the saved tab is already stored when the activity reads
        // it during launch.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putInt("svdfrag", 2).commit();
        ActivityController<MainActivityEventBusPermissionAds> c = MainScreen.launch();
        MainActivityEventBusPermissionAds a = c.get();
        assertFalse("the app id passes the package-name check", a.isFinishing());
        // No theme preference was written, so this checks the default theme.
        assertEquals(R.color.primaryDarkBg, windowBackground(a));
        assertTrue(page(a) instanceof FolderBrowseFragment);
        assertEquals(2, ((SmoothBottomBar) a.findViewById(R.id.bottom_nav_bar)).D);
        assertTrue(a.permissionsReady);
        assertNotNull("the music service is bound", app.dialog.MusicUtils.service);
        assertNotNull("no Play services: the no-device cast manager", a.castManager);
        assertTrue("remote config values stored", a.prefs.contains("min_rate") && a.prefs.contains("appopen_count_inter"));
        // The ad container having at least one child is taken as proof that the ad was placed.
        assertTrue("consent given, the ad is placed", ((android.view.ViewGroup) a.findViewById(R.id.linearlayout_ad)).getChildCount() > 0);
    }

    @Test
    public void lightThemeWhenDarkThemeIsOff() {
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("pref_black_themeid", false).commit();
        MainActivityEventBusPermissionAds a = MainScreen.launch().get();
        assertEquals(R.color.primaryLightBg, windowBackground(a));
    }

    @Test
    public void bottomBarSwitchesPagesAndRemembersTheTab() {
        MainActivityEventBusPermissionAds a = MainScreen.launch().get();
        // tapTab spaces its touches by the bar's width, so the window must be laid out first. For
        // example, on a bar 1080 px wide with four tabs, index 1 is touched at x = 1.5 × 1080 / 4
        // = 405. With width 0, every tap would land at x = 0.
        MainScreen.layout(a.getWindow().getDecorView());
        SmoothBottomBar bar = a.findViewById(R.id.bottom_nav_bar);
        // With no saved tab, the first page is the file list.
        assertTrue(page(a) instanceof FileListFragment);
        MainScreen.tapTab(bar, 1);
        assertTrue(page(a) instanceof audiolist.AudioFragment);
        assertEquals(1, a.prefs.getInt("svdfrag", -1));
        MainScreen.tapTab(bar, 2);
        assertTrue(page(a) instanceof FolderBrowseFragment);
        assertEquals(2, a.prefs.getInt("svdfrag", -1));
        MainScreen.tapTab(bar, 3);
        assertTrue(page(a) instanceof TabFragment);
        // Tab 3 is not checked against svdfrag here; the return to tab 0 then checks that the
        // stored value is overwritten again.
        MainScreen.tapTab(bar, 0);
        assertTrue(page(a) instanceof FileListFragment);
        assertEquals(0, a.prefs.getInt("svdfrag", -1));
    }

    @Test
    public void pickedColourRecoloursTheScreenAndTheWidgets() {
        MainActivityEventBusPermissionAds a = MainScreen.launch().get();
        // The Theme menu item opens the colour picker as a fragment tagged "some_tag"; settle lets
        // that transaction run.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_Theme));
        MainScreen.settle();
        ColorPickerFragment picker = (ColorPickerFragment) a.getSupportFragmentManager().findFragmentByTag("some_tag");
        assertNotNull(picker);
        // The expected colour is read from the same array the palette is built from, so the test
        // does not depend on the colour's value. It takes index 3 to match the fourth swatch of
        // the first palette row clicked below.
        int picked = a.getResources().getIntArray(R.array.colorsarray)[3];
        ColorPickerPalette palette = picker.r;
        View swatch = ((android.view.ViewGroup) palette.getChildAt(0)).getChildAt(3);
        swatch.performClick();
        // Runs the main-looper tasks posted for up to one second ahead, so delayed work started by
        // the click runs before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        MainScreen.settle();
        assertEquals(picked, a.prefs.getInt("key_primarycolor", 0));
        assertEquals(picked, ((SmoothBottomBar) a.findViewById(R.id.bottom_nav_bar)).o);
        // A single ACTION_APPWIDGET_UPDATE broadcast among all the recorded ones is enough to
        // pass.
        boolean widgetUpdate = false;
        for (Intent i : shadowOf(a.getApplication()).getBroadcastIntents())
            widgetUpdate |= android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction());
        assertTrue(widgetUpdate);
    }

    @Test
    public void settingsShowLicencesAndPolicyAndSwitchTheTheme() throws Exception {
        MainActivityEventBusPermissionAds a = MainScreen.launch().get();
        a.selectTab(3);
        MainScreen.settle();
        TabFragment settings = (TabFragment) page(a);
        assertNotNull(settings.findPreference("pref_black_themeid"));
        assertNotNull(settings.findPreference("pref_show_hidenvid"));
        // The licence preference opens an AlertDialog whose WebView is found by walking the
        // dialog's decor view.
        settings.findPreference("key_license").performClick();
        MainScreen.settle();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        android.webkit.WebView web = findWeb(dialog.getWindow().getDecorView());
        assertEquals("file:///android_asset/licenses.html", shadowOf(web).getLastLoadedUrl());
        // Reads the asset straight from the APK assets, so the check covers the file's content as
        // well as the URL that was loaded.
        assertTrue(new String(a.getAssets().open("licenses.html").readAllBytes()).contains("Apache License"));
        settings.findPreference("key_privacypolicy").performClick();
        // getNextStartedActivity removes the intent it returns, so the later call below sees only
        // the restart intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        // The dark-theme switch starts on, so one click stores false; the activity then finishes
        // and starts itself again.
        settings.findPreference("pref_black_themeid").performClick();
        assertFalse(a.prefs.getBoolean("pref_black_themeid", true));
        assertTrue("the screen restarts in the light theme", a.isFinishing());
        assertEquals(MainActivityEventBusPermissionAds.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first WebView found under v, or null if there is none.
     */
    private static android.webkit.WebView findWeb(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = findWeb(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    @Test
    public void shareTheAppSendsItsStoreLink() {
        MainActivityEventBusPermissionAds a = MainScreen.launch().get();
        // true from onOptionsItemSelected means the activity handled the item itself.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.action_sendapp)));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // endsWith is used because the shared text may have words before the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=video.player.audio.player.music"));
    }

    @Test
    public void privacyOptionsShownOnceConsentIsObtained() {
        ActivityController<MainActivityEventBusPermissionAds> c = MainScreen.launch();
        MainActivityEventBusPermissionAds a = c.get();
        // Robolectric keeps the menu the activity built, so the item's visibility reflects what
        // the activity decided after consent.
        android.view.Menu menu = shadowOf(a).getOptionsMenu();
        assertTrue(menu.findItem(R.id.privacy_settings).isVisible());
        assertTrue(a.onOptionsItemSelected(menu.findItem(R.id.privacy_settings)));
    }

    @Test
    public void nowPlayingOpensThePlayerThatIsPlaying() {
        MainActivityEventBusPermissionAds a = MainScreen.launch().get();
        // The flag is set before each click, because the click handler reads it to choose which
        // player activity to start.
        MyApplication.instance.backgroundPlaying = false;
        a.findViewById(R.id.nowplaying).performClick();
        assertEquals("video.player.audio.player.music.audio.activity.ActivityEventBusPermissionAdsMusicPlayback",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        MyApplication.instance.backgroundPlaying = true;
        a.findViewById(R.id.nowplaying).performClick();
        assertEquals("video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        MyApplication.instance.backgroundPlaying = false;
    }

    @Test
    public void firstBackAsksForARatingSecondBackExits() {
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        // Seeds the rating library's launch counter before launch, so the first back press has
        // enough launches to offer a rating.
        ctx.getSharedPreferences("android_rate_pref_file", 0).edit().putInt("android_rate_launch_times", 10).commit();
        MainActivityEventBusPermissionAds a = MainScreen.launch().get();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.ratingChecked);
        assertFalse(a.isFinishing());
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(rate);
        assertTrue(rate.isShowing());
        assertNotNull(rate.findViewById(R.id.ratingBar1));
        // Dismissing the prompt leaves the screen ready for the second back press, which must
        // finish the activity.
        rate.dismiss();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backFromAFolderReturnsToTheVideoTab() {
        MainActivityEventBusPermissionAds a = MainScreen.launch().get();
        // The folder path matches the one makeSampleVideos created in setUp, so the detail page
        // has files to show.
        a.openFolderDetail(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Movies/Holiday").getAbsolutePath());
        MainScreen.settle();
        // Opening a folder must move currentFragmentType off 0, the value the video tab has after
        // back.
        assertEquals(8, a.currentFragmentType);
        // Sends a full key press, down then up, as the system delivers it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        MainScreen.settle();
        assertEquals(0, a.currentFragmentType);
        assertTrue(page(a) instanceof FileListFragment);
        assertFalse(a.isFinishing());
    }

    @Test
    public void withoutANetworkBackSkipsThePromptAndTheNextBackExits() {
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("android_rate_pref_file", 0).edit().putInt("android_rate_launch_times", 10).commit();
        android.net.ConnectivityManager cm = ctx.getSystemService(android.net.ConnectivityManager.class);
        // Both the default-network flag and the active network info are cleared, so the activity
        // finds no connection.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivityEventBusPermissionAds a = MainScreen.launch().get();
        // Clears dialogs recorded during launch, so a null latest dialog below proves the back
        // press showed none.
        ShadowDialog.reset();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.ratingChecked);
        assertNull(ShadowDialog.getLatestDialog());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void secondaryColourIsThePickedOneTwentyPercentBrighter() {
        MainActivityEventBusPermissionAds a = MainScreen.launch().get();
        new app.ui.ColorPickListener(a).onColorSelected(0xFFC81E64);
        // red 200 -> 240, green 30 -> 36, blue 100 -> 120; a channel above 212 is capped at 255
        assertEquals(0xFFF02478, a.prefs.getInt("key_secondarycolor", 0));
        assertEquals(0xFFC81E64, MyApplication.themeColor);
        // With red 220, the same 20 percent gives 264, which is capped at 255, and the zero
        // channels stay zero, giving 0xFFFF0000.
        new app.ui.ColorPickListener(a).onColorSelected(0xFFDC0000);
        assertEquals(0xFFFF0000, a.prefs.getInt("key_secondarycolor", 0));
    }
}
