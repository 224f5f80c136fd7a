/*
 * Turns taps on the floating window's buttons into calls on the shared ServiceVideoFlot, acting on
 * its video view, playlist, index and size fields. Most branches then show the controls and
 * schedule message 1 on the service after 2000 ms. The hand-off branch saves progress into the
 * view's preferences, sets two flags on MyApplication, passes the playlist to
 * MediaFileUtils.playMedia and only then stops the service.
 */
package video.player.controls;

import app.util.StringUtils;

import app.dialog.AppUtils;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.media.MediaFileUtils;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;
import video.player.audio.player.music.video.services.ServiceVideoFlot;
import video.player.audio.player.music.video.widget.ABVideoView_flotWidget;

/**
 * Click listener for the controls of the floating video window:
 *
 * <ul>
 *   <li>Mode 0 — jump forward 10 s</li>
 *   <li>Mode 1 — save the playback progress, open the playlist and stop the service</li>
 *   <li>Mode 2 — stop the service</li>
 *   <li>Mode 3 — toggle play/pause</li>
 *   <li>Mode 4 — play the remembered item of the playlist again</li>
 *   <li>Mode 5 — play the next item</li>
 *   <li>Mode 6 — cycle through the three window sizes</li>
 *   <li>Mode default — jump back 10 s</li>
 * </ul>
 */
public final class FlotControlClickListener implements View.OnClickListener {

    public final int mode;
    public final ServiceVideoFlot service;

    public FlotControlClickListener(ServiceVideoFlot service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // Calls the static seekRelative with plus 10000 ms; the default branch uses minus
                // 10000.
                ServiceVideoFlot.seekRelative(service, 10000L);
                service.setControlsVisible(true);
                // Message 1 is the same one that the drag listener cancels when the controls are
                // hidden.
                service.sendDelayedMessage(1, 2000L);
                break;
            case 1:
                // Progress is saved only when the preferences, the key prefix and the player are
                // all set; the hand-off below runs either way.
                if (
                        service.videoView.localPrefs != null
                                && service.videoView.keyPrefix != null
                                && service.videoView.mediaPlayer != null
                ) {
                    long currentPosition = service.videoView.mediaPlayer.getCurrentPosition();
                    long duration = service.videoView.mediaPlayer.getDuration();
                    long remaining = duration - currentPosition;
                    // Near the end the saved progress is reset to the start
                    if (remaining <= 0 || remaining <= 10000) {
                        ABVideoView_flotWidget abVideoView_flotWidget = service.videoView;
                        String str = abVideoView_flotWidget.keyPrefix;
                        android.content.SharedPreferences sharedPreferences = abVideoView_flotWidget.localPrefs;
                        if (sharedPreferences != null && str != null) {
                            android.content.SharedPreferences.Editor editorEdit =
                                    sharedPreferences.edit();
                            editorEdit.putInt(str + "prog100", 0);
                            editorEdit.putLong(str + "prog", 0L);
                            // commit writes synchronously, so the values are stored before the
                            // service is stopped below.
                            editorEdit.commit();
                        }
                    } else {
                        android.content.SharedPreferences.Editor editorEdit3 =
                                service.videoView.localPrefs.edit();
                        // Reached only when duration exceeds position by more than 10000, so the
                        // float division has a positive divisor; the int cast truncates the
                        // percentage.
                        editorEdit3.putInt(
                                StringUtils.concat(new StringBuilder(), service.videoView.keyPrefix, "prog100"),
                                (int)
                                        ((((float) currentPosition) / ((float) duration))
                                                * 100.0f)
                        );
                        editorEdit3.putLong(
                                StringUtils.concat(new StringBuilder(), service.videoView.keyPrefix, "prog"),
                                currentPosition
                        );
                        editorEdit3.commit();
                    }
                }
                ((MyApplication) MyApplication.instance).forceResume = true;
                ((MyApplication) MyApplication.instance).isPopupPlayer = false;
                MediaFileUtils.playMedia(
                        service.currentIndex,
                        service,
                        service.playlist,
                        true
                );
                service.stopService();
                break;
            case 2:
                service.stopService();
                break;
            case 3:
                if (service.videoView != null) {
                    // Any exception from the view or from the pause and resume calls is printed,
                    // and the controls are shown regardless.
                    try {
                        if (service.videoView.isPlaying()) {
                            service.pausePlayback();
                        } else {
                            service.resumePlayback();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                service.setControlsVisible(true);
                service.sendDelayedMessage(1, 2000L);
                break;
            case 4:
                try {
                    service.updateNeighborIndices();
                    // updateNeighborIndices refreshes previousIndex first, and -1 maps to the
                    // first item: previousIndex -1 plays playlist item 0, while previousIndex 4
                    // plays item 4.
                    int previousIndex = service.previousIndex;
                    if (previousIndex == -1) {
                        service.currentIndex = 0;
                    } else {
                        service.currentIndex = previousIndex;
                    }
                    // An index outside the playlist throws inside the try and is printed, leaving
                    // currentIndex already changed.
                    String path = (String) service.playlist.get(service.currentIndex);
                    // targetState is set before playFile is called.
                    service.videoView.targetState = 3;
                    service.playFile(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Scheduled outside the try, so message 1 is sent even when playback failed.
                service.sendDelayedMessage(1, 2000L);
                break;
            case 5:
                service.playNext();
                service.sendDelayedMessage(1, 2000L);
                break;
            case 6:
                // Size states: 0 = small, 1 = medium, 2 = full screen width
                int targetWidth = AppUtils.dpToPx(200);
                // The 200 by 120 dp starting size is kept for any pendingCommand outside 0 to 2,
                // which also leaves the state and the icon unchanged.
                int targetHeight = AppUtils.dpToPx(120);
                // pendingCommand steps from 0 to 1 to 2 and back to 0. From 0 the window becomes
                // 300 by 180 dp with icon 2, from 1 it takes the full screen width in pixels and a
                // height of 240 dp with icon 3, and from 2 it returns to 200 by 120 dp with icon
                // 1.
                switch (service.pendingCommand) {
                    case 0:
                        targetWidth = AppUtils.dpToPx(300);
                        targetHeight = AppUtils.dpToPx(180);
                        service.pendingCommand = 1;
                        service.sizeButton.setImageResource(R.drawable.ico_numeric_2_circle);
                        break;
                    case 1:
                        targetWidth =
                                AppUtils
                                        .getDisplayMetrics2(
                                                (WindowManager)
                                                        service
                                                                .getSystemService(
                                                                        Context
                                                                                .WINDOW_SERVICE
                                                                )
                                        )
                                        .widthPixels;
                        targetHeight = AppUtils.dpToPx(240);
                        service.pendingCommand = 2;
                        service.sizeButton.setImageResource(
                                R.drawable.ico_numeric_3_circle
                        );
                        break;
                    case 2:
                        targetWidth =
                                AppUtils.dpToPx(200);
                        targetHeight =
                                AppUtils.dpToPx(120);
                        service.pendingCommand = 0;
                        service.sizeButton.setImageResource(
                                R.drawable.ico_numeric_1_circle
                        );
                        break;
                    default:
                        break;
                }

                // Fresh ConstraintLayout params carry only the chosen width and height and replace
                // the video view's previous params.
                ConstraintLayout.LayoutParams newLayoutParams =
                        new ConstraintLayout.LayoutParams(targetWidth, targetHeight);
                service.videoView.setLayoutParams(newLayoutParams);
                break;
            default:
                ServiceVideoFlot.seekRelative(service, -10000L);
                service.setControlsVisible(true);
                service.sendDelayedMessage(1, 2000L);
                break;
        }
    }
}
