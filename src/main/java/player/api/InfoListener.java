/*
 * Callback that receives a MediaInfo; MediaPlayerApi registers it for both info and timed-text
 * events.
 */
package player.api;

import player.info.MediaInfo;

public interface InfoListener {
    void onInfo(MediaInfo mediaInfo);
}
