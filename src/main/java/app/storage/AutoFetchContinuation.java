/*
 * Checks the result of an auto-fetch against the activated config and decides whether to retry.
 * AutoFetchRunnable chains it after a fetch task and an activated-config load task, and it reads
 * both from its fields rather than from the argument of then. If the fetched template is older
 * than the target version, it schedules another fetch with the remaining attempts. Otherwise it
 * collects the keys whose value, metadata or rollouts differ between the two configs.
 */
package app.storage;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import fetch.ConfigFetchException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class AutoFetchContinuation implements Continuation {
    public final RealtimeFetcher fetcher;

    public final Task fetchTask;

    public final Task activatedTask;

    /**
     * The template version the fetch must reach; an older one triggers a retry.
     */
    public final long targetVersion;

    /**
     * Already decremented by AutoFetchRunnable and passed on unchanged to scheduleFetch.
     */
    public final int remainingAttempts;

    public AutoFetchContinuation(RealtimeFetcher realtimeFetcher, Task task, Task task2, long j, int i) {
        this.fetcher = realtimeFetcher;
        this.fetchTask = task;
        this.activatedTask = task2;
        this.targetVersion = j;
        this.remainingAttempts = i;
    }

    @Override
    public final Object then(Task task) throws JSONException {
        RealtimeFetcher realtimeFetcher = this.fetcher;
        Task fetchResult = this.fetchTask;
        Task activatedResult = this.activatedTask;
        long j = this.targetVersion;
        int i = this.remainingAttempts;
        Objects.requireNonNull(realtimeFetcher);
        // A failed fetch or activated load ends here with a ConfigFetchException, and no retry is
        // scheduled.
        if (!fetchResult.p()) {
            return Tasks.d(new ConfigFetchException("Failed to auto-fetch config update.", fetchResult.l()));
        }
        if (!activatedResult.p()) {
            return Tasks.d(new ConfigFetchException("Failed to get activated config for auto-fetch", activatedResult.l()));
        }
        FetchResponse response = (FetchResponse) fetchResult.m();
        ConfigContainer activated = (ConfigContainer) activatedResult.m();
        // A fetch counts as current when its template version is at least targetVersion or, with
        // no fetched configs, when status is 1. Example: target 12 and fetched version 11 fail the
        // check, so a retry is scheduled with the same target.
        if (!(response.fetchedConfigs != null ? response.fetchedConfigs.templateVersion >= j : response.status == 1)) {
            realtimeFetcher.scheduleFetch(i, j);
            return Tasks.e(null);
        } else if (response.fetchedConfigs == null) {
            return Tasks.e(null);
        } else {
            // With no activated config yet, an empty one stands in, so every fetched key counts as
            // changed.
            if (activated == null) {
                activated = ConfigContainer.newBuilder().build();
            }
            // Parsed from the fetched container's serialized text, so removing keys from it leaves
            // response.fetchedConfigs as it was.
            ConfigContainer fetchedCopy = ConfigContainer.copyOf(new JSONObject(response.fetchedConfigs.containerJson.toString()));
            HashMap activatedRollouts = activated.getRolloutsByKey();
            HashMap fetchedRollouts = response.fetchedConfigs.getRolloutsByKey();
            HashSet changedKeys = new HashSet();
            Iterator<String> keys = activated.configs.keys();
            while (true) {
                if (keys.hasNext()) {
                    String next = keys.next();
                    if (!response.fetchedConfigs.configs.has(next)) {
                        changedKeys.add(next);
                    } else if (!activated.configs.get(next).equals(response.fetchedConfigs.configs.get(next))) {
                        changedKeys.add(next);
                    } else {
                        if (activated.parameterMetadata.has(next) && !response.fetchedConfigs.parameterMetadata.has(next) || !activated.parameterMetadata.has(next) && response.fetchedConfigs.parameterMetadata.has(next)) {
                            changedKeys.add(next);
                        } else if (activated.parameterMetadata.has(next) && response.fetchedConfigs.parameterMetadata.has(next)) {
                            if (!activated.parameterMetadata.getJSONObject(next).toString().equals(response.fetchedConfigs.parameterMetadata.getJSONObject(next).toString())) {
                                changedKeys.add(next);
                            }
                        }
                        // A key that gains or loses a rollout entry counts as changed.
                        if (activatedRollouts.containsKey(next) != fetchedRollouts.containsKey(next)) {
                            changedKeys.add(next);
                        } else if (activatedRollouts.containsKey(next) && fetchedRollouts.containsKey(next)) {
                            if (!((Map) activatedRollouts.get(next)).equals(fetchedRollouts.get(next))) {
                                changedKeys.add(next);
                            }
                        }
                        // Only keys with equal values are removed, so fetchedCopy ends up holding
                        // the keys that are new or changed, and the later loop adds them; the set
                        // drops duplicates. Example: activated {a:1, b:2} and fetched {a:1, c:3}
                        // give {b, c}.
                        fetchedCopy.configs.remove(next);
                    }
                } else {
                    Iterator<String> keys2 = fetchedCopy.configs.keys();
                    while (keys2.hasNext()) {
                        changedKeys.add(keys2.next());
                    }
                    // Nothing differs, so the task completes with null.
                    if (changedKeys.isEmpty()) {
                        return Tasks.e(null);
                    }
                    // Holds the fetcher's monitor, the same lock AutoFetchRunnable holds while it
                    // starts a fetch.
                    synchronized (realtimeFetcher) {
                        Iterator it = ((LinkedHashSet) realtimeFetcher.listeners).iterator();
                        while (it.hasNext()) {
                            Objects.requireNonNull((ConfigUpdateListener) it.next());
                        }
                    }
                    return Tasks.e(null);
                }
            }
        }
    }
}
