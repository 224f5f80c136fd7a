/*
 * Runs the app's main screen: it gates startup on storage permission, swaps the tab and detail
 * fragments in one container, binds the music and video playback services, and drives the consent,
 * ad, rating and theme UI. onCreate applies the saved theme, starts consent and ad setup,
 * configures the rater and remote settings, then calls SDpermissionReq, which either shows the
 * permission fragment or runs setupAfterPermission to bind services and restore a fragment.
 * currentFragmentType is the shared state that ties the screens together: showFragment,
 * restoreFragment and the open*Detail methods set it, and onKeyDown reads it to decide whether
 * back returns to a parent screen or opens the rating prompt. String events from EventBus rebind
 * services, refresh the now-playing bar and recolor the home-screen widgets, and onDestroy
 * releases both service bindings and the cast listener.
 */
package video.player.audio.player.music.activity;

import app.dialog.AppUtils;
import app.dialog.MusicUtils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzj;
import com.google.android.gms.tasks.Tasks;

import app.events.ClickListener;

import java.util.Date;
import java.util.concurrent.Executor;

import app.cast2.CastManager;
import app.cast2.CastSessionListener;

import app.control.CallbackRouter;

import app.fragment.CacheFragment;

import app.error.RegistrationHelper;

import app.folder.ui.FolderListFragment;

import app.details.MusicDetailsFragment;

import app.selection.SelectableListFragment;

import app.musicservice.MusicService;

import app.ui.AdsInitCallback;
import app.ui.AdsStatusListener;
import app.ui.ColorPickListener;
import app.ui.DelayedUiRunnable;
import app.ui.MainNavClickListener;
import app.ui.PlaybackServiceConnection;

import app.util.media.MediaFileUtils;

import concurrent.callback.DispatchTask;

import ui.filelist.FileListFragment;

import video.folder.browse.FolderBrowseFragment;

import audiolist.AudioFragment;

import permissionui.PermissionFragment;

import categories.CategoryFragment;

import core.CoreApp;

import config.ConfigComponent;
import config.RemoteSettings;
import config.SettingsBuilder;
import config.SettingsTask;

import configdefaults.FetchDefaults;

import rating.AppRater;
import rating.RateClickListener;
import rating.RatingHolder;

import me.ibrahimsn.lib.SmoothBottomBar;

import pub.devrel.easypermissions.AfterPermissionGranted;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import feedback.RatingListener;

import com.google.android.ump.ConsentRequestParameters;


import app.util.StringUtils;

import permissions.PermissionHelper;

import ads.AdManager;
import ads.FullScreenListener;
import ads.InitCompleteListener;
import ads.InterstitialLoadListener;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;
import video.player.audio.player.music.audio.widgetprovider.ImgPrevWidget;
import video.player.audio.player.music.audio.widgetprovider.LargeWidgetShuffle;
import video.player.audio.player.music.audio.widgetprovider.SingleRowWidget;

/**
 * Registered with the cast manager in onCreate and removed in onDestroy, so onConnected and
 * onSessionEnded follow the cast session only while the activity exists.
 */
