/*
 * Animation property whose target is chosen by type. Type 0 reads and writes a PlayPauseDrawable's
 * progress as a Float, and any other type reads and writes a PlayPauseView's color as an Integer.
 * Each write invalidates the target so it redraws, and a value of the wrong boxed type fails with
 * ClassCastException.
 */
package app.control;

import android.util.Property;

import video.player.audio.player.music.extras.PlayPauseView;

public final class SwitchableProperty extends Property {

    public final int type;

    public SwitchableProperty(Class cls, String str, int i) {
        super(cls, str);
        this.type = i;
    }

    @Override
    public final Object get(Object obj) {
        switch (this.type) {
            case 0:
                return ((PlayPauseDrawable) obj).progress;
            default:
                return ((PlayPauseView) obj).color;
        }
    }

    @Override
    public final void set(Object target, Object value) {
        switch (this.type) {
            case 0:
                PlayPauseDrawable playPauseDrawable = (PlayPauseDrawable) target;
                playPauseDrawable.progress = (Float) value;
                playPauseDrawable.invalidateSelf();
                return;
            default:
                PlayPauseView playPauseView = (PlayPauseView) target;
                playPauseView.color = (Integer) value;
                playPauseView.invalidate();
                return;
        }
    }
}
