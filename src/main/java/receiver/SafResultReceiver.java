/*
 * Waits for a single storage-access result broadcast and forwards it to the pending SafCallback.
 * Access counts as given only if the intent says so and the file then resolves to a document.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;

import permission.SafCallback;
import saf.SafHelper;

/** Takes the one "com.uplayer.SAF_RESULT" answer of SafPermissionActivity for a pending operation. */
public final class SafResultReceiver extends BroadcastReceiver {
    public final SafHelper safHelper;
    public final LocalBroadcastManager manager;
    public final File file;
    public final SafCallback callback;

    public SafResultReceiver(SafHelper safHelper, LocalBroadcastManager manager, File file, SafCallback callback) {
        this.safHelper = safHelper;
        this.manager = manager;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering first makes the receiver one-shot, so a later broadcast cannot fire the
        // callback again.
        manager.unregisterReceiver(this);
        // A missing extra counts as refused.
        boolean granted = intent.getBooleanExtra("com.uplayer.SAF_GRANTED", false);
        // Both the granted flag and hasAccess must be true; false from either reaches the callback
        // as false.
        callback.onResult(granted && safHelper.hasAccess(file));
    }
}
