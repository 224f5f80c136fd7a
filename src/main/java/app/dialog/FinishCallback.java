package app.dialog;

/** A DialogCallback whose end is called finish(). */
public interface FinishCallback extends DialogCallback {
    void finish();

    @Override
    default void finishActionMode() {
        finish();
    }
}
