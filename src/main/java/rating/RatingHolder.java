package rating;

import android.widget.RatingBar;

/**
 * The rating bar of the prompt that is showing.
 */
public final class RatingHolder {
    /**
     * Static, so it keeps the bar until replaced or cleared.
     */
    public static RatingBar ratingBar;
}
