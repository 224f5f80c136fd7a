/*
 * Routes many unrelated callbacks through one class. Each instance holds a kind code and a target
 * object, and each interface method casts the target to the type that method expects and acts on
 * it. Methods that serve more than one purpose switch on kind to choose the target type. A kind
 * and target must therefore be paired to match the callbacks that will actually be invoked; a
 * mismatched pair fails with ClassCastException when the callback runs. Targets include playlist
 * and list fragments, video views and services, the equalizer dialog, the music playback screen, a
 * Gson constructor and a one-count latch released by task results.
 */
package app.events;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.internal.ObjectConstructor;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import app.adapter.SongCursorAdapter;
import app.control.OnItemSelectListener;
import app.control.TrackRef;
import app.dialog.AppUtils;
import app.dialog.DeferredAction;
import app.io.FullySkippingInputStream;
import app.media.list.MediaListFragment;
import app.model.AudioItem;
import app.playlist.PlaylistActionModeCallback;
import app.playlist.PlaylistDetailFragment;
import app.playlist.PlaylistsFragment;
import app.callback.RenameCallback;
import app.selection.SelectableListFragment;
import app.util.StringUtils;
import app.util.media.MediaFileUtils;
import app.util.media.ActionCallback;
import app.util.media.MediaScanCallback;
import app.video.actions.ClickAction;
import app.video.browse.FolderMenuClickListener;
import app.video.browse.MenuClickListener;
import equalizer.EqualizerCallback;
import equalizer.EqualizerDialog;
import model.EqualizerPreset;
import player.api.BufferingListener;
import player.api.CompletionListener;
import player.api.MediaPlayerApi;
import player.api.PreparedListener;
import render.RenderView;
import surface.SurfaceTexturePlayer;
import ui.ProgressListener;
import ui.RepeatListener;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.ActivityPermissionAdsWithEventBus;
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;
import video.player.audio.player.music.audio.activity.ActivityEventBusPermissionAdsMusicPlayback;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;
import video.player.audio.player.music.video.services.ServiceVideoFlot;
import video.player.audio.player.music.video.services.ServiceVideoPlayback;
import video.player.audio.player.music.video.widget.LSVideoView;
import video.player.audio.player.music.video.widget.SeekRunnable;
import video.player.audio.player.music.widgets.RepeatingImageButtonView;

