/*
 * A rotary dial view. Construction reads the XML attributes into fields and builds the paints
 * once. Each onDraw recomputes the centre and radius from the view size and fills in any size or
 * angle still at -1. It then draws the track, the progress, the ring and centre discs, the label
 * and the pointer. Touch turns the finger's angle around the centre into a step index with
 * maxProgress + 5 steps per turn. Progress then moves by the step difference between events, and
 * ProgressListener gets onProgressChanged while dragging and onTrackingStopped on release.
 * setProgress is the path for changes made from code.
 */
package video.player.audio.player.music.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.dialog.AppUtils;

import video.player.audio.player.music.R;

import ui.ProgressListener;

/**
 * Circular dial with a tick indicator. It draws a ring of dots, or one continuous arc when arcMode
 * is set. Stored progress is offset by 2 and runs from 2 to maxProgress + 2.
 * Listeners get it without the offset.
 */
public class RoundButtonView extends View {
    /**
     * Written in onDraw and read in onTouchEvent, so touches before the first draw measure angles
     * from (0, 0).
     */
    public float centerY;
    public ProgressListener listener;
    public BlurMaskFilter blurFilter;
    public Paint glowPaint;
    public Paint indicatorPaint;
    public Paint progressPaint;
    public Paint textPaint;
    public Paint trackPaint;
    /**
     * Step index of the previous touch event, in 0..maxProgress + 4. Each move compares against it
     * to find the direction.
     */
    public float lastStep = 0f;

    public boolean arcMode = false;
    /**
     * In arc mode this skips both the glow arc and the progress arc. While dragging, it also snaps
     * progress to 52 for steps 41 to 59.
     */
    public boolean noGlow = false;
    /**
     * false hides the pointer line.
     */
    public boolean indicatorVisible = true;
    public int ringColor = Color.parseColor("#222222");
    public int centerColor = Color.parseColor("#000000");
    public int indicatorColor = Color.parseColor("#FFA036");
    public int progressColor = Color.parseColor("#FFA036");
    public int trackColor = Color.parseColor("#111111");

    /**
     * A value of -1 means the dot size is derived from the radius on every draw.
     */
    public float progressDotRadius = -1.0f;
    public float trackDotRadius = -1.0f;

    public float progressStrokeWidth = 25.0f;
    public float trackStrokeWidth = 10.0f;

    /**
     * These three radii stay at -1 until the first draw sets them. After that they keep their
     * first values, even if the view size changes.
     */
    public float centerRadius = -1.0f;
    public float ringRadius = -1.0f;
    public float arcRadius = -1.0f;

    public int maxProgress = 100;
    public float indicatorStrokeWidth = 7.0f;
    public String label = "Label";
    /**
     * -1 as an ARGB int is opaque white.
     */
    public int textColor = -1;
    /**
     * Zero unless the label size attribute is present.
     */
    public int textSize;
    public int startAngle = 30;
    /**
     * -1 until the first draw sets it: 360 - 2 × (startAngle - 15) in dot mode, or 360 - 2 ×
     * startAngle in arc mode. After that it is kept.
     */
    public int sweepAngle = -1;

    /**
     * Holds the 2-offset value. Touch keeps it in 2..maxProgress + 2, but setProgress does not
     * clamp it.
     */
    public float progress = 0f;
    public RectF arcBounds;
    public float centerX;

