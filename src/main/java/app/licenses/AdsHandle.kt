/*
 * Acts as one adapter object for many callback interfaces: most callbacks that do work cast target
 * to the one type they expect and forward to it, while kind chooses the branch in onItemClick,
 * toString and refresh. A handle therefore fits only the callbacks that match its target, and a
 * mismatched target fails with ClassCastException at the cast. List taps toggle selection during
 * action mode, or navigate and play media otherwise. Cast-session callbacks refresh the options
 * menu and update the CastManager, and the equalizer and repeat callbacks push settings and seeks
 * to playback objects.
 */
package app.licenses

import android.content.Context
import android.os.Handler
import android.os.RemoteException
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.view.ActionMode
import app.cast2.CastManager
import app.context.ContextHolder
import app.control.OnItemLongClickListener
import app.control.OnItemSelectListener
import app.dialog.DialogCallback
import concurrent.callback.DispatchTask
import app.selection.SelectableListFragment
import app.callback.RenameCallback
import ui.ProgressListener
import ui.RepeatListener
import app.util.media.MediaFileUtils
import app.model.AudioItem
import model.EqualizerPreset
import app.model.FileItem
import app.playlist.PlaylistMenuListener
import app.playlist.PlaylistsFragment
import app.error.RegistrationHelper
import app.ui.songlist.SongListFragment
import app.video.browse.MenuClickListener
import app.video.browse.PopupMenuListener
import app.video.browse.VideoListAdapter2
import app.video.queue.DragHelper
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.nostra13.universalimageloader.core.download.ImageDownloader
import equalizer.EqualizerDialog
import player.api.CompletionListener
import player.api.ErrorListener
import player.api.InfoListener
import player.api.MediaPlayerApi
import player.info.MediaInfo
import surface.SurfaceTexturePlayer
import ui.filelist.FileListFragment
import video.folder.browse.FolderBrowseFragment
import video.player.audio.player.music.R
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds
import video.player.audio.player.music.audio.activity.ActivityEventBusPermissionAdsMusicPlayback
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer
import video.player.audio.player.music.video.fragment.fvidsrch.FragmentVideoSearch
import video.player.audio.player.music.video.obj.ObjMediaWrapper
import video.player.audio.player.music.video.services.ServiceVideoFlot
import video.player.audio.player.music.video.services.ServiceVideoPlayback
import video.player.audio.player.music.video.widget.ABVideoView_flotWidget
import video.player.audio.player.music.widgets.RepeatingImageButtonView
import java.io.IOException
import java.io.InputStream
import java.util.Collections

/**
 * kind and target are fixed at construction; kind is read only by onItemClick, toString and
 * refresh.
 */
