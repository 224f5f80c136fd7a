/*
 * A multi-role helper whose behaviour depends on which constructor built it. The two untyped
 * slots, primary and secondary, hold whatever that role needs, and each method casts them to the
 * types it expects. The roles are: a file-lock holder, a PendingPost queue with blocking poll, a
 * bitmap-cache wrapper, an image-loader target, a media-player surface binder and listener
 * forwarder, a remote-config completion handler, a storage operation runner with SAF fallback, and
 * a Gson instance constructor. Calling a method on an instance built for a different role fails
 * with a ClassCastException or a NullPointerException.
 */
package app.error;

import app.events.PendingPost;
import app.model.FileItem;
import app.storage.StorageCallback;
import app.imagecache2.BitmapCache;
import surface.SurfaceTexturePlayer;
import permission.SafCallback;
import player.api.CompletionListener;
import player.api.MediaPlayerApi;
import player.api.VideoSizeListener;
import receiver.SafResultReceiver;
import remoteconfig.ConfigValues;
import render.RenderView;
import saf.SafHelper;
import app.dialog.AppUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;
import video.player.audio.player.music.extras.FileOperation.Acitivity.SafPermissionActivity;
import video.player.audio.player.music.video.widget.SurfaceRenderViewWidget;
import video.player.audio.player.music.video.widget.TextureRenderViewWidget;

