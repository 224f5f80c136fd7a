package media;

import java.io.File;

import player.api.InfoListener;
import player.api.PreparedListener;
import player.info.MediaInfo;
import app.model.ScrollPosition;
import video.player.audio.player.music.video.widget.FolderSelectListener;

/**
 * Listeners that do nothing, chosen by kind: 4 is the floating player's seek-complete and
 * timed-text listener, 5 is a folder path bar's listener until its owner sets one.
 */
public final class ObjectPool implements PreparedListener, InfoListener, FolderSelectListener {
    public final int kind;

    public ObjectPool(int kind) {
        this.kind = kind;
    }

    /**
     * Every callback here ignores its arguments, whatever the kind.
     */
    @Override
    public void onPrepared() {
    }

    @Override
    public void onInfo(MediaInfo mediaInfo) {
    }

    /**
     * Ignores path and event, so a folder bar holding this does nothing when tapped.
     */
    @Override
    public void onPathSelected(File path, ScrollPosition event) {
    }
}