class AdsHandle(@JvmField val kind: Int, @JvmField val target: Any?) : RenameCallback,
    DialogCallback, ProgressListener, OnItemSelectListener, InfoListener, SessionManagerListener<CastSession>,
    CompletionListener, ErrorListener, RepeatListener, OnItemLongClickListener,
    ImageDownloader {

    /**
     * A null target makes this a no-op, while any other non-ActionMode target throws at the cast.
     */
    override fun finishActionMode() {
        (this.target as ActionMode?)?.finish()
    }

    /**
     * A saved videoTime other than 0 is applied once and then cleared; playbackState 2 and the
     * delayed message 2 after 500 ms are set on every completion.
     */
    override fun onCompletion(player: MediaPlayerApi) {
        val service = this.target as ServiceVideoFlot
        val savedTime = service.videoTime
        if (savedTime != 0L) {
            val videoView = service.videoView
            // videoView!! throws if the view is gone while a saved time is pending; the seek
            // itself is skipped unless the player is in a playback state.
            if (videoView!!.isInPlaybackState()) {
                videoView!!.mediaPlayer.seekTo(savedTime)
            }
            // Cleared even when the seek was skipped, so a stale time is never applied on a later
            // completion.
            service.videoTime = 0L
        }
        service.playbackState = 2
        service.sendDelayedMessage(2, 500L)
    }

    override fun onItemLongClick(position: Int, view: View): Boolean {
        // Position 0 and positions at or past the adapter's item count are not consumed, so only
        // rows 1 to size-1 get the popup.
        if (position < 1) {
            return false
        }
        val fragment = this.target as PlaylistsFragment
        if (position >= fragment.adapter!!.items.size) {
            return false
        }
        // The popup is anchored to the row's img_menu view; context!! throws if the fragment is
        // detached.
        val popupMenu = PopupMenu(fragment.context!!, view.findViewById<View>(R.id.img_menu))
        popupMenu.inflate(R.menu.context_playlist_list)
        // PlaylistMenuListener receives this handle and the row position to act on the chosen menu
        // item.
        popupMenu.setOnMenuItemClickListener(PlaylistMenuListener(this, position))
        popupMenu.show()
        return true
    }

    override fun onSessionStartFailed(session: CastSession, error: Int) {
    }

    override fun onSessionStarting(session: CastSession) {
    }

    override fun onSessionResumeFailed(session: CastSession, error: Int) {
    }

    /**
     * Clears the session and then notifies each registered listener; a null listener list skips
     * the notification, and any listener that is not a CastSessionListener throws.
     */
    override fun onSessionEnded(session: CastSession, error: Int) {
        val castManager = this.target as CastManager
        castManager.activity?.invalidateOptionsMenu()
        castManager.session = null
        val listeners = castManager.listeners
        if (listeners != null) {
            for (listener in listeners) {
                (listener as app.cast2.CastSessionListener).onSessionEnded()
            }
        }
    }

    /**
     * The first two Scheme constants, ordinals 0 and 1, always throw IllegalStateException; every
     * other scheme is delegated to target as an ImageDownloader.
     */
    @Throws(IOException::class)
    override fun getStream(imageUri: String?, extra: Any?): InputStream? {
        val scheme = ImageDownloader.Scheme.ofUri(imageUri)
        val ordinal = scheme.ordinal
        if (ordinal != 0 && ordinal != 1) {
            return (this.target as ImageDownloader).getStream(imageUri, extra)
        }
        throw IllegalStateException()
    }

    override fun onItemClick(position: Int) {
        // Dispatches on kind: 7 file list, 8 folder browse, 13 drag helper queue, 14 video search,
        // and any other value the song list; target must match the chosen branch.
        when (this.kind) {
            7 -> {
                val fragment = this.target as FileListFragment
                if (fragment.adapter != null) {
                    // When the "sdscaned" preference is set, the list reloads before the tap is
                    // handled.
                    if (fragment.preferences.getBoolean("sdscaned", false)) {
                        fragment.reload()
                    }
                    if (fragment.viewModel7.actionMode != null) {
                        // During action mode row 0 is never toggled; every other row toggles and
                        // is redrawn.
                        if (position != 0) {
                            FileListFragment.toggleSelection(fragment, position)
                            fragment.adapter!!.notifyItemChanged(position)
                        }
                    } else if (fragment.activity is MainActivityEventBusPermissionAds) {
                        try {
                            // Row 0 swaps in a SelectableListFragment unless one is already shown;
                            // addToBackStack lets Back return, and commitAllowingStateLoss avoids
                            // an exception once state is saved.
                            if (position == 0) {
                                val activity = fragment.activity as MainActivityEventBusPermissionAds
                                val fragmentManager = activity.supportFragmentManager
                                val fragmentById = fragmentManager.findFragmentById(R.id.container_body)
                                if (fragmentById !is SelectableListFragment) {
                                    val beginTransaction = fragmentManager.beginTransaction()
                                    beginTransaction.replace(R.id.container_body, SelectableListFragment(), "frSub")
                                    beginTransaction.addToBackStack("detailfrag")
                                    beginTransaction.commitAllowingStateLoss()
                                }
                                // The fragment type and interstitial run even when no replacement
                                // happened.
                                activity.currentFragmentType = 14
                                activity.showInterstitialAd()
                            } else {
                                // Other rows must hold an AudioItem; any exception here is printed
                                // and swallowed.
                                val folder = fragment.adapter!!.items[position] as AudioItem
                                val path = folder.getPath()
                                (fragment.activity as MainActivityEventBusPermissionAds).openFolderDetail(path)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            8 -> {
                val fragment = this.target as FolderBrowseFragment
                try {
                    val adapter = fragment.adapter
                    if (adapter != null) {
                        if (fragment.folderViewModel.actionMode != null) {
                            val selectedItems = adapter.selection
                            // A deselected position is deleted rather than stored as false, so the
                            // map only holds selected positions.
                            if (selectedItems.get(position, false)) {
                                selectedItems.delete(position)
                            } else {
                                selectedItems.put(position, true)
                            }
                            adapter.notifyItemChanged(position)
                        } else {
                            val file = adapter.items[position] as FileItem
                            if (file.file.isDirectory()) {
                                // Directories clear refreshing, then either open directly when pb
                                // is null or navigate with the current scroll position saved.
                                fragment.folderViewModel.refreshing = false
                                if (fragment.pb == null) {
                                    fragment.openItem(file)
                                } else {
                                    val scrollPosition = fragment.getScrollPosition()
                                    fragment.pb.navigateTo(file.file, scrollPosition)
                                }
                            } else {
                                // Files are handed to DispatchTask 4 via a Handler on the current
                                // thread's looper, so they run after this click returns.
                                Handler().post(DispatchTask(4, this, file))
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            13 -> {
                val dragHelper = this.target as DragHelper
                val activity = dragHelper.activity as ActivityEventBusPermissionAdsVideoPlayer
                try {
                    // Index and path are set before resetPlayback and playPath read them; a
                    // playlist entry that is not a String throws and is swallowed.
                    activity.currentIndex = position
                    activity.currentPath = activity.playlist[position] as String?
                    activity.resetPlayback()
                    activity.videoView.targetState = 3
                    activity.playPath(activity.currentPath)
                    if (!activity.isPlaying) {
                        activity.resumePlayback()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The drag helper is dismissed even when starting playback failed.
                dragHelper.dismiss()
            }
            14 -> {
                val fragment = this.target as FragmentVideoSearch
                try {
                    // Plays a one-item list holding only the tapped path; selectedIndex is
                    // recorded only if playMedia did not throw.
                    val paths = ArrayList<String>()
                    paths.add((fragment.adapter.mediaList[position] as ObjMediaWrapper).path)
                    MediaFileUtils.playMedia(0, fragment.requireContext(), paths, true)
                    fragment.viewModel11.selectedIndex = position
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                val fragment = this.target as SongListFragment
                if (fragment.viewModel12.actionMode != null) {
                    SongListFragment.toggleSelection(fragment, position)
                    fragment.adapter!!.notifyItemChanged(position)
                } else if (fragment.activity is MainActivityEventBusPermissionAds) {
                    // Outside action mode the id from getIdAt opens bucket detail with code 101;
                    // adapter!! throws if the adapter is unset.
                    val path = fragment.adapter!!.getIdAt(position)
                    (fragment.activity as MainActivityEventBusPermissionAds).openBucketDetail(101, path, true)
                }
            }
        }
    }

    override fun onInfo(info: MediaInfo) {
        (this.target as InfoListener).onInfo(info)
    }

    override fun onRenamed(newPath: String?) {
        if (newPath == null) {
            return
        }
        // A null path leaves the list unchanged; otherwise only the popup's row is replaced and
        // redrawn.
        val media = ObjMediaWrapper(newPath)
        // The popup listener's adapter must be a VideoListAdapter2 whose saved position is still
        // in range.
        val clickListener = this.target as MenuClickListener
        val popupListener = clickListener.listener as PopupMenuListener
        (popupListener.adapter as VideoListAdapter2).mediaList[popupListener.position] = media
        (popupListener.adapter as VideoListAdapter2).notifyItemChanged(popupListener.position)
    }

    /**
     * Start and resume are handled alike: the menu is rebuilt and the session goes to
     * onSessionConnected.
     */
    override fun onSessionStarted(session: CastSession, sessionId: String) {
        val castManager = this.target as CastManager
        castManager.activity?.invalidateOptionsMenu()
        castManager.onSessionConnected(session)
    }

    /**
     * Every error marks the service -1 and is reported as handled by returning true.
     */
    override fun onError(what: Int, extra: Int): Boolean {
        (this.target as ServiceVideoPlayback).playbackState = -1
        return true
    }

    /**
     * Each progress step stores the bass level, pushes bands, switch state, bass, treble and 0 to
     * the listener, which must be the video player activity, and saves a preset.
     */
    override fun onProgressChanged(bass: Int) {
        val dialog = this.target as EqualizerDialog
        dialog.bassLevel = bass
        val listener = dialog.listener
        val bands = dialog.bands
        val checked = dialog.eqSwitch!!.isChecked()
        val bass2 = dialog.bassLevel
        val treble = dialog.trebleLevel
        (listener as ActivityEventBusPermissionAdsVideoPlayer).applyAudioFilter(bands, checked, bass2, treble, 0)
        EqualizerDialog.savePreset(dialog, EqualizerPreset(dialog.bassLevel, dialog.trebleLevel))
    }

    override fun onSessionSuspended(session: CastSession, reason: Int) {
    }

    /**
     * Releasing the control only saves the current bass and treble; no filter is reapplied.
     */
    override fun onTrackingStopped() {
        val dialog = this.target as EqualizerDialog
        val bass = dialog.bassLevel
        val treble = dialog.trebleLevel
        EqualizerDialog.savePreset(dialog, EqualizerPreset(bass, treble))
    }

    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
        val castManager = this.target as CastManager
        castManager.activity?.invalidateOptionsMenu()
        castManager.onSessionConnected(session)
    }

    override fun onSessionResuming(session: CastSession, sessionId: String) {
    }

    override fun onSessionEnding(session: CastSession) {
    }

    override fun onRepeat(view: RepeatingImageButtonView?, elapsedMs: Long, count: Int) {
        val activity = this.target as ActivityEventBusPermissionAdsMusicPlayback
        // Without a bound service the repeat does nothing; RemoteException from any service call
        // is swallowed.
        val service = activity.musicService
        if (service != null) {
            try {
                // count == 0 starts a repeat: captures the current position as base and resets the
                // seek throttle.
                if (count == 0) {
                    activity.lastUpdateTime = service.getPosition()
                    activity.lastSeekTime = 0
                } else {
                    // Seek step grows with hold time elapsedMs: 10x below 5000, then 40x past
                    // it. elapsedMs=2000 gives 20000; elapsedMs=6000 gives 50000+1000*40=90000.
                    val seekDelta = if (elapsedMs < 5000) elapsedMs * 10L else 50000L + (elapsedMs - 5000L) * 40L
                    // The target is measured back from the base captured at count 0, not from the
                    // live position.
                    var newPosition = activity.lastUpdateTime - seekDelta
                    // A negative target is wrapped: after going to the previous track, its
                    // getDuration() is added to both the saved base and the target.
                    if (newPosition < 0) {
                        // With base 3000 and elapsedMs 1000, the target is -7000; after previous
                        // with a 180000 duration, the base becomes 183000 and the target 173000.
                        service.previous(true)
                        val trackDuration = activity.musicService!!.getDuration()
                        activity.lastUpdateTime += trackDuration
                        newPosition += trackDuration
                    }
                    // Throttles seeks to steps more than 250 apart, but a negative count always
                    // seeks so the last position lands.
                    if (seekDelta - activity.lastSeekTime > 250 || count < 0) {
                        activity.musicService!!.seek(newPosition)
                        // Records the step of the last seek: with lastSeekTime 20000, a step of
                        // 20200 is skipped and 20300 seeks.
                        activity.lastSeekTime = seekDelta
                    }
                    // A negative count ends the repeat and clears the pending seek to -1.
                    if (count >= 0) {
                        activity.pendingSeekPosition = newPosition
                    } else {
                        activity.pendingSeekPosition = -1
                    }
                    activity.computeUpdateDelay()
                }
            } catch (ignored: RemoteException) {
            }
        }
    }

    override fun toString(): String {
        // Only kind 2 prints target as a Map; other kinds use the default Object text.
        return when (this.kind) {
            2 -> (this.target as Map<*, *>).toString()
            else -> super.toString()
        }
    }

    fun refresh(status: Int) {
        when (this.kind) {
            // Kind 9 forwards to a nested handle, recursing until a handle of another kind is
            // reached.
            9 -> {
                (this.target as AdsHandle).refresh(status)
                return
            }
        }
        // For other kinds target must be an ABVideoView_flotWidget, or the cast throws.
        val aspectRatios = ABVideoView_flotWidget.RENDER_TYPES
        val window = (this.target as ABVideoView_flotWidget).javaClass
    }

    fun snapshot(): Set<*> {
        // The returned view wraps the same set rather than a copy, so later changes to target show
        // through it.
        synchronized(this.target as HashSet<*>) {
            return Collections.unmodifiableSet(this.target as HashSet<*>)
        }
    }

    companion object {
        /**
         * Volatile so a handle stored by one thread is seen by reads on others.
         */
        @JvmField
        @Volatile
        var instance: AdsHandle? = null
    }


    /**
     * Kind 0 with an empty HashSet, the target shape that snapshot casts to.
     */
    constructor() : this(0, HashSet<Any?>())

    /**
     * The player argument is dropped; only kind and target are kept, with their order swapped.
     */
    constructor(
        player: SurfaceTexturePlayer?,
        target: Any?,
        kind: Int
    ) : this(kind, target)

    /**
     * Kind 15 keeps the application context, not the passed one, so the handle does not hold an
     * Activity.
     */
    constructor(context: Context) : this(15, ContextHolder().also { it.appContext = context.applicationContext })

}