    public RoundButtonView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context,  attributeSet);
        initPaints();
    }

    /**
     * Runs after readAttributes, so the paints start with the colours and widths read from XML.
     * onDraw sets the colours and widths again on each frame anyway.
     */
    public final void initPaints() {
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(trackStrokeWidth);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);

        glowPaint = new Paint();
        glowPaint.setDither(true);

        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStrokeWidth(indicatorStrokeWidth);
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        indicatorPaint.setAntiAlias(true);

        arcBounds = new RectF();

        // Blur radius of 16 px for the glow arc. It is set on glowPaint only when the glow is
        // drawn.
        blurFilter = new BlurMaskFilter(16f, BlurMaskFilter.Blur.NORMAL);
    }

    public final void readAttributes(Context context, AttributeSet attributeSet) {
        // Indexes are positions in R.styleable.RoundButtonView. Only attributes present
        // in the XML are visited; all others keep the field defaults.
        TypedArray attr = context.obtainStyledAttributes(attributeSet, R.styleable.RoundButtonView);
        int count = attr.getIndexCount();
        for(int i = 0; i < count; i++) {
            int index = attr.getIndex(i);
            if(index == R.styleable.RoundButtonView_rb_m_progress) {
                // Runs during construction, before any listener can be attached, so no callback
                // fires here.
                setProgress(attr.getInt(index, 1));
            } else if(index == R.styleable.RoundButtonView_rb_g_label) {
                label = attr.getString(index);
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_a_ring_color) {
                ringColor = attr.getColor(index, Color.parseColor("#222222"));
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_j_center_color) {
                centerColor = attr.getColor(index, Color.parseColor("#000000"));
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_c_indicator_color) {
                indicatorColor = attr.getColor(index, Color.parseColor("#FFA036"));
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_o_progress_color) {
                progressColor = attr.getColor(index, Color.parseColor("#FFA036"));
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_s_track_color) {
                trackColor = attr.getColor(index, Color.parseColor("#111111"));
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_i_label_size) {
                // Size attributes are cast to int before dpToPx, so fractional dp values are
                // truncated: 2.5 becomes 2.
                textSize = AppUtils.dpToPx(attr.getInteger(index, 16));
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_h_label_color) {
                textColor = attr.getColor(index, Color.WHITE);
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_d_indicator_width) {
                indicatorStrokeWidth = AppUtils.dpToPx((int)attr.getFloat(index, 5));
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_e_arc_mode) {
                arcMode = attr.getBoolean(index, false);
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_n_progress_dot_radius) {
                progressDotRadius = AppUtils.dpToPx((int)attr.getFloat(index, -1));
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_r_track_dot_radius) {
                trackDotRadius = AppUtils.dpToPx((int)attr.getFloat(index, -1));
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_p_progress_stroke_width) {
                progressStrokeWidth = AppUtils.dpToPx((int)attr.getFloat(index, 2));
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_t_track_stroke_width) {
                trackStrokeWidth = AppUtils.dpToPx((int)attr.getFloat(index, 2));
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_v_sweep_angle) {
                sweepAngle = attr.getInt(index, -1);
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_u_start_angle) {
                startAngle = attr.getInt(index, 10);
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_l_max) {
                maxProgress = attr.getInt(index, 100);
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_k_center_radius) {
                centerRadius = AppUtils.dpToPx((int)attr.getFloat(index, -1f));
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_b_ring_radius) {
                ringRadius = AppUtils.dpToPx((int)attr.getFloat(index, -1f));
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_q_arc_radius) {
                arcRadius = AppUtils.dpToPx((int)attr.getFloat(index, -1f));
                invalidate();
            } else if(index == R.styleable.RoundButtonView_rb_f_no_glow) {
                noGlow = attr.getBoolean(index, false);
            }
        }
        // Returns the TypedArray to the system pool. It must not be used after this call.
        attr.recycle();
    }

    public final void setProgress(int progress) {
        // The stored value is the input plus 2, the reported one the input: setProgress(50) stores
        // 52 and reports 50.
        this.progress = progress + 2;
        // Redraws first, then notifies. Dot mode limits the filled dots to maxProgress + 2, but
        // the pointer uses the raw value.
        invalidate();
        ProgressListener listener1;
        if ((listener1 = this.listener) != null) {
            listener1.onProgressChanged((int) this.progress - 2);
        }
    }

    @Override public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division: a 201 px wide view gives centerX 100.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        if (!arcMode) {
            // With the default startAngle of 30, the shift is 15, so the first dot sits 15/360 of
            // a turn past straight down.
            int shift = startAngle - 15;
            trackPaint.setColor(trackColor);
            progressPaint.setColor(progressColor);
            indicatorPaint.setStrokeWidth(indicatorStrokeWidth);
            indicatorPaint.setColor(indicatorColor);
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            // 0.90625 of the shorter half-size, truncated: a 200 × 200 view gives a radius of 90.
            float radius = (int) (0.90625f * Math.min(centerX, centerY));
            if(sweepAngle == -1) sweepAngle = 360 - shift * 2;
            if(centerRadius == -1) centerRadius = radius * 0.8f;
            if(ringRadius == -1) ringRadius = radius * 0.866666667f;
            if(arcRadius == -1) arcRadius = radius;
            int startProgress = Math.max(0, (int) progress);
            float endProgress = Math.min(progress, (float) maxProgress + 2);
            // Remaining (unfilled) dots of the dial
            for (int i = startProgress; i < maxProgress + 3; i++) {
                // Fraction of a full turn for dot i. With sweep 330 and max 100, dot 2 sits at
                // 330/360 × 2/105 + 15/360 ≈ 0.059 turns and dot 102 at about 0.932. So
                // maxProgress + 5 slots span the sweep, and only up to maxProgress + 3 of them are
                // used.
                float circumFerence = (((float) sweepAngle / 360) * i) / (maxProgress + 5) + ((float) shift / 360);
                // Using sin for x and cos for y of 2π(1 - turn) puts turn 0 straight below the
                // centre. The dots then advance clockwise on screen: down, left, up, right.
                float x = centerX + (float) (arcRadius * Math.sin(2 * Math.PI * (1.0 - circumFerence)));
                float y = centerY + (float) (arcRadius * Math.cos(2 * Math.PI * (1.0 - circumFerence)));
                trackPaint.setColor(trackColor);
                if(trackDotRadius == -1) {
                    // The track dot shrinks as maxProgress grows and grows with the sweep. Radius
                    // 90, max 100 and sweep 330 give 3 × 0.2 × 1.22 ≈ 0.73 px.
                    float radius2 = ((radius / 30f) * (20f / maxProgress)) * ((float) sweepAngle / 270f);
                    canvas.drawCircle(x, y, radius2, trackPaint);
                } else {
                    canvas.drawCircle(x, y, trackDotRadius, trackPaint);
                }
            }
            // Filled dots up to the current progress
            for (int i = 3; i <= endProgress; i++) {
                float circumFerence = ((((float) sweepAngle / 360) * i) / ((float) (maxProgress + 5)) + ((float) shift / 360));
                float x = centerX + (float) (arcRadius * Math.sin(2 * Math.PI * (1.0 - circumFerence)));
                float y = centerY + (float) (arcRadius * Math.cos(2 * Math.PI * (1.0 - circumFerence)));
                if(progressDotRadius == -1) {
                    // Based on arcRadius/15 rather than radius/30, so filled dots are about twice
                    // the size of track dots.
                    float radius2 = ((arcRadius / 15f) * (20f / maxProgress)) * ((float) sweepAngle / 270f);
                    canvas.drawCircle(x, y, radius2, progressPaint);
                } else {
                    canvas.drawCircle(x, y, progressDotRadius, progressPaint);
                }
            }
            // Same mapping as the dots, but with the raw float progress, so the pointer lines up
            // with the last filled dot.
            float indicatorTurn = sweepAngle / 360f * progress / (maxProgress + 5) + (float) shift / 360f;
            // The pointer runs from 0.4 to 0.6 of the radius, inside the centre disc, which is why
            // it is drawn last.
            float innerX = centerX + (float) (radius * 0.4f * Math.sin(Math.PI * 2.0f * (1.0 - indicatorTurn)));
            float innerY = centerY + (float) (radius * 0.4f * Math.cos(Math.PI * 2.0f * (1.0 - indicatorTurn)));
            float outerX = centerX + (float) (radius * 0.6f * Math.sin(Math.PI * 2.0f * (1.0 - indicatorTurn)));
            float outerY = centerY + (float) (radius * 0.6f * Math.cos(Math.PI * 2.0f * (1.0 - indicatorTurn)));
            // The ring disc (0.866 of the radius) and the centre disc (0.8) are drawn after the
            // dots. They lie inside arcRadius and do not cover them.
            trackPaint.setColor(ringColor);
            canvas.drawCircle(centerX, centerY, ringRadius, trackPaint);
            trackPaint.setColor(centerColor);
            canvas.drawCircle(centerX, centerY, centerRadius, trackPaint);

            float labelY = centerY + (float) (radius * 1.2);
            canvas.drawText(label, centerX, labelY, textPaint);
            if (indicatorVisible) canvas.drawLine(innerX, innerY, outerX, outerY, indicatorPaint);
        } else {
            float radius = (int) (0.90625f * Math.min(centerX, centerY));
            // In arc mode the sweep depends on startAngle alone: the default 30 gives 300 degrees.
            if(sweepAngle == -1) sweepAngle = 360 - startAngle * 2;
            if(centerRadius == -1) centerRadius = radius * 0.83333333333f;
            if(ringRadius == -1) ringRadius = radius * 0.866666667f;
            if(arcRadius == -1) arcRadius = radius;

            trackPaint.setColor(trackColor);
            trackPaint.setStrokeWidth(trackStrokeWidth);
            trackPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setColor(progressColor);
            progressPaint.setStrokeWidth(progressStrokeWidth);
            progressPaint.setStyle(Paint.Style.STROKE);
            // Copies the progress paint's stroke style and width. The colour, width and blur are
            // then overridden for the halo.
            glowPaint.set(progressPaint);
            indicatorPaint.setStrokeWidth(indicatorStrokeWidth);
            indicatorPaint.setColor(indicatorColor);
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            float endProgress = Math.min(progress, (float) maxProgress + 2);
            arcBounds.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
            // Canvas angles start at 3 o'clock and run clockwise, so +90 starts at 6 o'clock,
            // matching the dot mapping's zero.
            canvas.drawArc(arcBounds, startAngle + 90, sweepAngle, false, trackPaint);
            if(!noGlow) {
                glowPaint.setColor(Color.argb(80, 74, 138, 255));
                glowPaint.setStrokeWidth(23f);
                glowPaint.setMaskFilter(this.blurFilter);
                // The progress sweep is sweep/max × (endProgress - 2). Sweep 300, max 100 and
                // stored 52 give 150 degrees.
                canvas.drawArc(arcBounds, startAngle + 90, (sweepAngle / ((float) maxProgress)) * (endProgress - 2), false, glowPaint);
                canvas.drawArc(arcBounds, startAngle + 90, (sweepAngle / ((float) maxProgress)) * (endProgress - 2), false, progressPaint);
            }
            // Maps reported progress linearly across the sweep: stored 52 with max 100 and
            // startAngle 30 gives 0.5 × 0.833 + 0.083 = 0.5, so the pointer points straight up.
            float indicatorTurn = (progress - 2) / maxProgress * (sweepAngle / 360f) + startAngle / 360f;
            float innerX = centerX + (float) (radius * 0.4f * Math.sin(Math.PI * 2.0f * (1.0 - indicatorTurn)));
            float innerY = centerY + (float) (radius * 0.4f * Math.cos(Math.PI * 2.0f * (1.0 - indicatorTurn)));
            float outerX = centerX + (float) (radius * 0.6f * Math.sin(Math.PI * 2.0f * (1.0 - indicatorTurn)));
            float outerY = centerY + (float) (radius * 0.6f * Math.cos(Math.PI * 2.0f * (1.0 - indicatorTurn)));
            // The stroke style set above for the track arc must be switched to fill, or the discs
            // would draw as outlines.
            trackPaint.setStyle(Paint.Style.FILL);
            trackPaint.setColor(ringColor);
            canvas.drawCircle(centerX, centerY, ringRadius, trackPaint);
            trackPaint.setColor(centerColor);
            canvas.drawCircle(centerX, centerY, centerRadius, trackPaint);
            float labelY = centerY + (float) (radius * 1.3);
            canvas.drawText(label, centerX, labelY, textPaint);
            if (indicatorVisible) canvas.drawLine(innerX, innerY, outerX, outerY, indicatorPaint);
        }
    }

    @Override public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // atan2 in screen coordinates gives 0 at the right and 90 below. Subtracting 90 and
            // wrapping puts 0 straight down and runs clockwise, matching the drawing: left is 90,
            // up is 180, right is 270.
            float angle = (float) (Math.atan2(motionEvent.getY() - centerY, motionEvent.getX() - centerX) * 180 / Math.PI) - 90;
            if (angle < 0.0f) {
                angle += 360.0f;
            }
            // A finger straight up with max 100 gives floor(0.5 × 105) = 52.
            this.lastStep = (float) Math.floor((angle / 360.0f) * (maxProgress + 5));
            return true;
        } else if (motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                ProgressListener progressListener = this.listener;
                if (progressListener != null) {
                    progressListener.onTrackingStopped();
                }
                return true;
            }
            return super.onTouchEvent(motionEvent);
        } else {
            float angle = (float) (Math.atan2(motionEvent.getY() - centerY, motionEvent.getX() - centerX) * 180 / Math.PI) - 90;
            if (angle < 0.0f) {
                angle += 360.0f;
            }
            float step = (float) Math.floor((angle / 360.0f) * (maxProgress + 5));
            // Crossing the top of the dial moves by a single step instead of a full turn
            if (step / (maxProgress + 4) > 0.75f && (this.lastStep / (maxProgress + 4)) < 0.25f) {
                // Moving from the first quarter of steps into the last counts as one step back,
                // clamped only at 2.
                progress -= 1.0f;
                if (progress < 2) {
                    progress = 2;
                }
                this.lastStep = step;
            } else if ((this.lastStep / (maxProgress + 4)) <= 0.75f || (step / (maxProgress + 4)) >= 0.25f) {
                // Otherwise progress moves by the step difference since the previous event,
                // clamped to 2..maxProgress + 2.
                progress = step - this.lastStep + progress;
                if (progress > maxProgress + 2) {
                    progress = maxProgress + 2;
                }
                if (progress < 2) {
                    progress = 2;
                }
                this.lastStep = step;
            } else {
                // Reached when the previous step was in the last quarter and the new one is in the
                // first. That is a clockwise pass over the top, counted as one step forward and
                // clamped at maxProgress + 2.
                float newProgress = this.progress + 1.0f;
                this.progress = newProgress;
                if (newProgress > maxProgress + 2) {
                    this.progress = maxProgress + 2;
                }
                this.lastStep = step;
            }
            // Dragging anywhere within steps 41 to 59 forces stored 52, reported as 50.
            if(noGlow) {
                if(lastStep > 40 && lastStep < 60)  {
                    progress = 52;
                }
            }
            invalidate();
            ProgressListener progressListener = this.listener;
            if (progressListener != null) {
                // The float is truncated before the offset is removed, so stored 52.9 reports 50.
                progressListener.onProgressChanged((int) progress - 2);
            }
            return true;
        }
    }

    /**
     * Same setup as the two-argument constructor, but with an explicit default style attribute.
     */
    public RoundButtonView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        readAttributes(context, attributeSet);
        initPaints();
    }
}
