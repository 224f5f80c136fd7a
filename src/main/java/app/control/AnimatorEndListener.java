/*
 * Animator callback for two kinds of target, picked by type. Type 0 flips a PlayPauseDrawable's
 * checked state when its animation ends, and any other type hides a FastScroller. Animator.cancel
 * also calls onAnimationEnd, so a cancelled animation still reaches the end branch.
 */
package app.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ui.fastscroll.FastScroller;

public final class AnimatorEndListener extends AnimatorListenerAdapter {

    public final int type;

    public final Object target;

    public AnimatorEndListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.type) {
            case 0:
                PlayPauseDrawable playPauseDrawable = (PlayPauseDrawable) this.target;
                playPauseDrawable.checked = !playPauseDrawable.checked;
                return;
            default:
                super.onAnimationEnd(animator);
                ((FastScroller) this.target).visible = false;
                return;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.type) {
            case 1:
                // Only type 1 hides the scroller on cancel. Other nonzero types rely on the end
                // callback that follows.
                super.onAnimationCancel(animator);
                ((FastScroller) this.target).visible = false;
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }
}
