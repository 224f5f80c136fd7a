/*
 * Shows an equalizer dialog with BAND_COUNT vertical band sliders, bass and treble knobs, an
 * on/off switch and a preset spinner, and reports settings to the host through EqualizerCallback.
 * onCreate opens the preferences, builds the band list and restores bass and treble from JSON.
 * onCreateView wires up the views and selects the saved preset, and the spinner then reports that
 * selection to EqPresetSelectedListener, which builds the sliders and applies the filter. Fields
 * are public because the listener classes read and write them directly. The dialog removes itself
 * on any configuration change.
 */
package equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;

import app.playlist.SelectAllListener;

import app.licenses.AdsHandle;

import app.events.ClickListener;

import com.google.gson.Gson;

import java.util.ArrayList;

import model.Band;

import model.EqualizerPreset;

import app.dialog.AppUtils;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;
import video.player.audio.player.music.widgets.RoundButtonView;

public class EqualizerDialog extends DialogFragment {
    /**
     * The band list, the slider loop and the frequency labels all index from 0 to BAND_COUNT-1, so
     * BAND_FREQUENCIES needs at least this many entries.
     */
    public static final int BAND_COUNT = 9;
    /**
     * Centre frequency in Hz for each band index, used only to build the labels under the sliders.
     */
    public static final Integer[] BAND_FREQUENCIES = {
            31,
            63,
            125,
            250,
            500,
            1000,
            2000,
            4000,
            8000,
    };

    // Band gains per spinner position; position 1 loads the saved bands instead
    public final int[][] presetGains = {
            {50, 50, 50, 50, 50, 50, 50, 50, 50, 50},
            {50, 50, 50, 50, 50, 50, 50, 50, 50, 50},
            {50, 50, 50, 50, 50, 50, 35, 35, 35, 25},
            {50, 50, 50, 50, 50, 50, 50, 50, 50, 50},
            {50, 50, 75, 65, 65, 65, 55, 50, 50, 50},
            {85, 75, 65, 50, 50, 40, 35, 35, 50, 50},
            {35, 50, 65, 70, 70, 70, 65, 60, 60, 60},
            {75, 75, 50, 50, 50, 50, 50, 50, 75, 75},
            {40, 60, 65, 65, 60, 50, 40, 40, 45, 45},
            {75, 65, 40, 35, 45, 60, 75, 80, 80, 80},
            {60, 55, 50, 45, 50, 60, 70, 75, 80, 80}
    };

    /**
     * Set only while attached to an Activity and null otherwise. EqPresetSelectedListener skips
     * the filter update when it is null.
     */
    public EqualizerCallback listener;
    /**
     * The "localpref" store, set in onCreate. It holds "basKey", "vd_eq" and "v_eq_ind" and is
     * also passed to PrefUtils.
     */
    public SharedPreferences prefs;
    public SwitchCompat eqSwitch;
    public Spinner presetSpinner;
    public LinearLayout bandLayout;
    public RoundButtonView bassKnob;
    public RoundButtonView trebleKnob;
    /**
     * Bass and treble knob values, restored from the "basKey" JSON and sent with every filter
     * update. They stay 0 when nothing is restored.
     */
    public int bassLevel;
    public int trebleLevel;
    public View mask;

    /**
     * A single instance is shared by every band column and slider. Weight 1 splits the row evenly,
     * so editing it changes all of them.
     */
    public LinearLayout.LayoutParams bandLayoutParams;

