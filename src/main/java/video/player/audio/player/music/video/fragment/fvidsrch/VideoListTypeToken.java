/*
 * Captures the generic type ArrayList<ObjMediaWrapper> so Gson's fromJson builds that list with
 * ObjMediaWrapper elements.
 */
package video.player.audio.player.music.video.fragment.fvidsrch;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

import video.player.audio.player.music.video.obj.ObjMediaWrapper;

class VideoListTypeToken extends TypeToken<ArrayList<ObjMediaWrapper>> {
    public VideoListTypeToken() {
    }
}
