/*
 * Callback contract that receives a selected folder path and a scroll position.
 */
package video.player.audio.player.music.video.widget;

import java.io.File;

import app.model.ScrollPosition;

public interface FolderSelectListener {
    void onPathSelected(File path, ScrollPosition event);
}
