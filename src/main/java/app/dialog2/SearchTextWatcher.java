/*
 * Turns name search on in the subtitle dialog once the search field holds more than three
 * characters, and off otherwise. For example, "abc" leaves it off and "abcd" turns it on.
 */
package app.dialog2;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    public final SubtitleDialog owner;

    public SearchTextWatcher(SubtitleDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // A null Editable is treated like short text.
        if (s != null && s.length() > 3)
            owner.searchByName = true;
        else owner.searchByName =false;
    }
}
