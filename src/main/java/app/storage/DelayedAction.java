package app.storage;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import org.greenrobot.eventbus.EventBus;

import app.adapter.AudioItemViewHolder;
import app.cast.VolumeFadeHandler;
import app.dialog.MusicUtils;
import app.thumb.VideoFrameLoader;
import app.ui.PlaybackServiceConnection;
import app.util.media.MediaFileUtils;
import media.AlbumRef;
import ui.fastscroll.FastScroller;
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;
import video.player.audio.player.music.audio.activity.ActivityEventBusPermissionAdsMusicPlayback;
import video.player.audio.player.music.video.widget.FolderPathView;
import video.player.audio.player.music.widgets.RepeatingImageButtonView;

/**
 * One Runnable for the jobs the app posts for later; kind selects the job and owner is cast to
 * the type that kind expects.
 */
public final class DelayedAction implements Runnable {
    /**
     * Kinds 1 to 10 pick their own job; any other value falls to the default branch, which expects
     * a FastScroller owner.
     */
    public final int kind;
    public final Object owner;

    public DelayedAction(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                // The cast track has ended: sync with the receiver again and go on.
                VolumeFadeHandler handler = (VolumeFadeHandler) owner;
                // Set before gotoNext, so the move to the next track already runs with sync on.
                handler.player.remoteSyncEnabled = true;
                handler.player.gotoNext(false, true);
                return;
            }
            case 2:
                // Audio file renamed: the music lists reload on "filedel".
                EventBus.getDefault().post("filedel");
                ((Activity) owner).finish();
                return;
            // Posts "fileren" instead of "filedel", then closes the activity the same way.
            case 3:
                EventBus.getDefault().post("fileren");
                ((Activity) owner).finish();
                return;
            case 4: {
                // Video service connected: the mini player shows its video.
                MainActivityEventBusPermissionAds activity =
                        (MainActivityEventBusPermissionAds) ((PlaybackServiceConnection) owner).activity;
                // The connection can complete after the activity has started finishing; its views
                // are then left alone.
                if (!activity.isFinishing()) {
                    MediaFileUtils.updateMiniPlayer(activity.nowPlayingView);
                }
                return;
            }
            case 5: {
                // Music service connected: the now-playing bar shows its track.
                MainActivityEventBusPermissionAds activity =
                        (MainActivityEventBusPermissionAds) ((PlaybackServiceConnection) owner).activity;
                if (!activity.isFinishing()) {
                    MusicUtils.updateNowPlaying(activity.prefs, activity,
                            activity.castManager != null && activity.castManager.isConnected(), activity.nowPlayingView);
                }
                return;
            }
            case 6: {
                VideoFrameLoader loader = (VideoFrameLoader) owner;
                if (loader.imageView != null) {
                    loader.imageView.setImageBitmap(loader.frame);
                }
                return;
            }
            case 7: {
                ActivityEventBusPermissionAdsMusicPlayback activity = (ActivityEventBusPermissionAdsMusicPlayback) owner;
                if (!activity.isFinishing()) {
                    activity.updateRepeatIcon();
                    activity.updateShuffleIcon();
                    activity.updateTrackInfo();
                }
                return;
            }
            case 8: {
                // Held button: one tick now, the next after repeatInterval.
                RepeatingImageButtonView button = (RepeatingImageButtonView) owner;
                button.dispatchRepeat(false);
                // Reposts itself on every tick, so the repeat runs until this Runnable is removed
                // from the button's queue.
                button.postDelayed(this, button.repeatInterval);
                return;
            }
            case 9: {
                // Search row of a song: play it.
                AudioItemViewHolder holder = (AudioItemViewHolder) owner;
                // The position is read when the job runs, not when it was posted, so it follows
                // moves of the row.
                AlbumRef item = (AlbumRef) holder.adapter.items.get(holder.getBindingAdapterPosition());
                // A one-song queue that starts at index 0.
                MusicUtils.playAll(holder.adapter.activity, new long[]{item.songId}, 0, false);
                return;
            }
            case 10: {
                // The newest folder of the path bar is at the right end.
                FolderPathView pathView = (FolderPathView) owner;
                pathView.pathScroll.fullScroll(View.FOCUS_RIGHT);
                return;
            }
            default: {
                // Kind 12: slide the fast-scroll thumb out, unless it is being dragged.
                FastScroller scroller = (FastScroller) owner;
                if (!scroller.dragging) {
                    // Stops a running animator first, so two animators never drive offsetX at
                    // once.
                    if (scroller.showAnimator != null) {
                        scroller.showAnimator.cancel();
                    }
                    // With one value, ofInt animates from the current offsetX (read through its
                    // getter) to thumbWidth.
                    scroller.showAnimator = ObjectAnimator.ofInt(scroller, "offsetX", scroller.thumbWidth);
                    scroller.showAnimator.setInterpolator(new FastOutLinearInInterpolator());
                    scroller.showAnimator.setDuration(200L);
                    scroller.showAnimator.start();
                }
            }
        }
    }
}
