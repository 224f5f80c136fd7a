/*
 * Settings screen inflated from R.xml.preferences. onCreatePreferences reads the default shared
 * preferences and attaches click handlers. The theme switch refreshes the home-screen widgets and
 * restarts the host activity in the chosen theme. The hidden-videos switch posts "filedel" on the
 * EventBus. Two more entries open the license dialog and the privacy policy page. onCreateView
 * paints the background from the same theme flag, and onResume sets the action bar title.
 */
package tabs;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import org.greenrobot.eventbus.EventBus;

import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.ActivityPreferences;
import video.player.audio.player.music.audio.widgetprovider.SingleRowWidget;

/**
 * The settings page of the main screen (its fourth tab, also opened by the "gotosetings" extra):
 * R.xml.preferences with the same handlers as ActivityPreferences.SettingsFragment, on the
 * support fragment manager.
 */
public class TabFragment extends PreferenceFragmentCompat {
    /**
     * Set in onCreatePreferences, which runs during onCreate before onCreateView reads it for the
     * background colour.
     */
    public SharedPreferences sharedPreferences;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        setPreferencesFromResource(R.xml.preferences, rootKey);

        // findPreference returns null for a key missing from R.xml.preferences, so every key
        // looked up here must exist in that file.
        findPreference(getString(R.string.pref_black_themeid)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Activity activity = getActivity();
                // The switch has already stored its new value: the widgets redraw and the screen
                // restarts so onCreate applies the theme.
                updateWidget();
                // The theme flag counts as true (black) when it was never stored; onCreateView
                // uses the same default.
                activity.setTheme(sharedPreferences.getBoolean(getString(R.string.pref_black_themeid), true) ? R.style.BlackTheme : R.style.WhiteTheme);
                // finish followed by startActivity on the activity's own class replaces the screen
                // with a fresh instance that reads the new theme.
                activity.finish();
                activity.startActivity(new Intent(activity, activity.getClass()));
                // Returning false lets the preference's own click handling go on after this
                // listener.
                return false;
            }
        });
        findPreference(getString(R.string.pref_show_hidenvid)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The video lists reload on "filedel" and read the new setting.
                EventBus.getDefault().post("filedel");
                return false;
            }
        });
        findPreference(getString(R.string.key_license)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityPreferences.createLicenseDialog(getActivity()).show();
                // True marks the click as handled, so no further click handling runs for it.
                return true;
            }
        });
        findPreference(getString(R.string.key_privacypolicy)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Context activity = getActivity();
                // If no app can show the page, startActivity throws; the exception is dropped and
                // the screen stays as it is.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy-policy.example/video-player.html")));
                } catch (Exception e) {
                }
                return true;
            }
        });
    }

    // Asks the widgets to redraw so they pick up the new theme
    private void updateWidget() {
        // The explicit intent reaches only the SingleRowWidget provider, carrying the ids of all
        // its placed instances; other widget providers are not told.
        Intent intent = new Intent(getActivity(), SingleRowWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(getActivity().getApplication())
                .getAppWidgetIds(new ComponentName(getActivity().getApplication(), SingleRowWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built by PreferenceFragmentCompat gets its background from the theme flag, and
        // the black theme gives R.color.primaryDarkBg.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(ContextCompat.getColor(requireContext(),
                sharedPreferences.getBoolean(getString(R.string.pref_black_themeid), true) ? R.color.primaryDarkBg : R.color.primaryLightBg));
        return view;
    }

    @Override
    public void onResume() {
        // The host must be an AppCompatActivity with a support action bar, because the title is
        // set on it directly.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.settings));
    }
}
