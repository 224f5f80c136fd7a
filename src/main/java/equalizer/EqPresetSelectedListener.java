/*
 * Handles a choice in the preset spinner. It sets the band levels, saves the chosen position,
 * rebuilds the row of vertical band sliders and sends the new settings to the hosting activity. It
 * reads and writes the public fields of its EqualizerDialog, so onCreate and onCreateView must
 * have run first, because prefs, bands, bandLayout, bandLayoutParams and eqSwitch are all used
 * here. Each slider gets its own SeekBarListener tied to the same dialog.
 */
package equalizer;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.dialog2.SeekBarListener;

import app.util.media.PrefUtils;

import java.util.ArrayList;

import model.Band;

import app.model.EqualizerPreset2;

import video.player.audio.player.music.R;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;
import video.player.audio.player.music.widgets.SeekbarVerticalView;

public final class EqPresetSelectedListener implements AdapterView.OnItemSelectedListener {
    public final EqualizerDialog fragment;

    public EqPresetSelectedListener(EqualizerDialog equalizerDialog) {
        this.fragment = equalizerDialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view,
                                     int selectedPosition, long id) {
        // Position 1 replaces the whole band list with the one saved through PrefUtils, and keeps
        // the current levels if nothing is saved. Any other position copies row selectedPosition
        // of presetGains into the existing Band objects, one column per band index.
        if (selectedPosition == 1) {
            EqualizerPreset2 loadEqualizerPresets = PrefUtils.loadEqualizerPresets(fragment.prefs);
            if (loadEqualizerPresets != null) {
                fragment.bands = loadEqualizerPresets.getBands();
            }
        } else {
            for (int i = 0; i < EqualizerDialog.BAND_COUNT; i++) {
                ((Band) fragment.bands.get(i)).setLevel(fragment.presetGains[selectedPosition][i]);
            }
        }
        // The position is stored under "v_eq_ind" so that onCreateView can select it again the
        // next time the dialog opens.
        SharedPreferences.Editor edit = fragment.prefs.edit();
        edit.putInt("v_eq_ind", selectedPosition);
        edit.apply();
        // If building a column throws, the remaining columns are skipped, but the callback below
        // still runs with the levels already set.
        try {
            // Old columns are removed first, or each selection would add another BAND_COUNT
            // columns to the row.
            fragment.bandLayout.removeAllViews();
            for (int i = 0; i < EqualizerDialog.BAND_COUNT; i = (short) (i + 1)) {
                LinearLayout linearLayout = new LinearLayout(fragment.getContext());
                linearLayout.setGravity(17);
                linearLayout.setLayoutParams(fragment.bandLayoutParams);
                linearLayout.setOrientation(1);
                SeekbarVerticalView seekbarVerticalView = new SeekbarVerticalView(fragment.getContext());
                seekbarVerticalView.setBackgroundColor(ContextCompat.getColor(fragment.getContext(), 17170445));
                seekbarVerticalView.setSplitTrack(false);
                seekbarVerticalView.setLayoutParams(fragment.bandLayoutParams);
                seekbarVerticalView.setProgressDrawable(ContextCompat.getDrawable(fragment.getContext(), R.drawable.seekdrawable));
                // The slider id equals the band index, and its 0 to 100 range matches the gain
                // scale used in presetGains.
                seekbarVerticalView.setId(i);
                seekbarVerticalView.setThumb(ContextCompat.getDrawable(fragment.getContext(), R.drawable.ico_eq_thump));
                seekbarVerticalView.setThumbOffset(0);
                seekbarVerticalView.setMax(100);
                seekbarVerticalView.setProgress(((Band) fragment.bands.get(i)).getLevel());
                seekbarVerticalView.seekListener = new SeekBarListener(1, fragment);
                linearLayout.addView(seekbarVerticalView);
                TextView frequencyLabel = new TextView(fragment.getContext());
                frequencyLabel.setTextColor(fragment.accentColor);
                frequencyLabel.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                frequencyLabel.setGravity(1);
                frequencyLabel.setMinimumWidth(60);
                // Values of 1000 and up are shown in kHz by integer division. For example, 4000
                // gives "  4 Khz  " and 500 gives "  500 Hz  ". The number takes accentColor and
                // the unit is white.
                int intValue = EqualizerDialog.BAND_FREQUENCIES[i].intValue();
                String str;
                if (intValue >= 1000) {
                    str = "  " + intValue / 1000 + "<font color='white'> Khz  </font>";
                } else {
                    str = "  " + intValue + "<font color='white'> Hz  </font>";
                }
                // API 24 and up takes the mode flag. Older versions only have the one-argument
                // form.
                if (Build.VERSION.SDK_INT >= 24) {
                    frequencyLabel.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    frequencyLabel.setText(Html.fromHtml(str));
                }
                linearLayout.addView(frequencyLabel);
                fragment.bandLayout.addView(linearLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The host activity is cast to ActivityEventBusPermissionAdsVideoPlayer, so it must be of
        // that type. The final argument passed is always 0 here.
        EqualizerCallback callback = fragment.listener;
        if (callback != null) {
            ArrayList<Band> arrayList = fragment.bands;
            boolean isChecked = fragment.eqSwitch.isChecked();
            int bass = fragment.bassLevel;
            int treble = fragment.trebleLevel;
            ((ActivityEventBusPermissionAdsVideoPlayer) callback).applyAudioFilter(arrayList, isChecked, bass, treble, 0);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
