package concurrent.callback;

import android.os.Message;
import android.text.Html;
import android.text.Spanned;

import androidx.fragment.app.FragmentTransaction;

import ads.AdsHandle;
import video.folder.browse.FolderBrowseFragment;
import common.StringUtils;
import coroutines.Dispatcher;
import coroutines.ExceptionHandlers;
import events.Analytics;
import events.PendingPost;
import app.fragment.CacheFragment;
import imageloader.ImageLoader;
import imageloader.ImageLoaderConfig;
import imageloader.ImageLoaderEngine;
import imageloader.ImageSource;
import lists.MediaListCallback;
import media.filter.MediaExtensions;
import model.FileItem;
import app.dialog.MusicUtils;
import playback.PlaybackHolder;
import app.error.RegistrationHelper;
import scheduling.LimitedDispatcher;
import subtitle.Caption;
import subtitle.SubtitleDelayConfig;
import subtitle.SubtitleHandler;
import subtitle.SubtitleTrack;
import tasks.MediaListLoader;
import threads.ExecutorFactory;
import app.util.media.MediaFileUtils;
import widget.VideoPlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NavigableSet;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;

/**
 * One Runnable type for several jobs; kind selects which, and owner and payload are cast to the
 * types that kind expects, so a mismatched pair fails with ClassCastException.
 */
public final class DispatchTask implements Runnable {

    public final int kind;

    public final Object owner;

    // The task's argument; while a queue is drained, the runnable currently running.
    public Object payload;

