/*
 * Reacts to a language chosen in the subtitle dialog's spinner by turning the selected entry into
 * a three-letter language code and storing it on the dialog. It then empties the adapter's
 * subtitle list so results for the previous language are no longer shown.
 */
package app.dialog2;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.AdapterView;

import java.util.Locale;

public final class LanguageSelectListener implements AdapterView.OnItemSelectedListener {
	public final TypedArray languageNames;
	public final SubtitleDialog owner;

	public LanguageSelectListener(SubtitleDialog owner, TypedArray languageNames) {
        this.owner =owner;
        this.languageNames = languageNames;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The typed array must be in the same order as the spinner entries, since the position
        // indexes it directly.
        final String languageName = languageNames.getString(position);

        // Looks up the 3 letter code of the selected language code, empty if none matches
        String iso3Lang = "";
        for (var loc : Locale.getAvailableLocales()) {
            // Entries are matched against Locale.getLanguage() values, and the first matching
            // locale wins.
            if (languageName.equals(loc.getLanguage())) {
                iso3Lang = loc.getISO3Language();
                break;
            }
        }

        owner.language = iso3Lang;
        owner.adapter.subtitles = null;
        owner.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}
}
