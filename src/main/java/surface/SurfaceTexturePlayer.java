/*
 * Decorates another MediaPlayerApi and forwards each call to it unchanged, except for the surface
 * calls and teardown. While surfaceTexture holds a texture, setDisplay and setSurface are dropped,
 * so a render view cannot move the output away from the kept texture; applySurface gets round that
 * guard. release and reset first tear down the wrapped player and then let go of the texture
 * through releaseSurfaceTexture, which either leaves it to surfaceTextureHost or releases it.
 * Callers set surfaceTexture and surfaceTextureHost directly, since both are public fields.
 */
package surface;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import player.api.BufferingListener;
import player.api.CompletionListener;
import player.api.ErrorListener;
import player.api.InfoListener;
import player.api.MediaPlayerApi;
import player.api.PreparedListener;
import player.api.VideoSizeListener;
import player.source.MediaInput;
import player.track.StreamInfo;
import video.player.audio.player.music.video.widget.TextureSurfaceListener;

/**
 * Wraps a player and keeps the SurfaceTexture it draws on, so the texture can outlive a render
 * view and be handed to the next one (the "detached surface texture" setting).
 */
public class SurfaceTexturePlayer implements MediaPlayerApi {
    /**
     * The wrapped player, fixed at construction; every MediaPlayerApi call ends up here.
     */
    public final MediaPlayerApi player;
    /**
     * Non-null means a texture is being kept, and that turns setDisplay and setSurface into
     * no-ops.
     */
    public SurfaceTexture surfaceTexture;
    /**
     * The view the texture came from, if any; when it is set, the texture is left to it rather
     * than released here.
     */
    public TextureSurfaceListener surfaceTextureHost;

    public SurfaceTexturePlayer(MediaPlayerApi player) {
        this.player = player;
    }

    /**
     * Gives the texture back to the view that made it, or releases it when there is none.
     */
    public void releaseSurfaceTexture() {
        SurfaceTexture texture = this.surfaceTexture;
        if (texture != null) {
            TextureSurfaceListener host = this.surfaceTextureHost;
            // With a host, the texture is not released here: the host is flagged as its owner and
            // the host's own reference is cleared. Without a host, the texture is released here.
            if (host != null) {
                host.ownSurfaceTexture = true;
                host.surfaceTexture = null;
            } else {
                texture.release();
            }
            // Clearing the field re-enables setDisplay and setSurface and makes a second call do
            // nothing.
            this.surfaceTexture = null;
        }
    }

    /**
     * Passes the surface straight to the wrapped player even while a texture is kept, unlike
     * setSurface.
     */
    public void applySurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        // Ignored while a texture is kept, so the player keeps drawing on it.
        if (this.surfaceTexture == null) {
            player.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (this.surfaceTexture == null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void release() {
        // The player is released before the texture, so the player is already torn down when the
        // texture is freed or handed back.
        player.release();
        releaseSurfaceTexture();
    }

    @Override
    public void reset() {
        // reset also drops the kept texture, so the next source starts without one and surface
        // calls go through again.
        player.reset();
        releaseSurfaceTexture();
    }

    @Override
    public int getVideoSarNum() {
        return player.getVideoSarNum();
    }

    @Override
    public void setMediaSource(MediaInput mediaItem) {
        player.setMediaSource(mediaItem);
    }

    @Override
    public void setOnErrorListener(ErrorListener onErrorListener) {
        player.setOnErrorListener(onErrorListener);
    }

    @Override
    public StreamInfo[] getTrackInfo() {
        return player.getTrackInfo();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public void prepare() {
        player.prepare();
    }

    @Override
    public String getDataSource() {
        return player.getDataSource();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getVideoSarDen() {
        return player.getVideoSarDen();
    }

    @Override
    public void setOnPreparedListener(PreparedListener preparedListener) {
        player.setOnPreparedListener(preparedListener);
    }

    @Override
    public void setOnBufferingListener(BufferingListener bufferingListener) {
        player.setOnBufferingListener(bufferingListener);
    }

    @Override
    public void prepareSync() {
        player.prepareSync();
    }

    @Override
    public void setOnVideoSizeChangedListener(VideoSizeListener videoSizeListener) {
        player.setOnVideoSizeChangedListener(videoSizeListener);
    }

    @Override
    public void keepScreenOnWhilePlaying() {
        player.keepScreenOnWhilePlaying();
    }

    @Override
    public void setOnInfoListener(InfoListener infoListener) {
        player.setOnInfoListener(infoListener);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void setDataSource(Context context, Uri currentUri) {
        player.setDataSource(context, currentUri);
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void setOnCompletionListener(CompletionListener completionListener) {
        player.setOnCompletionListener(completionListener);
    }

    @Override
    public void seekTo(long position) {
        player.seekTo(position);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void setOnTimedTextListener(InfoListener infoListener) {
        player.setOnTimedTextListener(infoListener);
    }
}
