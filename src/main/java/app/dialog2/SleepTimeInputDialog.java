/*
 * Builds a small dialog in code with two numeric fields for hours and minutes and an OK button. A
 * tap on OK stores the trimmed texts in hoursText and minutesText and then calls applySleepTimer,
 * which each subclass supplies to act on them.
 */
package app.dialog2;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

/**
 * Asks for a time span as hours and minutes; OK hands the two texts to applySleepTimer.
 */
public abstract class SleepTimeInputDialog extends DialogFragment {
    /**
     * Stays empty until the first OK tap. Afterwards it holds the trimmed text of the latest tap,
     * which is itself empty when the field was left blank.
     */
    public String hoursText = "";
    public String minutesText = "";
    public int mode;
    public EditText hoursInput;
    public EditText minutesInput;
    public Button okButton;

    /**
     * Called from the OK click only after both text fields are stored. Nothing here parses or
     * checks the numbers, so the texts arrive as typed.
     */
    public abstract void applySleepTimer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        hoursInput = new EditText(inflater.getContext());
        hoursInput.setHint("hh");
        // Numeric keyboard, but the value is still read as a string, so "07" stays "07".
        hoursInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        minutesInput = new EditText(inflater.getContext());
        minutesInput.setHint("mm");
        minutesInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        okButton = new Button(inflater.getContext());
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> {
            // Both fields are read at tap time, not on each keystroke, and trimmed so stray spaces
            // never reach applySleepTimer.
            hoursText = hoursInput.getText().toString().trim();
            minutesText = minutesInput.getText().toString().trim();
            applySleepTimer();
        });
        layout.addView(hoursInput);
        layout.addView(minutesInput);
        layout.addView(okButton);
        // The views are rebuilt on every onCreateView, so the input and button fields point at the
        // newest view set after a recreate.
        return layout;
    }
}
