package app.context;

import android.content.Context;

/** Holds the application context for AdsHandle(Context). */
public final class ContextHolder {
    /**
     * Null until assigned; nothing here sets it.
     */
    public Context appContext;
}
