/*
 * Supplies the RandomSource for SourceFactory callers, choosing the implementation from
 * SdkVersion.value.
 */
package app.player;

import app.factory.SourceFactory;
import app.random.LegacyRandomSource;
import app.random.RandomSource;
import app.securerandom.SecureRandomSource;

public class VersionedFactory extends SourceFactory {
    // Versions below 34 get the legacy implementation.
    @Override
    public final RandomSource create() {
        // The null check must come first because comparing with 34 unboxes the value; a null level
        // gets SecureRandomSource.
        if (SdkVersion.value != null && SdkVersion.value < 34) {
            return new LegacyRandomSource();
        }
        return new SecureRandomSource();
    }
}