public final class ClickListener implements OnItemSelectListener, ActionCallback,
        ObjectConstructor, RenameCallback, OnSuccessListener,
        OnFailureListener, OnCanceledListener, ProgressListener, MediaScanCallback,
        PreparedListener, BufferingListener, CompletionListener,
        RepeatListener, ImageDownloader {

    /**
     * Selects the branch taken in finish, onCompletion and onItemClick; the values used here are
     * 1, 2, 4, 6, 9 and 12, and any other value takes each switch's default branch.
     */
    public final int kind;

    /**
     * Every callback casts this to its own expected type, so a wrong type is only noticed when
     * that callback runs.
     */
    public final Object target;

    /**
     * Pairs a kind with its target; the caller must pick a target whose type matches the branch
     * that kind selects.
     */
    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void finish() {
        // Kind 2 clears the playlist screen's multi-selection; any other kind ends the action mode
        // held by a DeferredAction.
        switch (this.kind) {
            case 2:
                SongCursorAdapter adapter = ((PlaylistActionModeCallback) this.target).fragment.adapter;
                if (adapter != null) {
                    adapter.selectedItems.clear();
                    // Without this refresh the rows would keep showing their old selected state.
                    adapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                // The argument is null when no action mode was started, so it is checked before
                // finish is called.
                ActionMode actionMode = (ActionMode) ((DeferredAction) this.target).argument;
                if (actionMode != null) {
                    actionMode.finish();
                }
                return;
        }
    }

    @Override
    public void onCompletion(MediaPlayerApi mediaPlayerApi) {
        // Kind 12 sets the playback service state to 2 and resumes; every other kind treats the
        // target as a video view and runs its ready-to-play setup.
        switch (this.kind) {
            case 12:
                ServiceVideoPlayback videoPlayer = (ServiceVideoPlayback) this.target;
                videoPlayer.playbackState = 2;
                videoPlayer.resumePlayback();
                return;
            default:
                LSVideoView videoView = (LSVideoView) this.target;
                videoView.currentState = 2;
                ActivityEventBusPermissionAdsVideoPlayer playerListener = videoView.playerActivity;
                if (playerListener != null) {
                    playerListener.onCompletion(videoView.mediaPlayer);
                }
                // The size reported by the player is copied first because the render view sizing
                // below reads these fields.
                videoView.videoWidth = mediaPlayerApi.getVideoWidth();
                videoView.videoHeight = mediaPlayerApi.getVideoHeight();
                // A nonzero seekWhenPrepared is a position queued before the player was ready;
                // zero means nothing is queued.
                int seekToMs = videoView.seekWhenPrepared;
                if (seekToMs != 0) {
                    videoView.seekTo(seekToMs);
                }
                int videoWidth = videoView.videoWidth;
                int videoHeight;
                // The render view can be sized only when both dimensions are known; otherwise
                // playback starts straight away if it was requested (target state 3).
                if (videoWidth != 0 && (videoHeight = videoView.videoHeight) != 0) {
                    View renderView = videoView.renderView;
                    if (renderView != null) {
                        ((RenderView) renderView).setVideoSize(videoWidth, videoHeight);
                        ((RenderView) videoView.renderView).setVideoSampleAspectRatio(videoView.videoSarNum, videoView.videoSarDen);
                        // With a fixed-aspect render view, starting or preparing the surface waits
                        // until the surface already matches the video size; a free-aspect view
                        // proceeds at once.
                        if (!((RenderView) videoView.renderView).isFixedAspect() || videoView.surfaceWidth == videoView.videoWidth && videoView.surfaceHeight == videoView.videoHeight) {
                            if (videoView.targetState == 3) {
                                videoView.start();
                            } else if (!videoView.isReadyToStart()) {
                                videoView.prepareSurface();
                            }
                        }
                    }
                } else if (videoView.targetState == 3) {
                    videoView.start();
                }
                // restore the saved position; ask first unless a resume was requested
                if (videoView.videoPath != null && videoView.prefs != null) {
                    // forceResume is a one-shot flag on the application: it is read and cleared
                    // here, so only this load resumes without asking.
                    MyApplication app = MyApplication.instance;
                    boolean forceResume = app.forceResume;
                    if (forceResume) {
                        app.forceResume = false;
                    }
                    // Resuming runs when the save_resume_time preference is on (default true) or
                    // when a resume is forced.
                    if (videoView.settings.preferences.getBoolean("save_resume_time", true) || forceResume) {
                        // The saved position is read under a key built from the video path and
                        // "prog"; 0 means nothing was saved.
                        long resumeAt = videoView.prefs.getLong(StringUtils.concat(new StringBuilder(), videoView.videoPath, "prog"), 0L);
                        // A stored position is used only if the view allows resuming, and the seek
                        // runs 300 ms later through the view's handler.
                        if (resumeAt > 0L && videoView.resumeEnabled) {
                            SeekRunnable seekRunnable = new SeekRunnable(videoView, resumeAt);
                            videoView.handler.postDelayed(seekRunnable, 300L);
                            if (!forceResume) {
                                // Unless the resume was forced, a snackbar shown for 3500 ms
                                // offers to start over, with its action given the resume position;
                                // without an anchor no snackbar appears, but the seek still
                                // happens.
                                View anchor = videoView.snackbarAnchor;
                                if (anchor != null) {
                                    (videoView.resumeSnackbar = Snackbar.make(anchor, videoView.getResources().getString(R.string.resume_ask), 3500)
                                            .setAction(videoView.getResources().getString(R.string.start_over),
                                                    new ClickAction(videoView, resumeAt))).show();
                                }
                            }
                        }
                    }
                }
                AppUtils.logEvent("com.android.vid.playstate");
                return;
        }
    }

    /**
     * Forwards to the target, which must itself be a PreparedListener.
     */
    @Override
    public void onPrepared() {
        ((PreparedListener) this.target).onPrepared();
    }

    /**
     * Task cancellation releases the latch just as success and failure do, so a waiter on it is
     * freed whatever the outcome.
     */
    @Override
    public void onCanceled() {
        CountDownLatch countDownLatch = (CountDownLatch) this.target;
        countDownLatch.countDown();
    }

    /**
     * Stores the listener as target with kind 9, so onPrepared forwards to it.
     */
    public ClickListener(SurfaceTexturePlayer player, PreparedListener listener) {
        this.kind = 9;
        this.target = listener;
    }

    /**
     * Marks a permission check as pending on the target activity.
     */
    @Override
    public void setReady() {
        ((ActivityPermissionAdsWithEventBus) this.target).pendingPermissionCheck = true;
    }

    /**
     * Puts the floating video service in state 5. When the autoplay-next preference is on (default
     * true) it advances the playlist, but stops the service instead at the last item or when
     * autoplay is off.
     */
    @Override
    public void onBufferingUpdate() {
        ServiceVideoFlot videoFlot = (ServiceVideoFlot) this.target;
        videoFlot.playbackState = 5;
        // Any exception from the preference lookup, the stop or the advance is printed and
        // swallowed, so this callback does not throw.
        try {
            if (videoFlot.preferences.getBoolean(videoFlot.getString(R.string.key_autoplaynxt), true)) {
                if (videoFlot.currentIndex == videoFlot.playlist.size() - 1) {
                    videoFlot.stopService();
                } else {
                    videoFlot.playNext();
                }
            } else {
                videoFlot.stopService();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Releases the same latch as onCanceled and onSuccess.
     */
    @Override
    public void onFailure(Exception exception) {
        CountDownLatch countDownLatch = (CountDownLatch) this.target;
        countDownLatch.countDown();
    }

    /**
     * Opens the stream with the wrapped downloader. Ordinals 0 and 1, which are HTTP and HTTPS in
     * Universal Image Loader's Scheme order, get a FullySkippingInputStream wrapper; every other
     * scheme returns the raw stream.
     */
    @Override
    public InputStream getStream(String path, Object extra) throws IOException {
        InputStream openStream = ((ImageDownloader) this.target).getStream(path, extra);
        int ordinal = Scheme.ofUri(path).ordinal();
        return (ordinal == 0 || ordinal == 1) ? new FullySkippingInputStream(openStream) : openStream;
    }

    @Override
    public void onItemClick(int position) {
        // Kind 1 opens a track's bucket detail, kind 4 opens the recent list or a playlist, and
        // any other kind toggles selection or plays media.
        switch (this.kind) {
            case 1:
                MediaListFragment mediaListFragment = (MediaListFragment) this.target;

                // The item at position is read as a TrackRef, and its id is passed as text to
                // openBucketDetail with code 102; nothing happens unless the host is the main
                // activity.
                long id = ((TrackRef) mediaListFragment.viewModel2.items.get(position)).trackId;
                if (mediaListFragment.getActivity() instanceof MainActivityEventBusPermissionAds) {
                    ((MainActivityEventBusPermissionAds) mediaListFragment.getActivity()).openBucketDetail(102, String.valueOf(id), true);
                    return;
                }
                return;
            case 4:
                // Positions below 0 or at or beyond the item count are ignored.
                if (position >= 0) {
                    PlaylistsFragment recentFragment = (PlaylistsFragment) this.target;
                    if (position < recentFragment.listViewModel.items.size()) {
                        // Row 0 is the recent entry, opened as bucket code 105 with the key
                        // "recent"; later rows are playlists.
                        if (position == 0) {
                            try {
                                if (recentFragment.getActivity() instanceof MainActivityEventBusPermissionAds) {
                                    ((MainActivityEventBusPermissionAds) recentFragment.getActivity()).openBucketDetail(105, "recent", false);
                                    return;
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        if (recentFragment.getActivity() instanceof MainActivityEventBusPermissionAds) {
                            ArrayList arrayList = recentFragment.listViewModel.items;
                            if (arrayList == null) {
                                return;
                            }
                            long playlistId = ((TrackRef) arrayList.get(position)).trackId;
                            String title = ((TrackRef) recentFragment.listViewModel.items.get(position)).title;
                            MainActivityEventBusPermissionAds mainActivity = (MainActivityEventBusPermissionAds) recentFragment.getActivity();
                            try {
                                FragmentManager fm = mainActivity.getSupportFragmentManager();
                                Fragment _frg = fm.findFragmentById(R.id.container_body);
                                // A new PlaylistDetailFragment replaces the container unless one
                                // is already shown. In that case the existing one is pointed at
                                // the new playlist and reloaded, so a second copy is not stacked.
                                if (_frg == null || !(_frg instanceof PlaylistDetailFragment)) {
                                    FragmentTransaction ft = fm.beginTransaction();
                                    Fragment osf = new PlaylistDetailFragment();
                                    Bundle b = new Bundle();
                                    b.putLong("playlistId", playlistId);
                                    osf.setArguments(b);
                                    ft.replace(R.id.container_body, osf, "frSub");
                                    ft.addToBackStack("playlistfrag");
                                    // commitAllowingStateLoss does not throw if the activity state
                                    // is already saved. executePendingTransactions then applies
                                    // the replacement now, before the title is set below.
                                    ft.commitAllowingStateLoss();
                                    fm.executePendingTransactions();
                                } else {
                                    PlaylistDetailFragment _fr = (PlaylistDetailFragment) _frg;
                                    _fr.viewModel3.playlistId = playlistId;
                                    _fr.reloadMembers();
                                }
                                // Marks the activity's current fragment type as 11 and shows the
                                // playlist title in the action bar.
                                mainActivity.currentFragmentType = 11;

                                mainActivity.getSupportActionBar().setTitle(title);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                SelectableListFragment selectableListFragment = (SelectableListFragment) this.target;
                if (selectableListFragment.adapter != null) {
                    // While an action mode is open, a click toggles the row's selection; otherwise
                    // all adapter paths are played starting at the clicked position, and that
                    // position is remembered.
                    if (selectableListFragment.viewModel2.actionMode != null) {
                        SelectableListFragment.toggleSelection(selectableListFragment, position);
                    } else {
                        MediaFileUtils.playMedia(position, selectableListFragment.getContext(),
                                MediaFileUtils.getPathsOf(selectableListFragment.adapter.mediaList), true);
                        selectableListFragment.viewModel2.lastClickedPosition = position;
                    }
                }
                return;
        }
    }

    /**
     * Applies the new title to the item the folder menu was opened on and redraws only that row;
     * the menu listener's inner listener supplies both the adapter and the position.
     */
    @Override
    public void onRenamed(String title) {
        MenuClickListener menuClickListener = (MenuClickListener) this.target;
        FolderMenuClickListener folderMenuClickListener = (FolderMenuClickListener) menuClickListener.listener;
        ((AudioItem) folderMenuClickListener.adapter.items.get(folderMenuClickListener.position)).setTitle(title);
        FolderMenuClickListener folderMenuClickListener2 = (FolderMenuClickListener) menuClickListener.listener;
        folderMenuClickListener2.adapter.notifyItemChanged(folderMenuClickListener2.position);
    }

    /**
     * Builds an instance for Gson through the target no-arg Constructor. An InstantiationException
     * becomes a RuntimeException, and an exception thrown inside the constructor is unwrapped so
     * the real cause is attached. IllegalAccessException is raised as an AssertionError, marking
     * it as not expected.
     */
    @Override
    public Object construct() {
        Constructor<?> constructor = (Constructor<?>) this.target;
        try {
            return constructor.newInstance(new Object[0]);
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stores the new treble level and, if a listener is attached, reapplies the filter at once
     * with the current bands, switch state, bass and treble; the listener must be the video player
     * activity.
     */
    @Override
    public void onProgressChanged(int index) {
        EqualizerDialog equalizerDialog = (EqualizerDialog) this.target;
        equalizerDialog.trebleLevel = index;
        EqualizerCallback equalizerCallback = equalizerDialog.listener;
        if (equalizerCallback != null) {
            ((ActivityEventBusPermissionAdsVideoPlayer) equalizerCallback)
                    .applyAudioFilter(equalizerDialog.bands, equalizerDialog.eqSwitch.isChecked(),
                            equalizerDialog.bassLevel, equalizerDialog.trebleLevel, 0);
        }
    }

    /**
     * When dragging ends, the current bass and treble are saved as a preset, so saving happens
     * here rather than on each progress change.
     */
    @Override
    public void onTrackingStopped() {
        EqualizerDialog equalizerDialog = (EqualizerDialog) this.target;
        EqualizerDialog.savePreset(equalizerDialog, new EqualizerPreset(equalizerDialog.bassLevel, equalizerDialog.trebleLevel));
    }

    /**
     * Releases the latch on task success.
     */
    @Override
    public void onSuccess(Object obj) {
        CountDownLatch countDownLatch = (CountDownLatch) this.target;
        countDownLatch.countDown();
    }

    /**
     * Seeks while a repeat button is held: j is the hold time in ms and i is the repeat count,
     * with 0 on the first call and negative values handled as a final call.
     */
    @Override
    public void onRepeat(RepeatingImageButtonView repeatingImageButtonView, long j, int i) {
        ActivityEventBusPermissionAdsMusicPlayback audioPlayer = (ActivityEventBusPermissionAdsMusicPlayback) this.target;
        if (audioPlayer.musicService != null) {
            long computeUpdateDelay;
            try {
                // The first repeat records the start position and resets the last seek offset.
                if (i == 0) {
                    audioPlayer.lastUpdateTime = audioPlayer.musicService.getPosition();
                    audioPlayer.lastSeekTime = 0L;
                } else {
                    // The offset grows by 10 ms per ms held for the first 5 s, then by 40 ms per
                    // ms: j=2000 gives 20000, j=5000 gives 50000, and j=6000 gives 50000 + 1000 *
                    // 40 = 90000.
                    if (j < 5000) {
                        computeUpdateDelay = j * 10;
                    } else {
                        computeUpdateDelay = 50000 + ((j - 5000) * 40);
                    }
                    // The target position is the start position plus the offset.
                    long j2 = audioPlayer.lastUpdateTime + computeUpdateDelay;
                    long duration = audioPlayer.musicService.getDuration();
                    // Past the duration the target wraps around by subtracting it, and playback
                    // moves to the next track.
                    if (j2 >= duration) {
                        audioPlayer.musicService.next(true);
                        audioPlayer.lastUpdateTime -= duration;
                        j2 -= duration;
                    }
                    // Seeks are throttled to offsets that moved more than 250 ms since the last
                    // seek, while a negative count always seeks. With the last seek at 20000, an
                    // offset of 20200 is skipped and 20300 seeks.
                    if (computeUpdateDelay - audioPlayer.lastSeekTime > 250 || i < 0) {
                        audioPlayer.musicService.seek(j2);
                        audioPlayer.lastSeekTime = computeUpdateDelay;
                    }
                    // The target is kept as the pending position while the button is held and
                    // cleared to -1 on the final call.
                    if (i >= 0) {
                        audioPlayer.pendingSeekPosition = j2;
                    } else {
                        audioPlayer.pendingSeekPosition = -1;
                    }
                    audioPlayer.computeUpdateDelay();
                }
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Kind 6 with a fresh one-count latch: the first success, failure or cancel releases it, and
     * later count downs have no effect.
     */
    public ClickListener() {
        this.kind = 6;
        this.target = new CountDownLatch(1);
    }
}
