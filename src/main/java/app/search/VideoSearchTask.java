/*
 * Finds videos or filters them by a query on a background thread, with the mode fixed at
 * construction. In mode 0, doInBackground reads paths from MediaStore, posts them to the main
 * thread, caches them as JSON in the fragment's preferences, then walks mounted storage
 * depth-first and returns what it finds. onResult then replaces the view model's list with those
 * videos and runs any deferred query. In any other mode, doInBackground matches the shared list
 * against the query and onResult refreshes the fragment's adapter. Long loops check started and
 * return null early, and onResult ignores a null result.
 */
package app.search;

import app.dialog.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

import app.background.BackgroundTask;
import app.background.BackgroundTaskRunnable;
import app.background.TaskDispatcher;
import app.control.FileUtils2;
import media.filter.MediaFileFilter;
import app.util.StringUtils;
import app.util.media.MediaFileUtils;
import org.apache.commons.io.IOUtils;

import video.player.audio.player.music.R;
import video.player.audio.player.music.video.fragment.fvidsrch.FragmentVideoSearch;
import video.player.audio.player.music.video.obj.ObjMediaWrapper;

/**
 * Runs video discovery (mode 0) and query filtering (other modes) off the main thread.
 */
public final class VideoSearchTask extends BackgroundTask {
    public final FragmentVideoSearch fragment;
    /**
     * 0 selects video discovery and any other value selects query filtering; every callback
     * switches on it.
     */
    public final int mode;

