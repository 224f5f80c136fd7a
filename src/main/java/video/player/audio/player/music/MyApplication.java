package video.player.audio.player.music;

import app.dialog.AppUtils;
import app.cast2.CastHelper;
import server.ConnectionManager;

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

import imageloader.ImageLoader;
import imageloader.ImageLoaderConfig;
import imageloader.ImageLoaderConfigBuilder;

/**
 * Holds app-wide state: theme colors, preferences, playback and sleep flags.
 */
public class MyApplication extends Application {

    public static MyApplication instance;
    public static SharedPreferences sharedPreferences;
    public long sleepEndTime = Long.MAX_VALUE;
    public ArrayList listeners;
    public float volume = -1;
    public boolean isShuffle = false;
    public boolean isRepeat = false;
    public boolean isSleeping = false;
    public static int secondaryColor = Color.BLUE;
    /**
     * Stays white until onCreate reads the stored colors.
     */
    public static int primaryColor = Color.parseColor("#ffffff");
    public CastHelper sleepController;
    public final static String sleepIntentAction = "video.player.audio.player.music.SleepIntent";
    public static Calendar sleepTime = null;
    public static boolean sleepActive = false;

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
        // Any exception in this block is only printed, so later steps are skipped and instance and
        // sharedPreferences stay null.
        try {
            ImageLoaderConfigBuilder config = new ImageLoaderConfigBuilder(this);
            config.debug();
            config.imageOptions(480, 320);
            config.thumbnailOptions(480, 320);
            config.timeout(300);
            config.ImageLoaderOptions(AppUtils.getInterstitialDisplayOption());
            config.threadCount(10);
            ImageLoaderConfig configuration = config.build();
            ImageLoader.getInstance().init(configuration);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Both colors fall back to the same theme color when nothing is stored.
            int secondarycolor = sharedPreferences.getInt(getString(R.string.key_secondarycolor), ContextCompat.getColor(this, R.color.colortheme));
            int primarycolor = sharedPreferences.getInt(getString(R.string.key_primarycolor), ContextCompat.getColor(this, R.color.colortheme));
            secondaryColor = secondarycolor;
            primaryColor = primarycolor;
            // Set only after the image loader and preferences are ready.
            instance = this;
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The cast server is stopped only when a sleep controller exists. It is cleared even when
        // stop fails, so it is never stopped twice.
        if (sleepController != null && CastHelper.server != null) {
            try {
                CastHelper.server.stop();
            } catch (Exception e) {
                ConnectionManager.LOG.log(Level.SEVERE, "Could not stop all connections", e);
            }
            CastHelper.server = null;
        }

    }

}
