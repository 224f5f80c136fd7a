/*
 * Handles the decoder choice dialog: when the checked list item differs from the preselected one,
 * it switches the player's video view between software decoding (item 0) and hardware decoding
 * (any other item), stores that choice under the current video path, then reopens and restarts the
 * same video.
 */
package ui.gesture;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import app.util.media.MediaFileUtils;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;
import video.player.audio.player.music.video.widget.LSVideoView;

public final class DecoderChoiceListener implements DialogInterface.OnClickListener {

    public final ActivityEventBusPermissionAdsVideoPlayer player;
        public final int selectedIndex;

        public DecoderChoiceListener(ActivityEventBusPermissionAdsVideoPlayer player, int selectedIndex) {
                this.player = player;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
        AlertDialog alertDialog = (AlertDialog) dialog;

        int checkedItem = alertDialog.getListView().getCheckedItemPosition();

        // Picking the item that was already selected only dismisses the dialog; playback is not
        // reopened.
        if (checkedItem != selectedIndex) {
                        LSVideoView videoView = player.videoView;

            // Example: checking item 1 sets useHwDecoder to true and stores false under the path
            // plus "decodr".
            boolean useHardware = checkedItem != 0;
            videoView.useHwDecoder = useHardware;

            String currentPath = videoView.videoPath;

            SharedPreferences prefs = videoView.prefs;
            // The preference is written only when prefs, path and media player all exist;
            // otherwise only the in-memory flag changes before the reopen.
            if (prefs != null && currentPath != null && videoView.mediaPlayer != null) {
                HashMap cache = MediaFileUtils.serviceConnections;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(currentPath + "decodr", !useHardware);
                // Uses commit rather than apply, so the write completes before playback restarts, and before the reopen reads it.
                editor.commit();
            }

            videoView.openVideo(videoView.videoPath, true);

            videoView.start();
        }
    }
}
