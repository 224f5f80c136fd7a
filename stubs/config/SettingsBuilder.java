// Stands in for Firebase Remote Config's FirebaseRemoteConfigSettings.Builder (config.SettingsBuilder).
package config;

import configdefaults.FetchDefaults;

public final class SettingsBuilder {
    public long minimumFetchInterval = FetchDefaults.DEFAULT_FETCH_INTERVAL;
}
