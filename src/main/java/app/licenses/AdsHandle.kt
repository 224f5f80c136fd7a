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
 * Each callback casts target to its own expected type, so calling a callback for another kind
 * throws ClassCastException.
 */
class AdsHandle(@JvmField val kind: Int, @JvmField val target: Any?) : RenameCallback,
    DialogCallback, ProgressListener, OnItemSelectListener, InfoListener, SessionManagerListener<CastSession>,
    CompletionListener, ErrorListener, RepeatListener, OnItemLongClickListener,
    ImageDownloader {

    override fun finishActionMode() {
        (this.target as ActionMode?)?.finish()
    }

    /**
     * Restores the saved videoTime once, only if the player can seek, then zeroes it so it isn't
     * applied again.
     */
    override fun onCompletion(g: MediaPlayerApi) {
        val service = this.target as ServiceVideoFlot
        val savedTime = service.videoTime
        if (savedTime != 0L) {
            val videoView = service.videoView
            if (videoView!!.isInPlaybackState()) {
                videoView!!.mediaPlayer.seekTo(savedTime)
            }
            service.videoTime = 0L
        }
        service.playbackState = 2
        // Posts message 2 after 500 ms, after state 2 is set.
        service.sendDelayedMessage(2, 500L)
    }

    override fun onItemLongClick(i: Int, view: View): Boolean {
        // Position 0 and positions at or past the adapter size get no menu and report the click as
        // unhandled.
        if (i < 1) {
            return false
        }
        val k1 = this.target as PlaylistsFragment
        if (i >= k1.adapter!!.items.size) {
            return false
        }
        val popupMenu = PopupMenu(k1.context!!, view.findViewById<View>(R.id.img_menu))
        popupMenu.inflate(R.menu.context_playlist_list)
        popupMenu.setOnMenuItemClickListener(PlaylistMenuListener(this, i))
        popupMenu.show()
        return true
    }

    override fun onSessionStartFailed(session: CastSession, i: Int) {
    }

    override fun onSessionStarting(session: CastSession) {
    }

    override fun onSessionResumeFailed(session: CastSession, i: Int) {
    }

    override fun onSessionEnded(session: CastSession, i: Int) {
        val k1 = this.target as CastManager
        k1.activity?.invalidateOptionsMenu()
        // castSession is cleared before listeners are told, so they already see no session.
        k1.session = null
        val listeners = k1.listeners
        if (listeners != null) {
            for (listener in listeners) {
                (listener as app.cast2.CastSessionListener).onSessionEnded()
            }
        }
    }

    @Throws(IOException::class)
    override fun getStream(str: String?, extra: Any?): InputStream? {
        val b = ImageDownloader.Scheme.ofUri(str)
        val ordinal = b.ordinal
        // Ordinals 0 and 1 throw IllegalStateException; all other schemes go to the
        // CodingStateMachine.
        if (ordinal != 0 && ordinal != 1) {
            return (this.target as ImageDownloader).getStream(str, extra)
        }
        throw IllegalStateException()
    }

    override fun onItemClick(i: Int) {
        when (this.kind) {
            7 -> {
                val k7 = this.target as FileListFragment
                if (k7.adapter != null) {
                    // A true "sdscaned" flag triggers a reload before the click is handled.
                    if (k7.preferences.getBoolean("sdscaned", false)) {
                        k7.reload()
                    }
                    if (k7.viewModel7.actionMode != null) {
                        // In selection mode, row 0 is never toggled.
                        if (i != 0) {
                            FileListFragment.toggleSelection(k7, i)
                            k7.adapter!!.notifyItemChanged(i)
                        }
                    } else if (k7.activity is MainActivityEventBusPermissionAds) {
                        try {
                            if (i == 0) {
                                val k8 = k7.activity as MainActivityEventBusPermissionAds
                                val fragmentManager = k8.supportFragmentManager
                                val fragmentById = fragmentManager.findFragmentById(R.id.container_body)
                                // Skips the replace if SelectableListFragment is already shown, so
                                // repeated taps don't stack copies.
                                if (fragmentById !is SelectableListFragment) {
                                    val beginTransaction = fragmentManager.beginTransaction()
                                    beginTransaction.replace(R.id.container_body, SelectableListFragment(), "frSub")
                                    beginTransaction.addToBackStack("detailfrag")
                                    // commitAllowingStateLoss doesn't throw if the activity state
                                    // is already saved.
                                    beginTransaction.commitAllowingStateLoss()
                                }
                                k8.currentFragmentType = 14
                                k8.showInterstitialAd()
                            } else {
                                val folder = k7.adapter!!.items[i] as AudioItem
                                val path = folder.getPath()
                                (k7.activity as MainActivityEventBusPermissionAds).openFolderDetail(path)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            8 -> {
                val k5 = this.target as FolderBrowseFragment
                try {
                    val l3 = k5.adapter
                    if (l3 != null) {
                        if (k5.folderViewModel.actionMode != null) {
                            val selectedItems = l3.selection
                            // Toggles by removing the entry rather than storing false.
                            if (selectedItems.get(i, false)) {
                                selectedItems.delete(i)
                            } else {
                                selectedItems.put(i, true)
                            }
                            l3.notifyItemChanged(i)
                        } else {
                            val file = l3.items[i] as FileItem
                            if (file.file.isDirectory()) {
                                k5.folderViewModel.refreshing = false
                                // With no scanState the folder is opened directly; otherwise the
                                // current scroll capture is passed along with the directory.
                                if (k5.pb == null) {
                                    k5.openItem(file)
                                } else {
                                    val l4 = k5.getScrollPosition()
                                    k5.pb.navigateTo(file.file, l4)
                                }
                            } else {
                                // Files are handled in a task posted to this thread's Looper,
                                // after the click returns.
                                Handler().post(DispatchTask(4, this, file))
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            13 -> {
                val k10 = this.target as DragHelper
                val k1 = k10.activity as ActivityEventBusPermissionAdsVideoPlayer
                try {
                    k1.currentIndex = i
                    k1.currentPath = k1.playlist[i] as String?
                    k1.resetPlayback()
                    k1.videoView.targetState = 3
                    k1.playPath(k1.currentPath)
                    if (!k1.isPlaying) {
                        k1.resumePlayback()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Outside the try, so the dialog closes even when playback fails.
                k10.dismiss()
            }
            14 -> {
                val k11 = this.target as FragmentVideoSearch
                try {
                    val k12 = ArrayList<String>()
                    k12.add((k11.adapter.mediaList[i] as ObjMediaWrapper).path)
                    // Plays a list holding only the tapped item.
                    MediaFileUtils.playMedia(0, k11.requireContext(), k12, true)
                    k11.viewModel11.selectedIndex = i
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                val k0 = this.target as SongListFragment
                // In selection mode a tap toggles the row; otherwise it opens bucket 101 for the
                // tapped path.
                if (k0.viewModel12.actionMode != null) {
                    SongListFragment.toggleSelection(k0, i)
                    k0.adapter!!.notifyItemChanged(i)
                } else if (k0.activity is MainActivityEventBusPermissionAds) {
                    val path = k0.adapter!!.getIdAt(i)
                    (k0.activity as MainActivityEventBusPermissionAds).openBucketDetail(101, path, true)
                }
            }
        }
    }

    override fun onInfo(g: MediaInfo) {
        (this.target as InfoListener).onInfo(g)
    }

    override fun onRenamed(wrapper: String?) {
        if (wrapper == null) {
            return
        }
        // A null wrapper leaves the list unchanged; otherwise only the popup's row is replaced and
        // redrawn.
        val obj = ObjMediaWrapper(wrapper)
        val k1 = this.target as MenuClickListener
        val k2 = k1.listener as PopupMenuListener
        (k2.adapter as VideoListAdapter2).mediaList[k2.position] = obj
        val k3 = k1.listener as PopupMenuListener
        (k3.adapter as VideoListAdapter2).notifyItemChanged(k3.position)
    }

    override fun onSessionStarted(session: CastSession, str: String) {
        val k1 = this.target as CastManager
        k1.activity?.invalidateOptionsMenu()
        k1.onSessionConnected(session)
    }

    override fun onError(i: Int, i2: Int): Boolean {
        (this.target as ServiceVideoPlayback).playbackState = -1
        // Returning true reports the error as handled, after playbackState is set to -1.
        return true
    }

    override fun onProgressChanged(bass: Int) {
        val k1 = this.target as EqualizerDialog
        // Bass is stored first so the filter and the saved preset both use the new value.
        k1.bassLevel = bass
        val l = k1.listener
        val o = k1.bands
        val checked = k1.eqSwitch!!.isChecked()
        val bass2 = k1.bassLevel
        val treble = k1.trebleLevel
        (l as ActivityEventBusPermissionAdsVideoPlayer).applyAudioFilter(o, checked, bass2, treble, 0)
        EqualizerDialog.savePreset(k1, EqualizerPreset(k1.bassLevel, k1.trebleLevel))
    }

    override fun onSessionSuspended(session: CastSession, i: Int) {
    }

    override fun onTrackingStopped() {
        val k1 = this.target as EqualizerDialog
        val bass = k1.bassLevel
        val treble = k1.trebleLevel
        EqualizerDialog.savePreset(k1, EqualizerPreset(bass, treble))
    }

    override fun onSessionResumed(session: CastSession, z: Boolean) {
        val k1 = this.target as CastManager
        k1.activity?.invalidateOptionsMenu()
        k1.onSessionConnected(session)
    }

    override fun onSessionResuming(session: CastSession, str: String) {
    }

    override fun onSessionEnding(session: CastSession) {
    }

    override fun onRepeat(view: RepeatingImageButtonView?, j: Long, i: Int) {
        val k1 = this.target as ActivityEventBusPermissionAdsMusicPlayback
        val q1 = k1.musicService
        if (q1 != null) {
            try {
                // i == 0 starts a repeat: captures the current position as base and resets the
                // seek throttle.
                if (i == 0) {
                    k1.lastUpdateTime = q1.getPosition()
                    k1.lastSeekTime = 0
                } else {
                    // Seek step grows with hold time j: 10x below 5000, then 40x past it. j=2000
                    // gives 20000; j=6000 gives 50000+1000*40=90000.
                    val l = if (j < 5000) j * 10L else 50000L + (j - 5000L) * 40L
                    var k2 = k1.lastUpdateTime - l
                    // A negative target is wrapped: after going to the previous track, its
                    // getDuration() is added to both the saved base and the target.
                    if (k2 < 0) {
                        q1.previous(true)
                        val l5 = k1.musicService!!.getDuration()
                        k1.lastUpdateTime += l5
                        k2 += l5
                    }
                    // Throttles seeks to steps more than 250 apart, but a negative i always seeks
                    // so the last position lands.
                    if (l - k1.lastSeekTime > 250 || i < 0) {
                        k1.musicService!!.seek(k2)
                        k1.lastSeekTime = l
                    }
                    // A negative i ends the repeat and clears the pending seek to -1.
                    if (i >= 0) {
                        k1.pendingSeekPosition = k2
                    } else {
                        k1.pendingSeekPosition = -1
                    }
                    k1.computeUpdateDelay()
                }
            } catch (ignored: RemoteException) {
            }
        }
    }

    override fun toString(): String {
        return when (this.kind) {
            // Kind 2 prints the target map; every other kind uses the default.
            2 -> (this.target as Map<*, *>).toString()
            else -> super.toString()
        }
    }

    fun refresh(status: Int) {
        when (this.kind) {
            9 -> {
                (this.target as AdsHandle).refresh(status)
                return
            }
        }
        val aspectRatios = ABVideoView_flotWidget.RENDER_TYPES
        val window = (this.target as ABVideoView_flotWidget).javaClass
    }

    /**
     * Returns a read-only view, not a copy: later changes to the set show through, and the lock
     * covers only making the view.
     */
    fun snapshot(): Set<*> {
        synchronized(this.target as HashSet<*>) {
            return Collections.unmodifiableSet(this.target as HashSet<*>)
        }
    }

    companion object {
        @JvmField
        @Volatile
        var instance: AdsHandle? = null
    }


    /**
     * Kind 0 with an empty HashSet, the target snapshot() needs.
     */
    constructor() : this(0, HashSet<Any?>())

    constructor(
        c: SurfaceTexturePlayer?,
        o: Any?,
        i: Int
    ) : this(i, o)

    /**
     * Keeps only the application context, so a passed Activity isn't retained.
     */
    constructor(context: Context) : this(15, ContextHolder().also { it.appContext = context.applicationContext })

}
