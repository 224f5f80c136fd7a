package feedback;

/**
 * Told which button of the rating prompt was pressed (kind 1: the main screen's prompt, which
 * needs nothing more than the prompt's own handling).
 */
public final class RatingListener {
    public final int kind;

    public RatingListener(int kind) {
        this.kind = kind;
    }

    /**
     * Does nothing for every kind. RateClickListener has already saved its state before calling
     * this.
     */
    public void onClickButton(int which) {
    }
}
