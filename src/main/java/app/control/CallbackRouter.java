/*
 * Serves as one listener object for many unrelated callbacks, and the int type and untyped target
 * chosen at construction decide how each callback treats target. Cast session events drive a
 * ServiceMusicPlayer's casting state. Item clicks go to a folder list, a subtitle dialog or the
 * main screen's tabs. Completion and error events update video services or a video view, and
 * rename results patch a file list adapter. The constructors only store type and target, so a
 * callback invoked on a router built for a different target fails its cast. getInstance keeps one
 * shared instance whose target is a SharedPreferences.
 */
package app.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupMenu;

import androidx.preference.PreferenceManager;

import com.github.subsrt.response.SubtitleInfo;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import app.cast2.CastSessionListener;
import app.callback.RenameCallback;
import app.cast2.CastManager;
import app.dialog.MusicUtils;
import app.dialog2.SubtitleDialog;
import app.folder.ui.FolderListFragment;
import app.media.list.MediaListFragment;
import app.media.list.SongMenuClickListener;
import app.model.FileItem;
import app.model.ScrollPosition;
import app.util.media.MediaFileUtils;
import app.video.browse.FileMenuClickListener;
import app.video.browse.VideoListAdapter2;
import player.api.BufferingListener;
import player.api.ErrorListener;
import video.folder.browse.FolderBrowseFragment;

import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;
import video.player.audio.player.music.video.services.ServiceVideoFlot;
import video.player.audio.player.music.video.services.ServiceVideoPlayback;
import video.player.audio.player.music.video.widget.FolderSelectListener;
import video.player.audio.player.music.video.widget.LSVideoView;
import video.player.audio.player.music.video.widget.PlaybackEventListener;

public final class CallbackRouter implements OnItemLongClickListener, FolderSelectListener, OnItemSelectListener, SessionManagerListener, PlaybackEventListener, BufferingListener, ErrorListener, CastStateListener, RenameCallback {
    /**
     * Created lazily by getInstance; its target is the "localpref" preferences rather than a view
     * or service.
     */
    public static CallbackRouter instance;
    public final int type;
    /**
     * Kept as Object so one class can serve every route; each callback casts it to the type its
     * route expects.
     */
    public Object target;

    public CallbackRouter() {
        this.type = 0;
    }

