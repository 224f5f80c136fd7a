// Stands in for Firebase Remote Config's fetch defaults (configdefaults.FetchDefaults): the default minimum
// fetch interval of 12 hours, in seconds.
package configdefaults;

public final class FetchDefaults {
    public static final long DEFAULT_FETCH_INTERVAL = 43200L;
}
