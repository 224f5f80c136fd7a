/*
 * Process-wide state for the player, kept in public and static fields that other classes read and
 * write directly. onCreate configures the shared image loader, loads the default preferences and
 * the two theme colours, and only then publishes the instance. onTerminate shuts down the static
 * cast server if one was started through a cast helper.
 */
package video.player.audio.player.music;

import app.dialog.AppUtils;
import app.cast2.CastHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MyApplication extends Application {

    public static MyApplication instance;
    public static SharedPreferences sharedPreferences;
    public long sleepEndTime = Long.MAX_VALUE;
    public ArrayList listeners;
    public float volume = -1;
    public boolean isShuffle = false;
    public boolean isRepeat = false;
    public boolean isSleeping = false;
    /**
     * Defaults used until onCreate replaces them with the saved secondary and primary colours.
     */
    public static int accentColor = Color.BLUE;
    public static int themeColor = Color.parseColor("#ffffff");
    public CastHelper castHelper;
    public final static String SLEEP_TIMER_ACTION = "video.player.audio.player.music.SleepIntent";
    public static Calendar sleepTimer = null;
    public static boolean sleepActive = false;
    /** The playlist handed to the video players; the player copies it, then clears it. */
    public ArrayList<String> playlistCache;
    public boolean backgroundPlaying = false;
    public boolean isPopupPlayer = false;
    /** One-shot: the next completion resumes at the saved position without asking. */
    public boolean forceResume = false;
    public boolean adsBlocked = false;
    public boolean ignoreFocusLoss = false;
    public long launchTime;
    public float screenBrightnessOverride = -1;
    public static boolean filterDirty = false;
    public static boolean equalizerAvailable = true;

    static {
        Color.parseColor("#FFBDBDBD");
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All setup sits in one try block, so any exception leaves instance null and the colour
        // defaults unchanged, with only a stack trace printed.
        try {
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
            config.writeDebugLogs();
            // Images kept in the memory and disk caches are capped at 480 by 320 pixels.
            config.memoryCacheExtraOptions(480, 320);
            config.diskCacheExtraOptions(480, 320, null);
            // Connect and read timeouts of 300 milliseconds each.
            config.imageDownloader(new BaseImageDownloader(this, 300, 300));
            config.defaultDisplayImageOptions(AppUtils.imageOptions);
            config.threadPoolSize(10);
            ImageLoaderConfiguration configuration = config.build();
            ImageLoader.getInstance().init(configuration);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Both colours fall back to the same colortheme resource when no value has been saved.
            int secondarycolor = sharedPreferences.getInt(getString(R.string.key_secondarycolor), ContextCompat.getColor(this, R.color.colortheme));
            int primarycolor = sharedPreferences.getInt(getString(R.string.key_primarycolor), ContextCompat.getColor(this, R.color.colortheme));
            accentColor = secondarycolor;
            themeColor = primarycolor;
            instance = this;
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The server is stopped only when this application holds a cast helper, and the static
        // reference is cleared even if stopping fails.
        if (castHelper != null && CastHelper.server != null) {
            try {
                CastHelper.server.stop();
            } catch (Exception e) {
                Logger.getLogger(MyApplication.class.getName()).log(Level.SEVERE, "Could not stop all connections", e);
            }
            CastHelper.server = null;
        }

    }

}
