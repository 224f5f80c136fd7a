/*
 * Pairs a library name with its version and compares by both, so equal pairs collapse to one entry
 * in a set.
 */
package app.licenses;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        // Only version is checked. A null libraryName is accepted here, but equals and hashCode
        // then throw NullPointerException.
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LibraryVersion) {
            LibraryVersion lv = (LibraryVersion) o;
            return this.libraryName.equals(lv.libraryName)
                    && this.version.equals(lv.version);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is mixed in after multiplying by 1000003, so swapping name and version
        // usually changes the hash.
        int h = 1;
        h *= 1000003;
        h ^= libraryName.hashCode();
        h *= 1000003;
        h ^= version.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "LibraryVersion{"
                + "libraryName=" + libraryName + ", "
                + "version=" + version
                + "}";
    }

}
