// Stands in for Firebase's FirebaseApp as the main screen reaches it (core.CoreApp): the default app and
// its components (here only Remote Config, config.ConfigComponent).
package core;

import java.util.HashMap;
import java.util.Map;

import config.ConfigComponent;

public final class CoreApp {
    private static CoreApp instance;
    public final Map<Class<?>, Object> components = new HashMap<>();
    public boolean deleted;

    public CoreApp() {
        components.put(ConfigComponent.class, new ConfigComponent());
    }

    public static synchronized CoreApp getInstance() {
        // Made on demand; Firebase throws if uninitialized.
        if (instance == null) instance = new CoreApp();
        return instance;
    }

    public void checkNotDeleted() {
        if (deleted) throw new IllegalStateException("FirebaseApp was deleted");
    }
}
