package video.player.audio.player.music.video.widget;

import androidx.appcompat.app.AlertDialog;

import app.dialog.DialogActionListener;
import player.api.ErrorListener;
import video.player.audio.player.music.R;

/**
 * Error listener for {@link LSVideoView}: sets both states to -1 and, for the
 * first error only, shows a non-cancelable dialog with a close button while
 * the view is attached to a window. Always reports the error as handled.
 */
public final class ErrorDialogListener implements ErrorListener {
    public final LSVideoView videoView;

    public ErrorDialogListener(LSVideoView videoView) {
        this.videoView = videoView;
    }

    ///<summary>
    ///Handles media player errors by marking the error state and showing a close dialog.
    ///</summary>
    @Override
    public boolean onError(int framework_err, int impl_err) {
        LSVideoView vv = videoView;
        // Both states are set on every error, including repeats that return early.
        vv.currentState = -1;
        vv.targetState = -1;

        if (vv.errorCount > 0) {
            /* only show the first error */
            return true;
        }

        // Counted before the window check, so an error while detached uses up the only dialog.
        vv.errorCount++;
        if (vv.getWindowToken() != null) {
            vv.hostContext.getResources();
            new AlertDialog.Builder(vv.getContext())
                    .setMessage(R.string.unknown)
                    .setPositiveButton(R.string.close,
                            new DialogActionListener(3, this))
                    .setCancelable(false)
                    .show();
        }

        // Returning true marks the error as handled on every path.
        return true;
    }
}
