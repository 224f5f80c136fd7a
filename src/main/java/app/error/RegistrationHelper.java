package app.error;

import appcore.AppHandle;
import clock.TimeSource;
import common.StringUtils;
import configstore.ConfigContainer;
import app.storage.ConfigFetcher;
import eventstore.SchemaHelper;
import eventstore.SqlEventStore;
import eventstore.StoreConfig;
import fileops.OperationContext;
import files.FileItem;
import geometry.Dimensions;
import app.imagecache2.BitmapCache;
import imaging.ImageTarget;
import inject.CachingProvider;
import app.di.provider.InstanceFactory;
import app.di.provider.Provider;
import installation.InstallationEntry;
import lazy.LazyValue;
import media.TexturePlayer;
import permission.SafCallback;
import player.api.CompletionListener;
import player.api.MediaPlayerApi;
import player.api.VideoSizeListener;
import queue.ClickListener;
import queue.QueueNode;
import receiver.SafResultReceiver;
import remoteconfig.ConfigValues;
import remoteconfig.RemoteConfigException;
import render.RenderView;
import rollout.RolloutBuilder;
import rollout.model.RolloutTypes;
import rollout.model.RolloutsState;
import runtime.BackendRegistry;
import runtime.ContextFactory;
import runtime.EnumHelper;
import runtime.ValueSupplier;
import saf.SafHelper;
import app.dialog.AppUtils;
import state.StateOwner;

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

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.internal.m_2;
import com.google.gson.internal.n_2;
import com.google.gson.internal.o_2;
import com.google.gson.internal.p_2;
import com.google.gson.internal.q_2;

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

/**
 * One class for many roles: kind selects the behaviour, and primary and secondary hold
 * role-specific objects, so each method casts them to what its role expects and throws
 * ClassCastException on a wrong pairing.
 */
