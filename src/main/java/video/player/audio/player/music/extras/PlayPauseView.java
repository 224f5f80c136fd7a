/*
 * Draws a round button whose colour and icon animate together. onDraw paints a circle in color,
 * then PlayPauseDrawable over it in iconColor. setPlayingState and setPausedState flip the playing
 * flag only on a real change and call toggle, which animates the drawable's morph and color toward
 * fillColor or borderColor over 200 ms.
 */
package video.player.audio.player.music.extras;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.control.PlayPauseDrawable;
import app.control.SwitchableProperty;

/**
 * The now-playing play/pause button: a filled circle with PlayPauseDrawable's bars, morphing
 * between play and pause (and between borderColor and fillColor) when the state changes.
 */
public class PlayPauseView extends FrameLayout {
    /**
     * The property ObjectAnimator animates on this view, carrying color from its present value to
     * the target.
     */
    private static final SwitchableProperty COLOR = new SwitchableProperty(Integer.class, "color", 1);

    /**
     * Circle colour as drawn; starts at borderColor.
     */
    public int color;
    /**
     * fillColor and borderColor start equal, so the circle keeps one colour unless a caller sets
     * them apart.
     */
    public int fillColor = 0xFF2196F3;
    public int borderColor = 0xFF2196F3;
    public int iconColor = 0xFFFFFFFF;
    private final PlayPauseDrawable drawable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts false, so the first setPausedState does nothing and the first setPlayingState
     * animates.
     */
    private boolean playing;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw otherwise, and the circle would never paint.
        setWillNotDraw(false);
        drawable = new PlayPauseDrawable(context);
        // With verifyDrawable accepting it, the drawable's invalidations redraw this view during
        // its animation.
        drawable.setCallback(this);
        color = borderColor;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawable.setBounds(0, 0, w, h);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        // Radius is half the shorter side: a 120×80 view gets a circle of radius 40 centred at
        // (60, 40).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        drawable.paint.setColor(iconColor);
        drawable.draw(canvas);
    }

    public void setPlayingState() {
        if (!playing) {
            playing = true;
            toggle(fillColor);
        }
    }

    public void setPausedState() {
        if (playing) {
            playing = false;
            toggle(borderColor);
        }
    }

    /**
     * Starting from the current color lets a reversal mid-animation continue from the colour
     * reached, with no jump.
     */
    private void toggle(int toColor) {
        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(this, COLOR, color, toColor);
        // ArgbEvaluator blends each channel apart; plain int interpolation would mix channels into
        // wrong colours.
        colorAnimator.setEvaluator(new ArgbEvaluator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(drawable.createAnimator(), colorAnimator);
        set.setDuration(200);
        set.start();
    }
}
