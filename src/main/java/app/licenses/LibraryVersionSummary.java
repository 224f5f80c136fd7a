/*
 * Turns a set of library versions into a single space-separated string once, at construction, and
 * keeps it alongside the registry it was built for.
 */
package app.licenses;

import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionSummary {

    public final String summary;

    public final LibraryVersionRegistry versionSet;

    public LibraryVersionSummary(Set<LibraryVersion> libraryVersions, LibraryVersionRegistry versionSet) {
        this.summary = formatVersions(libraryVersions);
        this.versionSet = versionSet;
    }

    // Joins the versions as "name/version" entries separated by spaces.
    public static String formatVersions(Set<LibraryVersion> libraryVersions) {
        // The order follows the set's iterator. Example: entries (a, 1) and (b, 2) give "a/1 b/2".
        StringBuilder version = new StringBuilder();
        Iterator<LibraryVersion> iter = libraryVersions.iterator();
        while (iter.hasNext()) {
            LibraryVersion libraryVersion = iter.next();
            version.append(libraryVersion.libraryName);
            version.append('/');
            version.append(libraryVersion.version);
            // The space is added only when another entry follows, so the result has no trailing
            // separator.
            if (iter.hasNext()) {
                version.append(' ');
            }
        }
        return version.toString();
    }
}
