/*
 * Locates media on the device and turns it into folder and file lists, file paths, info dialogs
 * and playback or share actions for the video player. Two scanners read the mount table and walk
 * each qualifying storage root depth-first with an explicit stack; two more build the same kinds
 * of lists from MediaStore queries. Every long-running loader polls its task's isCancelled and
 * returns null as soon as it is set, so callers must treat null as "cancelled or failed" and not
 * as "empty". The playback-service binding keeps shared state in serviceConnections and
 * playbackService, which updateMiniPlayer reads later. The user preference for showing hidden
 * videos changes which folders and files every scanner accepts.
 */
package app.util.media

import app.util.StringUtils
import app.cast2.CastHelper
import app.control.FileUtils2
import app.dialog.AppUtils
import app.dialog.ClickDismisser
import app.dialog.DialogActionListener
import app.dialog.PlaybackControlListener
import app.dialog.MusicUtils
import app.folder.ui.FolderLoadTask
import app.background.BackgroundTask
import app.musicservice.MusicService
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.database.Cursor
import android.database.DatabaseUtils
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.preference.PreferenceManager
import com.admob.ads.FFmpegMeta
import com.google.android.gms.cast.MediaQueueItem
import app.events.ClickListener
import action.ClickAction
import media.filter.MediaFileFilter
import app.model.AudioItem
import video.player.audio.player.music.MyApplication
import video.player.audio.player.music.R
import video.player.audio.player.music.activity.ActivityPermissionAdsWithEventBus
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer
import video.player.audio.player.music.video.obj.ObjMediaWrapper
import video.player.audio.player.music.video.services.ServiceVideoFlot
import video.player.audio.player.music.video.services.ServiceVideoPlayback
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.HashMap
import java.util.Stack
import java.util.StringTokenizer
import java.util.regex.Pattern

object MediaFileUtils {

    /**
     * Cleared here once the last bound connection is removed; updateMiniPlayer only draws the mini
     * player while this is non-null.
     */
    @JvmField
    var playbackService: ServiceVideoPlayback? = null

    /**
     * Holds one entry per successful bindPlaybackService call, keyed by the ContextWrapper created
     * for that call, so removal needs that same wrapper object back.
     */
    @JvmField
    val serviceConnections = HashMap<ContextWrapper, ServiceConnectionWrapper>()

    /**
     * Binds the caller to ServiceVideoPlayback and returns a ClickListener that must later be
     * handed to unbindPlaybackService; returns null when binding fails, in which case nothing is
     * recorded.
     */
    @JvmStatic
    fun bindPlaybackService(activity: ActivityPermissionAdsWithEventBus, callback: ServiceConnection): ClickListener?{
        // An activity embedded in a parent binds through the parent, so the binding lives as long
        // as the outer activity.
        val realCtx = activity.getParent() ?: activity
        val ctxWrap = ContextWrapper(realCtx)
        // The service is started explicitly because the bind below passes flags 0, and without the
        // auto-create flag a bind does not create a service that is not already running.
        ctxWrap.startService(Intent(ctxWrap, ServiceVideoPlayback::class.java))
        val wrapper = ServiceConnectionWrapper(callback)
        if (ctxWrap.bindService(Intent().setClass(ctxWrap, ServiceVideoPlayback::class.java), wrapper, 0)) {
            serviceConnections[ctxWrap] = wrapper
            // unbindPlaybackService reads the ContextWrapper back from this listener's target, so
            // the wrapper stored in the map and the one carried here must be the same object.
            return ClickListener(14, ctxWrap)
        }
        return null
    }

    /**
     * Does nothing for a null listener or for a wrapper already removed, so a second call with the
     * same listener is a no-op rather than a second unbind.
     */
    @JvmStatic
    fun unbindPlaybackService(listener:ClickListener?) {
        if(listener!=null){
            val contextWrapper = listener.target as ContextWrapper
            val map = serviceConnections
            val conn = map.remove(contextWrapper)
            if (conn != null) {
                contextWrapper.unbindService(conn)
                // playbackService is dropped only when no other binding remains, so two callers
                // bound at once keep the reference until both have unbound.
                if (map.isEmpty()) playbackService = null
            }
        }
    }

    /**
     * A mount whose device qualifies is accepted when its filesystem type is one of these, even if
     * its mount point lies outside externalStoragePrefixes.
     */
    @JvmField
    val fileSystemTypes: List<String> =
        listOf("vfat", "exfat", "sdcardfs", "fuse", "ntfs",
            "fat32", "ext3", "ext4", "esdfs")

    /**
     * Mount-table lines with these filesystem types are skipped before any other test.
     */
    @JvmField
    val ignoredFsTypes: List<String> = listOf("tmpfs")
    /**
     * The alternative to a known filesystem type: a qualifying device mounted under one of these
     * prefixes is accepted whatever its type.
     */
    @JvmField
    val externalStoragePrefixes: Array<String?> = arrayOf("/mnt", "/Removable", "/storage")

    /**
     * Mount points starting with any of these are skipped, which also drops every subpath, for
     * example anything under the emulated storage prefix.
     */
    @JvmField
    val excludedMountPaths: Array<String?> = arrayOf(
        "/mnt/secure",
        "/mnt/shell",
        "/mnt/asec",
        "/mnt/obb",
        "/mnt/media_rw/extSdCard",
        "/mnt/media_rw/sdcard",
        "/storage/emulated"
    )

    /**
     * A mount is considered at all only if its device field starts with one of these prefixes.
     */
    @JvmField
    val volumeDevicePrefixes = arrayOf(
        "/dev/block/vold",
        "/dev/fuse",
        "/mnt/media_rw"
    )


