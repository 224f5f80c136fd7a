package video.player.audio.player.music.video.widget;

/**
 * Click listener for {@link FolderPathView}: kind 0 opens the file tagged on
 * the clicked view, kind 1 opens the root, and any other kind opens the path
 * typed into {@code pathEditor} and, on success, hides the soft keyboard,
 * shows the first child and sets {@code flipState} to 1.
 */
public final class FolderClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final FolderPathView pathView;

    public FolderClickListener(FolderPathView pathView, int kind) {
        this.kind = kind;
        this.pathView = pathView;
    }

    ///<summary>
    ///Switch-dispatched click handler covering navigate-to-tagged-file, navigate-to-root, and path-edit Go actions.
    ///</summary>
    @Override
    public void onClick(android.view.View v) {
        switch (kind) {
            case 0: {
                // The clicked view's tag must be a File, and a null tag passes null to navigateTo.
                java.io.File selectFile = (java.io.File) v.getTag();
                pathView.navigateTo(selectFile, null);
                break;
            }
            case 1: {
                // The result is ignored here, unlike the typed-path case.
                pathView.navigateTo(new java.io.File("/"), null);
                break;
            }
            default: {
                String fileName = pathView.pathEditor.getText().toString();
                // The keyboard, displayed child and flipState change only when navigateTo reports
                // success. A failed path leaves the view as it was.
                if (pathView.navigateTo(new java.io.File(fileName), null)) {
                    ((android.view.inputmethod.InputMethodManager) pathView.getContext().getSystemService(
                            android.content.Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(pathView.getWindowToken(), 0);
                    pathView.setDisplayedChild(0);
                    pathView.flipState = 1;
                }
                break;
            }
        }
    }
}
