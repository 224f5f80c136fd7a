/*
 * Prepares casting of the current track. doInBackground saves the track's artwork as a PNG in a
 * folder on external storage, points the cast server's root at that folder and builds streamUrl
 * for it. onResult then builds the cast media description with title, artist and that image. It
 * either resumes a reconnected remote session or loads the track with a CastResultCallback.
 * onResult reads the streamUrl set by doInBackground, and both methods return early when started
 * is set.
 */
package app.cast;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.commons.io.FileUtils;

import app.background.BackgroundTask;
import app.cast2.CastHelper;
import app.dialog.MusicUtils;
import video.player.audio.player.music.R;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

public final class CastLoadTask extends BackgroundTask {
  /**
   * Artwork URL on the local server; it stays null when there is no artwork or cast server, and
   * onResult then sends no image.
   */
  public String streamUrl;
  public final ServiceMusicPlayer player;
  public final String contentUrl;
  public final String title;

  public CastLoadTask(ServiceMusicPlayer player, String contentUrl, String title) {
    this.player = player;
    this.contentUrl = contentUrl;
    this.title = title;
  }

  // Saves the current artwork and publishes its URL on the local cast server.
  @Override
  public final Object doInBackground(Object[] params) {
    if (started) {return null;}
    if ((player.castSession != null) && (player.remoteClient != null)) {
      File cacheFile;
      // getName drops any directory parts of the title, and the random suffix from 0 to 999 varies
      // the name, e.g. title "Song" gives "Song417".
      String songname = new File(title + new Random().nextInt(1000)).getName();

      if (player.castHelper != null) {
        Bitmap bitmap = MusicUtils.getArtwork(player,
        player.getAudioId(), player.getAlbumId(),
        true);
        if (bitmap == null) {
          cacheFile = null;
        }//if
        else {
          File folder = new File(Environment.getExternalStorageDirectory() + "/musicplayer/");
          if (!folder.exists()) {
            folder.mkdirs();
          }//folder
          try {
            // Emptying the folder before writing leaves only the newest artwork there to be
            // served.
            FileUtils.cleanDirectory(folder);
          } catch (Exception e) {
            e.printStackTrace();
          }//catch


          cacheFile = new File(Environment.getExternalStorageDirectory() + "/musicplayer/" + songname + ".png"); // the File to save to
          try {
            OutputStream fOut = new FileOutputStream(cacheFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut); //PNG is lossless, the quality value is ignored
            fOut.flush();
            fOut.close();
          } catch (Exception e) {
            e.printStackTrace();
          }//try
        }//else

        boolean cacheSet = false;


        if (CastHelper.server != null && cacheFile != null) {


          if (cacheFile.exists()) {
            String cacheDir = cacheFile.getAbsolutePath();
            // Trims the file name off to get its folder; a delimiter at index 0 or 1, or none at
            // all, falls back to the current directory.
            int delimiterIndex = cacheDir.lastIndexOf(47);
            if (delimiterIndex > 1) {
              cacheDir = cacheDir.substring(0, delimiterIndex);
            } else {
              cacheDir = "."; // unknown location
            }//detect path
            CastHelper.server.setRootDir(new File(cacheDir));
          }//if

          // Set whenever a server and a file object exist, even if the write failed and the file
          // is missing.
          cacheSet = true;
        }//if


        if (cacheSet) {
          // Points at the same file written above, served on port 8090 at the player's local IP.
          streamUrl = "http://" + player.localIp + ":8090/" + songname + ".png";
        }//if

      }//if

    }//if player

    return null;
  }//doInBackground

  // Loads the track with its metadata on the cast device, or resumes the running session.
  @Override
  public final void onResult(Object res) {
    if (started) {
      return;
    }//if
    
    final ServiceMusicPlayer player = this.player;
    if ((player.castSession != null) && (player.remoteClient != null)) {
      MediaMetadata metaData = new MediaMetadata(1);
      metaData.putString("com.google.android.gms.cast.metadata.TITLE", title);
      String artist = player.getArtistName();
      metaData.putString("com.google.android.gms.cast.metadata.ARTIST", artist);
      if (streamUrl != null) {
        WebImage webimage = new WebImage(Uri.parse(streamUrl),0,0);
        metaData.addImage(webimage);
      }//if

      MediaInfo.Builder builder = new MediaInfo.Builder(contentUrl);
      builder.setContentType(player.getString(R.string.content_type_music));
      builder.setStreamType(1);
      builder.setMetadata(metaData);

      MediaInfo ytf = builder.build();
      try {
        player.castLoaded = false;
        // On reconnecting to a session that already has media, playback is synced to the remote
        // position instead of reloading the track.
        if ((player.castReconnect) && (player.remoteClient.hasMediaSession())) {
          player.positionSynced = false;
          player.seek(player.remoteClient.getApproximateStreamPosition());
          player.positionSynced = true;
          if (!player.isPlaying) {
            long delay = 500L;
            player.castRestarting = true;
            // castRestarting is set before play, and a DelayedFlagSetter is posted to run 500 ms
            // later.
            player.playerHandler.postDelayed(new DelayedFlagSetter(player, 0), delay);
            player.play();
          }//if paused
          player.castLoaded = true;
        } else {
          player.notifyChange("com.android.music.castupdatenotconnected");
          // castLoaded stays false until CastResultCallback gets the load result.
          player.remoteClient.load(ytf)
             .setResultCallback(new CastResultCallback(this));
        }//else
        // Reached by both branches; an exception before this line leaves the flag set.
        player.castReconnect = false;
      } catch (Exception e) {
        e.printStackTrace();
      }//catch
    }//if player
  }//onResult
}//class
