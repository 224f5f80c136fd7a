// Stands in for Firebase Remote Config's RemoteConfigComponent (config.ConfigComponent): hands out the one
// FirebaseRemoteConfig (config.RemoteSettings).
package config;

public final class ConfigComponent {
    private final RemoteSettings remoteSettings = new RemoteSettings();

    public RemoteSettings get() {
        return remoteSettings;
    }
}
