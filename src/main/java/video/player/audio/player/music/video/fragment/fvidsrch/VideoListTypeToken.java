package video.player.audio.player.music.video.fragment.fvidsrch;

import java.util.ArrayList;

import app.json.TypeHolder;

import video.player.audio.player.music.video.obj.ObjMediaWrapper;

/**
 * Keeps the generic type ArrayList<ObjMediaWrapper> so Gson can rebuild the saved list.
 */
class VideoListTypeToken extends TypeHolder<ArrayList<ObjMediaWrapper>> {
    public VideoListTypeToken() {
    }
}