public class RegistrationHelper implements m_2,
        ImageTarget,
        CompletionListener,VideoSizeListener, Provider,OnCompleteListener, BitmapCache {

    public final int kind;

    public Object primary;
    public Object secondary;

    /**
     * Returns a holder of kind 18 owning an exclusive lock on a file in the app files directory,
     * or null if it cannot be taken; lock() blocks until the lock is free, and releaseLock must be
     * called to free it.
     */
    public static RegistrationHelper acquireLock(Context mInputDataProvider) {
        FileChannel mChannel = null;
        FileLock mFileLock = null;
        try {
            File file = new File(mInputDataProvider.getFilesDir(), "generatefid.lock");
            mChannel = new RandomAccessFile(file, "rw").getChannel();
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
        // With an empty or null url the id falls back to identity hashCode, so such instances
        // never share an id.
        return TextUtils.isEmpty(url) ? hashCode() : url.hashCode();
    }

    @Override
    public int getScaleType() {
        return 2;
    }

    @Override
    public Bitmap remove(String key) {
        return ((BitmapCache) primary).remove(key);
    }

    @Override
    public boolean setImageDrawable(Drawable d) {
        return true;
    }

    @Override
    public View getWrappedView() {
        return null;
    }

    @Override
    public boolean isCollected() {
        return false;
    }

    public void setSurface(MediaPlayerApi surface) {
        // Kind 14 renders through a SurfaceHolder, other kinds through a SurfaceTexture.
        switch (kind) {
            case 14:
                if (surface != null) {
                    if (surface instanceof TexturePlayer) {
                        TexturePlayer mp = (TexturePlayer) surface;
                        // A player moving to a holder first drops any texture it owned, so it does
                        // not draw to two outputs.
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
                    if (surface instanceof TexturePlayer) {
                        TexturePlayer mp = (TexturePlayer) surface;
                        TextureRenderViewWidget renderView = (TextureRenderViewWidget) primary;
                        // Marked as not owning the texture, since the player keeps it.
                        renderView.surfaceCallback.ownSurfaceTexture = false;
                        SurfaceTexture surfaceTexture = (SurfaceTexture) secondary;

                        SurfaceTexture old = mp.surfaceTexture;
                        // If the player already has a texture, the view takes that one over and
                        // the new texture is not applied, keeping frames continuous across view
                        // changes.
                        if (old != null) {
                            renderView.setSurfaceTexture(old);
                            return;
                        }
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
     * Linked FIFO: primary is the head, secondary the tail; both are null or both non-null.
     */
    public synchronized void enqueue(QueueNode e) {
        QueueNode tail = (QueueNode) secondary;
        if (tail != null) {
            tail.next = e;
            secondary = e;
        } else {
            if ((QueueNode) primary != null) {
                throw new IllegalStateException("Head present, but no tail");
            }
            secondary = e;
            primary = e;
        }
        // Wakes threads blocked in pollWaiting.
        notifyAll();
    }

    public synchronized QueueNode poll() {
        QueueNode head = (QueueNode) primary;
        // Taking the last element also clears the tail, keeping the head and tail invariant.
        if (head != null && (primary = head.next) == null) {
            secondary = null;
        }
        return head;
    }

    // waits up to one second for an element before polling
    public synchronized QueueNode pollWaiting() throws InterruptedException {
        // The wait happens once, not in a loop, so this can still return null after a timeout or a
        // spurious wakeup.
        if ((QueueNode) primary == null) {
            wait(1000);
        }
        return poll();
    }

    public CctBackendFactory createBackend(String name) {
        // The name-to-class map is built lazily on first call from service metadata and cached in
        // primary; an unreadable service gives an empty map.
        if ((Map) primary == null) {
            Context ctx = (Context) secondary;
            BaseBundle metadata = null;

            try {
                PackageManager mPackageManager = ctx.getPackageManager();
                if (mPackageManager != null) {
                    ComponentName mService = new ComponentName(
                            ctx, TransportBackendDiscovery.class
                    );
                    ServiceInfo mSrvInfo = mPackageManager.getServiceInfo(
                            mService, PackageManager.GET_META_DATA
                    );
                    if (mSrvInfo != null) {
                        metadata = mSrvInfo.metaData;
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {}

            Map map;
            if (metadata == null) {
                map = Collections.emptyMap();
            } else {
                map = new HashMap();
                for (String key : metadata.keySet()) {
                    Object value = metadata.get(key);
                    // Keys look like "backend:<class>" with comma-separated names; substring(8)
                    // drops the prefix, and blank names are skipped. With "backend:a.B" set to "x,
                    // y", both x and y map to a.B.
                    if (value instanceof String && key.startsWith("backend:")) {
                        for (String s : ((String) value).split(",", -1)) {
                            String name1 = s.trim();
                            if (!name1.isEmpty()) {
                                map.put(name1, key.substring(8));
                            }
                        }
                    }
                }
            }
            primary = map;
        }

        String name2 = (String) ((Map) primary).get(name);
        if (name2 == null) {
            return null;
        }

        try {
            Class backendFactoryProvider = Class.forName(name2)
                    .asSubclass(CctBackendFactory.class);
            return (CctBackendFactory) backendFactoryProvider
                    .getDeclaredConstructor((Class[]) null)
                    .newInstance((Object[]) null);
        } catch (ClassNotFoundException e) {
            new StringBuilder("Class ").append(name2).append(" is not found.");
        } catch (IllegalAccessException e) {
            new StringBuilder("Could not instantiate ").append(name2).append(".");
        } catch (InstantiationException e) {
            new StringBuilder("Could not instantiate ").append(name2).append(".");
        } catch (NoSuchMethodException e) {
            "Could not instantiate ".concat(name2);
        } catch (InvocationTargetException e) {
            "Could not instantiate ".concat(name2);
        }
        return null;
    }

    public RolloutsState parseRollouts(ConfigContainer config) throws RemoteConfigException {
        JSONArray rollouts = config.rolloutMetadata;
        long fFetchTimestampMillis = config.fetchTime;

        HashSet rolloutsState = new HashSet<>();
            try {
                for (int rolloutIndex = 0; rolloutIndex < rollouts.length(); rolloutIndex++) {
                    JSONObject singleRollout = rollouts.getJSONObject(rolloutIndex);
                    String sRolloutId = singleRollout.getString("rolloutId");

                    JSONArray affectedParameterKeys = singleRollout.getJSONArray("affectedParameterKeys");
                    // Only the first affected key is used; the formatted message is built but not
                    // logged.
                    if (affectedParameterKeys.length() > 1) {
                        String.format(
                                "Rollout has multiple affected parameter keys."
                                        + "Only the first key will be included in RolloutsState. "
                                        + "rolloutId: %s, affectedParameterKeys: %s",
                                sRolloutId,
                                affectedParameterKeys);
                    }

                    // A rollout with no keys gets an empty parameter key.
                    String sParameterKey = affectedParameterKeys.optString(0, "");

                    // The value comes from the first config, else from the second, else it is empty.
                    String sParameterValue = null;
                    ConfigContainer fConfig = ((ConfigFetcher) this.primary).getBlockingConfig();
                    // Fetched configs win over defaults; a missing key in both gives "".
                    if (fConfig != null) {
                        try {
                            sParameterValue = fConfig.configs.getString(sParameterKey);
                        } catch (JSONException e) {
                            sParameterValue = null;
                        }
                    }
                    if (sParameterValue == null) {
                        String defaultValue = null;
                        ConfigContainer defaultConfig = ((ConfigFetcher) this.secondary).getBlockingConfig();
                        if (defaultConfig != null) {
                            try {
                                defaultValue = defaultConfig.configs.getString(sParameterKey);
                            } catch (JSONException i) {
                            }
                        }
                        if (defaultValue != null) {
                            sParameterValue = defaultValue;
                        } else {
                            sParameterValue = "";
                        }
                    }

                    int rolloutsStateSyncStatus = RolloutTypes.defaultValue;

                    RolloutBuilder rolloutsStateBuilderll = new RolloutBuilder();

                    if (sRolloutId == null) {
                        throw new NullPointerException("Null rolloutId");
                    }
                    rolloutsStateBuilderll.rolloutId = sRolloutId;
                    String sRolloutVariantId = singleRollout.getString("variantId");
                    if (sRolloutVariantId == null) {
                        throw new NullPointerException("Null variantId");
                    }
                    rolloutsStateBuilderll.variantId = sRolloutVariantId;
                    if (sParameterKey == null) {
                        throw new NullPointerException("Null parameterKey");
                    }
                    rolloutsStateBuilderll.parameterKey = sParameterKey;
                    rolloutsStateBuilderll.parameterValue = sParameterValue;
                    rolloutsStateBuilderll.timestamp = fFetchTimestampMillis;
                    rolloutsStateBuilderll.setMask |= 1;

                    rolloutsState.add(rolloutsStateBuilderll.build());
                }
            } catch (JSONException e) {
                throw new RemoteConfigException(
                        "Exception parsing rollouts metadata to create RolloutsState.", e);
            }
            return new RolloutsState(rolloutsState);
    }

    @Override
    public void onComplete(Task task) {
        ConfigValues mFirebaseRemoteConfig = (ConfigValues)primary;
        MainActivityEventBusPermissionAds activity = (MainActivityEventBusPermissionAds) secondary;

        // The editor is applied even if reading the remote values fails, saving whatever was put
        // before the exception.
        SharedPreferences.Editor editor = activity.prefs.edit();
        try {
            if (task.p()) {
                String key = AppUtils.minRateKey;
                editor.putLong(key, mFirebaseRemoteConfig.getLong(key));
                key = AppUtils.showInterstitialKey;
                editor.putBoolean(key, mFirebaseRemoteConfig.getBoolean(key));
                key = AppUtils.interDelaySecKey;
                editor.putLong(key, mFirebaseRemoteConfig.getLong(key));
                key = AppUtils.interOpenCountKey;
                long interOpenCount = mFirebaseRemoteConfig.getLong(key);
                editor.putLong(key, interOpenCount);
                // The ad load is skipped once the activity is finishing.
                if (!activity.isFinishing())
                    MainActivityEventBusPermissionAds.loadInterstitialAd(activity,
                            activity.prefs.getInt(AppUtils.appOpenCountKey,0), interOpenCount);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    public File getDataFile() {
        // Double-checked lazy init; the path depends on the persistence key, so it is fixed after
        // the first call.
        if ((File) primary == null) {
            synchronized (this) {
                if ((File) primary == null) {
                    AppHandle app = (AppHandle) secondary;
                    app.checkNotDeleted();
                    File filesDir = app.context.getFilesDir();
                    String fileName = "PersistedInstallation." + ((AppHandle) secondary).getPersistenceKey() + ".json";
                    primary = new File(filesDir, fileName);
                }
            }
        }
        return (File) primary;
    }

    public void checkIntValue(String key) {
        String value = ((Bundle) secondary).getString(key);
        // Empty or missing values pass; a failed parse is also ignored, so these checks never
        // throw.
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
                return (SurfaceRenderViewWidget) primary;
            default:
                return (TextureRenderViewWidget) primary;
        }
    }

    // writes to a temporary file first, then renames it over the data file
    public void writeEntry(InstallationEntry entry) {
        try {
            JSONObject object = new JSONObject();
            object.put("Fid", entry.fid);
            object.put("Status", EnumHelper.ordinal(entry.status));
            object.put("AuthToken", entry.authToken);
            object.put("RefreshToken", entry.refreshToken);
            object.put("TokenCreationEpochInSecs", entry.tokenCreationEpochInSecs);
            object.put("ExpiresInSecs", entry.expiresInSecs);
            object.put("FisError", entry.fisError);
            AppHandle app = (AppHandle) secondary;
            app.checkNotDeleted();
            // The temp file sits in the same directory as the target, so renameTo replaces it in
            // one step and readers never see a partial file. All failures are dropped silently.
            File file = File.createTempFile("PersistedInstallation", "tmp", app.context.getFilesDir());
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(object.toString().getBytes("UTF-8"));
            stream.close();
            if (!file.renameTo(getDataFile())) {
                throw new IOException("unable to rename the tmpfile to PersistedInstallation");
            }
        } catch (JSONException | IOException e) {}
    }

    public InstallationEntry readEntry() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        JSONObject object;
        try {
            try (FileInputStream input = new FileInputStream(getDataFile())) {
                while (true) {
                    int read = input.read(buffer, 0, 16384);
                    // End of stream: the whole file is parsed at once.
                    if (read < 0) {
                        object = new JSONObject(stream.toString());
                        break;
                    }
                    stream.write(buffer, 0, read);
                }
            }
        } catch (IOException | JSONException e) {
            // A missing or corrupt file reads as an empty object, so every field gets its default.
            object = new JSONObject();
        }
        String fid = object.optString("Fid", null);
        int statusIndex = object.optInt("Status", 0);
        String authToken = object.optString("AuthToken", null);
        String refreshToken = object.optString("RefreshToken", null);
        long tokenCreationEpochInSecs = object.optLong("TokenCreationEpochInSecs", 0L);
        long expiresInSecs = object.optLong("ExpiresInSecs", 0L);
        String fisError = object.optString("FisError", null);
        // A stored status index outside the five values throws ArrayIndexOutOfBoundsException.
        int status = EnumHelper.values(5)[statusIndex];
        if (status == 0) {
            throw new NullPointerException("Null registrationStatus");
        }
        String missing;
        if (status == 0) {
            missing = " registrationStatus";
        } else {
            missing = "";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        return new InstallationEntry(fid, status, authToken, refreshToken, expiresInSecs, tokenCreationEpochInSecs, fisError);
    }

    public void releaseLock() {
        try {
            ((FileLock) secondary).release();
            ((FileChannel) primary).close();
        } catch (IOException e) {}
    }

    // runs the operation; if it fails without SAF access, asks for access first
    public void runOperation(StringUtils operation, FileItem item) {
        operation.beforeOperation(item);
        boolean done = operation.tryOperation(item);
        // On failure, retries right away if storage access was already granted, else asks for
        // access and lets the callback resume after the broadcast result.
        if (!done) {
            SafHelper safHelper = (SafHelper) ((OperationContext) primary).safHelper;
            File file = item.file;
            if (safHelper.hasAccess(file)) {
                operation.onOperationResult(operation.retryOperation(item), item);
            } else {
                SafCallback callback = new SafCallback(this, operation, item);
                Context context = safHelper.context;
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
                manager.registerReceiver(new SafResultReceiver(safHelper, manager, file, callback), new IntentFilter("com.uplayer.SAF_RESULT"));
                Intent intent = new Intent(context, SafPermissionActivity.class);
                // Needed because the context may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            operation.onOperationResult(done, item);
        }
    }

    @Override
    public int getHeight() {
        return ((Dimensions) secondary).height;
    }

    @Override
    public int getWidth() {
        return ((Dimensions) secondary).width;
    }

    @Override
    public void onCompletion(MediaPlayerApi mp) {
        ((CompletionListener) primary).onCompletion((TexturePlayer) secondary);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayerApi mp, int width, int height, int sar_num, int sar_den) {
        ((VideoSizeListener) primary).onVideoSizeChanged((TexturePlayer) secondary,width,height,sar_num,sar_den);
    }

    @Override
    public Object get() {
        switch (kind) {
            case 11:
                return new BackendRegistry((Context) ((InstanceFactory) primary).instance,(ContextFactory) ((ValueSupplier) secondary).get());
            default:
                return new SqlEventStore(new TimeSource(7),
                        new TimeSource(6),
                        StoreConfig.DEFAULT,
                        (SchemaHelper) ((ValueSupplier) primary).get(),
                        secondary instanceof LazyValue ? (LazyValue) secondary : new CachingProvider((ClickListener) secondary)
                );
        }
    }

    @Override
    public Object k() {
        try {
            return ((com.google.gson.internal.d) primary).i((Class)secondary);
        } catch (Exception e) {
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

    @Override
    public boolean put(String key, Bitmap value) {
        // Holding the cache lock makes finding and removing an equivalent key one step, so two
        // keys the comparator calls equal never both stay.
        synchronized (((BitmapCache) primary)) {
            com.google.gson.internal.h compareKey = (com.google.gson.internal.h) secondary;
            String matchedKey = null;

            for (Object sKey : ((BitmapCache) primary).keys()) {
                if (compareKey.compare(key, (String) sKey) == 0) {
                    matchedKey = (String) sKey;
                    break;
                }
            }
            if (matchedKey != null) ((BitmapCache) primary).remove(matchedKey);
        }
        // The insert runs outside that lock, so a parallel put can slip in between.
        return ((BitmapCache) primary).put(key,value);
    }

    public RegistrationHelper(int kind) {
        this.kind = kind;
    }

    public RegistrationHelper(StateOwner c) {
        kind = 4;
        // The map is synchronized since this holder is shared across threads.
        secondary = Collections.synchronizedMap(new HashMap<>());
        primary = c;
    }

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

    /**
     * Kind 10 keeps the context as given with no list; other kinds keep a list and the application
     * context, which outlives activities.
     */
    public RegistrationHelper(Context mInputDataProvider,int i) {
        kind = i;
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
        kind = 7;
        primary = new ArrayList<>();
    }

    public RegistrationHelper(AppHandle persistedInstallation) {
        super();
        kind = 19;
        secondary = persistedInstallation;
    }

    @SuppressWarnings("unchecked")
    public RegistrationHelper(Class cls) {
        kind = 1;
        secondary = cls;

        com.google.gson.internal.d instantiator;

        // Try to find Unsafe
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field f = unsafeClass.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object unsafe = f.get(null);
            final Method allocateInstance =
                    unsafeClass.getMethod("allocateInstance", Class.class);
            instantiator = new n_2(allocateInstance, unsafe);
        } catch (Exception e) {
            // Unsafe not available, try ObjectStreamClass
            try {
                final Method getConstructorIdMethod =
                        ObjectStreamClass.class.getDeclaredMethod("getConstructorId", Class.class);
                getConstructorIdMethod.setAccessible(true);
                // The constructor id is taken for Object so instances skip every subclass
                // constructor.
                int constructorId = (Integer) getConstructorIdMethod.invoke(null, Object.class);
                final Method newInstanceMethod =
                        ObjectStreamClass.class.getDeclaredMethod(
                                "newInstance", Class.class, int.class);
                newInstanceMethod.setAccessible(true);
                instantiator = new o_2(constructorId, newInstanceMethod);
            } catch (Exception ex) {
                // then ObjectInputStream
                try {
                    Method newInstanceMethod =
                            ObjectInputStream.class.getDeclaredMethod(
                                    "newInstance", Class.class, Class.class);
                    newInstanceMethod.setAccessible(true);
                    instantiator = new p_2(newInstanceMethod);
                } catch (Exception ex2) {
                    instantiator = new q_2();
                }
            }
        }

        primary = instantiator;
    }
}
