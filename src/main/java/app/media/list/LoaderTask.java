/*
 * Runs one of several loading or release jobs, chosen by the integer kind given at construction,
 * against the screen or helper object held in target. onPreExecute shows progress indicators,
 * doInBackground queries genres, playlists, tracks, files, subtitles, access checks or search
 * results, and onResult casts that value back to the type its kind produces and pushes it into the
 * target's adapter or view model. The started field is the shared abandon signal: owners such as
 * MediaListFragment set it on a superseded task, and the loops and onResult check it so that stale
 * results are dropped. Kinds without a branch in a callback do nothing there.
 */
package app.media.list;

import app.background.BackgroundTask;
import app.control.TrackRef;
import app.dialog.AppUtils;
import app.dialog.MusicUtils;
import app.dialog.PlaylistUtils;
import app.musicservice.MusicService;
import app.playlist.PlaylistDetailFragment;
import app.playlist.PlaylistsFragment;
import app.queue.QueueFragment;
import app.selection.SelectableListFragment;
import subtitle.SubtitleDelayConfig;
import subtitle.SubtitleFile;
import app.thumb.VideoFrameLoader;
import app.ui.songlist.SongListFragment;
import app.media.util.FileUtils2;
import media.queue.QueryCursor;
import app.util.StringUtils;
import app.util.media.MediaFileUtils;
import app.util.text.MediaTextUtils;
import app.video.browse.VideoListAdapter2;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import concurrent.callback.DispatchTask;

import org.mozilla.universalchardet.UniversalDetector;

import ui.filelist.FileListFragment;
import ui.tracklist.ArtistSelectionListener;
import ui.tracks.TrackListFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.ActivityFileAccessAsynch;
import video.player.audio.player.music.audio.activity.ActivityEventBusAdsAudioSearch;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

