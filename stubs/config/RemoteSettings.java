// Stands in for Firebase Remote Config's FirebaseRemoteConfig (config.RemoteSettings): no network here, so
// fetchAndActivate activates the defaults the code set and completes successfully; values are read from them.
package config;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import configdefaults.FetchDefaults;
import remoteconfig.ConfigValues;

public final class RemoteSettings extends ConfigValues {
    public final Executor executor = Runnable::run;
    public final Map<String, String> defaults = new HashMap<>();
    public long minimumFetchInterval = FetchDefaults.DEFAULT_FETCH_INTERVAL;

    /** setDefaultsAsync: the defaults the code set become the pending values. */
    public void applyDefaults() {
        pending.clear();
        pending.putAll(defaults);
    }

    public Task<Boolean> fetchAndActivate() {
        active.clear();
        active.putAll(pending);
        // Always true; Firebase gives false when values were already active.
        return Tasks.forResult(Boolean.TRUE);
    }
}
