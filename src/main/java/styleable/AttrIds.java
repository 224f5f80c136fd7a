/*
 * Holds sixteen integer ids, sorted in ascending order, in one public static final array; the
 * abstract class has no other members.
 */
package styleable;

/**
 * Attribute resource ids.
 */
public abstract class AttrIds {

    public static final int[] attributeIds = {
        2130968624,
        2130968676,
        2130968997,
        2130969101,
        2130969279,
        2130969281,
        2130969284,
        2130969285,
        2130969300,
        2130969304,
        2130969326,
        2130969334,
        2130969560,
        2130969800,
        2130969966,
        2130969984
    };
}