public class RegistrationHelper implements ObjectConstructor,
        ImageAware,
        CompletionListener,VideoSizeListener, OnCompleteListener, BitmapCache {

    /**
     * Only setSurface, getRenderView and the Context constructor branch on kind. Value 14 selects
     * the SurfaceHolder path, 10 the context-only setup, and any other value the default branch.
     */
    public final int kind;

    /**
     * Meaning depends on the role: the lock channel, the queue head, the delegate cache, the
     * render view, the URL string, the UnsafeAllocator, and so on.
     */
    public Object primary;
    /**
     * The second slot of each role: the FileLock, the queue tail, the key comparator, the
     * SurfaceTexture or SurfaceHolder, the Context, the Bundle, the ImageSize or the target Class.
     */
    public Object secondary;

    /**
     * Returns a kind-18 holder with the channel in primary and the lock in secondary. On an
     * IOException, an Error or an OverlappingFileLockException, it releases whatever was obtained
     * and returns null, so callers must check for null before calling releaseLock.
     */
    public static RegistrationHelper acquireLock(Context mInputDataProvider) {
        FileChannel mChannel = null;
        FileLock mFileLock = null;
        try {
            File file = new File(mInputDataProvider.getFilesDir(), "generatefid.lock");
            mChannel = new RandomAccessFile(file, "rw").getChannel();
            // Blocks until an exclusive lock on the whole file is granted. It throws
            // OverlappingFileLockException if this JVM already holds an overlapping lock.
            mFileLock = mChannel.lock();
            return new RegistrationHelper(18,mChannel, mFileLock);
        } catch (IOException | Error | OverlappingFileLockException e) {
            if (mFileLock != null) {
                try {
                    mFileLock.release();
                } catch (IOException unused) {
                }
            }
            if (mChannel != null) {
                try {
                    mChannel.close();
                } catch (IOException unused) {
                }
            }
            return null;
        }
    }

    @Override
    public int getId() {
        String url = (String) primary;
        // Holders with the same URL string share an id. A null or empty URL falls back to this
        // object's own hashCode, so such holders stay distinct.
        return TextUtils.isEmpty(url) ? hashCode() : url.hashCode();
    }

    @Override
    public ViewScaleType getScaleType() {
        return ViewScaleType.CROP;
    }

    @Override
    public Bitmap remove(String key) {
        return ((BitmapCache) primary).remove(key);
    }

    @Override
    public boolean setImageDrawable(Drawable d) {
        // Reports success without touching any view, because getWrappedView has no view to update.
        return true;
    }

    @Override
    public View getWrappedView() {
        return null;
    }

    @Override
    public boolean isCollected() {
        // Always false, so the image loader never treats this target as having been
        // garbage-collected.
        return false;
    }

    public void setSurface(MediaPlayerApi surface) {
        switch (kind) {
            // The SurfaceHolder path: secondary holds the holder. A texture-based player first
            // drops its SurfaceTexture and detaches its surface so it no longer renders into the
            // old texture.
            case 14:
                if (surface != null) {
                    if (surface instanceof SurfaceTexturePlayer) {
                        SurfaceTexturePlayer mp = (SurfaceTexturePlayer) surface;
                        if (mp.surfaceTexture != null) {
                            mp.releaseSurfaceTexture();
                            mp.surfaceTexture = null;
                            mp.applySurface(null);
                        }
                    }
                    surface.setDisplay((SurfaceHolder) secondary);
                }
                return;
            default:
                if (surface != null) {
                    if (surface instanceof SurfaceTexturePlayer) {
                        SurfaceTexturePlayer mp = (SurfaceTexturePlayer) surface;
                        // The default path: primary is the texture view and secondary the view's
                        // current SurfaceTexture.
                        TextureRenderViewWidget renderView = (TextureRenderViewWidget) primary;
                        // The player, not the view's callback, now owns the texture, so the view
                        // must not release it.
                        renderView.surfaceCallback.ownSurfaceTexture = false;
                        SurfaceTexture surfaceTexture = (SurfaceTexture) secondary;

                        SurfaceTexture old = mp.surfaceTexture;
                        // If the player already has a texture, the view is pointed at it instead
                        // and the method returns early, leaving surfaceTextureHost unchanged.
                        if (old != null) {
                            renderView.setSurfaceTexture(old);
                            return;
                        }
                        // Reached only when the player has no texture yet. It releases any prior
                        // texture state, adopts the view's texture and wraps it in a new Surface.
                        if (old != surfaceTexture) {
                            mp.releaseSurfaceTexture();
                            mp.surfaceTexture = surfaceTexture;
                            if (surfaceTexture == null)
                                mp.applySurface(null);
                            else mp.applySurface(new Surface(surfaceTexture));
                        }
                        mp.surfaceTextureHost = renderView.surfaceCallback;
                    }
                    else surface.setSurface(secondary != null ? new Surface((SurfaceTexture) secondary) : null);
                }
                return;
        }
    }

    /**
     * Singly linked FIFO queue with the head in primary and the tail in secondary, guarded by this
     * object's monitor.
     */
    public synchronized void enqueue(PendingPost e) {
        PendingPost tail = (PendingPost) secondary;
        if (tail != null) {
            tail.next = e;
            secondary = e;
        } else {
            // An empty tail with a non-null head breaks the invariant that both are null together.
            if ((PendingPost) primary != null) {
                throw new IllegalStateException("Head present, but no tail");
            }
            secondary = e;
            primary = e;
        }
        // Wakes any thread waiting in pollWaiting.
        notifyAll();
    }

    public synchronized PendingPost poll() {
        PendingPost head = (PendingPost) primary;
        // Advances the head. When the last element leaves, the tail is cleared too, so the next
        // enqueue takes the empty-queue branch. Returns null when the queue is empty.
        if (head != null && (primary = head.next) == null) {
            secondary = null;
        }
        return head;
    }

    // waits up to one second for an element before polling
    public synchronized PendingPost pollWaiting() throws InterruptedException {
        // Waits only once, not in a loop, so after a timeout or spurious wake-up poll can still
        // return null. The wait releases the monitor so enqueue can run.
        if ((PendingPost) primary == null) {
            wait(1000);
        }
        return poll();
    }

    @Override
    public void onComplete(Task task) {
        ConfigValues mFirebaseRemoteConfig = (ConfigValues)primary;
        MainActivityEventBusPermissionAds activity = (MainActivityEventBusPermissionAds) secondary;

        SharedPreferences.Editor editor = activity.prefs.edit();
        try {
            // On success, four remote values are copied into the activity's preferences. Then, if
            // the activity is still alive, an interstitial load starts with the stored app-open
            // count (0 if absent) and the remote open threshold.
            if (task.isSuccessful()) {
                String key = AppUtils.minRateKey;
                editor.putLong(key, mFirebaseRemoteConfig.getLong(key));
                key = AppUtils.showInterstitialKey;
                editor.putBoolean(key, mFirebaseRemoteConfig.getBoolean(key));
                key = AppUtils.interDelaySecKey;
                editor.putLong(key, mFirebaseRemoteConfig.getLong(key));
                key = AppUtils.appOpenCountInterKey;
                long interOpenCount = mFirebaseRemoteConfig.getLong(key);
                editor.putLong(key, interOpenCount);
                if (!activity.isFinishing())
                    MainActivityEventBusPermissionAds.loadInterstitialAd(activity,
                            activity.prefs.getInt(AppUtils.appOpenCountKey,0), interOpenCount);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception or an unsuccessful task, so any keys put before a failure
        // are still saved.
        editor.apply();
    }

    public void checkIntValue(String key) {
        // The Bundle is in secondary. A missing or empty value returns early, and a non-numeric
        // value is caught.
        String value = ((Bundle) secondary).getString(key);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            Integer.parseInt(value);
        } catch (NumberFormatException e) {}
    }

    public void checkLongValue(String key) {
        String value = ((Bundle) secondary).getString(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                Long.parseLong(value);
            } catch (NumberFormatException e) {}
        }
    }

    public RenderView getRenderView() {
        switch (kind) {
            case 14:
                // Kind 14 holds a surface-view widget, every other kind a texture-view widget.
                return (SurfaceRenderViewWidget) primary;
            default:
                return (TextureRenderViewWidget) primary;
        }
    }

    public void releaseLock() {
        try {
            ((FileLock) secondary).release();
            ((FileChannel) primary).close();
        } catch (IOException e) {}
    }

    // runs the operation; if it fails without SAF access, asks for access first
    public void runOperation(StorageCallback operation, FileItem item) {
        operation.beforeOperation(item);
        // The result is reported directly only when this first attempt succeeds.
        boolean done = operation.tryOperation(item);
        if (!done) {
            // Secondary must be a Context.
            SafHelper safHelper = new SafHelper((Context) secondary);
            File file = item.file;
            if (safHelper.hasAccess(file)) {
                // Access already granted: retry once and report the retry's outcome.
                operation.onOperationResult(operation.retryOperation(item), item);
            } else {
                SafCallback callback = new SafCallback(this, operation, item);
                Context context = safHelper.context;
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
                // The receiver waits for the local SAF_RESULT broadcast, after which the callback
                // continues the operation with this helper, the operation and the item.
                manager.registerReceiver(new SafResultReceiver(safHelper, manager, file, callback), new IntentFilter("com.uplayer.SAF_RESULT"));
                Intent intent = new Intent(context, SafPermissionActivity.class);
                // Needed because the stored context may be an application context rather than an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            operation.onOperationResult(done, item);
        }
    }

    @Override
    public int getHeight() {
        // Image dimensions come from the ImageSize in secondary.
        return ((ImageSize) secondary).getHeight();
    }

    @Override
    public int getWidth() {
        return ((ImageSize) secondary).getWidth();
    }

    /**
     * Forwards to the listener in primary, passing the stored player from secondary rather than
     * the mp argument.
     */
    @Override
    public void onCompletion(MediaPlayerApi mp) {
        ((CompletionListener) primary).onCompletion((SurfaceTexturePlayer) secondary);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayerApi mp, int width, int height, int sar_num, int sar_den) {
        ((VideoSizeListener) primary).onVideoSizeChanged((SurfaceTexturePlayer) secondary,width,height,sar_num,sar_den);
    }

    /**
     * Creates an instance of the Class in secondary through UnsafeAllocator, without running any
     * constructor.
     */
    @Override
    public Object construct() {
        try {
            return ((UnsafeAllocator) primary).newInstance((Class)secondary);
        } catch (Exception e) {
            // Any failure is wrapped in a RuntimeException that names the type.
            throw new RuntimeException("Unable to create instance of " + secondary + ". Registering an InstanceCreator"
                    + " or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
        }
    }

    @Override
    public Collection keys() {
        return ((BitmapCache) primary).keys();
    }

    @Override
    public Bitmap get(String key) {
        return ((BitmapCache) primary).get(key);
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        return true;
    }

    /**
     * Under the cache's lock, removes the first existing key the comparator in secondary treats as
     * equal to the new key. With a case-insensitive comparator, putting "Photo" first removes
     * "photo". The final put runs outside that lock.
     */
    @Override
    public boolean put(String key, Bitmap value) {
        synchronized (((BitmapCache) primary)) {
            java.util.Comparator compareKey = (java.util.Comparator) secondary;
            String matchedKey = null;

            for (Object sKey : ((BitmapCache) primary).keys()) {
                if (compareKey.compare(key, (String) sKey) == 0) {
                    matchedKey = (String) sKey;
                    break;
                }
            }
            if (matchedKey != null) ((BitmapCache) primary).remove(matchedKey);
        }
        return ((BitmapCache) primary).put(key,value);
    }

    public RegistrationHelper(int kind) {
        this.kind = kind;
    }

    /**
     * Note the order: the first argument goes to secondary and the second to primary. The boolean
     * is not stored.
     */
    public RegistrationHelper(Object mChildWindow, Object name,int a,boolean b) {
        super();
        kind = a;
        secondary = mChildWindow;
        primary = name;
    }

    public RegistrationHelper(int i,Object a,Object b) {
        kind = i;
        primary = a;
        secondary = b;
    }

    public RegistrationHelper(Context mInputDataProvider,int i) {
        kind = i;
        // Kind 10 keeps the given context as-is with no primary. Other kinds get an empty list and
        // the application context, so no Activity reference is held.
        switch (kind) {
            case 10:
                primary = null;
                secondary = mInputDataProvider;
                break;
            default:
                primary = new ArrayList<>();

                secondary = mInputDataProvider.getApplicationContext();
        }
    }

    public RegistrationHelper() {
        // Kind 7 starts with an empty list in primary and nothing in secondary.
        kind = 7;
        primary = new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    public RegistrationHelper(Class cls) {
        // Kind 1 is the setup construct() expects: the target class plus the shared allocator.
        kind = 1;
        secondary = cls;

        primary = UnsafeAllocator.INSTANCE;
    }
}
