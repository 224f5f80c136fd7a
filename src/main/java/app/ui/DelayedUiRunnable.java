/*
 * Runs one of three deferred UI actions on the main activity, picked by the action code given at
 * construction, so one class serves several posted callbacks.
 */
package app.ui;

import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;

public final class DelayedUiRunnable implements Runnable {
    public final int action;
    public final MainActivityEventBusPermissionAds activity;

    public DelayedUiRunnable(MainActivityEventBusPermissionAds mainActivityEventBusPermissionAds, int i) {
        this.action = i;
        this.activity = mainActivityEventBusPermissionAds;
    }

    @Override
    public final void run() {
        int i = this.action;
        MainActivityEventBusPermissionAds mainActivityEventBusPermissionAds = this.activity;
        // Code 0 clears ratingChecked; code 1 clears eqErrorShown unless the activity is
        // finishing; any other code calls fragmentSwitchListener.onClick with a null view when the
        // activity is not finishing and a listener is set.
        switch (i) {
            case 0:
                mainActivityEventBusPermissionAds.ratingChecked = false;
                return;
            case 1:
                if (!mainActivityEventBusPermissionAds.isFinishing()) {
                    mainActivityEventBusPermissionAds.eqErrorShown = false;
                    return;
                }
                return;
            default:
                if (!mainActivityEventBusPermissionAds.isFinishing() && mainActivityEventBusPermissionAds.fragmentSwitchListener != null) {
                    mainActivityEventBusPermissionAds.fragmentSwitchListener.onClick(null);
                    return;
                }
                return;
        }
    }
}