    /**
     * Indexed by band number, and it must hold at least BAND_COUNT entries because the preset
     * listener indexes it directly.
     */
    public ArrayList<Band> bands;
    public int accentColor;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity host is taken as the listener, and it must implement EqualizerCallback
        // or the cast throws.
        if (context instanceof Activity) {
            listener = (EqualizerCallback) context;
        }
    }

    @Override
    public final void onDetach() {
        // Cleared so that the preset listener stops calling into the activity once the dialog is
        // detached.
        listener = null;
        super.onDetach();
    }

    /**
     * Serialises the settings to JSON under "basKey", the key that onCreate reads back through
     * PresetTypeToken. apply() writes asynchronously.
     */
    public static void savePreset(EqualizerDialog dialog, EqualizerPreset equalizerSettings) {
        SharedPreferences.Editor editor = dialog.prefs.edit();
        editor.putString("basKey", new Gson().toJson(equalizerSettings));
        editor.apply();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // On any configuration change, such as rotation, the dialog is removed instead of being
        // rebuilt.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.accentColor = MyApplication.themeColor;
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = getActivity().getSharedPreferences("localpref", 0);
        // Wrap-content width and match-parent height, with 5 px margins on every side and centred
        // gravity.
        this.bandLayoutParams = new LinearLayout.LayoutParams(-2, -1);
        this.bandLayoutParams.weight = 1.0f;
        this.bandLayoutParams.topMargin = 5;
        this.bandLayoutParams.bottomMargin = 5;
        this.bandLayoutParams.leftMargin = 5;
        this.bandLayoutParams.rightMargin = 5;
        this.bandLayoutParams.gravity = 17;
        this.bands = new ArrayList<>();
        // One Band is created per index before any preset loads, so that preset rows have objects
        // to write into.
        for (int i = 0; i < BAND_COUNT; i++) {
            Band band = new Band(i);
            this.bands.add(band);
        }
        EqualizerPreset equalizerSettings = null;
        // A missing entry parses to null and a malformed one throws. In either case, bass and
        // treble keep their default of 0.
        try {
            equalizerSettings =
                    (EqualizerPreset) new Gson().fromJson(this.prefs.getString("basKey", ""),
                            new PresetTypeToken().getType());
        } catch (Exception e) {
            e.printStackTrace();
            equalizerSettings = null;
        }
        if (equalizerSettings != null) {
            this.bassLevel = equalizerSettings.bassLevel;
            this.trebleLevel = equalizerSettings.trebleLevel;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.linlt_dialog_video_eq, viewGroup);
        // The transparent window background lets only the inflated layout's own background show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.bandLayout = inflate.findViewById(R.id.layout_seekbar);
        this.eqSwitch = inflate.findViewById(R.id.actionbar_service_toggle);
        this.trebleKnob = inflate.findViewById(R.id.croller_treble);
        // Each knob field is assigned directly, so invalidate() follows each assignment to redraw
        // with the new value.
        this.trebleKnob.textSize = AppUtils.dpToPx(10);
        this.trebleKnob.invalidate();
        this.trebleKnob.textColor = -1;
        this.trebleKnob.invalidate();
        this.trebleKnob.indicatorStrokeWidth = 100;
        this.trebleKnob.invalidate();
        this.trebleKnob.indicatorVisible = false;
        this.trebleKnob.invalidate();
        this.trebleKnob.progressColor = -1;
        this.trebleKnob.invalidate();
        this.trebleKnob.label = getString(R.string.treble);
        this.trebleKnob.invalidate();

        this.bassKnob = inflate.findViewById(R.id.croller_bass);
        this.bassKnob.textSize = AppUtils.dpToPx(10);
        this.bassKnob.invalidate();
        this.bassKnob.textColor = -1;
        this.bassKnob.invalidate();
        this.bassKnob.indicatorStrokeWidth = 100;
        this.bassKnob.invalidate();
        this.bassKnob.indicatorVisible = false;
        this.bassKnob.invalidate();
        this.bassKnob.progressColor = -1;
        this.bassKnob.invalidate();
        this.bassKnob.label = getString(R.string.bass);
        this.bassKnob.invalidate();


        this.bassKnob.listener = new AdsHandle(6, this);

        this.trebleKnob.listener = new ClickListener(7, this);

        // Sets the knob positions from the levels loaded in onCreate.
        this.trebleKnob.setProgress(this.trebleLevel);
        this.bassKnob.setProgress(this.bassLevel);
        this.mask = inflate.findViewById(R.id.mask);
        // "vd_eq" holds the on/off state. While it is false, the mask is visible and clickable so
        // that it takes touches; while it is true, the mask is invisible and not clickable.
        boolean vd_eq = this.prefs.getBoolean("vd_eq", false);
        this.mask.setVisibility(vd_eq ? View.INVISIBLE : View.VISIBLE);
        this.mask.setClickable(!vd_eq);
        // The switch is checked before its listener is attached, so restoring the state does not
        // fire SelectAllListener.
        this.eqSwitch.setChecked(vd_eq);
        this.eqSwitch.setOnCheckedChangeListener(new SelectAllListener(4, this));
        this.presetSpinner = inflate.findViewById(R.id.spinner_preset);
        ArrayAdapter createFromResource = ArrayAdapter.createFromResource(getContext(), R.array.video_eq_presets,
                android.R.layout.simple_spinner_item);
        createFromResource.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.presetSpinner.setAdapter(createFromResource);
        this.presetSpinner.setOnItemSelectedListener(new EqPresetSelectedListener(this));
        // Selects the last stored preset again, and the spinner then reports it to
        // EqPresetSelectedListener. A missing index falls back to position 0.
        int i = this.prefs.getInt("v_eq_ind", 0);
        this.presetSpinner.setSelection(i);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        this.trebleKnob.centerColor = this.accentColor;
        this.trebleKnob.invalidate();
        this.trebleKnob.indicatorColor = this.accentColor;
        this.trebleKnob.invalidate();
        this.trebleKnob.trackColor = Color.parseColor("#EEEEEE");
        this.trebleKnob.invalidate();
        this.bassKnob.centerColor = this.accentColor;
        this.bassKnob.invalidate();
        this.bassKnob.indicatorColor = this.accentColor;
        this.bassKnob.invalidate();
        this.bassKnob.trackColor = Color.parseColor("#EEEEEE");
        this.bassKnob.invalidate();
        SwitchCompat switchCompat = this.eqSwitch;
        int color = this.accentColor;
        Drawable thumbDrawable = switchCompat.getThumbDrawable();
        // The thumb is the accent colour when checked and white otherwise. An empty state array
        // matches every state, so it must come after the checked entry.
        int[] thumbColors = {color, -1};
        int[] thumbDefaultState = new int[0];
        int[][] thumbStates = {new int[]{android.R.attr.state_checked}, thumbDefaultState};
        DrawableCompat.setTintList(thumbDrawable, new ColorStateList(thumbStates, thumbColors));

        Drawable trackDrawable = switchCompat.getTrackDrawable();
        // The track takes the accent colour in both states.
        int[] trackColors = {color, color};
        int[] trackDefaultState = new int[0];
        int[][] trackStates = {new int[]{android.R.attr.state_checked}, trackDefaultState};
        DrawableCompat.setTintList(trackDrawable, new ColorStateList(trackStates, trackColors));
        return inflate;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        Point point = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(point);
        int width = point.x;
        // Sets the width to 90% of the display width, so a 1080 px wide display gives 972 px. The
        // height wraps content and the window is centred.
        window.setLayout((int) (((double) width) * 0.9d), -2);
        window.setGravity(17);
    }
}
