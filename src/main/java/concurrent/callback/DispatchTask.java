/*
 * Runs one of several jobs, picked by kind, on the objects held in owner and payload. Kind 0
 * blocks on a ListenableFuture and reports to a ResultCallback2. Kind 1 matches the subtitle
 * caption to the player position and posts it to a handler. Kind 3 hands a loaded list to a
 * FileListFragment, kind 4 plays a tapped file from a folder browser, and kind 7 swaps a
 * CacheFragment into the main activity. Any other kind does nothing.
 */
package concurrent.callback;

import android.os.Message;
import android.text.Html;
import android.text.Spanned;

import androidx.fragment.app.FragmentTransaction;

import app.licenses.AdsHandle;
import video.folder.browse.FolderBrowseFragment;
import app.fragment.CacheFragment;
import app.media.list.LoaderTask;
import media.filter.MediaExtensions;
import app.model.FileItem;
import app.dialog.MusicUtils;
import player.api.MediaPlayerApi;
import subtitle.SubtitleCaption;
import subtitle.SubtitleDelayConfig;
import subtitle.SubtitleHandler;
import subtitle.SubtitleFile;
import app.util.media.MediaFileUtils;
import ui.filelist.FileListFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NavigableSet;
import java.util.concurrent.ExecutionException;

import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;

public final class DispatchTask implements Runnable {

    /**
     * Fixed at construction; run and toString switch on it, and the casts in run assume owner and
     * payload suit the kind.
     */
    public final int kind;

    public final Object owner;

    // The task's argument; while a queue is drained, the runnable currently running.
    public Object payload;

