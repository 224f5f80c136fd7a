package app.dialog;

/** Told when a menu action of MusicUtils.handleMenuAction is done, to end the selection mode. */
public interface DialogCallback {
    /**
     * Called after every handleMenuAction, even when the item id matched nothing.
     */
    void finishActionMode();
}
