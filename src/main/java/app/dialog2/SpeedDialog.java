/*
 * Playback speed dialog shown over the video player activity, with a seek bar, step buttons, and a
 * reset that runs when the icon or the value is tapped. The host activity is cast to the player in
 * onCreateView, so the dialog must be shown from that activity. Seek bar drags go through
 * SeekBarListener kind 0. Taps and held presses on the step buttons go through
 * SpeedButtonListener, which calls adjustSpeed and then updateSpeedView.
 */
package app.dialog2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import video.player.audio.player.music.R;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;
import video.player.audio.player.music.widgets.RepeatingImageButtonView;

public class SpeedDialog extends DialogFragment {
	
	public ActivityEventBusPermissionAdsVideoPlayer player;
	public TextView valueText;
	public SeekBar seekBar;

	public final SeekBarListener seekListener = new SeekBarListener(0, this);
	public final SpeedButtonListener resetListener = new SpeedButtonListener(this, 0);
	public final SpeedButtonListener increaseListener = new SpeedButtonListener(this, 1);
	/**
	 * The hold listener is the same object as the click listener, so holding a button repeats
	 * exactly what one tap does.
	 */
	public final SpeedButtonListener increaseHoldListener = increaseListener;
	public final SpeedButtonListener decreaseListener = new SpeedButtonListener(this, 2);
	public final SpeedButtonListener decreaseHoldListener = decreaseListener;
	
    /**
     * Snaps the current speed to the next multiple of 0.05 in the direction of the offset, keeping
     * it within 0.25x to 2x. Example with speed 1.07 and +0.05: floor(1.075 / 0.05) = 21, and (21
     * × 0.05 + 0.05) × 100 = 110, so the speed becomes 1.10. With -0.05 the ceil gives 22 and the
     * result is 1.05. A result outside the range leaves the speed unchanged.
     */
    public static void adjustSpeed(SpeedDialog speedDialog, float offset) {
		final double exponent = Math.round(speedDialog.player.getPlaybackSpeed() * 100.0) / 100.0;
		final double multiple = .05;
        // The ±0.005 nudge makes a step from an exact multiple move a full step. For example,
        // decreasing from 1.00 gives ceil(19.9) = 20, so the new speed is 0.95.
        final double remainder = offset > 0 ? Math.floor(((exponent + .005) / multiple)) :
        		Math.ceil(((exponent - .005) / multiple));
        final double newPartial = (remainder * .05 + offset) * 100;
        final float newSpeed = Math.round(newPartial) / 100f;
        
        if (newSpeed < .25f || newSpeed > 2)
			return;
        speedDialog.player.setPlaybackSpeed(newSpeed); 
        
	}

	public final void updateSpeedView() {
    	// Inverts the seek bar mapping with progress = (log2(speed) + 1) × 100, so 1.5x gives
    	// about 158 after the cast truncates.
    	final double exponent = (Math.log(player.getPlaybackSpeed()) / Math.log(2)) + 1;
    	seekBar.setProgress((int)(exponent * 100));
		float f = player.getPlaybackSpeed();
		valueText.setText(String.format(Locale.US, "%.2fx", f));
	}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	final Activity activity = getActivity();
		player = (ActivityEventBusPermissionAdsVideoPlayer) activity;
    	
    	View view = inflater.inflate(R.layout.dialog_video_speed, container);
    	valueText = view.findViewById(R.id.playback_speed_value);
    	seekBar = view.findViewById(R.id.playback_speed_seek);
    	TextView resetSpeed = view.findViewById(R.id.playback_speed_icon);
    	RepeatingImageButtonView increaseSpeed = view.findViewById(R.id.playback_speed_plus);
    	RepeatingImageButtonView decreaseSpeed = view.findViewById(R.id.playback_speed_minus);
    	
    	// Runs before the seek bar listener is attached, so its setProgress call triggers no speed
    	// change.
    	updateSpeedView();
    	
    	seekBar.setOnSeekBarChangeListener(seekListener);
		resetSpeed.setOnClickListener(resetListener);
		
    	increaseSpeed.setOnClickListener(increaseListener);
    	decreaseSpeed.setOnClickListener(decreaseListener);
    	
    	valueText.setOnClickListener(resetListener);
		decreaseSpeed.repeatListener=decreaseHoldListener;
		decreaseSpeed.repeatInterval = 260;
		increaseSpeed.repeatListener=increaseHoldListener;
		increaseSpeed.repeatInterval = 260;

		final int textColor = valueText.getCurrentTextColor();
		getDialog().setCancelable(true);
		getDialog().setCanceledOnTouchOutside(true);

		Window window = getDialog().getWindow();
		window.setBackgroundDrawableResource(R.drawable.bk_curv_blk);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		return view;
	}
}