    public VideoSearchTask(FragmentVideoSearch fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onPreExecute() {
        // Filtering tasks show no progress indicator; only discovery may start the spinner.
        switch (mode) {
            case 0:
                // Show the loading spinner, but only while no videos are loaded yet.
                FragmentVideoSearch fragment = this.fragment;
                if (fragment.swipeRefresh != null && fragment.viewModel11.videos.isEmpty()) {
                    fragment.swipeRefresh.setRefreshing(true);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onProgressUpdate(Object... objArr) {
        switch (mode) {
            case 0:
                // The list in the first slot replaces the shared videos wholesale, and the spinner
                // started in onPreExecute is stopped here; any exception is logged and swallowed.
                ArrayList[] listArr = (ArrayList[]) objArr;
                FragmentVideoSearch fragment = this.fragment;
                try {
                    SwipeRefreshLayout swipeRefreshLayout = fragment.swipeRefresh;

                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    fragment.viewModel11.videos.clear();
                    fragment.viewModel11.videos.addAll(listArr[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;

            default:
                ArrayList[] listArr2 = (ArrayList[]) objArr;

                try {
                    // Once started is set, the adapter is left as it is, so a stopped search does
                    // not overwrite newer results.
                    if (!started) {
                        FragmentVideoSearch.refreshAdapter(this.fragment, listArr2[0]);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

        }
    }

    @Override
    public final Object doInBackground(Object... parameters) {
        switch (mode) {
            case 0:

                FragmentVideoSearch fragment = this.fragment;

                // requireContext throws if the fragment is not attached, before any work starts.
                final Context context = fragment.requireContext();

                // Phase 1: MediaStore query.
                ArrayList<ObjMediaWrapper> vid = null;
                try {
                    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    // Only the _data column is requested, and each row becomes one wrapper built
                    // from that path string.
                    Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                    if (cursor != null) {
                        ArrayList<ObjMediaWrapper> found = new ArrayList<>();
                        boolean interrupted = false;
                        // The loop runs count times and advances the cursor itself; if started
                        // becomes set midway, interrupted keeps the partial list out, so vid stays
                        // null.
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex("_data");
                            int count = cursor.getCount();
                            for (int i = 0; i < count; i++) {
                                if (started) {
                                    interrupted = true;
                                    break;
                                }
                                found.add(new ObjMediaWrapper(cursor.getString(columnIndex)));
                                cursor.moveToNext();
                            }
                        }
                        cursor.close();
                        if (!interrupted) {
                            vid = found;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                vid.size();

                // The list is posted to the main thread as progress; doInBackground must not
                // touch the adapter-backed list itself.
                TaskDispatcher.INSTANCE.mainHandler.post(new BackgroundTaskRunnable(this, new ArrayList[]{vid}, 1));
                // The fragment's other view model is marked loaded as soon as the MediaStore list
                // is posted, before the slower scan begins.
                fragment.viewModel.loaded = true;

                // Cache the list in preferences
                try {
                    // The MediaStore list is stored as JSON under allVidsV2; apply writes
                    // asynchronously, and a serialization failure is only logged, so the scan
                    // still runs.
                    android.content.SharedPreferences.Editor reditor = fragment.prefs.edit();
                    Gson gson = new Gson();
                    String listJon = gson.toJson(vid);
                    reditor.putString("allVidsV2", listJon);
                    reditor.apply();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Phase 2: scan mounted volumes
                Context context1 = fragment.getContext();
                // exclude holds the roots to scan: it is seeded with the app's external storage
                // path and gains each qualifying mount point.
                List<String> exclude = new ArrayList<>();
                exclude.add(AppUtils.externalStoragePath);

                // Discover mount points
                BufferedReader bufferedReader = null;
                try {
                    // Each /proc/mounts line is split on spaces into device, mount point and
                    // filesystem type. A line is skipped when its point is already listed, its
                    // type is ignored, its point starts with an excluded prefix or its device
                    // lacks a volume prefix.
                    bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        if (started) {
                            return null;
                        }
                        StringTokenizer tokens = new StringTokenizer(line, " ");
                        String device = tokens.nextToken();
                        String mountPoint = tokens.nextToken();
                        String fsType = tokens.nextToken();
                        if (exclude.contains(mountPoint) || MediaFileUtils.ignoredFsTypes.contains(fsType)) continue;
                        if (StringUtils.startsWithAny(mountPoint, MediaFileUtils.excludedMountPaths)) continue;

                        if (!StringUtils.startsWithAny(device, MediaFileUtils.volumeDevicePrefixes)) continue;
                        // A mount is kept when its type is a known filesystem or its path has an
                        // external-storage prefix. The last root ending with the same final
                        // segment is replaced: with /a/card listed, a mount at /b/card removes
                        // /a/card and adds /b/card, so one volume is not scanned under two paths.
                        if (MediaFileUtils.fileSystemTypes.contains(fsType)
                                || StringUtils.startsWithAny(mountPoint, MediaFileUtils.externalStoragePrefixes)) {
                            String lastSegment = FileUtils2.getFileName(mountPoint);
                            int index = -1;
                            for (int i = exclude.size() - 1; i >= 0; i--) {
                                if (exclude.get(i).endsWith(lastSegment)) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index > -1) {
                                exclude.remove(index);
                            }
                            exclude.add(mountPoint);
                        }
                    }

                } catch (IOException io) {
                    // Mount table unreadable: scan the roots found so far.
                } finally {
                    // closeQuietly also accepts the null reader left when opening the file failed.
                    IOUtils.closeQuietly(bufferedReader);
                }

                // Scan directories
                Stack<File> dirs = new Stack<>();
                // Only roots that exist become starting points; the stack makes the walk
                // depth-first, so the last root added is scanned first.
                for (String path : exclude) {
                    File file = new File(path);
                    if (file.exists()) {
                        dirs.add(file);
                    }
                }

                Context applicationContext = context1.getApplicationContext();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
                // showHidden comes from the default preferences and drives both the media filter
                // and the .nomedia skip below.
                boolean showHidden = prefs.getBoolean(applicationContext.getString(R.string.pref_show_hidenvid), false);
                MediaFileFilter mediaFileFilter = new MediaFileFilter("excludecomon", showHidden);

                ArrayList<ObjMediaWrapper> dirVideos = new ArrayList<>();
                // Each pass pops one directory; started is checked before each directory and each
                // entry, so a stop request returns null promptly.
                while (!dirs.isEmpty()) {
                    if (started) {
                        return null;
                    }
                    File currentDir = dirs.pop();
                    String dirPath = currentDir.getAbsolutePath();

                    // System pseudo-filesystems are skipped by their absolute path, before
                    // canonicalization.
                    if (dirPath.startsWith("/proc/") || dirPath.startsWith("/sys/") || dirPath.startsWith("/dev/")) {
                        continue;
                    }

                    try {
                        // Canonicalizing resolves symlinks, so the .nomedia check and the child
                        // paths use the real location; if it fails, the absolute path is kept.
                        dirPath = currentDir.getCanonicalPath();
                    } catch (IOException ignored) {
                        ignored.printStackTrace();
                    }

                    // Skip folders marked with .nomedia unless hidden videos are shown.
                    if (!showHidden) {
                        File nomediaFile = new File(dirPath + "/.nomedia");
                        if (nomediaFile.exists()) {
                            continue;
                        }
                    }

                    try {
                        String[] files = currentDir.list();
                        if (files != null) {
                            // Accepted regular files become results, accepted directories are
                            // pushed for later and other entries are dropped. A null listing or an
                            // exception only skips this directory, so the scan goes on.
                            for (String filename : files) {
                                if (started) {
                                    return null;
                                }
                                File file = new File(dirPath, filename);
                                boolean bAccept = mediaFileFilter.accept(file);
                                if (bAccept) {
                                    if (file.isFile()) {
                                        dirVideos.add(new ObjMediaWrapper(file.getAbsolutePath()));
                                    } else if (file.isDirectory()) {
                                        dirs.push(file);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Only the scanned list is returned; the MediaStore list reached the fragment
                // earlier.
                return dirVideos;


            default:

                // The query arrives as the first vararg string.
                String[] stringArr = (String[]) parameters;
                ArrayList<ObjMediaWrapper> queryResult = new ArrayList<>();

                try {
                    synchronized (this.fragment.viewModel11.videos) {
                        if (this.fragment.viewModel11.videos != null &&
                                !this.fragment.viewModel11.videos.isEmpty()) {
                            for (ObjMediaWrapper video : (ArrayList<ObjMediaWrapper>) this.fragment.viewModel11.videos) {
                                if (started) {
                                    return null;
                                }

                                String path = video.path;
                                if (path == null) {
                                    // A video with a null path ends the whole search with null,
                                    // which onResult then ignores.
                                    return null;
                                }

                                String pathLower = path.toLowerCase();
                                // A file that no longer exists is left out, even though it is
                                // still in the cached list (checked under its own name: storage
                                // may tell case apart).
                                File fileItem = new File(path);
                                if (fileItem.exists()) {
                                    // A path matches when it contains the whole lowercased query;
                                    // failing that, a query with several space-separated terms
                                    // matches if any one term occurs. For query "cat video" and
                                    // /sdcard/cat.mp4, the whole string is absent but "cat" is
                                    // found, so the video is added once and the term loop stops.
                                    String queryLower = stringArr[0].toLowerCase();
                                    if (pathLower.contains(queryLower)) {
                                        if (!queryResult.contains(video)) {
                                            queryResult.add(video);
                                        }
                                    } else if (queryLower != null && queryLower.split(" ") != null && queryLower.split(" ").length > 1) {
                                        for (String term : queryLower.split(" ")) {
                                            if (pathLower.contains(term)) {
                                                if (!queryResult.contains(video)) {
                                                    queryResult.add(video);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // The lowercased query is recorded only when the list was non-empty;
                            // an empty list gives an empty result.
                            this.fragment.viewModel11.searchQuery = stringArr[0].toLowerCase();
                        }
                    }
                } catch (Exception searchError) {
                    searchError.printStackTrace();
                }

                return queryResult;
        }
    }

    @Override
    public final void onResult(Object o) {
        switch (mode) {
            case 0:

                ArrayList<ObjMediaWrapper> dirVids = (ArrayList<ObjMediaWrapper>) o;

                // A stopped task, or the null left by an interrupted scan, leaves the current list
                // untouched.
                if (started || dirVids == null) {
                    return;
                }

                FragmentVideoSearch fragment = this.fragment;

                // The scanned list replaces the MediaStore list applied earlier, and loaded is set
                // again.
                fragment.viewModel11.videos.clear();
                fragment.viewModel11.videos.addAll(dirVids);

                fragment.viewModel.loaded = true;

                SearchViewModel vm = fragment.viewModel11;
                // A query typed while the list was empty runs once now; since pendingQuery starts
                // true, a first scan with no stored query only clears the flag.
                if (vm.pendingQuery) {
                    vm.pendingQuery = false;
                    String query = vm.searchQuery;
                    if (query != null) {
                        fragment.startSearch(query);
                    }
                }

                return;

            default:
                ArrayList<ObjMediaWrapper> queryResults = (ArrayList<ObjMediaWrapper>) o;

                // A null from a stop or a null path leaves the adapter showing its previous
                // results.
                if (started || queryResults == null) {
                    return;
                }

                FragmentVideoSearch.refreshAdapter(this.fragment, queryResults);
        }
    }
}