    public CallbackRouter(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * The listener argument is not stored; only type and target are kept.
     */
    public CallbackRouter(CastSessionListener castSessionListener, Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public static CallbackRouter getInstance(Context context) {
        if (instance == null) {
            synchronized (CallbackRouter.class) {
                if (instance == null) {
                    CallbackRouter router = new CallbackRouter();
                    // The default preferences result is discarded; the router's target is only the
                    // preferences file named "localpref".
                    PreferenceManager.getDefaultSharedPreferences(context);
                    router.target = context.getSharedPreferences("localpref", 0);
                    instance = router;
                }
            }
        }
        return instance;
    }

    /**
     * Opens a picked folder path through the folder browser. The scroll position is stored as the
     * fragment's indicator first, and the path is then wrapped in a fresh, unchecked FileItem
     * whose MIME type comes from the file name and whose progress and rank are zero. Nothing
     * happens once the fragment has no activity.
     */
    @Override
    public final void onPathSelected(File file, ScrollPosition scrollPosition) {
        FolderBrowseFragment folderBrowseFragment = (FolderBrowseFragment) this.target;
        if (folderBrowseFragment.getActivity() != null) {
            folderBrowseFragment.indicator = scrollPosition;
            FileItem fileItem = new FileItem();
            fileItem.file = file;
            fileItem.mimeType = MimeTypeUtils.getMimeType(file.getName());
            fileItem.checkable = true;
            fileItem.checked = false;
            fileItem.progress = 0;
            fileItem.rank = 0;
            file.lastModified();
            folderBrowseFragment.openItem(fileItem);
        }
    }

    /**
     * Looks up the pressed row's TrackRef in the fragment's view model and fetches the song ids
     * for its track id. The album context menu is shown, anchored at the row's menu icon, only
     * when both the title and the id array are non-null. The press is always reported as consumed,
     * even when no menu appears.
     */
    @Override
    public boolean onItemLongClick(int position, View view) {
        MediaListFragment mediaListFragment = (MediaListFragment) this.target;
        long id = ((TrackRef) mediaListFragment.viewModel2.items.get(position)).trackId;
        String str = ((TrackRef) mediaListFragment.viewModel2.items.get(position)).title;
        long[] songIds = MusicUtils.getSongsForId(mediaListFragment.requireActivity(), id);
        if (str != null && songIds != null) {
            PopupMenu popupMenu = new PopupMenu(mediaListFragment.getContext(), view.findViewById(R.id.img_menu));
            popupMenu.inflate(R.menu.context_music_album);
            popupMenu.setOnMenuItemClickListener(new SongMenuClickListener(this, id));
            popupMenu.show();
        }
        return true;
    }

    @Override
    public final void onSessionStartFailed(Session session, int code) {
        // A session that fails to start clears casting without calling updatePlaybackState.
        CastSession castSession = (CastSession) session;
        ((ServiceMusicPlayer) this.target).casting = false;
    }

    /**
     * The resuming, starting and ending events only read the debug flag and change no state.
     */
    @Override
    public final void onSessionResuming(Session session, String str) {
        CastSession castSession = (CastSession) session;
        Boolean bool = ServiceMusicPlayer.castDebug;
    }

    /**
     * An ended session falls back to local playback through updatePlaybackState, as do a suspended
     * session and a failed resume.
     */
    @Override
    public final void onSessionEnded(Session session, int code) {
        CastSession castSession = (CastSession) session;
        Boolean bool = ServiceMusicPlayer.castDebug;
        updatePlaybackState();
    }

    /**
     * Takes the music service out of cast mode and, when pendingStop is set, also stops playback;
     * onSessionEnded, onSessionSuspended and onSessionResumeFailed share this path.
     */
    public void updatePlaybackState() {
        Boolean bool = ServiceMusicPlayer.castDebug;
        ServiceMusicPlayer serviceMusicPlayer = (ServiceMusicPlayer) this.target;
        serviceMusicPlayer.setCastMode(false);
        if (serviceMusicPlayer.pendingStop) {
            serviceMusicPlayer.stopPlayback();
        }
    }

    @Override
    public final void onItemClick(int position) {
        // Type 4 routes to the subtitle dialog, type 14 is the main screen's bottom bar; every
        // other type treats target as a FolderListFragment.
        switch (this.type) {
            case 14:
                ((MainActivityEventBusPermissionAds) this.target).selectTab(position);
                return;
            case 4:
                SubtitleDialog subtitleDialog = (SubtitleDialog) this.target;
                try {
                    // The download starts only once the dialog has a client. A null subtitle list
                    // passes a null SubtitleInfo, and any exception is printed and swallowed.
                    if (subtitleDialog.client != null) {
                        List list = subtitleDialog.adapter.subtitles;
                        SubtitleInfo subtitleInfo = list != null ? (SubtitleInfo) list.get(position) : null;
                        String str = SubtitleDialog.currentFilePath;
                        SubtitleDialog.startDownload(subtitleDialog, subtitleInfo, str);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                FolderListFragment folderListFragment = (FolderListFragment) this.target;
                VideoListAdapter2 videoListAdapter2 = folderListFragment.adapter;
                if (videoListAdapter2 != null) {
                    // While an action mode is open, a tap toggles the row's selection instead of
                    // playing it.
                    if (folderListFragment.folderViewModel.actionMode != null) {
                        FolderListFragment.toggleSelection(folderListFragment, position);
                        return;
                    } else {
                        // Plays the tapped entry with the adapter's whole media list as the queue.
                        // The position is then remembered so the fragment's onResume can redraw
                        // that row.
                        MediaFileUtils.playMedia(position, folderListFragment.getContext(), MediaFileUtils.getPathsOf(videoListAdapter2.mediaList), true);
                        folderListFragment.folderViewModel.lastPosition = position;
                        return;
                    }
                }
                return;
        }
    }

    /**
     * Replaces the File of the row at the listener's position with the new path and redraws only
     * that row; a null path leaves the list unchanged.
     */
    @Override
    public final void onRenamed(String str) {
        if (str != null) {
            FileMenuClickListener fileMenuClickListener = (FileMenuClickListener) this.target;
            ((FileItem) fileMenuClickListener.adapter.items.get(fileMenuClickListener.position)).file = new File(str);
            fileMenuClickListener.adapter.notifyItemChanged(fileMenuClickListener.position);
        }
    }

    /**
     * A started session is bound to the music service; unlike onSessionResumed, this callback does
     * not set casting itself.
     */
    @Override
    public final void onSessionStarted(Session session, String str) {
        CastSession castSession = (CastSession) session;
        Boolean bool = ServiceMusicPlayer.castDebug;
        ((ServiceMusicPlayer) this.target).bindCastSession(castSession);
    }

    @Override
    public final void onSessionSuspended(Session session, int code) {
        CastSession castSession = (CastSession) session;
        Boolean bool = ServiceMusicPlayer.castDebug;
        updatePlaybackState();
    }

    /**
     * A resumed session sets casting to true before the session is bound to the service.
     */
    @Override
    public final void onSessionResumed(Session session, boolean wasSuspended) {
        CastSession castSession = (CastSession) session;
        Boolean bool = ServiceMusicPlayer.castDebug;
        ServiceMusicPlayer serviceMusicPlayer = (ServiceMusicPlayer) this.target;
        serviceMusicPlayer.casting = true;
        serviceMusicPlayer.bindCastSession(castSession);
    }

    @Override
    public final void onSessionResumeFailed(Session session, int code) {
        CastSession castSession = (CastSession) session;
        Boolean bool = ServiceMusicPlayer.castDebug;
        updatePlaybackState();
    }

    @Override
    public final void onSessionStarting(Session session) {
        CastSession castSession = (CastSession) session;
        Boolean bool = ServiceMusicPlayer.castDebug;
    }

    @Override
    public final void onSessionEnding(Session session) {
        CastSession castSession = (CastSession) session;
        Boolean bool = ServiceMusicPlayer.castDebug;
    }

    /**
     * Type 9: the cast button is shown or hidden as devices come and go.
     */
    @Override
    public final void onCastStateChanged(int state) {
        CastManager castManager = (CastManager) this.target;
        // The options menu is rebuilt only while the manager holds an activity, so the cast item
        // can be refreshed.
        if (castManager.activity != null) {
            castManager.activity.invalidateOptionsMenu();
        }
    }

    /**
     * Type 8 forwards the error to the target's own ErrorListener and returns its answer. Every
     * other type treats the target as the floating video service, sets its playbackState to -1 and
     * returns true.
     */
    @Override
    public final boolean onError(int what, int extra) {
        switch (this.type) {
            case 8:
                return ((ErrorListener) this.target).onError(what, extra);
            default:
                ServiceVideoFlot serviceVideoFlot = (ServiceVideoFlot) this.target;
                serviceVideoFlot.playbackState = -1;
                return true;
        }
    }

    /**
     * Type 7 forwards to the target's own listener. Type 13 advances or stops the playback
     * service's queue. Every other type marks an LSVideoView as finished and tells its player
     * activity.
     */
    @Override
    public final void onBufferingUpdate() {
        switch (this.type) {
            case 7:
                ((BufferingListener) this.target).onBufferingUpdate();
                return;
            case 13:
                ServiceVideoPlayback serviceVideoPlayback = (ServiceVideoPlayback) this.target;
                // State 5 is set before the service decides whether to continue, so it stays at 5
                // even when the preference lookup fails.
                serviceVideoPlayback.playbackState = 5;
                try {
                    String string = serviceVideoPlayback.getString(R.string.key_autoplaynxt);
                    // Auto-play-next counts as on when no value is saved; when it is off, playback
                    // stops.
                    if (serviceVideoPlayback.defaultPreferences.getBoolean(string, true)) {
                        // At the last item, repeat mode 2 resets all indices to -1 and clears
                        // history, so playNext starts again from the beginning. Repeat one and
                        // shuffle leave the next index to chooseNextIndex.
                        if (serviceVideoPlayback.currentIndex == serviceVideoPlayback.playlist.size() - 1
                                && serviceVideoPlayback.repeatMode != 1 && !serviceVideoPlayback.shuffleEnabled) {
                            if (serviceVideoPlayback.repeatMode == 2) {
                                serviceVideoPlayback.currentIndex = -1;
                                serviceVideoPlayback.previousIndex = -1;
                                serviceVideoPlayback.nextIndex = -1;
                                serviceVideoPlayback.history = new Stack();
                                serviceVideoPlayback.playNext();
                            } else {
                                // At the last item, with no repeat and no shuffle, playback ends.
                                serviceVideoPlayback.stopPlayback(true);
                            }
                        } else {
                            // Example: with a 3-item playlist, currentIndex 1 moves on through
                            // playNext. currentIndex 2, with repeatMode neither 1 nor 2 and
                            // shuffle off, stops instead.
                            serviceVideoPlayback.playNext();
                        }
                        return;
                    }
                    serviceVideoPlayback.stopPlayback(true);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                LSVideoView lSVideoView = (LSVideoView) this.target;
                // Current and target state are both set to 5, so the view holds still instead of
                // moving to another state.
                lSVideoView.completed = true;
                lSVideoView.currentState = 5;
                lSVideoView.targetState = 5;
                String str = lSVideoView.videoPath;
                SharedPreferences sharedPreferences = lSVideoView.prefs;
                HashMap map = MediaFileUtils.serviceConnections;
                if (sharedPreferences != null && str != null) {
                    SharedPreferences.Editor editorEdit = sharedPreferences.edit();
                    // Writes 0 under the key formed by the path plus "prog"; commit writes it
                    // synchronously before the activity is notified.
                    editorEdit.putLong(str.concat("prog"), 0L);
                    editorEdit.commit();
                }
                ActivityEventBusPermissionAdsVideoPlayer activityEventBusPermissionAdsVideoPlayer = lSVideoView.playerActivity;
                if (activityEventBusPermissionAdsVideoPlayer != null) {
                    // The player activity is notified through its own onBufferingUpdate only while
                    // the view holds one.
                    activityEventBusPermissionAdsVideoPlayer.onBufferingUpdate();
                    return;
                }
                return;
        }
    }
}
