/*
 * Routes render-surface events to one of two video views, chosen by type. Creation stores the
 * surface holder and either attaches the existing player or opens the video. A size change starts
 * playback once the target state is 3 and the size fits. Destruction drops the holder and clears
 * the player's display. Each handler acts only when the event's render view is the owner's current
 * one, except that the LSVideoView branch sets surfaceDestroyed for any destroyed surface.
 */
package video.player.audio.player.music.video.widget;

import android.widget.FrameLayout;

import app.error.RegistrationHelper;
import render.RenderView;

/**
 * Render-surface callback shared by {@link ABVideoView_flotWidget} (type 0)
 * and {@link LSVideoView} (any other type); {@code type} selects how
 * {@code owner} is handled.
 */
public final class SurfaceCallbackRelay {
    /**
     * 0 means owner is an ABVideoView_flotWidget; any other value casts it to LSVideoView, so a
     * mismatched pair throws ClassCastException on the first event.
     */
    public final int type;
    public final FrameLayout owner;

    public SurfaceCallbackRelay(FrameLayout owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    ///<summary>
    ///Attaches the new surface to the owner's player, or opens the video when there is no player yet.
    ///</summary>
    public void onSurfaceCreated(RegistrationHelper holder) {
        switch (type) {
            case 0: {
                RenderView r = holder.getRenderView();
                // Identity check: events from a render view that is no longer the owner's are
                // ignored.
                if (r == ((ABVideoView_flotWidget) owner).renderView) {
                    ABVideoView_flotWidget vv = (ABVideoView_flotWidget) owner;
                    vv.renderTarget = holder;
                    if (vv.mediaPlayer != null) {
                        // Attach the existing player to the new surface.
                        holder.setSurface(vv.mediaPlayer);
                    } else {
                        // Without a player, the arrival of a surface is what triggers openVideo.
                        vv.openVideo();
                    }
                }
                break;
            }
            default: {
                RenderView r = holder.getRenderView();
                if (r == ((LSVideoView) owner).renderView) {
                    LSVideoView vv = (LSVideoView) owner;
                    // Cleared here and set in onSurfaceDestroyed, so it reflects the latest
                    // surface event.
                    vv.surfaceDestroyed = false;
                    vv.renderTarget = holder;

                    if (vv.mediaPlayer != null) {
                        holder.setSurface(vv.mediaPlayer);
                    } else {
                        vv.openVideo();
                    }
                }
                break;
            }
        }
    }

    ///<summary>
    ///Starts playback once the resized surface fits the video, when the owner's target state is 3.
    ///</summary>
    public void onSurfaceChanged(RegistrationHelper holder, int w, int h) {
        switch (type) {
            case 0: {
                RenderView r = holder.getRenderView();
                if (r == ((ABVideoView_flotWidget) owner).renderView) {
                    ABVideoView_flotWidget vv = (ABVideoView_flotWidget) owner;
                    boolean isValidState = (vv.targetState == 3);
                    // Passes if the render view does not wait for resize, or if the new size
                    // equals the video size. For example, a 1280x720 video on a render view that
                    // waits ignores a 1920x1080 change and starts only at 1280x720.
                    boolean hasValidSize = !((RenderView) vv.renderView).shouldWaitForResize()
                            || (vv.videoWidth == w && vv.videoHeight == h);
                    if (vv.mediaPlayer != null && isValidState && hasValidSize) {
                        if (vv.enabled) {
                            vv.startPlayback();
                        } else {
                            // When not enabled, state 4 is recorded instead of starting playback.
                            vv.playState = 4;
                        }
                    }
                }
                break;
            }
            default: {
                if (holder.getRenderView() == ((LSVideoView) owner).renderView) {
                    LSVideoView vv = (LSVideoView) owner;
                    // Unlike the type 0 branch, the size is stored before any check, even when
                    // playback does not start.
                    vv.surfaceWidth = w;
                    vv.surfaceHeight = h;
                    boolean isValidState = (vv.targetState == 3);
                    boolean hasValidSize = !((RenderView) vv.renderView).shouldWaitForResize()
                            || (vv.videoWidth == w && vv.videoHeight == h);
                    if (vv.mediaPlayer != null && isValidState && hasValidSize) {
                        // A pending seek is applied before start; 0 means none is pending.
                        if (vv.seekWhenPrepared != 0) {
                            vv.seekTo(vv.seekWhenPrepared);
                        }
                        if (vv.enabled) {
                            vv.start();
                        } else {
                            vv.currentState = 4;
                        }
                    }
                }
                break;
            }
        }
    }

    ///<summary>
    ///Detaches the destroyed surface from the owner's player.
    ///</summary>
    public void onSurfaceDestroyed(RegistrationHelper holder) {
        switch (type) {
            case 0: {
                ABVideoView_flotWidget vv = (ABVideoView_flotWidget) owner;
                if (holder.getRenderView() == vv.renderView) {
                    vv.renderTarget = null;
                    if (vv.mediaPlayer != null) {
                        vv.mediaPlayer.setDisplay(null);
                    }
                }
                break;
            }
            default: {
                // after we return, don't hold on to surface anymore
                LSVideoView vv = (LSVideoView) owner;
                // Set before the identity check, so a destroyed surface from any render view marks
                // the owner.
                vv.surfaceDestroyed = true;
                if (holder.getRenderView() == vv.renderView) {
                    vv.renderTarget = null;
                    if (vv.mediaPlayer != null) {
                        vv.mediaPlayer.setDisplay(null);
                    }
                }
                break;
            }
        }
    }
}
