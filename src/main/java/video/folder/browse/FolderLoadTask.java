/*
 * Lists one directory off the main thread and publishes the result to FolderBrowseFragment's list.
 * doInBackground fills the fragment's shared BrowseState, sorting entries into storage-root items,
 * folders with child counts, and audio or video files. It returns them in that order. onResult
 * then replaces the view model's items, refreshes the adapter and restores a scroll position.
 * browseState.cancelled is polled so the work can stop early, and the started flag, set by the
 * fragment, makes onResult discard an unwanted result.
 */
package video.folder.browse;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.background.BackgroundTask;
import app.common.ResultHolder;
import app.control.FileUtils2;
import app.model.FileItem;
import app.model.ScrollPosition;
import app.util.media.BrowseState;
import app.util.media.FileSortComparator;
import app.util.media.PrefUtils;
import app.video.browse.VideoListAdapter;

import media.filter.MediaExtensions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public final class FolderLoadTask extends BackgroundTask {
    /**
     * This is the fragment whose browseState the task reads and fills and whose views onResult
     * updates; the task keeps no list state of its own.
     */
    public final FolderBrowseFragment fragment;

    public FolderLoadTask(FolderBrowseFragment folderBrowseFragment) {
        super();
        this.fragment = folderBrowseFragment;
    }

    @Override // app.background.BackgroundTask
    public final Object doInBackground(Object[] params) {
        BrowseState browseState = this.fragment.browseState;
        Objects.toString(browseState.directory);
        if (!browseState.cancelled) {
            // fileCount starts at 0 so that an unreadable directory, where listFiles returns null,
            // gets empty lists. Otherwise the count presizes the folder and media lists.
            browseState.fileCount = 0;
            browseState.files = browseState.directory.listFiles();
            SystemClock.uptimeMillis();
            File[] listedFiles = browseState.files;
            if (listedFiles != null) {
                browseState.fileCount = listedFiles.length;
            }
            browseState.folders = new ArrayList<>(browseState.fileCount);
            browseState.mediaFiles = new ArrayList<>(browseState.fileCount);
            browseState.roots = new ArrayList<>(3);
        }
        // cancelled is sampled once here, and the loop below also checks the live flag before each
        // entry.
        boolean cancelled = browseState.cancelled;
        ResultHolder holder = null;
        if (!cancelled) {
            File[] files = browseState.files;
            Context context = browseState.context;
            String storageRoot = browseState.storageRoot;
            boolean interrupted = false;
            if (files != null) {
                for (File file : files) {
                    // Stopping mid-loop sets interrupted, which skips sorting and leaves the
                    // result null.
                    if (browseState.cancelled) {
                        interrupted = true;
                        break;
                    }
                    // The counters live in browseState and are reset for every entry, so plain
                    // files are built with 0 subfolders and 0 media.
                    browseState.empty = true;
                    browseState.subfolderCount = 0;
                    browseState.mediaCount = 0;
                    // Entries named .nomedia, in any letter case, and hidden entries are skipped
                    // entirely.
                    if (!file.getName().equalsIgnoreCase(".nomedia") && !file.getName().equalsIgnoreCase(".nomedia") && !file.isHidden()) {
                        if (file.isDirectory()) {
                            if (file.isDirectory()) {
                                // Only one level is scanned. The counts cover a folder's direct,
                                // non-hidden subfolders and its direct children whose lowercased
                                // extension, with a leading dot, is in MediaExtensions.media. For
                                // example, children sub/, .cache/ (hidden) and one file with a
                                // listed extension give 1 subfolder, 1 media and empty false.
                                File[] children = file.listFiles();
                                if (children != null) {
                                    for (File child : children) {
                                        if (!child.getName().equalsIgnoreCase(".nomedia") && !child.isHidden()) {
                                            if (child.isDirectory()) {
                                                browseState.subfolderCount++;
                                                browseState.empty = false;
                                            } else {
                                                String extension = FileUtils2.getFileExtension(child.getName());
                                                if (extension != null && extension.length() > 0 && MediaExtensions.media.contains("." + extension.toLowerCase())) {
                                                    browseState.mediaCount++;
                                                    browseState.empty = false;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // A folder whose path equals the storage root becomes a root item with
                            // the root icon and is always passed false for empty. Every other
                            // folder carries the computed empty flag.
                            if (file.getAbsolutePath().equals(storageRoot)) {
                                ArrayList roots = browseState.roots;
                                int subfolderCount = browseState.subfolderCount;
                                int mediaCount = browseState.mediaCount;
                                Drawable rootIcon = browseState.rootIcon;
                                roots.add(new FileItem(file, rootIcon, true, false, subfolderCount, mediaCount));
                            } else {
                                ArrayList folders = browseState.folders;
                                boolean empty = browseState.empty;
                                int subfolderCount = browseState.subfolderCount;
                                int mediaCount = browseState.mediaCount;
                                Drawable folderIcon = browseState.folderIcon;
                                folders.add(new FileItem(file, folderIcon, true, empty, subfolderCount, mediaCount));
                            }
                        } else {
                            // Plain files are kept only if their extension is in the video set,
                            // which is checked first, or in the audio set. The matching set picks
                            // the icon, and any other file is dropped.
                            String extension = FileUtils2.getFileExtension(file.getName());
                            Drawable icon = null;
                            boolean isMedia = false;
                            if (extension != null && extension.length() > 0) {
                                if (MediaExtensions.video.contains("." + extension.toLowerCase())) {
                                    icon = browseState.videoIcon;
                                    isMedia = true;
                                } else if (MediaExtensions.audio.contains("." + extension.toLowerCase())) {
                                    icon = browseState.audioIcon;
                                    isMedia = true;
                                }
                            }
                            if (isMedia) {
                                ArrayList mediaFiles = browseState.mediaFiles;
                                int subfolderCount = browseState.subfolderCount;
                                int mediaCount = browseState.mediaCount;
                                mediaFiles.add(new FileItem(file, icon, false, false, subfolderCount, mediaCount));
                            }
                        }
                    }
                }
            } else if (!cancelled) {
                // When the directory cannot be listed, the list shows storage roots instead: first
                // the primary storage root with the current counter values, then a secondary
                // volume.
                try {
                    File rootFile = new File(storageRoot);
                    ArrayList roots = browseState.roots;
                    Drawable rootIcon = browseState.rootIcon;
                    roots.add(new FileItem(rootFile, rootIcon, true, false, browseState.subfolderCount, browseState.mediaCount));
                    String secondaryPath = System.getenv("SECONDARY_STORAGE");
                    // A removable volume found among the external cache dirs replaces the environment value
                    for (File cacheDir : context.getExternalCacheDirs()) {
                        if (Environment.isExternalStorageRemovable(cacheDir)) {
                            // Everything from the first /Android onward is cut off. For example,
                            // /storage/sd/Android/data/x/cache gives /storage/sd, the volume's own
                            // root.
                            secondaryPath = cacheDir.getPath().split("/Android")[0];
                            break;
                        }
                    }
                    File secondaryFile = new File(secondaryPath);
                    ArrayList secondaryRoots = browseState.roots;
                    Drawable secondaryIcon = browseState.rootIcon;
                    // The secondary root gets -1 for both counts because its contents were not
                    // scanned.
                    secondaryRoots.add(new FileItem(secondaryFile, secondaryIcon, true, false, -1, -1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!interrupted) {
                // One stored sort order drives both the folder and file comparators. Any value not
                // handled below leaves the comparator null.
                int sortOrder = PrefUtils.getSortOrder(context, 6);
                if (!browseState.cancelled) {
                    // Roots use their natural ordering.
                    Collections.sort(browseState.roots);
                    ArrayList folders = browseState.folders;
                    FileSortComparator folderComparator;
                    // Folders and files map each order to the same comparator kind and flag,
                    // except for 1008 and 1009. For those two, folders use kind 2 and files use
                    // kind 0, each with the same boolean as listed.
                    switch (sortOrder) {
                        case 100:
                            folderComparator = new FileSortComparator(2, true);
                            break;
                        case 101:
                            folderComparator = new FileSortComparator(2, false);
                            break;
                        case 102:
                            folderComparator = new FileSortComparator(1, true);
                            break;
                        case 103:
                            folderComparator = new FileSortComparator(1, false);
                            break;
                        case 1006:
                            folderComparator = new FileSortComparator(3, true);
                            break;
                        case 1007:
                            folderComparator = new FileSortComparator(3, false);
                            break;
                        case 1008:
                            folderComparator = new FileSortComparator(2, true);
                            break;
                        case 1009:
                            folderComparator = new FileSortComparator(2, false);
                            break;
                        default:
                            folderComparator = null;
                            break;
                    }
                    // A null comparator makes Collections.sort fall back to the elements' natural
                    // ordering.
                    Collections.sort(folders, folderComparator);
                    ArrayList mediaFiles = browseState.mediaFiles;
                    FileSortComparator fileComparator;
                    switch (sortOrder) {
                        case 100:
                            fileComparator = new FileSortComparator(2, true);
                            break;
                        case 101:
                            fileComparator = new FileSortComparator(2, false);
                            break;
                        case 102:
                            fileComparator = new FileSortComparator(1, true);
                            break;
                        case 103:
                            fileComparator = new FileSortComparator(1, false);
                            break;
                        case 1006:
                            fileComparator = new FileSortComparator(3, true);
                            break;
                        case 1007:
                            fileComparator = new FileSortComparator(3, false);
                            break;
                        case 1008:
                            fileComparator = new FileSortComparator(0, true);
                            break;
                        case 1009:
                            fileComparator = new FileSortComparator(0, false);
                            break;
                        default:
                            fileComparator = null;
                            break;
                    }
                    Collections.sort(mediaFiles, fileComparator);
                }
                // This is the last cancellation check; a cancel that arrives during sorting still
                // makes the result null.
                if (!browseState.cancelled) {
                    holder = new ResultHolder(7);
                    holder.folders = browseState.folders;
                    holder.files = browseState.mediaFiles;
                    holder.roots = browseState.roots;
                }
            }
        }
        if (holder == null) {
            return null;
        }
        // Roots come first, then folders, then media files, which is the row order the list shows.
        ArrayList result = new ArrayList<>();
        result.addAll((ArrayList) holder.roots);
        result.addAll((ArrayList) holder.folders);
        result.addAll((ArrayList) holder.files);
        return result;
    }

    @Override // app.background.BackgroundTask
    public final void onResult(Object result) {
        ArrayList list = (ArrayList) result;
        // reload and the fragment's destroy callbacks set started. A result flagged this way is
        // dropped before it touches the spinner or the list.
        if (this.started) {
            return;
        }
        FolderBrowseFragment folderBrowseFragment = this.fragment;
        SwipeRefreshLayout swipeRefreshLayout = folderBrowseFragment.swipeRefresh;
        if (swipeRefreshLayout != null) {
            // The spinner is stopped for every result that gets past the started check, including
            // null.
            swipeRefreshLayout.setRefreshing(false);
        }
        // Without an adapter the view is gone, so items stay untouched and loaded stays false.
        if (folderBrowseFragment.adapter != null) {
            // The old items are always cleared, so a null result leaves the list empty.
            folderBrowseFragment.folderViewModel.items.clear();
            if (list != null) {
                folderBrowseFragment.folderViewModel.items.addAll(list);
            }
            VideoListAdapter videoListAdapter = folderBrowseFragment.adapter;
            ArrayList items = videoListAdapter.items;
            if (items != null) {
                // Any failure of the MediaStore lookup is printed and does not stop the list from
                // being redrawn below.
                try {
                    ArrayList paths = new ArrayList();
                    for (FileItem fileItem : (ArrayList<FileItem>) items) {
                        // Only rows that are not directories, meaning the kept media files, go
                        // into the lookup.
                        if (!fileItem.isDirectory) {
                            paths.add(fileItem.file.getAbsolutePath());
                        }
                    }
                    if (paths.size() >= 1) {
                        int size = paths.size();
                        String[] selectionArgs = new String[size];
                        paths.toArray(selectionArgs);
                        if (size >= 1) {
                            // The selection gets one ? placeholder per path, bound from
                            // selectionArgs; for example, three files give _data IN (?,?,?).
                            StringBuilder sb = new StringBuilder("_data IN (");
                            sb.append(TextUtils.join(",", Collections.nCopies(size, "?")));
                            sb.append(")");
                            String selection = sb.toString();
                            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            String[] projection = {"_data", "duration", "width", "height"};
                            Cursor query = videoListAdapter.context.getContentResolver().query(uri, projection, "" + selection, selectionArgs, null);
                            if (query != null) {
                                if (query.moveToFirst()) {
                                    int dataIndex = query.getColumnIndex("_data");
                                    int durationIndex = query.getColumnIndex("duration");
                                    int heightIndex = query.getColumnIndex("height");
                                    int widthIndex = query.getColumnIndex("width");
                                    do {
                                        query.getString(dataIndex);
                                        query.getString(durationIndex);
                                        query.getString(heightIndex);
                                        query.getString(widthIndex);
                                    } while (query.moveToNext());
                                }
                                query.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The whole list is redrawn because every item was replaced.
            videoListAdapter.notifyDataSetChanged();
            // When indicator is set, it is applied after every load; otherwise the list scrolls to
            // the first row.
            if (folderBrowseFragment.indicator != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) folderBrowseFragment.rv.getLayoutManager();
                ScrollPosition scrollPosition = folderBrowseFragment.indicator;
                layoutManager.scrollToPositionWithOffset(scrollPosition.position, scrollPosition.offset);
            } else {
                ((LinearLayoutManager) folderBrowseFragment.rv.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
            // This runs after the scroll above and so overrides it. It is then cleared, so the
            // rows seen before a delete or rename are restored only once.
            if (folderBrowseFragment.mEmptyView != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) folderBrowseFragment.rv.getLayoutManager();
                ScrollPosition pendingPosition = folderBrowseFragment.mEmptyView;
                layoutManager.scrollToPositionWithOffset(pendingPosition.position, pendingPosition.offset);
                folderBrowseFragment.mEmptyView = null;
            }
            // Marking the list as loaded makes onViewCreated skip the reload the next time the
            // view is created.
            folderBrowseFragment.viewModel.loaded = true;
        }
    }

    @Override // app.background.BackgroundTask
    public final void onPreExecute() {
        FolderBrowseFragment folderBrowseFragment = this.fragment;
        SwipeRefreshLayout swipeRefreshLayout = folderBrowseFragment.swipeRefresh;
        // The spinner is shown only when the view exists and the view model's refreshing flag is
        // set. The flag starts as true, and a swipe sets it again.
        if (swipeRefreshLayout == null || !folderBrowseFragment.folderViewModel.refreshing) {
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
    }
}