public class MainActivityEventBusPermissionAds extends ActivityPermissionAdsWithEventBus
		implements CastSessionListener {
	/**
	 * Process-wide flag set true in onCreate and false in onDestroy.
	 */
	public static boolean activityRunning;
	/**
	 * Read by onConnected to set up casting and by onResume to decide on a now-playing refresh;
	 * both skip their work while it is null.
	 */
	public static MusicService musicPlayer;
	public View nowPlayingView;
	/**
	 * Token from MusicUtils.bindToService; onDestroy unbinds with it and then clears it.
	 */
	public MusicUtils.ServiceToken serviceBinding;
	/**
	 * Handle from MediaFileUtils.bindPlaybackService, set by the vidobgconcted event or by
	 * setupAfterPermission when background playback is on; released in onDestroy.
	 */
	public ClickListener bindingHandle;

	/**
	 * Code of the screen in the container: 0 video list, 15 audio list, 13 folder browse, 8 folder
	 * list, 7 audio details, 11 other details, 12 category, 14 selectable list. Starting at -1
	 * means the first showFragment call for any tab always builds its fragment.
	 */
	public int currentFragmentType = -1;
	public SharedPreferences prefs;
	/**
	 * onResume refreshes the now-playing bar only when this is true and musicPlayer is set.
	 */
	public boolean resumeSyncNeeded = false;
	/**
	 * Set by setupAfterPermission and cleared when the permission fragment is shown; while false,
	 * onKeyDown leaves the back key to the default handling.
	 */
	public boolean permissionsReady;
	/**
	 * Limits the rating dialog to one attempt per activity instance, and is set even when the
	 * dialog's conditions are not met.
	 */
	public boolean ratingShown = false;
	/**
	 * Set by the first back press on a top-level screen; a back press while it is true finishes
	 * the activity instead of prompting again.
	 */
	public boolean ratingChecked = false;
	/**
	 * Lets the first cancelled equalizer result retry after a delay and the second one show the
	 * error.
	 */
	public boolean eqErrorShown = false;
	public SmoothBottomBar bottomBar;
	/**
	 * When true, restoreFragment treats a restored video or audio list as a sub-screen (8 or 7) so
	 * that back returns to a tab instead of prompting.
	 */
	public boolean restoredState = false;
	public CastManager castManager;
	public Fragment currentFragment;
	public zzj consentInfo;


	/**
	 * Mode 2 handles taps on the now-playing bar and mode 0 is what showFragment(5) runs for tab
	 * 3; mode 1 is used for the search view.
	 */
	public final MainNavClickListener nowPlayingClick = new MainNavClickListener(this, 2);
	public final MainNavClickListener fragmentSwitchListener = new MainNavClickListener(this, 0);
	/**
	 * Mode 1 is handed to MusicUtils.bindToService and mode 0 to
	 * MediaFileUtils.bindPlaybackService.
	 */
	public final PlaybackServiceConnection serviceListener = new PlaybackServiceConnection(this, 1);
	public final PlaybackServiceConnection connectionListener = new PlaybackServiceConnection(this, 0);
	/**
	 * Maps a bottom-bar index to a showFragment id: 0 to 0, 1 to 1, 2 to 10 and 3 to 5; any other
	 * index does nothing.
	 */
	public final void selectTab(int index) {
		switch (index) {
			case 0: showFragment(0); break;
			case 1: showFragment(1); break;
			case 2: showFragment(10); break;
			case 3: showFragment(5); break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView or the views would
		// inflate with the default theme; only an explicit false for the black-theme preference
		// switches to the white theme.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (!prefs.getBoolean(getString(R.string.pref_black_themeid), true)) setTheme(R.style.WhiteTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_home);
		ConsentRequestParameters paramClass = new ConsentRequestParameters.Builder().build();
		consentInfo = zza.a(this).b();
		// Once the consent information is up to date, the consent form is shown if required and
		// AdsInitCallback then initialises the ads; a failure is only logged.
		consentInfo.c(
				this,
				paramClass,
				() -> zza.a(this).c().b(this, new AdsInitCallback(this)),
				formError -> android.util.Log.w("consent", String.valueOf(formError.getMessage())));

		// The static AdManager.adShown flag makes MobileAds initialize at most once per process,
		// even when the activity is recreated.
		if (consentInfo.a() && !AdManager.adShown)
		{
			MobileAds.initialize(this,new InitCompleteListener());
			AdManager.adShown=true;
		}
		activityRunning = true;

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		getSupportActionBar().setElevation(0.0f);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// close the app when its package name does not match
		if (getPackageName().hashCode() != -153340822) finish();
		nowPlayingView = findViewById(R.id.nowplaying);
		nowPlayingView.setOnClickListener(nowPlayingClick);

		// The bottom bar receives the svdfrag tab index here, before any fragment exists, so its
		// selection matches the tab restoreFragment later selects.
		bottomBar = findViewById(R.id.bottom_nav_bar);
		bottomBar.D = prefs.getInt("svdfrag", 0);
		bottomBar.a();


		// applyThemeColor paints nowPlayingView and bottomBar, so it must run after both are found
		// above.
		applyThemeColor();
        if (savedInstanceState != null) restoredState = true;

		// If the ABI list cannot be read, cpumode stays true and the arm64 threshold applies.
		boolean cpumode = true;
		try {
			cpumode = Build.SUPPORTED_ABIS[0].equals("arm64-v8a");
		} catch (Exception e) { e.printStackTrace(); }

		// The rating prompt needs at least 3 launches on an arm64-v8a device and 5 on others, with
		// no minimum install age and 2 days between reminders.
		int launchTimes = 3, installDays = 0;
		if (!cpumode) {
			launchTimes = 5;
		}
		AppRater rater = AppRater.with(this);
rater.installDays = installDays;
rater.launchTimes = launchTimes;
		rater.remindInterval = 2;
		rater.showNeutralButton = false;
rater.listener = new RatingListener(1); rater.monitor();

		// Reached on every start, including recreation; without storage permission it shows the
		// permission fragment instead of binding services.
		bottomBar.E = new CallbackRouter(14, this);
		SDpermissionReq();
		// showInterstitialAd measures its delay from this time.
		MyApplication.instance.launchTime = System.currentTimeMillis();
		// Remote settings are set up with the default fetch interval on the settings executor,
		// defaults are applied, then a fetch-and-activate runs with RegistrationHelper as its
		// completion listener; any failure here is printed and does not stop onCreate.
		try {
			CoreApp app = CoreApp.getInstance();
			app.checkNotDeleted();
			RemoteSettings remoteSettings = ((ConfigComponent) app.components.get(ConfigComponent.class)).get();
			SettingsBuilder settings = new SettingsBuilder();
			settings.minimumFetchInterval = FetchDefaults.DEFAULT_FETCH_INTERVAL;
			SettingsBuilder settingsCopy = new SettingsBuilder();
			settingsCopy.minimumFetchInterval = settings.minimumFetchInterval;
			Executor executor = remoteSettings.executor;
			SettingsTask runnable = new SettingsTask(0, remoteSettings, settingsCopy);
			Tasks.call(executor, runnable);
			remoteSettings.applyDefaults();

			remoteSettings.fetchAndActivate().addOnCompleteListener(this, new RegistrationHelper(this,remoteSettings,13,false));

		} catch (Exception e) { e.printStackTrace(); }
		castManager = CastManager.create(this);
		if (castManager != null) castManager.addListener(this);
		// Counts every onCreate of this activity in the app-open counter.
		int appOpenCount = prefs.getInt(AppUtils.appOpenCountKey,0);
		prefs.edit().putInt(AppUtils.appOpenCountKey,appOpenCount+1).apply();

		// The launcher is registered during onCreate, as the platform requires before the activity
		// starts, and its result is ignored.
		registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
				result -> { });

	}

	/**
	 * EventBus delivers these string events on the main thread, so views can be touched directly;
	 * an unknown string matches no case and does nothing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(String stringevent) {
		if (stringevent == null) return;
		switch (stringevent) {
			// Binds the video playback service on request; the handle is kept for onDestroy.
			case "vidobgconcted": bindingHandle = MediaFileUtils.bindPlaybackService(this, connectionListener); break;
			case "reconnect_ser":
				// Rebinding the music service needs storage permission; without it the event is
				// dropped.
				if (PermissionHelper.hasPermissions(this))
					serviceBinding = MusicUtils.bindToService(this, serviceListener);
				break;
			// Both music events reach the refresh below; only a play-state change that finds the
			// service playing also calls StringUtils.updateState with false first, and a failing
			// isPlaying counts as not playing.
			case "com.android.music.playstatechanged_aby":
			case "com.android.music.metachanged_aby":
				if (stringevent.equals("com.android.music.playstatechanged_aby")) {
					MusicService service = MusicUtils.service;
					boolean playing;
					if (service != null) {
						try {
							playing = service.isPlaying();
						} catch (Exception e) {
							playing = false;
						}
					} else {
						playing = false;
					}
					if (playing) {
						StringUtils.updateState(this, false);
					}
				}
				// falls through to refresh the now playing view
			case "com.android.vid.playstate":
				MusicUtils.updateNowPlaying(prefs, this, castManager != null && castManager.isConnected(), nowPlayingView);
				break;
			// After recoloring this screen, each of the three widget providers gets an
			// ACTION_APPWIDGET_UPDATE broadcast carrying all of its placed widget ids, so
			// home-screen widgets pick up the new color too.
			case "thmclr":
				applyThemeColor();
				Intent intent_wid = new Intent(this, SingleRowWidget.class);
				intent_wid.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				int[] widids = AppWidgetManager.getInstance(getApplication())
						.getAppWidgetIds(new ComponentName(getApplication(), SingleRowWidget.class));
				intent_wid.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widids);
				sendBroadcast(intent_wid);

				Intent intent_img_wid = new Intent(this, ImgPrevWidget.class);
				intent_img_wid.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				int[] imgwidids = AppWidgetManager.getInstance(getApplication())
						.getAppWidgetIds(new ComponentName(getApplication(), ImgPrevWidget.class));
				intent_img_wid.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, imgwidids);
				sendBroadcast(intent_img_wid);

				Intent intent_large_wid = new Intent(this, LargeWidgetShuffle.class);
				intent_large_wid.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				int[] largewidids = AppWidgetManager.getInstance(getApplication())
						.getAppWidgetIds(new ComponentName(getApplication(), LargeWidgetShuffle.class));
				intent_large_wid.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, largewidids);
				sendBroadcast(intent_large_wid);

				break;

		}
	}

	@Override
	public final void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 112 needs no handling; only a cancelled 234 result is acted on.
		if (requestCode == 112) {

		} else if (requestCode == 234) {
			if (resultCode == RESULT_CANCELED) {
				// The first cancellation only sets the flag and schedules DelayedUiRunnable mode 1
				// after 1200 ms; a second cancellation shows the error toast and turns off the
				// key_systemeq preference.
				if (eqErrorShown) {
					Toast.makeText(this, R.string.eqerror, Toast.LENGTH_LONG).show();

					if (prefs != null) prefs.edit().putBoolean("key_systemeq", false).apply();
				} else {
					eqErrorShown = true;
					new Handler().postDelayed(new DelayedUiRunnable(this, 1), 1200);
				}
			}
		}
	}

	/**
	 * EasyPermissions calls this again once the permissions requested with code 123 are granted,
	 * so the setup path below runs without a restart.
	 */
	@AfterPermissionGranted(123)
	private void SDpermissionReq() {
		if (PermissionHelper.hasPermissions(this)) setupAfterPermission();
		else { showFragment(333); permissionsReady = false; }
	}

	/**
	 * Called from SDpermissionReq, onResume and onReadPermissionMissing; each call binds the music
	 * service again and restores a fragment, and any exception is printed and ends the setup
	 * early.
	 */
	public final void setupAfterPermission() {
		try {
			permissionsReady = true;
			serviceBinding = MusicUtils.bindToService(this, serviceListener);
			// The video playback service is bound only while the application reports background
			// playback.
			if (MyApplication.instance.backgroundPlaying) bindingHandle = MediaFileUtils.bindPlaybackService(this, connectionListener);
			restoreFragment();
			// A gotosetings extra schedules DelayedUiRunnable mode 2 after 700 ms, giving the
			// restored fragment time to be posted first.
			if(getIntent() != null && getIntent().getStringExtra("gotosetings") != null)
				new Handler().postDelayed(new DelayedUiRunnable(this, 2), 700);
			adManager.loadAds();
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Reuses the fragment tagged myfragmenttag if the fragment manager kept one; otherwise the
	 * saved tab is rebuilt through selectTab, e.g. svdfrag 2 leads to showFragment(10) and the
	 * folder browse screen.
	 */
	public final void restoreFragment() {
		currentFragment = getSupportFragmentManager().findFragmentByTag("myfragmenttag");
		if (currentFragment == null) {
			selectTab(prefs.getInt("svdfrag", 0));
		} else {
			// An unrecognised fragment, such as the permission fragment, falls to selectTab(0),
			// which builds the video list because currentFragmentType differs from 0.
			if (currentFragment instanceof FileListFragment) {currentFragmentType = 0; if (restoredState) currentFragmentType = 8;}
			else if (currentFragment instanceof AudioFragment) {currentFragmentType = 15; if (restoredState) currentFragmentType = 7;}
			else if (currentFragment instanceof FolderListFragment) currentFragmentType = 8;
			else if (currentFragment instanceof MusicDetailsFragment) currentFragmentType = 7;
			else if (currentFragment instanceof SelectableListFragment) currentFragmentType = 14;
			else if (currentFragment instanceof FolderBrowseFragment) currentFragmentType = 13;
			else if (currentFragment instanceof CategoryFragment) currentFragmentType = 12;
			else selectTab(0);
		}
	}

	/**
	 * Builds the fragment for an id only when that screen is not already current, saves the tab
	 * index in svdfrag and posts the swap to the main thread through DispatchTask; ids 3, 5 and 6
	 * run actions without a fragment.
	 */
	public final void showFragment(int id) {
		CacheFragment fragment = null;
		switch (id) {
			case 333: // permission fragment
				fragment = new PermissionFragment();
				break;
			case 0:
				if (currentFragmentType != id) {
					getSupportActionBar().setTitle(getResources().getString(R.string.video));
					fragment = new FileListFragment();
					currentFragmentType = id;
					prefs.edit().putInt("svdfrag", id).apply();
				}
				break;
			case 1:
				if (currentFragmentType != 15) {
					getSupportActionBar().setTitle(getResources().getString(R.string.audio));
					fragment = new AudioFragment();
					currentFragmentType = 15;
					prefs.edit().putInt("svdfrag", 1).apply();
				}
				break;
			case 10:
				// Stores tab index 2, not the id 10 or the type 13, because restoreFragment feeds
				// svdfrag back into selectTab, which maps 2 to 10.
				if (currentFragmentType != 13) {
					fragment = new FolderBrowseFragment();
					currentFragmentType = 13;
					prefs.edit().putInt("svdfrag", 2).apply();
				}
				break;
			case 3: showColorPicker(); break;// color picker
			// Pauses music only if the service exists and reports playing; a failing call is
			// printed and the activity still finishes.
			case 6: // pause playback and exit
				if (MusicUtils.service != null) {
					try {
						if (MusicUtils.service.isPlaying()) MusicUtils.service.pause();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				finish();
				break;
			case 5:
				// As the last case it needs no break; fragment stays null, so nothing is posted.
				fragmentSwitchListener.onClick(null);
		}

		if (fragment != null) new Handler().post(new DispatchTask(7,this,fragment));
	}

	/**
	 * Shows the rating dialog only on the first back press of this instance, and only with an
	 * active Wi-Fi, cellular or Ethernet network; afterwards ratingChecked makes the next back
	 * press finish the activity, and DelayedUiRunnable mode 0 is posted after 2000 ms.
	 */
	public final void showRatingPrompt() {
		if (ratingChecked) finish();
		else {
			System.out.println();
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			Network network = cm.getActiveNetwork();
			if (network != null){
				NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
				if (capabilities != null) {
					if ((capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) && !ratingShown){
						LayoutInflater inflater = (LayoutInflater) MainActivityEventBusPermissionAds.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View custom_tile_view = inflater.inflate(R.layout.layout_rating_view, null);
						AppRater rater = AppRater.with(this);
						rater.view = custom_tile_view;
						rater.monitor();
						AppRater instance = AppRater.instance;
						Context context = instance.context;
						// All three must hold: the agree flag (true unless stored false), a launch
						// count at least the rater's launchTimes, and an elapsed install period.
						if (context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE)
								.getBoolean("android_rate_is_agree_show_dialog", true)
								&& StringUtils.getRatePrefs(context).getInt("android_rate_launch_times", 0) >= instance.launchTimes
								&& instance.isOverInstallDate()) {
							long remindTime = context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE)
									.getLong("android_rate_remind_interval", 0L);
							int remindDays = instance.remindInterval;
							// remindDays times 86400000 turns days into milliseconds; with the
							// interval of 2 set in onCreate, at least 172,800,000 ms must have
							// passed since the stored remind time.
							if (new Date().getTime() - remindTime >= remindDays * 86400000) {
								AppRater shown = AppRater.instance;
								if (!isFinishing()) {
									boolean showNeutral = shown.showNeutralButton;
									RatingListener listener = shown.listener;
									View titleView = shown.view;
									AlertDialog.Builder builder = new AlertDialog.Builder(this);
									builder.setMessage(R.string.rate_msg);
									if (titleView != null) {
										builder.setCustomTitle(titleView);
										RatingHolder.ratingBar = (RatingBar) titleView.findViewById(R.id.ratingBar1);
									}
									builder.setPositiveButton(R.string.rate_yes, new RateClickListener(this, listener, 0));
									if (showNeutral) {
										builder.setNeutralButton(R.string.remind_later, new RateClickListener(this, listener, 1));
									}
									builder.setNegativeButton(R.string.rate_no, new RateClickListener(this, listener, 2));
									builder.create().show();
								}
							}
						}
						ratingShown = true;
					}
				}
			}
			ratingChecked = true;
			new Handler().postDelayed(new DelayedUiRunnable(this, 0), 2000);
		}
	}

	/**
	 * Opens the color dialog with the saved primary color, falling back to colorPrimary, and the
	 * colors from the colorsarray resource in 5 columns; ColorPickListener receives the choice,
	 * and any failure is printed without showing anything.
	 */
	public final void showColorPicker() {
		if (!isFinishing()) {
			try {
				int primarycolor = prefs.getInt(getString(R.string.key_primarycolor),
						ContextCompat.getColor(this, R.color.colorPrimary));
				int [] colorsarray = getResources().getIntArray(R.array.colorsarray);
				color.pick.picker.ColorPickerFragment colorPickerDialog = new color.pick.picker.ColorPickerFragment();
				Bundle args = new Bundle();
				args.putInt("title_id", R.string.color_scheme);
				args.putInt("columns", 5);
				args.putInt("size", 2);
				colorPickerDialog.setArguments(args);
				if (colorPickerDialog.m != colorsarray || colorPickerDialog.n != primarycolor) {
					colorPickerDialog.m = colorsarray;
					colorPickerDialog.n = primarycolor;
					if (colorPickerDialog.r != null && colorsarray != null)
						colorPickerDialog.r.a(colorsarray, primarycolor);
				}
				colorPickerDialog.t = new ColorPickListener(this);
				colorPickerDialog.show(getSupportFragmentManager(), "some_tag");
			} catch (Exception e) { e.printStackTrace(); }
		}
	}

	/**
	 * Reuses a FolderListFragment already in the container by loading the new path into it;
	 * otherwise a new one with the folpath argument replaces the container and joins the back
	 * stack under detailfrag, committed even if state was already saved.
	 */
	public final void openFolderDetail(String fname) {
		if (fname == null) return;
			FragmentManager fragmentManager = getSupportFragmentManager();
			Fragment backfrag = fragmentManager.findFragmentById(R.id.container_body);
			if (backfrag != null && backfrag instanceof FolderListFragment) {
				FolderListFragment fragment = (FolderListFragment) backfrag;
				fragment.folderViewModel.folderPath = fname;
				fragment.loadFolder(fname);
			} else {
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				Bundle args = new Bundle();
				args.putString("folpath", fname);
				FolderListFragment fragment = new FolderListFragment();
				fragment.setArguments(args);
				transaction.replace(R.id.container_body, fragment, "frSub");
				transaction.addToBackStack("detailfrag");
				transaction.commitAllowingStateLoss();
			}
			// Type 8 makes a later back press set the video list as current and fall to the
			// default back handling.
			currentFragmentType = 8;

			showInterstitialAd();

	}

	/**
	 * Same reuse-or-replace rule as openFolderDetail, with the bucket name and type passed as
	 * arguments; audio details get type 7 (back to 15) and others 11 (back to 12).
	 */
	public final void openBucketDetail(int index, String fname,boolean isAudioFragment) {
		if (fname == null) return;
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			Fragment backfrag = fragmentManager.findFragmentById(R.id.container_body);
			if (backfrag != null && backfrag instanceof MusicDetailsFragment) {
				MusicDetailsFragment fragment = (MusicDetailsFragment) backfrag;
				fragment.reloadCursor(index, fname);
			} else {
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				Bundle args = new Bundle();
				args.putString("bucketname", fname);
				args.putInt("type", index);
				MusicDetailsFragment fragment = new MusicDetailsFragment();
				fragment.setArguments(args);
				transaction.replace(R.id.container_body, fragment, "frSub");
				transaction.addToBackStack("detailfrag");
				transaction.commitAllowingStateLoss();
			}
			if (isAudioFragment) currentFragmentType = 7; else currentFragmentType = 11;


			showInterstitialAd();
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Takes the color from MyApplication.themeColor and applies it to the action bar, status bar,
	 * navigation bar, now-playing view and bottom bar, then invalidates the bar so it redraws.
	 */
	public final void applyThemeColor() {
		int themecolor = MyApplication.themeColor;
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themecolor));
		getSupportActionBar().setElevation(0.0f);
		Window window = getWindow();
		window.setStatusBarColor(themecolor);
		window.setNavigationBarColor(themecolor);
		nowPlayingView.setBackgroundColor(themecolor); bottomBar.o = themecolor;
		bottomBar.F.setColor(themecolor); bottomBar.invalidate();
	}

	/**
	 * Shows a loaded interstitial only after the configured delay has passed since launch, while
	 * no music plays, ads are allowed and neither background playback nor ad blocking is on;
	 * without a loaded ad nothing happens.
	 */
	public final void showInterstitialAd() {
		try {
			long delaySec = prefs.getLong(AppUtils.interDelaySecKey,Long.MAX_VALUE);
			// clamp so that the "never" default does not overflow into a negative delay
			long delay = delaySec > Long.MAX_VALUE / 1000 ? Long.MAX_VALUE : delaySec*1000;
			if (System.currentTimeMillis() - MyApplication.instance.launchTime > delay) {
				MusicService service = MusicUtils.service;
				boolean playing;
				if (service != null) {
					try {
						playing = service.isPlaying();
					} catch (Exception e) {
						playing = false;
					}
				} else {
					playing = false;
				}
				if (!playing && adManager.shouldShowAds()) {
					MyApplication app = MyApplication.instance;
					if (!app.backgroundPlaying && !app.adsBlocked) {
						AdManager manager = adManager;
						ActivityAds adActivity = manager.activity;
						try {
							if (manager.shouldShowAds()) {
								InterstitialAd interstitialAd = manager.interstitialAd;
								if (interstitialAd != null) {
									interstitialAd.setFullScreenContentCallback(new FullScreenListener(manager));
									manager.interstitialAd.show(adActivity);
								}
							}
						} catch (Exception e) { e.printStackTrace(); }
					}
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
	}


	/**
	 * Loads an interstitial only when appOpenForInter is at most limitMin, ads are allowed and the
	 * showInterstitial preference is true (false by default); InterstitialLoadListener receives
	 * the result.
	 */
	public static void loadInterstitialAd(MainActivityEventBusPermissionAds activity, int limitMin, long appOpenForInter) {
		if (appOpenForInter <= limitMin) {
			if (activity.adManager.shouldShowAds() && activity.prefs.getBoolean(AppUtils.showInterstitialKey,false)) {
				AdManager manager = activity.adManager;
				ActivityAds adActivity = manager.activity;
				try {
					if (manager.shouldShowAds()) {
						InterstitialAd.load(adActivity, "ca-app-pub-0000000000000000/0000000000",
								new AdRequest.Builder().build(), new InterstitialLoadListener(manager));
					}
				} catch (Exception e) { e.printStackTrace(); }
			}
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Ads are reloaded after every configuration change that reaches this callback.
		adManager.loadAds();
	}

	@Override
	public final void onResume() {
		super.onResume();
		try {
			// One-shot check: the flag is cleared first, and setup runs only if the permissions
			// are now held.
			if (pendingPermissionCheck) {
				pendingPermissionCheck = false;
				if (PermissionHelper.hasPermissions(this)) setupAfterPermission();
			}
			if (musicPlayer != null && resumeSyncNeeded)
				MusicUtils.updateNowPlaying(prefs, this, castManager != null && castManager.isConnected(),nowPlayingView);
			// Runs on every resume, after any permission setup and now-playing refresh.
			StringUtils.updateState(this, true);
		} catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public final void onPause() {
		try {
			// When finishing, the current fragment is removed before super.onPause, with state
			// loss allowed.
			if (isFinishing() && currentFragment != null)
				getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
		} catch (Exception e) { e.printStackTrace(); }
		super.onPause();
	}

	@Override
	public final void onDestroy() {
		// Each handle is cleared after unbinding so it is not released twice.
		if (serviceBinding != null) { MusicUtils.unbindFromService(serviceBinding); serviceBinding = null; }
		if (bindingHandle != null) { MediaFileUtils.unbindPlaybackService(bindingHandle); bindingHandle = null; }
		activityRunning = false;
		if (castManager != null) castManager.listeners.remove(this);
		super.onDestroy();
	}

	@Override
	public final void onConnected() {
		try {
			// Casting is set up only once a music player is attached.
			if (musicPlayer == null) return;
			musicPlayer.setupCast();
		} catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public final void onSessionEnded() {
		// Ending the cast session calls the application's onTerminate directly.
		MyApplication.instance.onTerminate();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// The cast button is added before the menu is inflated.
		if (castManager != null) castManager.addCastButton(this, menu);
        getMenuInflater().inflate(R.menu.ac_main, menu);
        try {
        	// The privacy item is visible only when the consent status query returns 3.
        	menu.findItem(R.id.privacy_settings).setVisible(consentInfo.b() == 3);
        	MenuItem searchItem = menu.findItem(R.id.action_search);
        	AppUtils.setClickListenerRecursive((SearchView) searchItem.getActionView(), new MainNavClickListener(this, 1));
		} catch (Exception e) { e.printStackTrace(); }
        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only after permissions are ready; sub-screens set their parent type
		// and fall to the default handling, while top-level screens open the rating prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK && permissionsReady) {
			try {
				switch (currentFragmentType) {
					case 7: currentFragmentType = 15; return super.onKeyDown(keyCode, event); // details fragment back to audio fragment
					case 8: currentFragmentType = 0; return super.onKeyDown(keyCode, event); // folder list back to videos
					case 11: currentFragmentType = 12; return super.onKeyDown(keyCode, event);
					case 14: currentFragmentType = 0; return super.onKeyDown(keyCode, event);
					// Type 3 returns to the video tab and resets the bottom bar to index 0 without
					// closing anything.
					case 3: selectTab(0);
						bottomBar.D = 0;
						bottomBar.a();
						return true;
					default: showRatingPrompt(); return true;
				}
			} catch (Exception e) { e.printStackTrace(); }
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Without storage permission every menu item first requests access and then gets the
		// default handling.
		if (!PermissionHelper.hasPermissions(this)) { requestStorageAccess(true); return super.onOptionsItemSelected(item); }

        // Reopens the consent form so the user can change privacy choices.
        if (item.getItemId() == R.id.privacy_settings) {
        	zza.a(this)
					.c()
					.b(this, new AdsStatusListener());
			return true;
		} else if (item.getItemId() == R.id.action_search) {
        	return true;
		} else if (item.getItemId() == R.id.action_Theme) {
			  // The theme item opens the color picker and then falls to the default return value.
			  showColorPicker();
        } else if (item.getItemId() == R.id.action_sendapp) {
		  try {
			  Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			  sharingIntent.setType("text/plain");
			  sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mappname));
			  sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_sub) + " https://play.google.com/store/apps/details?id=" + getPackageName());
			  startActivity(Intent.createChooser(sharingIntent, getString(R.string.shareapp)));
		  } catch (Exception ignored) {
		  }
			return true;
        }
        return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onReadPermissionMissing() {
		// Runs the same setup as when the permission is granted.
		setupAfterPermission();
	}


}
