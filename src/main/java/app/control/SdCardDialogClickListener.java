/*
 * Click handler for the three buttons of SdCardPermissionDialog, chosen by action. 0 closes the
 * dialog, and 1 opens a video through the vnd.youtube scheme with a web link as fallback. Any
 * other value opens the system folder picker through the dialog's launcher.
 */
package app.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class SdCardDialogClickListener implements View.OnClickListener {

    public final int action;

    public final SdCardPermissionDialog dialog;

    public SdCardDialogClickListener(SdCardPermissionDialog sdCardPermissionDialog, int i) {
        this.action = i;
        this.dialog = sdCardPermissionDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.dialog.dismiss();
                return;
            case 1: {
                Context context = this.dialog.getActivity();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("vnd.youtube:7hYf954AycA"));
                Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("http://www.youtube.com/watch?v=7hYf954AycA"));
                // The app-scheme intent is tried first. If no app handles it, the
                // ActivityNotFoundException sends the same video to the web intent instead.
                try {
                    context.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException unused) {
                    context.startActivity(intent2);
                    return;
                }
            }
            default:
                // If launching the picker fails, the error is printed and swallowed, and the
                // dialog stays open.
                try {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    this.dialog.permissionLauncher.launch(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
