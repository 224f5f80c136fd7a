/*
 * Subtitle delay dialog shown over the video player activity. The plus and minus buttons move the
 * delay in steps of 50, held presses repeat the step, and tapping the value resets it to zero. The
 * delay lives on the player's subtitleLoader; when that is null, every action reads 0 and stores
 * nothing. DelayButtonListener makes the changes and then calls updateDelayView to redraw the
 * text.
 */
package app.dialog2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import subtitle.SubtitleDelayConfig;
import video.player.audio.player.music.R;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;
import video.player.audio.player.music.widgets.RepeatingImageButtonView;

public class SubtitleDelayDialog extends DialogFragment {
	
	public ActivityEventBusPermissionAdsVideoPlayer player;
	public TextView valueText;

	public final DelayButtonListener resetListener = new DelayButtonListener(this, 0);
	public final DelayButtonListener increaseListener = new DelayButtonListener(this, 1);
	/**
	 * Same object as the click listener, so a held button repeats exactly one tap's step.
	 */
	public final DelayButtonListener increaseHoldListener = increaseListener;
	public final DelayButtonListener decreaseListener = new DelayButtonListener(this, 2);
	public final DelayButtonListener decreaseHoldListener = decreaseListener;

	public int defaultColor;
	
    /**
     * Moves the delay by 50 up or down, depending only on the sign of offset, and refuses any
     * result outside -4000..4000. Example: a step up from 3980 gives 4030, so the delay stays at
     * 3980 rather than being clamped to 4000.
     */
    public static void adjustDelay(SubtitleDelayDialog speedDialog, float offset) {
    	SubtitleDelayConfig sl = speedDialog.player.subtitleLoader;
        final double exponent = sl != null ? sl.delay : 0;
        final int multiple = 50;
        int newPartial = offset > 0 ? (int) (exponent + multiple) : (int) (exponent - multiple);
        if (newPartial < -4000 || newPartial > 4000)
			return;
        if (sl != null)
        	sl.delay = newPartial;
	}

	public final void updateDelayView() {
		Math.log(player.subtitleLoader != null ? player.subtitleLoader.delay : 0);
		Math.log(4.0);
		// The shown delay falls back to 0 when there is no subtitle loader.
		final int delay = player.subtitleLoader != null ? player.subtitleLoader.delay : 0;
		valueText.setText(delay + " ms");
		if (delay != 1.0F) {
			valueText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.holo_orange_light));
		} else {
			valueText.setTextColor(defaultColor);
		}
	}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	final Activity activity = getActivity();
		// The host activity must be the video player, since it is cast directly.
		player = (ActivityEventBusPermissionAdsVideoPlayer) activity;
    	
    	View view = inflater.inflate(R.layout.dialog_subtitle_delay_view, container);
    	valueText = view.findViewById(R.id.playback_speed_value);
    	RepeatingImageButtonView increaseSpeed = view.findViewById(R.id.playback_speed_plus);
    	RepeatingImageButtonView decreaseSpeed = view.findViewById(R.id.playback_speed_minus);
    	
    	updateDelayView();
    	
    	increaseSpeed.setOnClickListener(increaseListener);
    	decreaseSpeed.setOnClickListener(decreaseListener);
    	
    	// The value text doubles as the reset control, since this layout has no separate reset
    	// icon.
    	valueText.setOnClickListener(resetListener);
		decreaseSpeed.repeatListener=decreaseHoldListener;
		decreaseSpeed.repeatInterval = 260;
		increaseSpeed.repeatListener=increaseHoldListener;
		increaseSpeed.repeatInterval = 260;

		defaultColor = valueText.getCurrentTextColor();
		getDialog().setCancelable(true);
		getDialog().setCanceledOnTouchOutside(true);

		Window window = getDialog().getWindow();
		window.setBackgroundDrawableResource(R.drawable.bk_curv_blk);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		return view;
	}
}
