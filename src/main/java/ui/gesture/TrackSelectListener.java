/*
 * Click handler for the audio and subtitle track pickers: the clicked position picks an entry from
 * tracks, whose index is selected on the player (type 2 for audio, 3 for subtitles), saved under
 * the current path for the next open, applied, and the dialog dismissed.
 */
package ui.gesture;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.ArrayList;

import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

public final class TrackSelectListener implements DialogInterface.OnClickListener {

    /**
     * Any value other than 0 takes the subtitle branch.
     */
    public final int trackType;   // 0 = AUDIO, 1 = SUBTITLE

    public final ActivityEventBusPermissionAdsVideoPlayer player;
    /**
     * Every element is cast to model.AudioTrackEntry, for subtitles too, so the list must hold
     * only that type.
     */
    public final ArrayList tracks;

    public TrackSelectListener(ActivityEventBusPermissionAdsVideoPlayer player, ArrayList tracks, int trackType) {
                this.trackType = trackType;
        this.player = player;
        this.tracks = tracks;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        ActivityEventBusPermissionAdsVideoPlayer player = this.player;
        ArrayList tracks = this.tracks;

        switch (trackType) {

            case 0:

                int audioIndex = ((model.AudioTrackEntry) tracks.get(which)).index;
                player.selectTrack(audioIndex, 2);

                if (player.localPrefs != null) {
                    SharedPreferences.Editor editor = player.localPrefs.edit();
                    editor.putInt(player.currentPath + "audio_track", audioIndex);
                    // These keys are the ones PlayerMessageHandler reads for message 56 to restore
                    // the track.
                    editor.apply();
                }

                player.videoView.applyTrackSelection();
                dialog.dismiss();
                break;

            default:

                int subTrack = ((model.AudioTrackEntry) tracks.get(which)).index;

                String tag = ActivityEventBusPermissionAdsVideoPlayer.TAG;
                player.setAdShowing(true);

                player.selectTrack(subTrack, 3);

                if (player.localPrefs != null) {
                    SharedPreferences.Editor editor = player.localPrefs.edit();
                    editor.putInt(player.currentPath + "sub_track", subTrack);
                    // Storing the no-file marker drops any external subtitle file saved earlier
                    // for this path.
                    editor.putString(player.currentPath + "subpathfile", "sbflemis");
                    editor.apply();
                }

                player.videoView.applyTrackSelection();
                dialog.dismiss();
                break;
        }
    }
}
