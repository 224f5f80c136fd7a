/*
 * Gathers app-wide constants and small static helpers. At class load the static block fixes the
 * storage root, a set of preference key strings, an accent colour and three image-loader option
 * sets that callers pass when displaying images. The helpers do not depend on one another: path
 * and subtitle lookup on external storage, URL-plus-Base64 decoding, dp-to-pixel and display
 * metric queries, layout direction, posting on the default EventBus, tinting the action mode bar,
 * and wiring one click listener across a view tree.
 */
package app.dialog;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.net.URLDecoder;
import java.util.Objects;

import app.control.FileUtils2;
import app.ui.MainNavClickListener;
import app.background.BackgroundTask;
import video.player.audio.player.music.MyApplication;

public abstract class AppUtils {
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String appOpenCountKey;
    public static final String appOpenCountInterKey;
    public static final String minRateKey;
    public static final String interDelaySecKey;
    public static final String http;
    public static final String showInterstitialKey;
    public static final String bannerPriorityKey;
    public static final int accentColor;
    public static final DisplayImageOptions imageOptions;
    public static final DisplayImageOptions imageOptionsDefault;
    public static final DisplayImageOptions imageOptionsWithDisplayer;

    static {
        Objects.toString(Environment.getExternalStorageDirectory());
        Objects.toString(Environment.getExternalStorageDirectory());
        appOpenCountKey = "app_open_count";
        appOpenCountInterKey = "appopen_count_inter";
        minRateKey = "min_rate";
        interDelaySecKey = "inter_delay_sec";
        http = "http";
        showInterstitialKey = "show_interstitial";
        bannerPriorityKey = "banner_priority";
        accentColor = Color.parseColor("#42A5F5");
        DisplayImageOptions.Builder defaultBuilder = new DisplayImageOptions.Builder();
        defaultBuilder.cacheInMemory(true);
        defaultBuilder.delayBeforeLoading(0);
        defaultBuilder.cacheOnDisk(true);
        defaultBuilder.considerExifParams(false);
        defaultBuilder.imageScaleType(ImageScaleType.EXACTLY);
        Bitmap.Config config = Bitmap.Config.RGB_565;
        if (config == null) {
            throw new IllegalArgumentException("bitmapConfig can't be null");
        }
        defaultBuilder.bitmapConfig(config);
        // new Handler() binds to the Looper of the thread running this static block, so the class
        // must first be touched on a thread that has a Looper, normally the main one; otherwise
        // class initialisation fails.
        defaultBuilder.handler(new Handler());
        // Each option set is built from its own builder. The three sets differ in the delay, the
        // disk cache and the displayer: the last one also rounds the corners.
        imageOptions = defaultBuilder.build();
        DisplayImageOptions.Builder plainBuilder = new DisplayImageOptions.Builder();
        plainBuilder.cacheInMemory(true);
        plainBuilder.cacheOnDisk(true);
        plainBuilder.considerExifParams(false);
        plainBuilder.imageScaleType(ImageScaleType.EXACTLY);
        plainBuilder.bitmapConfig(config);
        plainBuilder.handler(new Handler());
        imageOptionsDefault = plainBuilder.build();
        DisplayImageOptions.Builder displayerBuilder = new DisplayImageOptions.Builder();
        displayerBuilder.displayer(new RoundedBitmapDisplayer(4));
        displayerBuilder.cacheInMemory(true);
        displayerBuilder.delayBeforeLoading(100);
        displayerBuilder.cacheOnDisk(false);
        displayerBuilder.considerExifParams(false);
        displayerBuilder.imageScaleType(ImageScaleType.EXACTLY);
        displayerBuilder.bitmapConfig(config);
        displayerBuilder.handler(new Handler());
        imageOptionsWithDisplayer = displayerBuilder.build();
    }

    public static boolean isLocalPath(String string) {
        boolean bl = false;
        if (string == null) {
            return false;
        }
        String string2 = string;
        if (string.startsWith("file://")) {
            string2 = string.substring(7);
        }
        if (!string2.startsWith("/")) {
            return false;
        }
        boolean bl2 = bl;
        if (string2.startsWith(externalStoragePath)) {
            bl2 = true;
        }
        return bl2;
    }

