/*
 * Builds the settings screen from one preferences XML, both as a standalone PreferenceActivity and
 * as an embeddable SettingsFragment. The fragment attaches click handlers: toggling the
 * black-theme preference refreshes every placed SingleRowWidget and restarts the host activity,
 * the hidden-video preference posts a string event on the default EventBus, license opens a
 * WebView dialog, and privacy opens a browser intent. The fragment's background colour comes from
 * the same theme preference, which counts as dark when unset. The activity attaches only the
 * license and privacy handlers.
 */
package video.player.audio.player.music.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import video.player.audio.player.music.R;
import video.player.audio.player.music.audio.widgetprovider.SingleRowWidget;

public class ActivityPreferences extends PreferenceActivity {
    public static class SettingsFragment extends PreferenceFragment {
        /**
         * Filled in onCreate and read again by onCreateView and the theme click handler, so
         * onCreate must run before either.
         */
        public SharedPreferences sharedPreferences;

        @Override
        public void onCreate(Bundle s) {
            super.onCreate(s);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

            addPreferencesFromResource(R.xml.preferences);



            // findPreference returns null for a key that is not in R.xml.preferences, so every key
            // looked up here must exist there or the listener call throws.
            Preference pref = findPreference(getResources().getString(R.string.pref_black_themeid));
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Activity activity = getActivity();

                    // Defaults to true, so an unset preference means black theme, the same default
                    // onCreateView uses.
                    if (sharedPreferences.getBoolean(getString(R.string.pref_black_themeid), true)) {
                        updateWidget();
                        activity.setTheme(R.style.BlackTheme);
                        // The host is finished and a fresh instance of the same class is started,
                        // because a theme applies only to views inflated after it is set, not to
                        // the running screen.
                        activity.finish();
                        activity.startActivity(new Intent(activity, activity.getClass()));
                    } else {
                        updateWidget();
                        getActivity().setTheme(R.style.WhiteTheme);
                        activity.setTheme(R.style.BlackTheme);
                        activity.finish();
                        activity.startActivity(new Intent(activity, activity.getClass()));
                    }
                    // Returning false leaves the click unconsumed, so the preference still does
                    // its own click handling.
                    return false;
                }

                // Asks the widgets to redraw so they pick up the new theme
                private void updateWidget() {
                    Intent intent = new Intent(getActivity(), SingleRowWidget.class);
                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getActivity().getApplication());
                    // The ids of every placed SingleRowWidget are attached, so the
                    // ACTION_APPWIDGET_UPDATE broadcast makes the provider redraw each of them;
                    // with no widgets placed the array is empty.
                    int[] ids = appWidgetManager.getAppWidgetIds( new ComponentName(getActivity().getApplication(), SingleRowWidget.class));
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                    getActivity().sendBroadcast(intent);
                }

            });



            pref = findPreference(getResources().getString(R.string.pref_show_hidenvid));
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Subscribers on the default bus that take a String get this value and must
                    // match it exactly.
                    EventBus.getDefault().post("filedel");
                    return false;
                }
            });

            pref = findPreference(getResources().getString(R.string.key_license));
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    createLicenseDialog(getActivity()).show();
                    return true;
                }
            });

            pref = findPreference(getResources().getString(R.string.key_privacypolicy));
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Context activity = getActivity();
                    // The exception is swallowed when no app can handle the view intent, so the
                    // click then does nothing.
                    try{
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy-policy.example/video-player.html")));
                    } catch (Exception e) {
                    }
                    return true;
                }
            });

        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // A missing value counts as dark here, the same as in the click handler, so the
            // background and the theme agree.
            if (sharedPreferences.getBoolean(getString(R.string.pref_black_themeid), true)) {
                view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.primaryDarkBg));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.primaryLightBg));
            }
            return view;
        }


        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onResume() {
            // The host must be an AppCompatActivity with a support action bar, or the cast or the
            // setTitle call fails.
            super.onResume();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.settings));
        }


    }
    public ActivityPreferences() {
    }


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

    }

    public static final int PLACEHOLDER_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This loads the same XML as the fragment, but here the theme and hidden-video preferences
        // get no listener.
        addPreferencesFromResource(R.xml.preferences);

        Preference pref = findPreference(getResources().getString(R.string.key_license));
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                createLicenseDialog(ActivityPreferences.this).show();
                return true;
            }
        });


        pref = findPreference(getResources().getString(R.string.key_privacypolicy));
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy-policy.example/video-player.html")));
                } catch (Exception e) {
                }
                return true;
            }
        });

    }


    /**
     * The dialog is returned without being shown, so the caller calls show(). The WebView loads
     * the bundled licenses asset, and the OK button has no listener, so it only dismisses.
     */
    public static AlertDialog createLicenseDialog(Context c) {
        WebView view = new WebView(c);

        view.loadUrl("file:///android_asset/licenses.html");

        return new AlertDialog.Builder(c)
                .setTitle(R.string.license)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }


}
