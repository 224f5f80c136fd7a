/*
 * Exposes a range's inclusive bounds as Comparable values.
 */
package app.range;

public interface ComparableRange {
    Comparable getStart();
    Comparable getEndInclusive();
}
