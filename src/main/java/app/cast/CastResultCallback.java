/*
 * Handles the cast device's answer to the load started by CastLoadTask: it reports the connected
 * state, restarts the track from 0 and plays it on success, and otherwise marks the cast as not
 * loaded.
 */
package app.cast;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import java.util.Objects;

import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

public final class CastResultCallback implements ResultCallback {
public final CastLoadTask task;  

public CastResultCallback(CastLoadTask task) {
  this.task = task;
}

@Override
public final void onResult(Result result) {
  RemoteMediaClient.MediaChannelResult res = (RemoteMediaClient.MediaChannelResult) result;
  final ServiceMusicPlayer player = task.player;
  player.notifyChange("com.android.music.castupdateconnected");
  // Reset below on failure, so castLoaded ends true only after a successful load.
  player.castLoaded = true;
  if (res.getStatus().isSuccess()) {
    player.seek(0L);
    if(!player.isPlaying) {
      player.play();
    }//if
  } else {
    player.castLoaded = false;
    Objects.toString(res.getStatus());
  }//else
}//onResult
}//class
