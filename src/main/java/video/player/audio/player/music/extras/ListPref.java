/*
 * A list preference that shows the label of its chosen entry as its summary and refreshes that
 * label after its dialog closes.
 */
package video.player.audio.player.music.extras;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ListPref extends ListPreference {
    public ListPref(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final CharSequence getSummary() {
        return getEntry();
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // notifyChanged makes the preference redraw, so getSummary is read again and the newly
        // chosen entry appears.
        notifyChanged();
    }
}
