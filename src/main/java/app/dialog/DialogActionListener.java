/*
 * Routes one dialog button handler to several unrelated dialogs: the action code set at
 * construction picks both the type target is cast to and what a click does. Code 0 dismisses the
 * dialog and reloads the playlists fragment, reached through a chain of owner references. Code 1
 * opens a fixed video and cancels the dialog, 2 opens the overlay permission screen, 3 notifies
 * the video player activity, and any other code finishes an activity. The button index passed to
 * onClick is never read.
 */
package app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.control.CallbackRouter;
import app.playlist.PlaylistMenuListener;
import app.playlist.PlaylistsFragment;

import video.player.audio.player.music.extras.FileOperation.Acitivity.SafPermissionActivity;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;
import video.player.audio.player.music.video.widget.ErrorDialogListener;

public final class DialogActionListener
implements DialogInterface.OnClickListener {
    public final Object target;
    public final int action;

    /**
     * target must match the type the action expects; a mismatch surfaces as a ClassCastException
     * thrown from onClick.
     */
    public DialogActionListener(int n, Object object) {
        this.action = n;
        this.target = object;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        Object object2 = this.target;
        switch (this.action) {
            default: {
                // No screen in the tree creates this kind; a confirmed dialog closes its screen.
                ((FragmentActivity) object2).finish();
                return;
            }
            case 3: {
                // The player is found through the host context of the error dialog listener's
                // video view; a null host means no callback.
                ActivityEventBusPermissionAdsVideoPlayer player = (ActivityEventBusPermissionAdsVideoPlayer) ((ErrorDialogListener) object2).videoView.hostContext;
                if (player != null) {
                    player.onBufferingUpdate();
                }
                return;
            }
            case 2: {
                // The package: URI scopes the settings screen to this app; target must also be an
                // Activity for startActivity.
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + ((Context)object2).getPackageName()));
                ((Activity)object2).startActivity(intent);
                return;
            }
            case 1: {
                Context context = (SafPermissionActivity)object2;
                n = SafPermissionActivity.REQUEST_CODE;
                Intent appIntent = new Intent("android.intent.action.VIEW", Uri.parse("vnd.youtube:" + "7hYf954AycA"));
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.youtube.com/watch?v=" + "7hYf954AycA"));
                // fall back to the browser when no YouTube app is installed
                try {
                    context.startActivity(appIntent);
                }
                catch (ActivityNotFoundException activityNotFoundException) {
                    context.startActivity(intent);
                }
                dialogInterface.cancel();
                return;
            }
            case 0: {
                dialogInterface.dismiss();
                ((PlaylistsFragment) ((PlaylistMenuListener) ((CallbackRouter) object2).target).owner.target).reload();
                return;
            }
        }
    }
}
