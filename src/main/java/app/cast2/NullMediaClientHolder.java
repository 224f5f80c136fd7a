/*
 * Holder whose remoteClient stays null unless it is set, so loadQueue returns without loading.
 */
package app.cast2;

public final class NullMediaClientHolder extends MediaClientHolder {
}