/**
 * Background task whose work depends on the kind it was created with.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class LoaderTask extends BackgroundTask {

    // Selects the branch in every callback; doInBackground sends any kind it does not list,
    // including 14, to its default branch.
    public final int kind;
    // Each branch casts this to the class it expects, so pairing a kind with an object of another
    // class fails with ClassCastException on first use.
    public final Object target;

    public LoaderTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Kinds 0, 5, 6 and 14 show their progress bar, and kind 8 may start the swipe spinner; kinds
    // with no case here have no preparation step.
    @Override public void onPreExecute() {
        switch (kind) {
            case 0: { /* MediaListFragment.reload */
                MediaListFragment frag = (MediaListFragment) target;
                frag.progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case 5: { /* TrackListFragment */
                ((TrackListFragment) target).progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case 6: { /* TrackBrowserFragment */
                ((app.tracklist.TrackListFragment) target).progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case 8: { /* FileListFragment */
                FileListFragment frag = (FileListFragment) target;
                // The needsReload flag is consumed here, so only one spinner starts per request;
                // with no swipeRefreshLayout the flag stays set for a later run.
                if (frag.swipeRefreshLayout != null && frag.viewModel7.needsReload) {
                    frag.viewModel7.needsReload = false;
                    frag.swipeRefreshLayout.setRefreshing(true);
                }
                break;
            }
            case 10: { /* ActivityFileAccessAsynch */
                int mRequestCode = ActivityFileAccessAsynch.REQUEST_CODE;
                ActivityFileAccessAsynch frag = (ActivityFileAccessAsynch) target;
                throw new NullPointerException();
            }
            case 14: { /* ArtistSelectionListener */
                ((ArtistSelectionListener) target).progressBar.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    // Kinds 0 and 3 return TrackRef lists, 2, 4, 5, 6, 13 and the default return cursors, 7 a
    // subtitle parse result, 8 and 9 file lists, 10 an Integer, 12 a search list, and 1 and 11
    // return null after releasing resources.
    @Override public final Object doInBackground(Object[] args) {
        switch (kind) {
            case 0: { /* MediaListFragment.reload — load genres with their song counts */
                // Checked before any query, so a reload that was already abandoned does no work.
                if (started) {
                    return null;
                }
                MediaListFragment frag = (MediaListFragment) target;
                // Rows are read by index: column 0 is the id used for the genre members URI and
                // column 1 is the name.
                Cursor cursor = MusicUtils.queryMediaCursor(frag.getActivity(), 102);
                if (cursor != null) {
                    ArrayList<TrackRef> items = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        // Checked on every row, so a superseded reload stops mid-scan and returns
                        // null rather than a partial list.
                        if (started) {
                            return null;
                        }
                        // active stays null if the row's columns cannot be read, and that null is
                        // still added to items below.
                        TrackRef active = null;
                        try {
                            long id = cursor.getLong(0);
                            String name = cursor.getString(1);
                            active = new TrackRef(id, name);
                            // The member count is the row count of this genre's members query; for
                            // example, 12 member rows give selection 12, while an empty genre
                            // leaves selection unset because moveToFirst fails.
                            Uri contentUri = MediaStore.Audio.Genres.Members.getContentUri("external", id);
                            String[] projection = {MediaStore.MediaColumns.DISPLAY_NAME};
                            Cursor songsCursor = frag.getContext().getContentResolver()
                                    .query(contentUri, projection, null, null, null);
                            if (songsCursor != null) {
                                if (songsCursor.moveToFirst()) {
                                    active.selection = songsCursor.getCount();
                                }
                                // Each per-genre cursor is closed inside the loop, so one cursor
                                // at most is open besides the outer one.
                                songsCursor.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        items.add(active);
                    }
                    cursor.close();
                    return items;
                }
                return null;
            }

            case 1: { // video player — background release

                // Releases the player here, off the UI thread, then hands any pendingTask to a
                // separate kind-11 task, so pendingTask must be a VideoFrameLoader.
                ActivityEventBusPermissionAdsVideoPlayer frag = (ActivityEventBusPermissionAdsVideoPlayer) target;
                try {
                    boolean exit = frag.exitRequested;
                    ActivityEventBusPermissionAdsVideoPlayer.releasePlayer(frag);
                    if (frag.pendingTask != null) {
                        new LoaderTask(11, frag.pendingTask).execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            case 2: { // PlaylistDetailFragment — load playlist cursor
                PlaylistDetailFragment frag = (PlaylistDetailFragment) target;
                // The playlist id comes from viewModel3; onResult installs the returned cursor in
                // the adapter.
                return frag.getPlaylistMembers(frag.viewModel3.playlistId);
            }

            case 3: { // PlaylistsFragment — load playlists
                PlaylistsFragment frag = (PlaylistsFragment) target;
                try {
                    // Same shape as kind 0: column 0 is the playlist id, column 1 the name, and
                    // selection receives the member count; the outer catch turns a failed
                    // playlists query into null.
                    Cursor cursor = PlaylistUtils.queryPlaylists(
                            frag.getActivity().getContentResolver());
                    if (cursor != null) {
                        ArrayList<TrackRef> items = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            if (started) {
                                return null;
                            }
                            TrackRef active = null;
                            try {
                                long id = cursor.getLong(0);
                                String name = cursor.getString(1);
                                active = new TrackRef(id, name);
                                Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
                                String[] projection = {MediaStore.Audio.Playlists.Members.AUDIO_ID};
                                // requireContext throws once the fragment is detached; the inner
                                // catch then keeps this entry, already built, without a count.
                                Cursor playlistCursor = frag.requireContext().getContentResolver()
                                        .query(contentUri, projection, null, null, null);
                                if (playlistCursor != null) {
                                    if (playlistCursor.moveToFirst()) {
                                        active.selection = playlistCursor.getCount();
                                    }
                                    playlistCursor.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            items.add(active);
                        }
                        cursor.close();
                        return items;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            case 4: { // QueueFragment — load queue cursor
                QueueFragment frag = (QueueFragment) target;
                // A failed QueryCursor construction is caught and returns null, which onResult
                // skips.
                if (started) {
                    return null;
                }
                QueryCursor queryCursor = null;
                try {
                    queryCursor = new QueryCursor(frag.getContext(),
                            MusicUtils.service, frag.projection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return queryCursor;
            }

            case 5: { // TrackListFragment
                // Kinds 5 and 6 run the same track query for two fragment classes that expose the
                // same field names.
                return MusicUtils.queryTracks(((TrackListFragment) target).getContext());
            }

            case 6: { // TrackBrowserFragment
                return MusicUtils.queryTracks(((app.tracklist.TrackListFragment) target).getContext());
            }

            case 7: { // parse the subtitle file at the given path
                // args must really be a String[] holding the file path first; any other array type
                // fails the cast, and an empty one returns null.
                String[] paths = (String[]) args;
                if (paths.length == 0) {
                    return null;
                }
                try {
                    String filePath = paths[0];
                    File file = new File(filePath);
                    FileInputStream inputStream = new FileInputStream(file);
                    String decoded = null;
                    try {
                        // The detector reads 4096-byte chunks until it is done or the file ends;
                        // getDetectedCharset can be null, and that null is passed on to the
                        // parsers.
                        UniversalDetector detector = new UniversalDetector();
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = inputStream.read(buffer)) > 0 && !detector.isDone()) {
                            detector.handleData(buffer, 0, len);
                        }
                        detector.dataEnd();
                        decoded = detector.getDetectedCharset();
                        detector.reset();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Detection consumed the stream, so it is reopened for the parser to read from
                    // the first byte.
                    inputStream.close();
                    inputStream = new FileInputStream(file);

                    String name = file.getName();
                    String extension = null;
                    // The extension is the text after the last dot only when that dot is not the
                    // final character: "clip.en.srt" gives "srt", while "notes." and "README" give
                    // null and no parser runs.
                    if (name != null && name.length() > 0) {
                        int dotIndex = name.lastIndexOf('.');
                        if (dotIndex > -1 && dotIndex < name.length() - 1) {
                            extension = name.substring(dotIndex + 1);
                        }
                    }
                    // Matching ignores case; STL is the only format parsed without the detected
                    // charset, and an unknown extension falls through to close and return null.
                    if (extension != null) {
                        if (extension.equalsIgnoreCase("SRT")) {
                            return FileUtils2.parseSrt(inputStream, decoded);
                        } else if (extension.equalsIgnoreCase("ASS")
                                || extension.equalsIgnoreCase("SSA")) {
                            return FileUtils2.parseAss(inputStream, decoded);
                        } else if (extension.equalsIgnoreCase("STL")) {
                            return FileUtils2.parseStl(inputStream);
                        } else if (extension.equalsIgnoreCase("SCC")) {
                            return FileUtils2.parseScc(inputStream, decoded);
                        } else if (extension.equalsIgnoreCase("TTML")) {
                            return FileUtils2.parseTtml(inputStream, decoded);
                        } else if (extension.equalsIgnoreCase("SMI")) {
                            return FileUtils2.parseSmi(inputStream, decoded);
                        }
                    }
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            case 8: { // FileListFragment
                FileListFragment frag = (FileListFragment) target;
                try {
                    // First-run path: while loadedOnce is false and this preference flag (default
                    // true) is set, video buckets are loaded, saved and posted to the UI thread
                    // through DispatchTask kind 3 before the folder scan below.
                    if (!frag.viewModel7.loadedOnce &&
                            frag.preferences.getBoolean("ldfrmedistrv2", true)) {
                        try {
                            ArrayList allFiles =
                                    MediaFileUtils.loadVideoBuckets(frag.requireContext(), this);
                            if (allFiles != null) {
                                frag.saveList(allFiles);
                            }
                            DispatchTask task = new DispatchTask(3, this, allFiles);
                            frag.getActivity().runOnUiThread(task);
                            frag.viewModel7.loadedOnce = true;
                            // commit writes synchronously on this background thread; the
                            // preference keeps this path skipped across view model instances,
                            // while loadedOnce covers only this one.
                            frag.preferences.edit().putBoolean("ldfrmedistrv2", false).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The scan runs on every call; its result is saved only for a task that was
                    // not abandoned, but it is still returned and sdscaned is set either way.
                    ArrayList result = MediaFileUtils.scanFolders(frag.getContext(), this);
                    if (!started) {
                        frag.saveList(result);
                    }
                    frag.preferences.edit().putBoolean("sdscaned", true).apply();
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            case 9: { // SelectableListFragment
                if (started) {
                    return null;
                }
                try {
                    SelectableListFragment frag = (SelectableListFragment) target;
                    // refreshEnabled picks between scanning mounted folders and loading recent
                    // videos; both helpers receive this task.
                    return frag.viewModel2.refreshEnabled ?
                            MediaFileUtils.scanMountedFolders(frag.getContext(), this) :
                            MediaFileUtils.loadRecentVideos(frag.getContext(), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            case 10: { // ActivityFileAccessAsynch — check access to the requested paths
                ActivityFileAccessAsynch frag = (ActivityFileAccessAsynch) target;
                // Operation 501 checks only the first path: a local path gives 55, otherwise 55
                // needs a saved permission and a DocumentFile found for it, else 44. Operation 502
                // checks frag.path without the saved-permission test, and any other operation
                // gives 55.
                if (frag.operation == 501) {
                    // paths must hold at least one entry for operation 501, or get(0) throws.
                    String first = (String) frag.paths.get(0);
                    if (AppUtils.isLocalPath(first)) {
                        return 55;
                    } else if (!frag.permissionManager.hasSavedPermission()) {
                        return 44;
                    } else if (frag.permissionManager.findDocumentFile(this, new File(first)) != null) {
                        return 55;
                    } else {
                        return 44;
                    }
                } else if (frag.operation == 502) {
                    if (!AppUtils.isLocalPath(frag.path)) {
                        boolean failed = frag.permissionManager.findDocumentFile(this, new File(frag.path)) == null;
                        if (failed) {
                            return 44;
                        }
                    }
                    return 55;
                } else {
                    return 55;
                }
            }

            case 11: { // video player — release DefaultHandler resources
                // The flags and lastPath are set before anything is released, and retriever and
                // ffmpegMeta are released in separate try blocks, so a failure on the first still
                // lets the second be released.
                VideoFrameLoader frag = (VideoFrameLoader) target;
                frag.reset = true;
                frag.lastPath = "";
                frag.stopped = true;
                try {
                    if (frag.retriever != null) {
                        frag.retriever.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (frag.ffmpegMeta != null) {
                        frag.ffmpegMeta.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            case 12: { // ActivityEventBusAdsAudioSearch — search songs, albums and artists
                String[] queries = (String[]) args;
                ActivityEventBusAdsAudioSearch frag = (ActivityEventBusAdsAudioSearch) target;
                // 27 is only the initial capacity; the list can grow past it.
                ArrayList<Object> result = new ArrayList<>(27);
                try {
                    // The first song query uses the text through StringUtils.addWildcard; if it
                    // yields fewer than 10 tracks, a second query wraps the text as "%_" + text +
                    // "%" and adds its tracks. For example, 4 plus 9 gives 13, which is then cut
                    // to the first 10.
                    List filenames = MediaTextUtils.toTrackList(MediaTextUtils.querySongs(frag,
                            new String[]{StringUtils.addWildcard(queries[0], "%")}));
                    if (filenames.size() < 10) {
                        filenames.addAll(MediaTextUtils.toTrackList(MediaTextUtils.querySongs(frag,
                                new String[]{StringUtils.concat("%_", queries[0], "%")})));
                    }
                    if (filenames.size() >= 10) {
                        filenames = filenames.subList(0, 10);
                    }
                    if (!filenames.isEmpty()) {
                        // Each non-empty group is preceded by a header string, so the list mixes
                        // String headers with result objects.
                        result.add(frag.getString(R.string.songs));
                        result.addAll(filenames);
                    }
                    // Checked between groups, so a replaced search stops before the next query and
                    // returns null.
                    if (started) {
                        return null;
                    }
                    List<?> albums = MediaTextUtils.queryAlbums(frag, queries[0]);
                    if (!albums.isEmpty()) {
                        result.add(frag.getString(R.string.album));
                        result.addAll(albums);
                    }
                    if (started) {
                        return null;
                    }
                    List<?> artists = MediaTextUtils.queryArtists(frag, queries[0]);
                    if (!artists.isEmpty()) {
                        result.add(frag.getString(R.string.artist));
                        result.addAll(artists);
                    }
                    // A single nosongs string is returned when no group matched.
                    if (result.size() == 0) {
                        result.add(frag.getString(R.string.nosongs));
                    }
                } catch (Exception e) {
                    // An exception, including a missing queries[0], returns the groups already
                    // added, possibly none.
                    e.printStackTrace();
                }
                return result;
            }

            case 13: { // SongListFragment
                // Kinds 13 and the default differ only in the numeric code passed to
                // queryMediaCursor and the class of target.
                return MusicUtils.queryMediaCursor(((SongListFragment) target).getContext(), 101);
            }

            default: { // ArtistSelectionListener
                return MusicUtils.queryMediaCursor(((ArtistSelectionListener) target).getContext(), 100);
            }
        }
    }

    // Progress bars are hidden even for abandoned tasks, while list contents change only when
    // started is false; kinds 1 and 11 have no step here.
    @Override public void onResult(Object result) {
        switch (kind) {
            case 0: { // MediaListFragment
                MediaListFragment frag = (MediaListFragment) target;
                if (frag.progressBar != null) {
                    frag.progressBar.setVisibility(View.INVISIBLE);
                }
                if (!started) {
                    if (frag.refreshLayout != null) {
                        frag.refreshLayout.setRefreshing(false);
                    }
                    // Clearing first means a null result shows an empty list; GenreAdapter was
                    // built on this same list, so changing it in place and notifying is enough.
                    frag.viewModel2.items.clear();
                    if (result != null) {
                        @SuppressWarnings("unchecked")
                        ArrayList<TrackRef> items = (ArrayList<TrackRef>) result;
                        frag.viewModel2.items.addAll(items);
                    }
                    frag.adapter.notifyDataSetChanged();
                    // With loaded true, MediaListFragment.onViewCreated skips reloading when the
                    // view is recreated.
                    frag.viewModel.loaded = true;
                }
                break;
            }

            case 2: { // PlaylistDetailFragment
                // A null result keeps the current cursor, and a finishing activity or missing
                // adapter returns before anything changes.
                if (started || result == null) {
                    break;
                }
                PlaylistDetailFragment frag = (PlaylistDetailFragment) target;
                if (frag.requireActivity().isFinishing() || frag.adapter == null) {
                    return;
                }
                // The cursor is stored in viewModel3 and installed in the adapter in one step.
                frag.adapter.changeCursor(frag.viewModel3.cursor = (Cursor) result);
                frag.viewModel.loaded = true;
                break;
            }

            case 3: { // PlaylistsFragment
                if (started) {
                    break;
                }
                PlaylistsFragment frag = (PlaylistsFragment) target;
                if (frag.refreshLayout != null) {
                    frag.refreshLayout.setRefreshing(false);
                }
                if (frag.listViewModel.items != null) {
                    frag.listViewModel.items.clear();
                }
                // An entry with id 1000001 and the recently_added label always comes first, ahead
                // of the loaded playlists, even when result is null.
                frag.listViewModel.items.add(new TrackRef(1000001L, frag.getString(R.string.recently_added)));
                if (result != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<TrackRef> playlists = (ArrayList<TrackRef>) result;
                    frag.listViewModel.items.addAll(playlists);
                }
                frag.adapter.notifyDataSetChanged();
                frag.viewModel.loaded = true;
                break;
            }

            case 4: { // QueueFragment
                if (started || result == null) {
                    break;
                }
                QueueFragment frag = (QueueFragment) target;
                if (frag.getActivity().isFinishing() || frag.adapter == null) {
                    return;
                }
                frag.adapter.changeCursor(frag.viewModel4.cursor = (Cursor) result);
                // enabled makes the jump to the playing position happen once: it is cleared after
                // the first selection.
                if (!frag.enabled) {
                    return;
                }
                try {
                    MusicService service = MusicUtils.service;
                    int playPos;
                    // The list selects position 0 when the service is missing or getQueuePosition
                    // throws.
                    if (service != null) {
                        try {
                            playPos = service.getQueuePosition();
                        } catch (Exception e) {
                            playPos = 0;
                        }
                    } else {
                        playPos = 0;
                    }
                    frag.listView.setSelection(playPos);
                    frag.enabled = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 5: { // TrackListFragment
                TrackListFragment frag = (TrackListFragment) target;
                if (frag.progressBar != null) {
                    frag.progressBar.setVisibility(View.INVISIBLE);
                }
                if (!started) {
                    if (frag.swipeRefresh != null) {
                        frag.swipeRefresh.setRefreshing(false);
                    }
                    // Cursor.class.cast accepts null, so a failed query installs a null cursor.
                    Cursor cursor = Cursor.class.cast(result);
                    frag.viewModel5.cursor = cursor;
                    frag.adapter.changeCursor(cursor);
                    frag.viewModel.loaded = true;
                }
                break;
            }

            case 6: { // TrackBrowserFragment
                app.tracklist.TrackListFragment frag = (app.tracklist.TrackListFragment) target;
                if (frag.progressBar != null) {
                    frag.progressBar.setVisibility(View.INVISIBLE);
                }
                if (!started) {
                    if (frag.swipeRefresh != null) {
                        frag.swipeRefresh.setRefreshing(false);
                    }
                    frag.viewModel6.cursor = Cursor.class.cast(result);
                    frag.adapter.changeCursor(frag.viewModel6.cursor);
                    frag.viewModel.loaded = true;
                }
                break;
            }

            case 7: { // SubtitleDelayConfig
                SubtitleFile subtitleIndex = (SubtitleFile) result;
                // A null parse result leaves the previous track and poller untouched, and a file
                // with no captions replaces the track but starts no poller.
                if (subtitleIndex != null) {
                    SubtitleDelayConfig frag = (SubtitleDelayConfig) target;
                    frag.track = subtitleIndex;
                    if (subtitleIndex.captions.size() != 0) {
                        SortedSet intSet = ((SubtitleFile) frag.track).captions.navigableKeySet();
                        // The key set is sorted ascending, so this picks the smallest key; for
                        // keys {1500, 4200} it is 1500.
                        frag.currentIndex = (Integer) intSet.first();
                        // The new file's first caption is posted even at the index last shown.
                        frag.lastIndex = -1;
                        // Shutting down the earlier executor keeps a single poller running for the
                        // current file.
                        ExecutorService previous = (ScheduledExecutorService) frag.executor;
                        if (previous != null) {
                            previous.shutdownNow();
                        }
                        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                        frag.executor = executor;
                        DispatchTask task = new DispatchTask(1, frag, intSet);
                        // The DispatchTask runs right away and then 250 ms after each run ends,
                        // over the new file's key set.
                        executor.scheduleWithFixedDelay(task, 0, 250, TimeUnit.MILLISECONDS);
                    }
                }
                break;
            }

            case 8: { // FileListFragment
                ArrayList files = (ArrayList) result;
                if (!started) {
                    FileListFragment frag = (FileListFragment) target;
                    frag.viewModel.loaded = true;
                    frag.showList(files);
                }
                break;
            }

            case 9: { // SelectableListFragment
                ArrayList mediaList = (ArrayList) result;
                if (!started) {
                    SelectableListFragment frag = (SelectableListFragment) target;
                    // The adapter is updated only when the RecyclerView is not mid-layout; loaded
                    // and the spinner are still set below either way.
                    if (frag.recyclerView != null && !frag.recyclerView.isComputingLayout()) {
                        VideoListAdapter2 adapter = frag.adapter;
                        if (adapter != null && mediaList != null) {
                            adapter.mediaList.clear();
                            adapter.mediaList.addAll(mediaList);
                            // The list is cleared and refilled in place, so the adapter keeps the
                            // same mediaList object.
                            adapter.cacheMetadata(mediaList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    frag.viewModel.loaded = true;

                    if (frag.swipeRefresh != null) {
                        frag.swipeRefresh.setRefreshing(false);
                    }

                    if (mediaList != null) {
                        // The warning shows for an empty list and hides otherwise; a null result
                        // leaves it as it was.
                        frag.warningText.setVisibility(mediaList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }
                break;
            }

            case 10: { // ActivityFileAccessAsynch
                Integer code = (Integer) result;
                int mRequestCode = ActivityFileAccessAsynch.REQUEST_CODE;
                ActivityFileAccessAsynch frag = (ActivityFileAccessAsynch) target;
                throw new NullPointerException();
            }

            case 12: { // ActivityEventBusAdsAudioSearch
                ArrayList list = (ArrayList) result;
                ActivityEventBusAdsAudioSearch frag = (ActivityEventBusAdsAudioSearch) target;
                // A replaced search keeps neither its results nor the newer task's slot.
                if (started) break;
                frag.backgroundTask = null;
                if (list != null) {
                    // The adapter's items are replaced by the mixed header and result list built
                    // in doInBackground.
                    frag.adapter.items = list;
                    frag.adapter.notifyDataSetChanged();
                }
                break;
            }

            case 13: { // SongListFragment
                SongListFragment frag = (SongListFragment) target;
                if (frag.progressBar != null) {
                    frag.progressBar.setVisibility(View.INVISIBLE);
                }
                if (!started) {
                    if (frag.swipeRefresh != null) {
                        frag.swipeRefresh.setRefreshing(false);
                    }
                    // The warning shows only for a null cursor, not for a cursor with zero rows.
                    frag.warningText.setVisibility(result == null ? View.VISIBLE : View.GONE);
                    frag.viewModel12.cursor = Cursor.class.cast(result);
                    frag.adapter.changeCursor(frag.viewModel12.cursor);
                    frag.viewModel.loaded = true;
                }
                break;
            }

            case 14: { // ArtistSelectionListener
                ArtistSelectionListener frag = (ArtistSelectionListener) target;
                if (frag.progressBar != null) {
                    frag.progressBar.setVisibility(View.INVISIBLE);
                }
                if (!started) {
                    if (frag.swipeRefresh != null) {
                        frag.swipeRefresh.setRefreshing(false);
                    }
                    // A null result installs a null cursor.
                    frag.selectionViewModel.cursor = (Cursor) result;
                    frag.adapter.changeCursor(frag.selectionViewModel.cursor);
                    frag.viewModel.loaded = true;
                }
                break;
            }

            default:
                break;
        }
    }
}
