/*
 * Parses one caption time into milliseconds, picking the layout by a case-insensitive format name.
 * An unknown format leaves millis at 0.
 */
package subtitle;

/**
 * A caption time read from text in the given format: "hh:mm:ss,ms" (SRT) or "h:m:s:f/fps"
 * (frames at a frame rate, STL).
 */
public class SubtitleTimecode {
    public int millis;

    public SubtitleTimecode(String format, String value) {
        if (format.equalsIgnoreCase("hh:mm:ss,ms")) {
            // "00:01:02,500" or "00:01:02.500"
            String[] parts = value.trim().split("[:,.]");
            // A missing field throws ArrayIndexOutOfBoundsException and non-digits throw
            // NumberFormatException, out of the constructor.
            int h = Integer.parseInt(parts[0].trim());
            int m = Integer.parseInt(parts[1].trim());
            int s = Integer.parseInt(parts[2].trim());
            // The fraction digits are added as they stand, so ",5" adds 5 ms, not 500.
            int ms = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 0;
            this.millis = ((h * 60 + m) * 60 + s) * 1000 + ms;
        } else if (format.equalsIgnoreCase("h:m:s:f/fps")) {
            String[] timeAndRate = value.split("/");
            String[] parts = timeAndRate[0].split(":");
            float fps = Float.parseFloat(timeAndRate[1]);
            int h = Integer.parseInt(parts[0]);
            int m = Integer.parseInt(parts[1]);
            int s = Integer.parseInt(parts[2]);
            int f = Integer.parseInt(parts[3]);
            // Frames convert through the rate: "0:0:1:12/25" gives 1000 + 12*1000/25 = 1480 ms.
            this.millis = ((h * 60 + m) * 60 + s) * 1000 + (int) (f * 1000 / fps);
        }
    }
}
