// Stands in for Firebase Remote Config's value reading (remoteconfig.ConfigValues, the getLong/getBoolean
// side of FirebaseRemoteConfig): a key without an activated value reads as 0 / false, as in Firebase.
package remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class ConfigValues {
    public final Map<String, String> pending = new HashMap<>();
    public final Map<String, String> active = new HashMap<>();

    public long getLong(String key) {
        String value = active.get(key);
        if (value == null) return 0L;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBoolean(String key) {
        String value = active.get(key);
        if (value == null) return false;
        String v = value.trim().toLowerCase();
        // Unlike Firebase, "t" is not read as true here.
        return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on") || v.equals("y");
    }
}
