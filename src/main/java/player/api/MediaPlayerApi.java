/*
 * Player abstraction covering source setup, preparation, playback control, position and duration
 * queries, video geometry and listener registration. A source can be given either as a MediaInput
 * or as a context plus a Uri, and preparation is offered both as prepare and prepareSync. Width,
 * height and the SAR numerator and denominator describe the video.
 */
package player.api;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import player.source.MediaInput;
import player.track.StreamInfo;

public interface MediaPlayerApi {
    int getVideoSarNum();
    void setMediaSource(MediaInput mediaItem);
    void setOnErrorListener(ErrorListener onErrorListener);
    StreamInfo[] getTrackInfo();
    int getVideoWidth();
    void prepare();
    String getDataSource();
    long getCurrentPosition();
    long getDuration();
    void setSurface(Surface surface);
    void setDisplay(SurfaceHolder surfaceHolder);
    boolean isPlaying();
    int getVideoSarDen();
    void setOnPreparedListener(PreparedListener preparedListener);
    void setOnBufferingListener(BufferingListener bufferingListener);
    void prepareSync();
    void setOnVideoSizeChangedListener(VideoSizeListener videoSizeListener);
    void keepScreenOnWhilePlaying();
    void setOnInfoListener(InfoListener infoListener);
    void pause();
    void setDataSource(Context context, Uri currentUri);
    int getVideoHeight();
    void release();
    void reset();
    void setOnCompletionListener(CompletionListener completionListener);
    void seekTo(long position);
    void start();
    void stop();
    /**
     * Takes the same InfoListener type as setOnInfoListener, so one listener object can handle
     * both event kinds.
     */
    void setOnTimedTextListener(InfoListener infoListener);
}
