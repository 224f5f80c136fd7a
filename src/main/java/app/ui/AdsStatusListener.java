package app.ui;

import app.error.ResultListener;
import app.error.ThrowingConstructor;

/**
 * Result callback of the main activity that does nothing with the result.
 */
public final class AdsStatusListener implements ResultListener {

    @Override
    public final void onResult(ThrowingConstructor error) {
        // Nothing to do here.
    }
}
