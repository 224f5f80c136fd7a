/*
 * Holds three constant int arrays, each in ascending order; attrsA shares one value with attrsB
 * and another with attrsC.
 */
package resources.attrs;

public abstract class StyleIds {
    public static final int[] attrsA = {2130969013, 2130969015, 2130969022};
    public static final int[] attrsB = {2130969011, 2130969012, 2130969013, 2130969023};
    public static final int[] attrsC = {2130968639, 2130968959, 2130968962, 2130969009, 2130969010, 2130969014, 2130969015,
            2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969065};
}
