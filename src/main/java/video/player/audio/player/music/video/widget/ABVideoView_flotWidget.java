/*
 * Hosts a video render view inside a FrameLayout and drives a media player that draws into it.
 * Each constructor calls initialize, which reads preferences and attaches a texture render view
 * through attachRenderView and setRenderView. openVideo needs both uri and renderTarget set; it
 * replaces any old player with one from createMediaPlayer, wires the listeners, picks a data
 * source, binds the surface and prepares. playState and targetState are shared by openVideo,
 * releasePlayer, startPlayback and pausePlayback. isInPlaybackState uses them to gate start, pause
 * and the media-key handling in onKeyDown.
 */
package video.player.audio.player.music.video.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.android.media.video.player.abMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.control.CallbackRouter;
import app.control.StoragePermissionManager;
import app.error.RegistrationHelper;
import app.events.ClickListener;
import app.licenses.AdsHandle;
import app.media.util.FileUtils2;
import app.util.media.MediaFileUtils;
import surface.SurfaceTexturePlayer;
import render.RenderView;
import player.api.MediaPlayerApi;
import media.FileMediaDataSource;
import media.ObjectPool;

import video.player.audio.player.music.R;

public class ABVideoView_flotWidget extends FrameLayout {
    private static final int STATE_IDLE = 0;
    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;
    /**
     * The constructors take entry 0, so renderMode is 0, and that is the value every new render
     * view receives through setAspectRatio.
     */
    public static final int[] RENDER_TYPES = {0, 1, 2, 4, 5};
    public final boolean enabled = true;
    public Context context;
    public View renderView;
    public final int renderMode;
    public final ArrayList<Integer> renderTypes = new ArrayList<>();
    public final ObjectPool noOpPreparedListener = new ObjectPool(4);
    public Uri uri;
    public String keyPrefix;
    public int videoWidth;
    public int videoHeight;
    public int videoSarNum;
    public int videoSarDen;
    /**
     * Values written in this class are -1 after an open failure, 0 when idle or released, 1 once
     * openVideo has called prepare, 3 after startPlayback and 4 after pausePlayback.
     */
    public int playState = STATE_IDLE;
    /**
     * Set by startPlayback and pausePlayback even when no player is ready, so the request outlives
     * the call; releasePlayer clears it only when asked to.
     */
    public int targetState = STATE_IDLE;
    public AdsHandle preparedCallback;
    public RegistrationHelper renderTarget = null;
    public MediaPlayerApi mediaPlayer = null;
    public StoragePermissionManager prefs;
    public SharedPreferences localPrefs;
    public CallbackRouter errorCallback;
    public ClickListener errorHandler;
    /**
     * Starts true, but each time createMediaPlayer builds a player it is overwritten from local
     * preferences, with false as the default.
     */
    public boolean hardwareDecode = true;
    public int pendingSeek = 0;
    public boolean detached = false;


