package action;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row button's click, chosen by kind: 3 (genre row menu button) and 4 (playlist row menu
 * button) long-press the row, so the button opens the same popup as a long press.
 */
public final class ClickAction implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClickAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Kind 2 and any other unlisted kind fall through to default and do nothing.
        switch (kind) {
            case 1:
                // The mini player's close button: ends the background video playback and hides it.
                video.player.audio.player.music.MyApplication.instance.backgroundPlaying = false;
                app.dialog.AppUtils.logEvent("video.player.music.action_closeservice");
                ((View) target).setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                ((RecyclerView.ViewHolder) target).itemView.performLongClick();
                break;
            default:
                break;
        }
    }
}
