// Stands in for Firebase Remote Config's setConfigSettingsAsync work (config.SettingsTask): run through
// com.google.android.gms.tasks.Tasks.call, it stores the settings in the remote config.
package config;

import java.util.concurrent.Callable;

public final class SettingsTask implements Callable<Void> {
    public final int kind;
    public final RemoteSettings remoteSettings;
    public final SettingsBuilder settings;

    public SettingsTask(int kind, RemoteSettings remoteSettings, SettingsBuilder settings) {
        this.kind = kind;
        this.remoteSettings = remoteSettings;
        this.settings = settings;
    }

    @Override
    public Void call() {
        remoteSettings.minimumFetchInterval = settings.minimumFetchInterval;
        return null;
    }
}
