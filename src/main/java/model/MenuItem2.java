package model;

/** A player tool row: its label and icon; the icon also tells which tool it is. */
public class MenuItem2 {
    public final String title;
    /**
     * A drawable resource id. Tools are told apart by comparing it.
     */
    public final int iconRes;

    public MenuItem2(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
