/*
 * Serves three seek bars, chosen by the kind set at construction: 0 is the playback speed dialog,
 * 1 is an equalizer band, and any other kind is the music player's position bar. Speed and
 * equalizer changes apply while the user drags. The position bar records a pending seek during the
 * drag and commits it on release through throttledSeek. Changes that do not come from the user are
 * ignored, so calls to setProgress from code, such as the speed dialog's redraw, do not feed back
 * into the player.
 */
package app.dialog2;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.google.gson.Gson;

import java.util.Locale;

import equalizer.EqualizerDialog;
import model.Band;
import app.model.EqualizerPreset2;
import video.player.audio.player.music.audio.activity.ActivityEventBusPermissionAdsMusicPlayback;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;
import app.dialog.MusicUtils;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final void noopSeek(SeekBar seekBar) {}

    private final void noopSeekStart(SeekBar seekBar) {}

    private final void noopSeekStop(SeekBar seekBar) {}

    public final int kind;
    public final Object target;

    public SeekBarListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (kind) {
            case 0: {
                final SpeedDialog item = (SpeedDialog) target;
                if (item.player == null || !fromUser)
                    return;

                // Progress maps exponentially onto speed: 0 gives 2^-1 = 0.5x, 100 gives 1x and
                // 200 gives 2x. SpeedDialog.updateSpeedView applies the inverse mapping.
                final double exponent = (progress / 100.0) - 1;
                item.player.setPlaybackSpeed((float) Math.pow(2, exponent));
                // The label is read back from the player rather than from the computed speed, so
                // it shows what the player holds.
                float f = item.player.getPlaybackSpeed();
                item.valueText.setText(String.format(Locale.US, "%.2fx", f));
                return;
            }
            case 1: {
                final EqualizerDialog item = (EqualizerDialog) target;
                if (!fromUser)
                    return;
                try {
                    // Thins out updates while dragging: only multiples of 4 plus the midpoint 50
                    // apply, so 48 and 50 apply but 49 is skipped.
                    if (progress == 0 || progress == 50 || progress % 4 == 0) {
                        if (item.listener != null) {
                            ((Band) item.bands.get(seekBar.getId())).setLevel(progress);
                            // The level is stored on the band whenever a listener is set, but sent
                            // to the player only while the equalizer switch is on.
                            if (item.eqSwitch.isChecked())
                                ((ActivityEventBusPermissionAdsVideoPlayer) item.listener).applyAudioFilter(item.bands,
                                        item.eqSwitch.isChecked(), item.bassLevel, item.trebleLevel, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                if (!fromUser)
                    return;
                final ActivityEventBusPermissionAdsMusicPlayback item = (ActivityEventBusPermissionAdsMusicPlayback) target;
                if (item.musicService == null)
                    return;

                // the progress is on a 0..1000 scale
                item.pendingSeekPosition = item.duration * progress / 1000;
                if (item.pendingSeekPosition >= 0 && item.duration > 0) {
                    item.currentTimeView.setText(MusicUtils.formatDuration(item, item.pendingSeekPosition / 1000));
                }
                // Called with false on each drag step, while onStopTrackingTouch calls it with
                // true on release.
                ActivityEventBusPermissionAdsMusicPlayback.throttledSeek(item, false);
                return;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0:
            case 1:
                return;
            default: {
                final ActivityEventBusPermissionAdsMusicPlayback item = (ActivityEventBusPermissionAdsMusicPlayback) target;
                // lastSeekTime is reset at the start of each drag, and seeking stays true until
                // onStopTrackingTouch clears it.
                item.lastSeekTime = 0;
                item.seeking = true;
                return;
            }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0:
                return;
            case 1: {
                final EqualizerDialog item = (EqualizerDialog) target;
                // Create a preset with the current band levels
                final EqualizerPreset2 sharedPreferenceEntry = new EqualizerPreset2(item.bands);

                SharedPreferences.Editor editor = item.prefs.edit();
                // Store the preset as JSON in SharedPreferences
                Gson gson = new Gson();
                String json = gson.toJson(sharedPreferenceEntry);
                editor.putString("eqKeyv1", json);
                editor.apply();

                SharedPreferences.Editor editor2 = item.prefs.edit();
                editor2.putInt("v_eq_ind", 1);
                editor2.apply();

                // The index 1 is written to v_eq_ind and selected in the spinner, so the stored
                // index and the visible preset agree.
                item.presetSpinner.setSelection(1);
                return;
            }
            default: {
                final ActivityEventBusPermissionAdsMusicPlayback item = (ActivityEventBusPermissionAdsMusicPlayback) target;
                ActivityEventBusPermissionAdsMusicPlayback.throttledSeek(item, true);
                // -1 clears the pending position once the final seek has been issued.
                item.pendingSeekPosition = -1;
                item.seeking = false;
                return;
            }
        }
    }

}
