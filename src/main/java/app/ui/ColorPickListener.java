/*
 * Handles a colour picked in the theme picker. It saves the picked colour as the primary colour
 * and derives a brighter secondary colour. Both are stored in the activity's preferences and in
 * static MyApplication fields. It then posts ThemeClearRunnable after 500 ms on a Handler bound to
 * the calling thread's looper.
 */
package app.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;

import color.pick.picker.ColorPickerListener;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;

public final class ColorPickListener implements ColorPickerListener {
    public final MainActivityEventBusPermissionAds activity;

    public ColorPickListener(MainActivityEventBusPermissionAds mainActivityEventBusPermissionAds) {
        this.activity = mainActivityEventBusPermissionAds;
    }

    @Override
    public final void onColorSelected(int i) {
        MainActivityEventBusPermissionAds mainActivityEventBusPermissionAds = this.activity;
        try {
            // Each channel is raised by 20% and capped at 255, with alpha kept: red 100 gives
            // 100*0.2+100 = 120, while red 230 gives 276 and is capped to 255.
            int red = (int) Math.min((Color.red(i) * 0.2d) + Color.red(i), 255.0d);
            int green = (int) Math.min((Color.green(i) * 0.2d) + Color.green(i), 255.0d);
            int blue = (int) Math.min((Color.blue(i) * 0.2d) + Color.blue(i), 255.0d);
            int argb = Color.argb(Color.alpha(i), red, green, blue);
            SharedPreferences.Editor edit = mainActivityEventBusPermissionAds.prefs.edit();
            edit.putInt(mainActivityEventBusPermissionAds.getString(video.player.audio.player.music.R.string.key_primarycolor), i);
            edit.putInt(mainActivityEventBusPermissionAds.getString(video.player.audio.player.music.R.string.key_secondarycolor), argb);
            // apply writes the preferences asynchronously.
            edit.apply();
            MyApplication.themeColor = i;
            MyApplication.accentColor = argb;
            new Handler().postDelayed(new ThemeClearRunnable(), 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
