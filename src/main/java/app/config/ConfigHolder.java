/*
 * Keeps the x0.a_2 store given at construction, next to an initially empty, untyped HashMap of
 * entries.
 */
package app.config;

import android.content.Context;

import java.util.HashMap;

public final class ConfigHolder {
    public final x0.a_2 store;
    public final HashMap entries = new HashMap();

    public ConfigHolder(Context context, x0.a_2 store) {
        this.store = store;
    }
}