    public DispatchTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    // Runs queued runnables until the queue is empty.
    public void drainQueue() {
        boolean started = false;
        boolean interruptedDuringTask = false;
        try {
            while (true) {
                synchronized (((PlaybackHolder) this.owner).queue) {
                    // State 4 means another worker is already running, so this one exits; only the
                    // first pass claims the holder and counts the run.
                    if (!started) {
                        PlaybackHolder holder = (PlaybackHolder) this.owner;
                        if (holder.workerState == 4) {
                            return;
                        }
                        holder.workerRunCount += 1L;
                        holder.workerState = 4;
                        started = true;
                    }
                    // Taking the next item and setting IDLE on empty both happen under the queue
                    // lock, so a producer can never see RUNNING after the queue has been drained.
                    payload = (Runnable) ((PlaybackHolder) this.owner).queue.poll();
                    if (payload == null) {
                        ((PlaybackHolder) this.owner).workerState = 1;
                        return;
                    }
                }
                // Clears the interrupt flag before each task so one task's interrupt does not
                // reach the next; it is restored once on exit.
                interruptedDuringTask |= Thread.interrupted();
                try {
                    ((Runnable) payload).run();
                } catch (RuntimeException e) {
                    // A RuntimeException from one task is logged and the loop goes on; an Error
                    // escapes to case 6.
                    PlaybackHolder.logger.log(Level.SEVERE, "Exception while executing runnable " + (Runnable) payload, e);
                } finally {
                    payload = null;
                }
            }
        } finally {
            if (interruptedDuringTask) {
                Thread.currentThread().interrupt();
            }
        }

    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ResultCallback2 resultCallback = (ResultCallback2) this.owner;
                ListenableFuture listenableFuture = (ListenableFuture) payload;
                try {
                    // getDone must not block here, because this runs as a listener on a future
                    // that is already complete.
                    StringUtils.getDone(listenableFuture);
                } catch (ExecutionException e) {
                    // Hands the task's own exception to the callback, not the ExecutionException
                    // wrapper.
                    resultCallback.onFailure(e.getCause());
                    break;
                } catch (RuntimeException e) {
                    resultCallback.onFailure(e);
                    break;
                } catch (Error e) {
                    resultCallback.onFailure(e);
                    break;
                }
                resultCallback.onSuccess();
                break;

            case 1:
                SubtitleDelayConfig subtitleConfig = (SubtitleDelayConfig) this.owner;
                VideoPlayerView player = (VideoPlayerView) subtitleConfig.player;
                if (player != null && (SubtitleTrack) subtitleConfig.track != null) {

                    // The subtitle delay shifts the playback clock, e.g. position 10000 ms with
                    // delay 500 matches captions around 10500 ms.
                    int position = (int) player.getCurrentPosition() + subtitleConfig.delay;
                    Caption caption = (Caption) ((SubtitleTrack) subtitleConfig.track).captions.get((Integer) subtitleConfig.currentIndex);

                    // Searches only when the current caption no longer covers the position: first
                    // the next index, then a full scan.
                    if (position < caption.start.millis || position > caption.end.millis) {
                        NavigableSet navigableSet = (NavigableSet) payload;
                        Integer nextIndex = (Integer) navigableSet.higher((Integer) subtitleConfig.currentIndex);


                        if (nextIndex != null) {
                            Caption nextCaption = (Caption) ((SubtitleTrack) subtitleConfig.track).captions.get(nextIndex);
                            int nextStart = nextCaption.start.millis;
                            if (position < nextStart || position > nextCaption.end.millis) {
                                // A gap between the current caption and the next one clears the
                                // subtitle without scanning.
                                if (position > caption.end.millis && position < nextStart) {
                                    caption = null;
                                } else {
                                    caption = null;
                                    Iterator it;
                                    for (it = navigableSet.iterator(); it.hasNext(); ) {

                                        Integer num = (Integer) it.next();
                                        // Skips keys greater than the position; this assumes a
                                        // caption's index key is never above its start time.
                                        if (position < num) {
                                            continue;
                                        }
                                        caption = (Caption) ((SubtitleTrack) subtitleConfig.track).captions.get(num);

                                        if (position < caption.start.millis || position > caption.end.millis) {
                                            caption = null;
                                        } else {
                                            subtitleConfig.currentIndex = num;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                subtitleConfig.currentIndex = nextIndex;
                                caption = nextCaption;
                            }
                        } else {
                            caption = null;
                        }

                    }
                    SubtitleHandler target = (SubtitleHandler) subtitleConfig.handler;
                    if (caption != null) {

                        // Posts only when the caption index changes, so the handler is not flooded
                        // while one caption stays on screen.
                        if (subtitleConfig.lastIndex != ((Integer) subtitleConfig.currentIndex).intValue()) {
                            subtitleConfig.lastIndex = ((Integer) subtitleConfig.currentIndex).intValue();

                            Spanned fromHtml = Html.fromHtml(caption.content);
                            Message obtain = Message.obtain(target);


                            obtain.getData().putCharSequence("MSG_SUBTITLE_CONTENT", fromHtml);
                            obtain.sendToTarget();

                        }
                    } else {
                        // A null content message tells the handler to clear the subtitle shown.
                        Message obtain = Message.obtain(target);

                        obtain.getData().putCharSequence("MSG_SUBTITLE_CONTENT", null);
                        obtain.sendToTarget();

                    }
                }


                break;

            case 2:
                // Each task of kind 2 expects exactly one post queued for it; if none is waiting
                // it throws.
                PendingPost pendingPost = ((RegistrationHelper) payload).poll();
                if (pendingPost != null) {
                    ((Analytics) this.owner).deliver(pendingPost);

                } else throw new IllegalStateException("No pending post available");


                break;

            case 3:
                ((MediaListCallback) ((MediaListLoader) this.owner).target).onItemsLoaded((ArrayList) payload);
                break;

            case 4:
                FileItem fileItem = (FileItem) payload;

                AdsHandle adsHandle = (AdsHandle) this.owner;

                if (!((FolderBrowseFragment) adsHandle.fragment).getActivity().isFinishing()) {
                    try {
                        boolean isVideo = MediaExtensions.fileSystemTypes.contains("." + fileItem.name.toLowerCase());
                        FolderBrowseFragment folderBrowseFragment = (FolderBrowseFragment) adsHandle.fragment;
                        if (isVideo) {
                            ArrayList paths = MediaFileUtils.getPaths(folderBrowseFragment.adapter.getItems());
                            // A path not found in the adapter gives -1, which is clamped to start
                            // at the first item.
                            int index = Math.max(paths.indexOf(fileItem.file.getAbsolutePath()), 0);
                            MediaFileUtils.playVideoList(index, folderBrowseFragment.getContext(), paths, true);


                        } else {
                            long[] songListForTracks = MusicUtils.getSongListForPaths(folderBrowseFragment.getContext(), new String[]{fileItem.file.getPath()});
                            long[] songListForArtistOrAlbum = MusicUtils.getSongListForFolders(folderBrowseFragment.getContext(), new String[]{fileItem.file.getParentFile().getPath()});

                            int listOffset = 0;
                            for (int i=0;i<songListForArtistOrAlbum.length;i++) {
                                // Finds the last position of the chosen track in its folder's
                                // list, or 0 if it is missing; songListForTracks must not be
                                // empty, or index 0 throws.
                                if (songListForArtistOrAlbum[i] == songListForTracks[0]) {
                                    listOffset = i;
                                }

                            }

                            MusicUtils.playAll(folderBrowseFragment.getContext(), songListForArtistOrAlbum, listOffset, false);

                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();

                    }
                }
                break;



            case 6:
                try {
                    drainQueue();
                } catch (Error e) {
                    // An Error leaves the holder in RUNNING; resetting it to IDLE lets a later
                    // worker start before the Error is rethrown.
                    synchronized (((PlaybackHolder) this.owner).queue) {
                        ((PlaybackHolder) this.owner).workerState = 1;
                    }
                    throw e;
                }
                break;
            case 7:


                MainActivityEventBusPermissionAds mainActivity = (MainActivityEventBusPermissionAds) this.owner;
                if (!mainActivity.isFinishing()) {

                    try {
                        FragmentTransaction beginTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                        beginTransaction.replace(R.id.container_body, (CacheFragment) payload, "myfragmenttag");
                        // Allowing state loss avoids IllegalStateException when the commit comes
                        // after the activity has saved its state.
                        beginTransaction.commitAllowingStateLoss();


                    } catch (Exception e3) {
                        e3.printStackTrace();

                    }
                }

                break;

            case 5:
                // Runs tasks one after another in this thread, but after 16 of them hands itself
                // back to the dispatcher when needed so other work can run.
                int count = 0;
                while (true) {
                    try {
                        ((Runnable) payload).run();
                    } catch (Throwable th) {
                        ExceptionHandlers.handle(th, u1.j_2.j);
                    }

                    LimitedDispatcher limitedDispatcher = (LimitedDispatcher) owner;
                    Runnable next = limitedDispatcher.nextTask();
                    if (next == null) {
                        break;
                    }
                    // The next task is kept in payload so a redispatched run picks up from it.
                    payload = next;

                    count++;
                    if (count >= 16) {
                        Dispatcher dispatcher = limitedDispatcher.dispatcher;

                        if (dispatcher.isDispatchNeeded(limitedDispatcher)) {
                            dispatcher.dispatch(limitedDispatcher, this);
                            break;
                        }
                    }
                }


                break;

            default:
                ImageLoaderEngine engine = (ImageLoaderEngine) this.owner;
                ImageSource request = (ImageSource) payload;
                ImageLoaderConfig config = engine.config;
                File file = config.diskCache.get(request.uri);
                boolean cached = false;
                // Requests already on disk go to the cached executor, so they do not wait behind
                // network loads.
                if (file != null && file.exists()) {
                    cached = true;
                }
                // Executors the engine created itself are rebuilt if they were shut down; ones
                // supplied from outside are left alone.
                if (!config.customTaskExecutor && engine.taskExecutor.isShutdown()) {
                    engine.taskExecutor = ExecutorFactory.createExecutor(config.threadPoolSize, config.threadPriority, config.processingType);
                }
                if (!config.customCachedExecutor && engine.cachedExecutor.isShutdown()) {
                    engine.cachedExecutor = ExecutorFactory.createExecutor(config.threadPoolSize, config.threadPriority, config.processingType);
                }
                if (cached) {
                    engine.cachedExecutor.execute(request);
                    break;
                } else {
                    engine.taskExecutor.execute(request);
                    break;
                }
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                ImageLoader helper = new ImageLoader(DispatchTask.class.getSimpleName());
                RegistrationHelper valueHolder = new RegistrationHelper(2);
                ((RegistrationHelper) helper.tail).secondary = valueHolder;
                helper.tail = valueHolder;
                valueHolder.primary = (ResultCallback2) this.owner;
                return helper.toString();
            case 6:
                Runnable runnable = (Runnable) payload;
                if (runnable != null) {
                    return "SequentialExecutorWorker{running=" + runnable + "}";
                }
                StringBuilder builder = new StringBuilder("SequentialExecutorWorker{state=");
                int state = ((PlaybackHolder) owner).workerState;
                // Maps state codes 1–4 to IDLE, QUEUING, QUEUED, RUNNING; any other value prints
                // "null".
                builder.append(state != 1 ? state != 2 ? state != 3 ? state != 4 ? "null" : "RUNNING" : "QUEUED" : "QUEUING" : "IDLE");
                builder.append("}");
                return builder.toString();
            default:
                return super.toString();
        }
    }

    public DispatchTask(Analytics analytics) {
        this.kind = 2;
        this.owner = analytics;
        this.payload = new RegistrationHelper(6);
    }

    public DispatchTask(ListenableFuture listenableFuture, ResultCallback2 resultCallback) {
        this.kind = 0;
        this.payload = listenableFuture;
        this.owner = resultCallback;
    }

    public DispatchTask(PlaybackHolder playbackHolder) {
        this.kind = 6;
        this.owner = playbackHolder;
    }


}