    /**
     * URL-decodes the input as UTF-8, then Base64-decodes it with default flags and reads the
     * bytes back as UTF-8. If either step throws, the inner catch returns whatever string holds at
     * that point: the URL-decoded text when Base64 decoding fails, or the unchanged input when URL
     * decoding fails.
     */
    public static String decodeUrlBase64(String string) {
        String result;
        try {
            try {
                string = URLDecoder.decode(string, "UTF-8");
                byte[] byArray = Base64.decode(string, 0);
                result = new String(byArray, "UTF-8");
            }
            catch (Exception exception) {
                exception.printStackTrace();
                result = string;
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Scales by the system display density and truncates toward zero: 3 dp at density 2.625 gives
     * 7.875, returned as 7.
     */
    public static int dpToPx(int n) {
        return (int)((float)n * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Tries nine extensions in array order, so an _dwn.srt file wins over a plain .srt. The first
     * stage looks in the subtitle folder on external storage, using the base name FileUtils2
     * returns. The second stage strips the last extension from the path, so /m/film.mkv is tried
     * as /m/film.srt and so on. Returns null when nothing exists or any step throws.
     */
    public static String findSubtitleFile(String path) {
        try {
            String[] extensions = {"_dwn.srt", ".srt", ".ssa", ".ass", ".scc", ".stl", ".ttml", ".txt", ".smi"};
            int n = 0;
            // first look in the shared subtitle folder
            for (int n2 = 0; n2 < 9; ++n2) {
                String extension = extensions[n2];
                File file = new File(Environment.getExternalStorageDirectory() + "/subtitle/" + FileUtils2.getBaseName(path) + extension);
                if (file.exists()) {
                    file.getAbsolutePath();
                    return file.getAbsolutePath();
                }
            }
            String string2;
            try {
                if (path != null && path.contains("/") && path.contains(".")) {
                    string2 = path.substring(0, path.lastIndexOf("."));
                } else {
                    string2 = "";
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
                string2 = "";
            }
            // then next to the media file itself
            for (; n < 9; ++n) {
                String extension = extensions[n];
                File file = new File(string2 + extension);
                if (file.exists()) {
                    file.getAbsolutePath();
                    return file.getAbsolutePath();
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public static DisplayMetrics getDisplayMetrics2(WindowManager windowManager) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static boolean isStatusReady(BackgroundTask backgroundTask) {
        return backgroundTask != null && backgroundTask.status == 3;
    }

    /**
     * 1 is the value of View.LAYOUT_DIRECTION_RTL, so this is true for right-to-left
     * configurations.
     */
    public static boolean isRtl(Resources resources) {
        return resources.getConfiguration().getLayoutDirection() == 1;
    }

    /**
     * Posts the raw string on the default EventBus; every Throwable is caught and printed, so
     * posting cannot break the caller.
     */
    public static void logEvent(String string) {
        try {
            EventBus.getDefault().post(string);
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The action mode bar exists in the decor view only after an action mode has been started,
     * hence the null check; when it is found it takes MyApplication.themeColor.
     */
    public static void tintActionModeBar(FragmentActivity activity) {
        try {
            View view = activity.getWindow().getDecorView().findViewById(R.id.action_mode_bar);
            if (view != null) {
                view.setBackgroundColor(MyApplication.themeColor);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Visits the direct children of a ViewGroup and recurses only into LinearLayout and
     * RelativeLayout children, so views nested in other container types are not reached. Every
     * visited child, containers included, gets the listener, and TextViews are made non-focusable.
     * The root view itself is never given the listener, and a root that is not a ViewGroup does
     * nothing.
     */
    public static void setClickListenerRecursive(View view, MainNavClickListener mainNavClickListener) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            int n2 = group.getChildCount();
            for (int n = 0; n < n2; ++n) {
                View view2 = group.getChildAt(n);
                if (view2 instanceof LinearLayout || view2 instanceof RelativeLayout) {
                    AppUtils.setClickListenerRecursive(view2, mainNavClickListener);
                }
                if (view2 instanceof TextView) {
                    TextView textView = (TextView)view2;
                    textView.setFocusable(false);
                }
                view2.setOnClickListener(mainNavClickListener);
            }
        }
    }
}
