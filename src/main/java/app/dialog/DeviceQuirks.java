/*
 * Computes one flag when the class loads: isNotHtcOne is false only when Build.MODEL exactly
 * matches one of the four listed names. Loading the class also needs MyApplication.instance to be
 * set.
 */
package app.dialog;

import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashSet;

import video.player.audio.player.music.MyApplication;

public abstract class DeviceQuirks {
    public static final boolean isNotHtcOne = !new HashSet<String>() {{
        add("HTC One V");
        add("HTC One S");
        add("HTC One X");
        add("HTC One XL");
    }}.contains(Build.MODEL);

    static {
        // The result of the feature check is not kept.
        MyApplication.instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

}
