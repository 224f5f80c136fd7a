package ui;

/** Listener of a RoundButtonView knob: each new value while turning, then the release. */
public interface ProgressListener {
    void onProgressChanged(int progress);

    /**
     * Called once on release, after the last onProgressChanged.
     */
    void onTrackingStopped();
}
