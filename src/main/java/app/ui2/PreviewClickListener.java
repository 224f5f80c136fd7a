/*
 * Dispatches clicks on the song preview screen by an action code: 0 closes it, 1 adds the song to
 * a playlist, 2 plays it in the main player, and any other code offers to delete it. Song ids
 * below 1 are treated as no song loaded, so the song actions then do nothing.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import app.control.FileUtils2;
import app.dialog.MusicUtils;

import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;
import video.player.audio.player.music.audio.activity.ActivityPermissionAdsMusicPreview;

public final class PreviewClickListener implements View.OnClickListener {

    public final ActivityPermissionAdsMusicPreview preview;
    public final int action;

    public PreviewClickListener(ActivityPermissionAdsMusicPreview prefer, int type) {
        this.action = type;
        preview = prefer;
    }

    @Override
    public final void onClick(View src) {
        ActivityPermissionAdsMusicPreview preview = this.preview;
        switch (action) {
            case 0:
                preview.finish();
                return;
            case 1:
                if (preview.songId >= 1) {
                    long[] listl = new long[]{preview.songId};

                    MusicUtils.addToPlaylist(preview, listl);
                }
                return;
            case 2:
                // Playing also needs the preview player. The one-song list starts at index 0, the
                // preview stops before the main screen opens, and this screen then closes.
                if (preview.player != null && preview.songId >= 1) {
                    long[] list = new long[]{preview.songId};

                    MusicUtils.playAll(preview, list, 0, false);
                    preview.stopPreview();
                    preview.startActivity(new Intent(preview, MainActivityEventBusPermissionAds.class));
                    preview.finish();
                    return;
                }
                return;
            default:
                try {
                    if (preview.songId >= 1) {
                        long[] list1 = new long[]{preview.songId};

                        // Paths are looked up for the single id; any exception is printed and the
                        // dialog is skipped.
                        FileUtils2.showDeleteDialog(preview, MusicUtils.getPathsForIds(preview, list1));
                        return;
                    }
                    return;
                } catch (Exception e10) {
                    e10.printStackTrace();
                    return;
                }
        }
    }
}
