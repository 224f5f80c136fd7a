package subtitle;

/**
 * A caption style by id: colour attributes, italic, underline and alignment.
 */
public class SubtitleStyle {
    public String id;
    public String attributes = "";
    public String alignment = "bottom-center";
    public boolean italic;
    public boolean underline;

    public SubtitleStyle(String id) {
        this.id = id;
    }

    /**
     * A new style with the given id that starts as a copy of style (which may be null).
     */
    public SubtitleStyle(String id, SubtitleStyle style) {
        this.id = id;
        if (style != null) {
            // The fields are copied by value, so later changes to either style leave the other as
            // it was.
            this.attributes = style.attributes;
            this.alignment = style.alignment;
            this.italic = style.italic;
            this.underline = style.underline;
        }
    }

    /**
     * One attribute as written in a style's attribute list: name="value".
     */
    public static String attr(String name, String value) {
        // value goes in as is, e.g. attr("color", "red") gives color="red".
        return name + "=\"" + value + "\"";
    }
}