    /**
     * Nothing checks that owner and payload suit kind; a mismatch shows up as a ClassCastException
     * when run executes.
     */
    public DispatchTask(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ResultCallback2 resultCallback = (ResultCallback2) this.owner;
                ListenableFuture listenableFuture = (ListenableFuture) payload;
                try {
                    // Blocks the running thread until the future is done; onSuccess is reached
                    // only when get returns normally.
                    listenableFuture.get();
                } catch (ExecutionException e) {
                    // The wrapper is stripped, so the callback sees the future's own failure.
                    resultCallback.onFailure(e.getCause());
                    break;
                } catch (RuntimeException | InterruptedException e) {
                    resultCallback.onFailure(e);
                    break;
                } catch (Error e) {
                    // Errors are passed on too, instead of escaping the executor thread.
                    resultCallback.onFailure(e);
                    break;
                }
                resultCallback.onSuccess();
                break;

            case 1:
                SubtitleDelayConfig subtitleConfig = (SubtitleDelayConfig) this.owner;
                MediaPlayerApi player = subtitleConfig.player;
                // With no player or no track, nothing is posted, not even a clear.
                if (player != null && subtitleConfig.track != null) {

                    // Subtitle time in milliseconds, the player position shifted by delay.
                    // Example: position 10,000 with delay -500 gives 9,500.
                    int position = (int) player.getCurrentPosition() + subtitleConfig.delay;
                    SubtitleCaption caption = (SubtitleCaption) ((SubtitleFile) subtitleConfig.track).captions.get((Integer) subtitleConfig.currentIndex);

                    // Outside the current caption, the next index above currentIndex is tried
                    // first. Example: indices {2, 4, 7} with current 4 try 7.
                    if (position < caption.start.millis || position > caption.end.millis) {
                        NavigableSet navigableSet = (NavigableSet) payload;
                        Integer nextIndex = (Integer) navigableSet.higher((Integer) subtitleConfig.currentIndex);


                        if (nextIndex != null) {
                            SubtitleCaption nextCaption = (SubtitleCaption) ((SubtitleFile) subtitleConfig.track).captions.get(nextIndex);
                            int nextStart = nextCaption.start.millis;
                            if (position < nextStart || position > nextCaption.end.millis) {
                                // Between the end of the current caption and the start of the next
                                // one, the subtitle is cleared; any other miss falls back to a
                                // full scan.
                                if (position > caption.end.millis && position < nextStart) {
                                    caption = null;
                                } else {
                                    caption = null;
                                    Iterator it;
                                    // Scans the indices in ascending order, skipping any index
                                    // above position, and makes current the first whose caption
                                    // spans position; if none does, caption stays null and the
                                    // subtitle is cleared.
                                    for (it = navigableSet.iterator(); it.hasNext(); ) {

                                        Integer num = (Integer) it.next();
                                        if (position < num) {
                                            continue;
                                        }
                                        caption = (SubtitleCaption) ((SubtitleFile) subtitleConfig.track).captions.get(num);

                                        if (position < caption.start.millis || position > caption.end.millis) {
                                            caption = null;
                                        } else {
                                            subtitleConfig.currentIndex = num;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // Position lies inside the next caption, so it becomes current.
                                subtitleConfig.currentIndex = nextIndex;
                                caption = nextCaption;
                            }
                        } else {
                            // No index above the current one, so the subtitle is cleared.
                            caption = null;
                        }

                    }
                    SubtitleHandler target = (SubtitleHandler) subtitleConfig.handler;
                    if (caption != null) {

                        // Posts only when the index differs from the last one posted, so a caption
                        // that stays on screen is not sent again on every run.
                        if (subtitleConfig.lastIndex != ((Integer) subtitleConfig.currentIndex).intValue()) {
                            subtitleConfig.lastIndex = ((Integer) subtitleConfig.currentIndex).intValue();

                            // Caption text is read as HTML and turned into styled text.
                            Spanned fromHtml = Html.fromHtml(caption.text);
                            Message obtain = Message.obtain(target);


                            obtain.getData().putCharSequence("MSG_SUBTITLE_CONTENT", fromHtml);
                            obtain.sendToTarget();

                        }
                    } else {
                        // A null content message tells the handler to clear the subtitle shown.
                        // The next caption is then posted even if it is the one cleared.
                        subtitleConfig.lastIndex = -1;
                        Message obtain = Message.obtain(target);

                        obtain.getData().putCharSequence("MSG_SUBTITLE_CONTENT", null);
                        obtain.sendToTarget();

                    }
                }


                break;

            case 3:
                ((FileListFragment) ((LoaderTask) this.owner).target).showList((ArrayList) payload);
                break;

            case 4:
                FileItem fileItem = (FileItem) payload;

                AdsHandle adsHandle = (AdsHandle) this.owner;

                // Skipped once the fragment has no activity or its activity is finishing.
                if (((FolderBrowseFragment) adsHandle.target).getActivity() != null && !((FolderBrowseFragment) adsHandle.target).getActivity().isFinishing()) {
                    try {
                        // Extensions are matched in lower case with a leading dot added.
                        boolean isVideo = MediaExtensions.video.contains("." + fileItem.extension.toLowerCase());
                        FolderBrowseFragment folderBrowseFragment = (FolderBrowseFragment) adsHandle.target;
                        if (isVideo) {
                            // The videos of the folder, in the adapter's order.
                            ArrayList paths = new ArrayList();
                            for (Object entry : folderBrowseFragment.adapter.items) {
                                FileItem item = (FileItem) entry;
                                if (MediaExtensions.video.contains("." + item.extension.toLowerCase())) {
                                    paths.add(item.file.getAbsolutePath());
                                }
                            }
                            // A tapped file missing from the list gives -1, which is clamped so
                            // playback starts at the first video. Example: videos a, b, c with b
                            // tapped give index 1.
                            int index = Math.max(paths.indexOf(fileItem.file.getAbsolutePath()), 0);
                            MediaFileUtils.playMedia(index, folderBrowseFragment.getContext(), paths, true);


                        } else {
                            long[] chosenSongIds = MusicUtils.getSongListForPaths(folderBrowseFragment.getContext(), new String[]{fileItem.file.getPath()});
                            long[] folderSongIds = MusicUtils.getSongListForFolders(folderBrowseFragment.getContext(), new String[]{fileItem.file.getParentFile().getPath()});

                            int listOffset = 0;
                            for (int i=0;i<folderSongIds.length;i++) {
                                // Finds the last position of the chosen track in its folder's
                                // list, or 0 if it is missing; chosenSongIds must not be
                                // empty, or index 0 throws.
                                if (folderSongIds[i] == chosenSongIds[0]) {
                                    listOffset = i;
                                }

                            }

                            // Plays the whole folder from the chosen song. Example: folder ids 5,
                            // 9, 12 with chosen id 9 give offset 1.
                            MusicUtils.playAll(folderBrowseFragment.getContext(), folderSongIds, listOffset, false);

                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();

                    }
                }
                break;



            case 7:


                MainActivityEventBusPermissionAds mainActivity = (MainActivityEventBusPermissionAds) this.owner;
                // Skipped once the activity is finishing.
                if (!mainActivity.isFinishing()) {

                    try {
                        FragmentTransaction beginTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                        // Replaces whatever fragment fills container_body, under a fixed tag.
                        beginTransaction.replace(R.id.container_body, (CacheFragment) payload, "myfragmenttag");
                        // Allowing state loss lets the commit go through after the activity has
                        // saved its state; the change may then be lost when that state is
                        // restored.
                        beginTransaction.commitAllowingStateLoss();


                    } catch (Exception e3) {
                        e3.printStackTrace();

                    }
                }

                break;

        }
    }

    @Override
    public String toString() {
        // Every kind takes the default branch, so this returns Object's usual text.
        switch (this.kind) {
            default:
                return super.toString();
        }
    }

    /**
     * Shortcut for kind 0: the future comes first here but is stored as payload, with the callback
     * as owner.
     */
    public DispatchTask(ListenableFuture listenableFuture, ResultCallback2 resultCallback) {
        this.kind = 0;
        this.payload = listenableFuture;
        this.owner = resultCallback;
    }



}