    /**
     * renderMode is assigned before initialize because setRenderView, reached from initialize,
     * passes it to the new render view.
     */
    public ABVideoView_flotWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Handler(Looper.getMainLooper(), new SeekMessageCallback(this, 0));
        this.renderMode = RENDER_TYPES[0];
        initialize(context);
    }

    public ABVideoView_flotWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Handler(Looper.getMainLooper(), new SeekMessageCallback(this, 0));
        this.renderMode = RENDER_TYPES[0];
        initialize(context);
    }

    /**
     * Builds an abMediaPlayer only for types other than 3, and only when uri is set.
     * Otherwise the local player stays null.
     */
    public final MediaPlayerApi createMediaPlayer(int type) {
        abMediaPlayer ijkMediaPlayer = null;
        MediaPlayerApi mediaPlayer = null;

        if (type == 3) {

        } else if (this.uri != null) {
            ijkMediaPlayer = new abMediaPlayer();
            mediaPlayer = ijkMediaPlayer;
            abMediaPlayer.native_setLogLevel(3);
            // The stored flag is read under keyPrefix + "decodr", and configurePlayer receives its
            // negation, so a stored true passes false.
            if (this.localPrefs != null) this.hardwareDecode = this.localPrefs.getBoolean(this.keyPrefix + "decodr", false);
            FileUtils2.configurePlayer(ijkMediaPlayer, this.prefs, !this.hardwareDecode);
        }

        // Whichever branch ran, the detached-surface-texture preference decides the result. When
        // it is on, the result is a SurfaceTexturePlayer wrapping the local abMediaPlayer;
        // otherwise it is the plain player, which stays null for type 3 or a missing uri.
        StoragePermissionManager preferences = this.prefs;
        String detachedKey = preferences.context.getString(R.string.pref_key_enable_detached_surface_texture);
        return preferences.preferences.getBoolean(detachedKey, false) ? new SurfaceTexturePlayer(ijkMediaPlayer) : mediaPlayer;
    }

    public final void attachRenderView() {
        // Clearing the list first and adding only the texture type means the loop below runs
        // exactly once, for RENDER_TEXTURE_VIEW.
        this.renderTypes.clear();
        this.renderTypes.add(RENDER_TEXTURE_VIEW);

        for (Integer renderType : this.renderTypes) {
            switch (renderType) {
                case RENDER_NONE:
                    this.setRenderView(null);
                    break;
                case RENDER_SURFACE_VIEW: {
                    SurfaceRenderViewWidget renderView = new SurfaceRenderViewWidget(this.getContext());
                    this.setRenderView(renderView);
                    break;
                }
                case RENDER_TEXTURE_VIEW: {
                    TextureRenderViewWidget renderView = new TextureRenderViewWidget(this.getContext());
                    // During initialize no player exists yet, so the view is only attached; the
                    // binding below applies only when a player is already open.
                    if (this.mediaPlayer != null) {
                        MediaPlayerApi localMediaPlayer = this.mediaPlayer;
                        SurfaceTexture surfaceTexture = renderView.surfaceCallback.surfaceTexture;
                        if (localMediaPlayer == null) {
                        } else if (localMediaPlayer instanceof SurfaceTexturePlayer) {
                            SurfaceTexturePlayer surfaceTexturePlayer = (SurfaceTexturePlayer) localMediaPlayer;
                            renderView.surfaceCallback.ownSurfaceTexture = false;
                            SurfaceTexture playerTexture = surfaceTexturePlayer.surfaceTexture;
                            if (playerTexture != null) {
                                renderView.setSurfaceTexture(playerTexture);
                            } else {
                                // Reached only when the player holds no texture. The old texture
                                // is released, the view's texture is handed over wrapped in a new
                                // Surface, and the view's surface callback is recorded as its
                                // host.
                                if (playerTexture != surfaceTexture) {
                                    surfaceTexturePlayer.releaseSurfaceTexture();
                                    surfaceTexturePlayer.surfaceTexture = surfaceTexture;
                                    if (surfaceTexture == null) {
                                        surfaceTexturePlayer.applySurface(null);
                                    } else {
                                        surfaceTexturePlayer.applySurface(new Surface(surfaceTexture));
                                    }
                                }
                                surfaceTexturePlayer.surfaceTextureHost = renderView.surfaceCallback;
                            }
                        } else {
                            // Other players get a Surface built on the view's texture, or null
                            // when the view has none yet.
                            localMediaPlayer.setSurface(surfaceTexture != null ? new Surface(surfaceTexture) : null);
                        }
                        // Copies the player's current size and sample aspect ratio onto the view
                        // before the view is attached.
                        renderView.setVideoSize(this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
                        renderView.setVideoSampleAspectRatio(this.mediaPlayer.getVideoSarNum(), this.mediaPlayer.getVideoSarDen());
                        renderView.setAspectRatio(this.renderMode);
                    }

                    this.setRenderView(renderView);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public final void initialize(Context context) {
        this.context = context;
        this.prefs = new StoragePermissionManager(context, 1);
        this.localPrefs = context.getSharedPreferences("localpref", Context.MODE_PRIVATE);
        // The render view is attached before the state reset, and since no player exists yet it is
        // added without binding.
        this.attachRenderView();
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.playState = STATE_IDLE;
        this.targetState = STATE_IDLE;
        this.pendingSeek = 0;
    }

    public final void openVideo() {
        // Both are preconditions: without a uri, or a renderTarget to bind the surface, nothing is
        // released or created.
        if (this.uri == null || this.renderTarget == null) {
            return;
        }

        // Passing false keeps targetState, so a start or pause requested before reopening still
        // stands.
        this.releasePlayer(false);


        try {

            // Network and local uris pass different types, but both take the same non-3 branch of
            // createMediaPlayer.
            if (MediaFileUtils.isNetworkUri(this.uri)) {
                this.mediaPlayer = this.createMediaPlayer(1);
            } else {
                this.mediaPlayer = this.createMediaPlayer(2);
            }
            this.mediaPlayer.setOnCompletionListener(this.preparedListener);
            this.mediaPlayer.setOnVideoSizeChangedListener(this.sizeListener);
            this.mediaPlayer.setOnBufferingListener(this.completionListener);
            this.mediaPlayer.setOnErrorListener(this.errorListener);
            this.mediaPlayer.setOnTimedTextListener(this.infoListener);
            this.mediaPlayer.setOnPreparedListener(this.noOpPreparedListener);

            String scheme = this.uri.getScheme();
            StoragePermissionManager preferences = this.prefs;
            String dataSourceKey = preferences.context.getString(R.string.pref_key_using_mediadatasource);
            if (preferences.preferences.getBoolean(dataSourceKey, false) && (TextUtils.isEmpty(scheme) || scheme.equalsIgnoreCase("file"))) {
                FileMediaDataSource dataSource = new FileMediaDataSource(new File(this.uri.getPath()));
                this.mediaPlayer.setMediaSource(dataSource);
            } else {
                this.mediaPlayer.setDataSource(this.context, this.uri);
            }

            MediaPlayerApi player = this.mediaPlayer;
            RegistrationHelper textureHolder = this.renderTarget;
            // renderTarget was checked non-null at the top, so here the render target attaches its
            // surface to the new player.
            if (player == null) {
            } else {
                if (textureHolder == null) {
                    player.setDisplay(null);
                } else {
                    textureHolder.setSurface(player);
                }
            }
            this.mediaPlayer.keepScreenOnWhilePlaying();
            this.mediaPlayer.prepare();
            this.mediaPlayer.prepareSync();
            // State 1 is still outside isInPlaybackState, so until playState moves past it, start
            // and pause only record targetState.
            this.playState = 1;
        } catch (IOException e) {
            this.playState = -1;
            this.targetState = -1;
            ClickListener errorHandler = this.errorHandler;
            if (errorHandler != null) {
                errorHandler.onBufferingUpdate();
            }
        } catch (IllegalArgumentException e2) {
            this.playState = -1;
            this.targetState = -1;
        } catch (Throwable e) {
        }
    }

    public final boolean isInPlaybackState() {
        // True only with a player and a playState other than -1, 0 or 1, for example 3 after
        // startPlayback or 4 after pausePlayback.
        return this.mediaPlayer != null && this.playState != -1 && this.playState != 0 && this.playState != 1;
    }


    public final void pausePlayback() {
        // The player is paused only if it is actually playing, but targetState becomes 4 in every
        // case.
        if (this.isInPlaybackState()) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                this.playState = 4;
            }

        }
        this.targetState = 4;
    }

    public final void releasePlayer(boolean clearTargetState) {
        // Does nothing without a player. reset runs before release, and playState returns to 0, so
        // isInPlaybackState turns false.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.playState = 0;
            if (clearTargetState) this.targetState = 0;
        }
    }

    public final PlayerListener completionListener = new PlayerListener(this);
    public final PlayerStateListener preparedListener = new PlayerStateListener(this);
    public final ObjectPool infoListener = new ObjectPool(4);
    public final PlayerListener sizeListener = new PlayerListener(this);

    public final PlayerStateListener errorListener = new PlayerStateListener(this);
    public final void setRenderView(RenderView renderView) {
        // The old view is torn down first: the player's display is cleared and the relay callback
        // is unregistered before the view leaves the layout.
        final SurfaceCallbackRelay callback = this.renderCallback;
        if (this.renderView != null) {
            if (this.mediaPlayer != null) this.mediaPlayer.setDisplay(null);
            View oldView = ((RenderView) this.renderView).getView();
            ((RenderView) this.renderView).removeRenderCallback(callback);
            this.renderView = null;
            this.removeView(oldView);
        }
        // A null argument only detaches the current view.
        if (renderView == null) {
        } else {
            this.renderView = (View) renderView;
            renderView.setAspectRatio(this.renderMode);
            // Size and sample aspect ratio are passed only when both parts are positive, so a view
            // attached before any video is known keeps its own defaults.
            if (this.videoWidth > 0 && this.videoHeight > 0) {
                renderView.setVideoSize(this.videoWidth, this.videoHeight);
            }
            if (this.videoSarNum > 0 && this.videoSarDen > 0) {
                renderView.setVideoSampleAspectRatio(this.videoSarNum, this.videoSarDen);
            }
            View newView = ((RenderView) this.renderView).getView();
            // WRAP_CONTENT and Gravity.CENTER, so the video view is centred at its own size.
            newView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // The relay callback is registered only after the view is in the layout, and a refresh
            // follows.
            this.addView(newView);
            ((RenderView) this.renderView).addRenderCallback(callback);
            ((RenderView) this.renderView).refresh();
        }
    }

    public final void startPlayback() {
        // Like pausePlayback, this acts only in a playback state, while targetState becomes 3
        // regardless.
        if (this.isInPlaybackState()) {

            this.mediaPlayer.start();
            this.playState = 3;

        }
        this.targetState = 3;
    }

    public final boolean isPlaying() {
        return this.isInPlaybackState() && this.mediaPlayer.isPlaying();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys are never handled here and always go to super.
        boolean isKeyCodeSupported = !(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_CALL || keyCode == KeyEvent.KEYCODE_ENDCALL);
        if (this.isInPlaybackState() && isKeyCodeSupported) {
            // Headset hook and play/pause toggle playback. PLAY only starts a player that is not
            // playing, and STOP or PAUSE only pause a playing one; all of these return true even
            // when nothing changes. Any other key, or any key outside a playback state, falls
            // through to super.
            if (keyCode != KeyEvent.KEYCODE_HEADSETHOOK && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                    if (!this.mediaPlayer.isPlaying()) {
                        this.startPlayback();
                    }

                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                    if (this.mediaPlayer.isPlaying()) {
                        this.pausePlayback();
                    }
                    return true;
                }
            } else {
                if (this.mediaPlayer.isPlaying()) {
                    this.pausePlayback();
                } else {
                    this.startPlayback();

                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Field initializers run after super() and before the constructor body, so this relay already
     * exists when initialize reaches setRenderView and registers it.
     */
    public final SurfaceCallbackRelay renderCallback = new SurfaceCallbackRelay(this, 0);
}
