package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of items with a name.
 */
public final class NamedItems {

    /**
     * Keeps the caller's list as is, so later changes to it show through items.
     */
    public NamedItems(String name, List items) {
        this.name = name;
        this.items = items;
    }

    public final String name;
    public final List items;
    public static final int TYPE_NONE = 0;

    static {
        // Builds an empty unmodifiable list and discards it.
        Collections.unmodifiableList(new ArrayList<>());
    }
}
