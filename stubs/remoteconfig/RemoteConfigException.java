// Stands in for Firebase Remote Config's FirebaseRemoteConfigException (remoteconfig.RemoteConfigException).
package remoteconfig;

public class RemoteConfigException extends Exception {
    public RemoteConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
