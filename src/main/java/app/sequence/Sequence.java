/*
 * Something that can hand out an Iterator over its elements.
 */
package app.sequence;

import java.util.Iterator;

public interface Sequence {
    Iterator iterator();
}