    /**
     * Groups every accepted media file by its parent folder into one AudioItem per folder,
     * carrying the file count, total size, newest modification time and a recent-activity flag.
     * Roots come from the default external storage path plus qualifying mounts; the result is
     * sorted by the folder sort preference, and null means cancelled or an unexpected failure.
     */
    @JvmStatic
    fun scanFolders(context: Context, task: BackgroundTask): ArrayList<AudioItem>? {
        val context2 = context.applicationContext
        val prefs = PreferenceManager.getDefaultSharedPreferences(context2)
        val showHidden = prefs.getBoolean(context2.getString(R.string.pref_show_hidenvid), false)
        // Roots are matched as exact strings, so a mount point equal to an entry already here is
        // not added a second time.
        val legacyMountPoints = arrayListOf(AppUtils.externalStoragePath)
        // The two status folders are added as extra roots only while hidden files are not shown;
        // they are pushed only if they exist on disk.
        if (!showHidden) {
            legacyMountPoints.add(Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses")
            legacyMountPoints.add(Environment.getExternalStorageDirectory().toString() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses")
        }
        val stack: Stack<File> = Stack()
        var br: BufferedReader? = null
        try {
            // Each line has the form "device mountPoint fsType options ...", e.g. "/dev/fuse
            // /storage/sdcard1 fuse rw 0 0": the device matches a volume prefix and fuse is a
            // known type, so /storage/sdcard1 becomes a root.
            br = BufferedReader(FileReader("/proc/mounts"))
            // /proc/mounts writes spaces in mount points as \040
            val spaceEscape = Pattern.compile("\\\\040")
            while (true) {
                val line = br.readLine() ?: break
                val st = StringTokenizer(line, " ")
                val device = st.nextToken()
                val mountPoint = st.nextToken()
                val decodedMountPoint = spaceEscape.matcher(mountPoint).replaceAll(" ")
                // A line with only two fields leaves fsType null, which matches neither list, so
                // such a mount can only qualify through an external-storage prefix.
                val fsType = if (st.hasMoreTokens()) st.nextToken() else null
                if (task.isCancelled) return null
                if (legacyMountPoints.contains(decodedMountPoint)) continue
                if (ignoredFsTypes.contains(fsType)) continue
                if (StringUtils.startsWithAny(decodedMountPoint, excludedMountPaths)) continue
                val isVolumeDevice = StringUtils.startsWithAny(device, volumeDevicePrefixes)
                val isExtrnalMount =
                    StringUtils.startsWithAny(decodedMountPoint, externalStoragePrefixes)
                val isKnownFsType = fileSystemTypes.contains(fsType)
                // Accepted only for a volume device that also has a known filesystem type or sits
                // under an external prefix, e.g. "/dev/block/vold/x /mnt/usb ext4" passes on its
                // type alone.
                if (isVolumeDevice && (isKnownFsType || isExtrnalMount)) {
                    legacyMountPoints.add(decodedMountPoint)
                }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Any failure reading the mount table is printed and the scan continues with the roots
            // collected so far, so the default storage path is still walked.
            PrefUtils.closeQuietly(br)
        }
        // Roots that do not exist are dropped here, so a missing mount produces no error later.
        for (mountPoint in legacyMountPoints) {
            val f = File(mountPoint)

            if (!f.exists()) continue

            stack.push(f)
        }
        // The filter decides per entry whether a file or subfolder is visible; a rejected folder
        // is never descended into.
        val filter = MediaFileFilter("excludecomon", showHidden)
        val folders = HashMap<String, AudioItem>()
        // Files modified after this instant mark their folder as recent; it is three local
        // calendar days before now.
        val threeDaysAgo = daysAgoMillis(3)
        while (true) {
            try {
                // An empty stack is the only normal exit: the folder map is copied into a list and
                // sorted by sort preference 4 with comparator mode 0.
                if (stack.isEmpty()) {
                    val sortedFolders = ArrayList(folders.values)
                    val order = PrefUtils.getSortOrder(context, 4)
                    Collections.sort(sortedFolders, MediaWrapperComparator(order, 0))
                    return sortedFolders
                }
                if (task.isCancelled) return null
                val currentFile = stack.pop()
                val absolutePath = currentFile.absolutePath
                // Kernel pseudo-filesystems are never walked, even if a mount root or a symlink
                // leads into them.
                if (absolutePath.startsWith("/proc/")) continue
                if (absolutePath.startsWith("/sys/")) continue
                if (absolutePath.startsWith("/dev/")) continue

                // Falls back to the absolute path when canonicalisation fails, so the .nomedia
                // check still runs on some path.
                var canonicalPath = absolutePath
                try {
                    canonicalPath = currentFile.canonicalPath
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // With hidden files not shown, a folder containing .nomedia is skipped together
                // with everything below it, except when its canonical path contains the
                // status-media segment tested below.
                if (!showHidden) {
                    var hasNoMedia = File(canonicalPath + "/.nomedia").exists()
                    if (hasNoMedia) {
                        if (!canonicalPath.contains("WhatsApp/Media")) continue
                    }
                }
                try {
                    // listFiles returns null for unreadable folders; those are skipped without
                    // stopping the walk.
                    val files = currentFile.listFiles() ?: continue
                    for (file in files) {
                        if (task.isCancelled) return null

                        // Rejected entries are neither counted nor descended into.
                        if (!filter.accept(file)) continue

                        if (file.isFile) {
                            val path = file.parent

                            // Compared in milliseconds with threeDaysAgo, both as epoch times.
                            val modified = file.lastModified() > threeDaysAgo

                            // The map is keyed by the parent folder path, so files reached through
                            // two different roots that share a path are counted together in one
                            // AudioItem.
                            if (!folders.containsKey(path)) {
                                folders[path] = AudioItem(
                                    path,
                                    1,
                                    modified,
                                    file.lastModified(),
                                    file.length()
                                )
                            } else {
                                // Updates an existing folder: lastModified becomes the newest file
                                // time seen, size and count grow, and isPinned, once true from any
                                // recent file, is never reset.
                                folders[path]?.also { folder ->
                                    if (folder.lastModified < file.lastModified()) {
                                        folder.lastModified = file.lastModified()
                                    }
                                    // E.g. files modified five days ago, then yesterday, then a
                                    // week ago leave isPinned true after the second file.
                                    if (!folder.isPinned) {
                                        folder.isPinned = modified
                                    }
                                    folder.incrementCount()
                                    folder.addSize(file.length())
                                }
                            }
                        } else if (file.isDirectory) {
                            stack.push(file)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e2:Exception){
                // An exception outside the per-folder listing stops the whole walk and the method
                // returns null, discarding folders already gathered.
                e2.printStackTrace()
                break
            }
        }
        return null
    }

    /**
     * Reads the "_data" column of the first row for the given uri and selection; the result is
     * that file path, null when the query returns no row, or the uri string when the query or the
     * read throws. uri must be non-null.
     */
    @JvmStatic
    fun queryDataColumn(player: ActivityEventBusPermissionAdsVideoPlayer,uri: Uri?, selection: String?, selectionArgs: Array<String>?):String?{
        val column = ("_data")
        val projection = arrayOf(column)
        var cursor: Cursor?
        try {
            // query itself may return null; that case reaches the block below and yields null.
            cursor = player.contentResolver.query(uri!!, projection, selection, selectionArgs,null)
        }catch (e2:Exception){
            e2.printStackTrace()
            // A query that throws falls back to the uri's own string, which callers then handle as
            // if it were a path.
            return uri!!.toString()
        }

        try {
            var path: String? = null
            // Only the first row is read, so a selection matching several rows still returns one
            // path.
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(column))
            }

            cursor?.close()

            return path
        }catch (e2:Exception){
            e2.printStackTrace()
            cursor?.close()
            // The cursor is closed on every exit: normal return, caught exception, and rethrown
            // Throwable.
            return uri.toString()
        }catch (e2:Throwable){
            cursor?.close()
            throw e2
        }
    }


    /**
     * Subtracts whole calendar days in the device's time zone and returns epoch milliseconds, e.g.
     * days = 3 gives the same wall-clock time three days ago; across a daylight-saving change this
     * differs from 3 * 86,400,000 ms.
     */
    @JvmStatic
    fun daysAgoMillis(days: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, -days)
        return calendar.time.time
    }

    /**
     * Shows a dialog titled with the folder's title and a message of count, formatted size and
     * path separated by blank lines; a null item shows nothing, and any exception is printed
     * instead of shown.
     */
    @JvmStatic
    fun showFolderInfo(context: Context, item: AudioItem?) {
        if (item == null) return
        try{
            val strings =
                arrayOf(
                    context.getString(R.string.title),
                    context.getString(R.string.count), context.getString(R.string.size),
                    context.getString(R.string.path)
                )
            val message = StringBuilder()
            try {
                message.append(System.lineSeparator())
                // A zero count or zero size leaves its line empty rather than printing 0, e.g. a
                // bucket from loadVideoBuckets with size 0 shows only count and path.
                if (item.count > 0) message.append("${item.count} ${context.getString(R.string.video)}")
                message.append(System.lineSeparator())
                message.append(System.lineSeparator())
                if (item.totalSize > 0) message.append(
                    FileUtils2.formatFileSize(
                        item.totalSize
                    )
                )
                message.append(System.lineSeparator()).append(System.lineSeparator())
                    .append(item.path)

                // The dark dialog style is used unless the black-theme preference has been turned
                // off; its default is true.
                val builder = AlertDialog.Builder(context, if(PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(context.getString(R.string.pref_black_themeid),true)) R.style.MyAlertDialogStyleDark else R.style.MyAlertDialogStyle)
                builder.setTitle(item.title)
                builder.setMessage(message)
                builder.setNegativeButton(android.R.string.cancel, ClickDismisser(11))
                val dialog = builder.create()
                dialog.show()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }catch (e1:Exception){
            e1.printStackTrace()
        }
    }

    /**
     * Builds one AudioItem per non-empty MediaStore video bucket, holding the folder path, the
     * bucket's video count, whether it has recent videos, and the date taken of the first row seen
     * for that bucket; size is always 0 here. Returns null on cancellation and otherwise a
     * possibly empty list.
     */
    @JvmStatic
    fun loadVideoBuckets(context: Context, task: BackgroundTask): ArrayList<AudioItem>? {
        val videos: ArrayList<AudioItem> = ArrayList()
        val proj = arrayOf(
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATA)


        // Rows are ordered by bucket display name case-insensitively, so the output follows that
        // order and the first row of each bucket supplies its path and date.
        val cur = MusicUtils.query(context,MediaStore.Video.Media.EXTERNAL_CONTENT_URI,proj,null,null,MediaStore.Video.Media.BUCKET_DISPLAY_NAME+" COLLATE NOCASE ")
        if (cur != null) {
            try{
                if (cur.moveToFirst()) {
                    val bucketColumn =
                        cur.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
                    val dateColumn = cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
                    val dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA)
                    val idColumn = cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)

                    val visibleFolderIDs = ArrayList<Int>()

                    do {
                        // Checked once per row, so cancellation is noticed between rows and also
                        // between the per-bucket count queries.
                        if (task.isCancelled) return null

                        val bucketName = cur.getString(bucketColumn)
                        val dateTaken = cur.getLong(dateColumn)
                        val dataPath = cur.getString(dataColumn)

                        val bucketId = cur.getInt(idColumn)

                        // Each bucket ID is handled once; later rows of the same bucket are
                        // skipped. The ID is recorded before the name check, so a bucket with a
                        // null or empty name is skipped for all its rows.
                        if (visibleFolderIDs.contains(bucketId)) continue
                        visibleFolderIDs.add(bucketId)

                        if (bucketName != null) {
                            if (bucketName.isNotEmpty()) {
                                var path: String? = null
                                try {
                                    // The folder path comes from the parent of this row's file; if
                                    // that fails the item is still added with a null path.
                                    path = File(dataPath).parent
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // A separate query per bucket counts its videos; a failed or null
                                // query counts as 0, and the item is still added.
                                val childCount: Int = try {
                                    val where = MediaStore.Video.Media.BUCKET_ID + " = " + bucketId
                                    val childCursor = context.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, null, null)
                                    if (childCursor != null) {
                                        val count = childCursor.count
                                        childCursor.close()
                                        count
                                    } else {
                                        0
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    0
                                }

                                // Another per-bucket query, so each bucket costs two extra
                                // MediaStore queries beyond the main cursor.
                                val recent = hasRecentVideos(context, bucketId)
                                videos.add(AudioItem(path, childCount, recent, dateTaken, 0))
                            }
                        }
                    }while (cur.moveToNext())
                }
            }catch (e1:Exception){
                e1.printStackTrace()
            }
        }
        if (cur != null) {
            cur.close()
        }
        return videos
    }


    /**
     * Resolves a content, document or file uri to a filesystem path when possible, otherwise
     * returns null or whatever queryDataColumn returns.
     */
    @JvmStatic
    fun getPathFromUri(player: ActivityEventBusPermissionAdsVideoPlayer,uri: Uri): String? {
        if (DocumentsContract.isDocumentUri(player, uri)) {
            // For this local-storage provider the document ID is itself the file path and is
            // returned unchanged.
            if ("com.ianhanniballake.localstorage.documents" == uri.authority) {
                // LocalStorageProvider
                val docId = DocumentsContract.getDocumentId(uri)
                return docId
            } else if ("com.android.externalstorage.documents" == uri.authority) {
                val docId = DocumentsContract.getDocumentId(uri) // ExternalStorageProvider
                val split = docId.split(":".toRegex()).toTypedArray()
                val type = split[0]
                // E.g. document ID "primary:Movies/a.mp4" gives the external storage directory +
                // "/Movies/a.mp4"; any non-primary volume falls through to the final return null.
                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                val id = DocumentsContract.getDocumentId(uri) // DownloadsProvider
                val downloads = Uri.parse("content://downloads/public_downloads")
                // A numeric download id is resolved through the public downloads uri; any other id
                // queries the document uri itself.
                val contentUri = id.toLongOrNull()?.let { ContentUris.withAppendedId(downloads, it) } ?: uri
                return queryDataColumn(player,contentUri, null, null)
            } else if ("com.android.providers.media.documents" == uri.authority) {
                // E.g. "video:123" queries the video table with _id = 123; a type other than
                // image, video or audio returns null.
                val docId = DocumentsContract.getDocumentId(uri) // MediaProvider
                val split = docId.split(":".toRegex()).toTypedArray()
                val type = split[0]
                var contentUri: Uri? = null
                when (type) {
                    "image" -> {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                    "video" -> {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    }
                    "audio" -> {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                }
                if (contentUri == null) return null
                val selection = "_id=?"
                val selectionArgs = arrayOf(split[1])
                return queryDataColumn(player,contentUri, selection, selectionArgs)
            }
        } else if ("content".equals(uri.getScheme(), ignoreCase = true)) {

            // For the authority compared here the last path segment is returned as the path
            // without a query; every other content uri is resolved through the _data column.
            return if ("com.google.android.apps.photos.content" == uri.authority) {
                uri.getLastPathSegment()
            } else queryDataColumn(player,uri, null, null)
        } else if ("file".equals(uri.getScheme(), ignoreCase = true)) {
            // A file uri already carries the path, so no query is needed.
            return uri.getPath()
        }
        return null
    }

    /**
     * Returns the wrappers' paths in the same order, or null for a null or empty list, so callers
     * such as playMedia receive null rather than an empty list.
     */
    @JvmStatic
    fun getPathsOf(mediaWrappers: ArrayList<ObjMediaWrapper>?): ArrayList<String>? {
        val mediaPaths = ArrayList<String>()
        if (mediaWrappers == null) return null
        if (mediaWrappers.size < 1) {
            return null
        }
        for (v in mediaWrappers) {
            mediaPaths.add(v.path)
        }
        return mediaPaths
    }


    /**
     * Walks the same kind of storage roots as scanFolders but returns individual accepted files
     * modified within the last seven local days, each wrapped as ObjMediaWrapper. Returns null on
     * cancellation.
     */
    @JvmStatic
    fun scanMountedFolders(context: Context, task: BackgroundTask): ArrayList<ObjMediaWrapper>? {
        // Unlike scanFolders, mount points here are compared as raw strings, without turning
        // escaped spaces back into spaces.
        val legacyMountPoints: MutableList<String?> = arrayListOf(AppUtils.externalStoragePath)

        var br: BufferedReader? = null
        try {
            br = BufferedReader(FileReader("/proc/mounts"))
            while (true) {
                val line = br.readLine() ?: break
                val st = StringTokenizer(line, " ")
                val device = st.nextToken()
                val mountPoint = st.nextToken()
                val fsType = st.nextToken()
                if (task.isCancelled) return null
                if (legacyMountPoints.contains(mountPoint)) continue  // Already listed
                if (ignoredFsTypes.contains(fsType)) continue  // Don't check ignored filesystems
                if (StringUtils.startsWithAny(mountPoint, excludedMountPaths)) continue  // Matches excluded path, skip
                val isVolumeDevice = StringUtils.startsWithAny(device, volumeDevicePrefixes)
                if (isVolumeDevice) {
                    val isExternalMount =
                        StringUtils.startsWithAny(mountPoint, externalStoragePrefixes)
                    val isKnownFsType = fileSystemTypes.contains(fsType)
                    // A qualifying mount replaces the most recent earlier root whose path ends
                    // with the name that FileUtils2.getFileName returns for it, so a volume seen
                    // under two mount points is walked once, under the later one.
                    if (isKnownFsType || isExternalMount) {
                        val deviceSuffix = FileUtils2.getFileName(mountPoint)
                        var idx = -1
                        // Searches from the end of the list so the latest matching entry is the
                        // one replaced; at most one entry is removed per mount.
                        for (i in legacyMountPoints.indices.reversed()) {
                            val mp: String = legacyMountPoints[i]!!
                            if (mp.endsWith(deviceSuffix)) {
                                idx = i
                                break
                            }
                        }
                        if (idx > -1) legacyMountPoints.removeAt(idx)
                        legacyMountPoints.add(mountPoint)
                    }
                }
            }
        } catch (e: IOException) {
        } finally {
            PrefUtils.closeQuietly(br)
        }
        // The default storage root may have been replaced above; only roots that exist are pushed.
        val stack: Stack<File> = Stack()

        for (mountPoint in legacyMountPoints) {
            val f = File(mountPoint!!)
            if (f.exists()) {
                stack.push(f)
            }
        }

        val context2 = context.applicationContext
        val prefs = PreferenceManager.getDefaultSharedPreferences(context2)
        val showHidden = prefs.getBoolean(context2.getString(R.string.pref_show_hidenvid), false)
        val filter = MediaFileFilter("excludecomon", showHidden)

        val sevenDaysAgo = daysAgoMillis(7)

        val files = ArrayList<ObjMediaWrapper>()
        while (!stack.isEmpty()) {
            if (task.isCancelled) return null
            val currentFile = stack.pop()

            val absolutePath = currentFile.absolutePath
            if (absolutePath.startsWith("/proc/")) continue
            if (absolutePath.startsWith("/sys/")) continue
            if (absolutePath.startsWith("/dev/")) continue

            var canonicalPath = absolutePath
            try {
                canonicalPath = currentFile.canonicalPath
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Here a .nomedia folder is skipped with no exception for any path when hidden files
            // are hidden.
            if (!showHidden) {
                val hasNoMedia = File(canonicalPath + "/.nomedia").exists()
                if (hasNoMedia) continue
            }

            try {
                // Children are rebuilt against the canonical path, so returned paths go through
                // resolved symlinks.
                val names = currentFile.list() ?: continue
                for (name in names) {
                    if (task.isCancelled) return null
                    var file = File(canonicalPath, name)
                    var accepted = filter.accept(file)
                    if (!accepted) continue
                    if (file.isFile) {
                        // Only files modified after sevenDaysAgo are kept; older files are ignored
                        // but their folders are still walked.
                        if (file.lastModified() > sevenDaysAgo) files.add(
                            ObjMediaWrapper(file.absolutePath)
                        )
                    } else if (file.isDirectory) {
                        stack.push(file)
                    }
                }
            }catch (e1:Exception){

            }
        }

        Collections.sort(files, com.google.gson.internal.h(3))
        return files
    }

    /**
     * Returns accepted existing video files that MediaStore reports as added in the last seven
     * days, newest first. Returns null on cancellation.
     */
    @JvmStatic
    fun loadRecentVideos(context: Context, task: BackgroundTask): ArrayList<ObjMediaWrapper>? {
        val column = arrayOf(
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATA
        )

        // DATE_ADDED is in seconds, so the cutoff is now in seconds minus 86,400 * 7 = 604,800
        // seconds.
        val cur = MusicUtils.query(context,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,column,
                "" + MediaStore.Images.Media.DATE_ADDED + ">" + (System.currentTimeMillis() / 1000 - (86400 * 7)),
                null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")

        val videos = ArrayList<ObjMediaWrapper>()

        val context2 = context.applicationContext
        val prefs = PreferenceManager.getDefaultSharedPreferences(context2)
        val showHidden = prefs.getBoolean(context2.getString(R.string.pref_show_hidenvid), false)
        val filter = MediaFileFilter("excludecomon", showHidden)

        if (cur != null) {

            try {
                if (cur.moveToFirst()) {
                    val dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA)

                    do {
                        if (task.isCancelled) return null
                        val path = cur.getString(dataColumn)
                        // Rows with a null or empty path, rejected by the filter or no longer
                        // present as regular files are skipped.
                        if (path != null)
                            if (path.isNotEmpty()) {
                                val f = File(path)
                                val accept = filter.accept(f)
                                if (accept) {
                                    if (f.isFile) videos.add(ObjMediaWrapper(f.absolutePath))
                                }
                            }
                    } while (cur.moveToNext())
                }
            }catch (e1:Exception){
                e1.printStackTrace()
            }
        }
        if (cur != null) {
            cur.close()
        }
        return videos
    }

    /**
     * Collects accepted files from the given paths: a file path is taken as is, a directory
     * contributes its accepted files and, when recur is true, its subfolders recursively. Returns
     * null for null paths or on cancellation, otherwise a list sorted by the preference for
     * sortMode with comparator mode 2.
     */
    @JvmStatic
    fun collectFiles(task: FolderLoadTask?, context: Context, paths: Array<String> ?, sortMode: Int, recur: Boolean): ArrayList<ObjMediaWrapper>? {
        // A null task disables cancellation checks entirely.
        if (paths == null) return null
        val files = ArrayList<ObjMediaWrapper>()
        try {
            val context2 = context.applicationContext
            val prefs = PreferenceManager.getDefaultSharedPreferences(context2)
            val showHidden = prefs.getBoolean(context2.getString(R.string.pref_show_hidenvid), false)
            val filter = MediaFileFilter("excludecomon", showHidden)
            for (path in paths) {
                // Cancellation inside a recursive call returns null there; res?.also then adds
                // nothing, and the next check at this level returns null too.
                if (task != null)
                    if (task.isCancelled) return null

                val file = File(path)
                if (!file.exists()) continue
                if (file.isDirectory) {
                    val children = file.listFiles() ?: continue

                    for (f in children) {
                        if (task != null)
                            if (task.isCancelled) return null

                        val accept = filter.accept(f)

                        if (accept) {
                            try {

                                if (f.exists()) {
                                    // Without recur, subfolders are dropped rather than listed.
                                    if (recur && f.isDirectory) {
                                        val res = collectFiles(
                                            task,
                                            context,
                                            arrayOf(f.absolutePath),
                                            sortMode,
                                            recur
                                        )
                                        // Each recursive call sorts its own part, and the combined
                                        // list is sorted again below.
                                        res?.also(files::addAll)
                                    } else if (f.isFile) {
                                        val fileAdd = ObjMediaWrapper(f.path)
                                        files.add(fileAdd)
                                    }
                                }
                            }catch (e1:Exception){
                                e1.printStackTrace()
                            }

                        }
                    }
                } else {
                    // A plain file path is filtered like any child; a missing path was already
                    // skipped above.
                    val accept = filter.accept(file)
                    if (accept) {
                        if (file.isFile) files.add(
                            ObjMediaWrapper(file.path)
                        )
                    }
                }
            }

            // Reached only when nothing threw; an exception earlier returns the files gathered so
            // far, unsorted.
            val sortOrder = PrefUtils.getSortOrder(context, sortMode)
            Collections.sort(files, MediaWrapperComparator(sortOrder, 2))
        }catch (e1:Exception){
            e1.printStackTrace()
        }
        return files
    }

    /**
     * Lists MediaStore videos whose parent folder is exactly one of the given folders, sorted by
     * sort preference 5 with comparator mode 1. Returns null on cancellation; a failure returns
     * what was gathered before it, unsorted.
     */
    @JvmStatic
    fun queryFilesInFolders(task: FolderLoadTask,context: Context, paths: Array<String>): ArrayList<ObjMediaWrapper>? {
        val files = ArrayList<ObjMediaWrapper>()

        try {
            val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val column = arrayOf(MediaStore.Images.Media.DATA)
            val selection = StringBuilder()

            // Builds one LIKE clause per folder joined with OR, e.g. ["/a", "/b"] gives _data LIKE
            // '/a/%' OR _data LIKE '/b/%'.
            var i = 0
            while (i < paths.size) {
                selection.append(MediaStore.Video.Media.DATA).append(" LIKE ")
                DatabaseUtils.appendEscapedSQLString(selection, paths[i])
                // appendEscapedSQLString ends the literal with a quote; that quote is removed so
                // "/%" can be appended inside the same literal before closing it.
                selection.deleteCharAt(selection.length - 1).append("/%'")
                if (paths.size > 1 && i < paths.size - 1) {
                    selection.append(" OR ")
                }
                ++i
            }

            // The result includes files in subfolders too, since LIKE matches any deeper path; the
            // loop below filters them out.
            val cur = context.getContentResolver().query(uri, column, selection.toString(), null, null)
            if (cur != null) {
                if (cur.moveToFirst()) {
                    val size = cur.getCount()
                    val dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA)
                    var m = 0
                    while (m < size) {
                        if (task.isCancelled) return null

                        val path = cur.getString(dataColumn)
                        val file = File(path)
                        // A row is added once for every entry in paths equal to its parent folder,
                        // so a folder listed twice in paths yields each of its files twice.
                        for (p in paths) {
                            if (p == file.parentFile.absolutePath) {
                                val fileAdd = ObjMediaWrapper(path)
                                files.add(fileAdd)
                            }
                        }
                        cur.moveToNext()
                        ++m
                    }
                }
                cur.close()
            }

            // Sorting happens only when no exception occurred, since it sits inside the same try.
            val sortOrder = PrefUtils.getSortOrder(context, 5)
            Collections.sort(files, MediaWrapperComparator(sortOrder, 1))
        }catch (e1: Exception){
            e1.printStackTrace()
        }
        return files
    }

    /**
     * Maps a numeric string to a buffer size in bytes, stepping down from 25,000,000 to 10,000,000
     * to 5,000,000 with a 1,000,000 default.
     */
    @JvmStatic
    fun bufferSizeFor(bufSize: String?): Long{
        var newBuf: Long = 1000 * 1000 // 1 mb
        if(bufSize!=null){
            if(bufSize.length>1) {
                try {
                    val valInt = bufSize.toLong()
                    // E.g. "12000" is above 10000 but not 25000, giving 10,000,000; "3000", a
                    // one-character string, null or a non-number all keep 1,000,000.
                    if (valInt > 25000) newBuf = 25000 * 1000
                    else if (valInt > 10000) newBuf = 10000 * 1000
                    else if (valInt > 5000) newBuf = 5000 * 1000
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
        }
        return newBuf
    }

    /**
     * Builds a text list of file names for a confirmation message. Returns null for a null or
     * empty list.
     */
    @JvmStatic
    fun buildFileNames(context: Context, objs: ArrayList<String>?): String?{
        if(objs==null) return null
        val objsCt = objs.size
        if(objsCt<1) return null
        val message = StringBuilder()
        // The "(N files)" header appears only for more than one path and counts every entry,
        // including ones that no longer exist.
        if (objsCt > 1) {
            message.append("(").append(objsCt).append(" ").append(context.getString(R.string.files)).append(")")
        }
            // Numbers follow list positions, so missing files leave gaps, e.g. [x.mp4, missing,
            // y.mp4] gives header, "1.x.mp4" and "3.y.mp4", each on its own line.
            for (nn in objs.indices){
                val file = File(objs[nn])
                if(file.exists()) {
                    message.append(System.lineSeparator())
                    val fileName = file.name
                    message.append(nn + 1).append(".").append(fileName)
                }
            }
        return message.toString()
    }

    /**
     * Shows a dialog with title and path for a folder, or with title, duration, resolution and
     * path for a file read through FFmpegMeta; any exception is printed and no dialog appears.
     */
    @JvmStatic
    fun showFileInfo(context: Context,wrapper: ObjMediaWrapper){
        try{
            val file =  File(wrapper.path)
            // Folders return after their own dialog, so metadata is never extracted for them.
            if(file.isDirectory) {
                val stringsDir = arrayOf(
                    context.getString(R.string.title),
                    context.getString(R.string.path)
                )
                val messageDir = StringBuilder()
                try {
                    messageDir.append(stringsDir[0]).append(" : ").append(System.lineSeparator()).append(file.name)
                        .append(System.lineSeparator()).append(System.lineSeparator()).append(stringsDir[1])
                        .append(" : ").append(System.lineSeparator()).append(file.absolutePath)

                    val builder = AlertDialog.Builder(context)
                    builder.setTitle(file.name)
                    builder.setMessage(messageDir)
                    builder.setPositiveButton(android.R.string.ok, ClickDismisser(9))
                    val dialog = builder.create()
                    dialog.show()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
                return
            }
            // Metadata is read before the dialog is built, so a failure in setDataSource,
            // extractMeta or the duration conversion means no dialog is shown.
            val infoGrabberSource = FFmpegMeta()
            val strings = arrayOf(context.getString(R.string.title), context.getString(R.string.duration), context.getString(R.string.resolu), context.getString(R.string.path))

            val message = StringBuilder()
            try {
                // duration is converted with toLong, so a value that is not a whole number throws
                // and ends in the catch below.
                infoGrabberSource.setDataSource(file.absolutePath)
                message.append(strings[0]).append(" : ").append(System.lineSeparator()).append(file.name)
                    .append(System.lineSeparator()).append(System.lineSeparator())
                    .append(strings[1]).append(" : ").append(System.lineSeparator()).append(StringUtils.formatDuration(
                        infoGrabberSource.extractMeta("duration").toLong()
                    ))
                    .append(System.lineSeparator()).append(System.lineSeparator())
                    .append(strings[2]).append(" : ").append(System.lineSeparator())
                    .append("${infoGrabberSource.extractMeta("video_width")}x${infoGrabberSource.extractMeta("video_height")}")
                    .append(System.lineSeparator()).append(System.lineSeparator())
                    .append(strings[3]).append(" : ").append(System.lineSeparator()).append(file.path)

                val builder = AlertDialog.Builder(context)
                builder.setTitle(file.name)
                builder.setMessage(message)
                builder.setNegativeButton(android.R.string.cancel, ClickDismisser(10))
                val dialog = builder.create()
                dialog.show()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }catch (e1:Exception){
            e1.printStackTrace()
        }
    }

    /**
     * Reports whether the bucket has at least one video added in the last three days; any failure
     * or null cursor gives false.
     */
    @JvmStatic
    fun hasRecentVideos(context: Context,bid: Int): Boolean {

        try {
            // DATE_ADDED is in seconds, so the cutoff is now in seconds minus 86,400 * 3 = 259,200
            // seconds.
            val where = MediaStore.Images.Media.BUCKET_ID + " = " + bid + " " +
                " AND " +
                "" + MediaStore.Images.Media.DATE_ADDED + " > " + (System.currentTimeMillis() / 1000 - (86400 * 3))

            val childCursor = context.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, null, null)
            if (childCursor != null) {
                val count = childCursor.count

                childCursor.close()
                return count > 0
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }

        return false
    }


    /**
     * True when the uri's scheme, compared lowercase, contains "http", e.g. "HTTPS" is true and
     * "rtsp" or "file" is false; a null uri or scheme is false.
     */
    @JvmStatic
    fun isNetworkUri(uri: Uri?): Boolean {
        try {
            if (uri != null) {
                val scheme = uri.getScheme()
                if(scheme!=null) {
                    val schemeLower = scheme.lowercase()
                    return schemeLower.contains("http") || schemeLower.contains("https")
                }
            }
        }catch (e1:Exception){
            e1.printStackTrace()
        }
        return false
    }

    /**
     * Starts playback of paths at nowPosition: locally, in the popup service or through a delayed
     * PlayerLauncher when no cast session is connected, otherwise by loading a cast queue. Null or
     * empty lists do nothing.
     */
    @JvmStatic
    fun playMedia(nowPosition: Int, context: Context, paths: ArrayList<String>?, useCast: Boolean){
        if(paths==null) return
        try {
            if(paths.size<1) return

            // Audio playing in MusicUtils.service is paused first so both players do not play at
            // once.
            val player = MusicUtils.service
            if (player != null) {
                try {
                    if (player.isPlaying()) {
                        player.pause()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Only these two activity types supply a cast manager; any other context always plays
            // locally.
            val castManager = when (context) {
                is MainActivityEventBusPermissionAds -> {
                    context.castManager
                }
                is ActivityEventBusPermissionAdsVideoPlayer -> {
                    context.adHelper
                }
                else -> null
            }

            // Local branch: background playback is turned off and logged, then the popup service
            // or the full player is used depending on the popup setting.
            if (castManager==null || !castManager.isConnected()) {
                val app = MyApplication.instance
                if (app.backgroundPlaying) {
                    app.backgroundPlaying = false
                    AppUtils.logEvent("video.player.music.action_closeservice")
                }
                if(MyApplication.instance.isPopupPlayer) {
                    val intent = Intent(context, ServiceVideoFlot::class.java)
                    intent.action = "com.musicplayer.player.mp3player.white.ACTION_START"
                    // The list goes to the service through the shared application field, not
                    // through the intent, so it must be set before startService.
                    MyApplication.instance.playlistCache = paths
                    intent.putExtra("key_vidtme", 0)
                    intent.putExtra("currentpos", nowPosition)
                    context.startService(intent)
                }else{
                    System.gc()
                    // Handler() uses the calling thread's Looper, so this must be called on a
                    // thread that has one; otherwise the constructor throws and the outer catch
                    // prints it.
                    Handler().postDelayed(PlayerLauncher(nowPosition,context,paths,useCast), 20)
                }
                return
            }
            val app = MyApplication.instance
            // The cast helper is created lazily and reused across calls.
            if(app.castHelper==null) app.castHelper = CastHelper()

            // Reaching here requires a non-null cast manager, which only the two activity types
            // above provide; a finishing activity loads nothing.
            if ((context as Activity).isFinishing) return

            val count: Int = paths.size
            // More than 400 paths: only the item at nowPosition is queued, always with autoplay,
            // so the queue starts at index 0.
            if(count>400){
                val mediaPath = paths[nowPosition]
                val url = CastHelper.getMediaUrl(context,mediaPath)

                val audioSource = CastHelper.buildMediaInfo(url, mediaPath)
                val newItem = MediaQueueItem.Builder(audioSource)
                newItem.setAutoplay(true)
                val queueItem: Array<MediaQueueItem> = arrayOf(newItem.build())
                castManager.getMediaHolder().loadQueue(queueItem,0)
            } else {
                val loadAutoPlay = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_autoplaynxt), true)
                // Slots whose item fails to build stay null in the array passed to loadQueue.
                val queueItem = arrayOfNulls<MediaQueueItem>(count)
                for (n in 0 until count) {
                    try {
                        val mediaPath = paths[n]
                        var url = mediaPath
                        // Paths starting with AppUtils.http are already URLs and go to the queue
                        // unchanged; other paths are turned into URLs by CastHelper.
                        if(!mediaPath.startsWith(AppUtils.http)){
                            url = CastHelper.getMediaUrl(context, mediaPath)
                        }
                        val audioSource = CastHelper.buildMediaInfo(url, mediaPath)

                        val newItem = MediaQueueItem.Builder(audioSource)
                        newItem.setAutoplay(loadAutoPlay)
                        queueItem[n] = newItem.build()
                    }catch (e1:Exception){
                        e1.printStackTrace()
                    }
                }
                // The queue starts at nowPosition, so that index must be valid for paths.
                castManager.getMediaHolder().loadQueue(queueItem,nowPosition)
            }

            // Consume mode on the music service is switched off after casting starts; failures are
            // ignored.
            val musicSrv: MusicService? = MusicUtils.service
            if(musicSrv!=null) {

                try {
                    musicSrv.setConsume(false)
                } catch (e1: Exception) {

                }
            }
        }catch (e1:Exception){
            e1.printStackTrace()
        }
    }

    /**
     * Stores resume progress for pathM under pathM + "prog" in milliseconds and pathM + "prog100"
     * as a percentage, or resets "prog" to 0 near either end. A null prefs or path, or progress
     * -1, stores nothing.
     */
    @JvmStatic
    fun saveProgress(pathM:String?, progress:Long, duration: Long, prefs: SharedPreferences?, expensiveCommit:Boolean){
        if(prefs!=null && pathM!=null && progress!=-1L) {
            val leftProgress = duration - progress

            // Kept only past 5 seconds and more than 10 seconds before the end; duration must
            // therefore exceed progress, so the division below never uses zero.
            if (progress > 5000 && leftProgress > 0 && leftProgress > 10000) {
                val editor = prefs.edit()
                // E.g. progress 60,000 of 600,000 ms gives 10; the remaining 540,000 ms passes the
                // 10,000 ms test.
                val progress100 = ((progress.toFloat() / duration.toFloat()) * 100).toInt()
                editor.putInt(pathM+"prog100",progress100)
                editor.putLong(pathM + "prog", progress)
                // commit writes synchronously and blocks the caller; apply writes in the
                // background.
                if(expensiveCommit) editor.commit()
                else editor.apply()
            }else{
                // The reset writes only "prog"; an earlier "prog100" value stays stored.
                val editor = prefs.edit()
                editor.putLong(pathM+"prog",0)
                if(expensiveCommit) editor.commit()
                else editor.apply()
            }
        }
    }

    /**
     * Shares the files that still exist through FileProvider content uris in a chooser, with a
     * share message and store link in subject and text. Does nothing for a null or empty list.
     */
    @JvmStatic
    fun shareFiles(context: Context,objs: ArrayList<ObjMediaWrapper>?) {
        if (objs == null) return
        val objsCt = objs.size
        if (objsCt < 1) return

        val uris = ArrayList<Uri>()
        for (item in objs) {
            val file: File
            try {
                file = File(item.path)
                if (file.exists()) {
                    // The authority must match the FileProvider declared for the app or
                    // getUriForFile throws; such files are skipped.
                    val contentUri = FileProvider.getUriForFile(context, "video.player.audio.player.music.provider", file)
                    uris.add(contentUri)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        }
        val intent = Intent()

        val shareText = context.getString(R.string.share_app_sub)
        val packageName = context.packageName

        intent.putExtra(Intent.EXTRA_SUBJECT, "$shareText https://play.google.com/store/apps/details?id=$packageName")
        intent.putExtra(Intent.EXTRA_TEXT, "$shareText https://play.google.com/store/apps/details?id=$packageName")

        // Exactly one uri uses ACTION_SEND; zero or several uris use ACTION_SEND_MULTIPLE, so if
        // no file exists an empty stream list is sent.
        if (uris.size == 1) {
            intent.action = Intent.ACTION_SEND
            intent.type = "video/*"
            intent.putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            intent.type = "video/*"
            intent.action = Intent.ACTION_SEND_MULTIPLE
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        // Grants the receiving app read access to the content uris for this share.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.send)))
    }

    /**
     * Starts the popup video service on the whole list from position 0 when overlay drawing is
     * allowed; otherwise shows a dialog whose OK button is handled by DialogActionListener with
     * code 2.
     */
    @JvmStatic
    fun openPopup(context: Context, paths: ArrayList<String>) {
        if (paths.size < 1) return
        // Settings.canDrawOverlays exists from API 23 onward.
        if (Settings.canDrawOverlays(context)) {
            try {
                val intent = Intent(context, ServiceVideoFlot::class.java)
                intent.action = "com.musicplayer.player.mp3player.white.ACTION_START"
                MyApplication.instance.playlistCache = paths
                intent.putExtra("key_vidtme", 0)
                intent.putExtra("currentpos", 0)
                context.startService(intent)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        } else {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.getResources().getString(R.string.overlay_permi))
            builder.setNegativeButton(android.R.string.cancel, ClickDismisser(12))
            builder.setPositiveButton(context.getResources().getString(android.R.string.ok), DialogActionListener(2, context))
            val dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * Fills the mini player from playbackService while background playback is on; a null view, a
     * false flag or no service leaves the view as it is.
     */
    @JvmStatic
    fun updateMiniPlayer(miniLayout: View?){
        if(miniLayout!=null){
            val service = playbackService
            val musicOn = MyApplication.instance.backgroundPlaying
            // The view is made visible here and hidden again below if the service is not playing.
            if (musicOn && service!=null) {
                miniLayout.visibility = View.VISIBLE
                val txtPart1 = miniLayout.findViewById<TextView>(R.id.title)!!
                val txtPart2 = miniLayout.findViewById<TextView>(R.id.artist)!!
                val btnPlayPause = miniLayout.findViewById<ImageView>(R.id.menu_playpause)!!
                // The play/pause button is hidden, although its listener and icon are still set.
                btnPlayPause.visibility=View.GONE
                val btnClose = miniLayout.findViewById<ImageView>(R.id.menu_close)!!
                btnPlayPause.setOnClickListener(PlaybackControlListener(2))

                btnClose.setOnClickListener(ClickAction(1, miniLayout))

                val title = service.getCurrentTitle()
                txtPart1.text = title

                val isPlay = try{
                    service.isPlaying
                }catch (e:Exception){
                    e.printStackTrace()
                    false
                }
                btnPlayPause.setImageResource(if(isPlay) R.drawable.ico_pause_icon else R.drawable.ico_play_icon)

                // Reads isPlaying again outside the try, so an exception here is not caught by
                // this method.
                if(!service.isPlaying){
                    miniLayout.visibility=View.GONE
                }
                val artstLayout = miniLayout.findViewById<ImageView>(R.id.cover)!!
                txtPart2.text=""

                val pathAlb = service.currentTrack
                val fileMedia = File(pathAlb)
                val fileUri = Uri.fromFile(fileMedia)

                // ImageLoader must be initialised before this view is updated, or this throws out
                // of the method.
                if (!ImageLoader.getInstance().isInited)
                    throw IllegalStateException("ImageLoader must be init with configuration before using")

                // The cover is loaded only when the disk cache already holds an entry for the
                // track's file uri; otherwise the cover view keeps its previous image.
                if (ImageLoader.getInstance().diskCache.get(fileUri.toString())?.exists() == true) {
                    val loader = ImageLoader.getInstance()
                    loader.displayImage(fileUri.toString(), ImageViewAware(artstLayout), AppUtils.imageOptionsWithDisplayer, null)
                }
            }
        }
    }

    /**
     * Runs the menu action id on the selected items. callback.onDone is called only for an empty
     * list, share and popup; play, delete and unknown ids do not call it, and a null list returns
     * silently.
     */
    @JvmStatic
    fun handleMenuAction(c: Context, m: ArrayList<ObjMediaWrapper>?, id:Int, callback: ActionCallback){
        if (m == null) return
        val mCt = m.size
        // An empty selection ends the action mode through the callback and shows a "no files"
        // toast.
        if (mCt < 1) {
            callback.onDone()
            Toast.makeText(c, c.getString(R.string.no_files), Toast.LENGTH_SHORT).show()
            return
        }
        // Play starts at the first item with casting allowed, using the items' paths in list
        // order.
        if(id==R.id.action_play){
            playMedia(0, c, getPathsOf(m),true)
        }else if(id==R.id.action_delete){
            FileUtils2.showDeleteDialog(c, getPathsOf(m))
        }else if(id==R.id.action_share){
            shareFiles(c, m)
            callback.onDone()
        }else if (id==R.id.action_popup_all) {
            val list: ArrayList<String> = ArrayList()
            for (k in m) {
                list.add(k.path)
            }
            openPopup(c, list)
            callback.onDone()
        }
    }
}
