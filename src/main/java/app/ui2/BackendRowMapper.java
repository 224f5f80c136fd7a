/*
 * Groups three unrelated callbacks. One transforms a cursor into a list of BackendContext records,
 * one is a component factory that delegates to the Firebase installations registrar, and one is an
 * activity result callback that only reads the result code.
 */
package app.ui2;

import android.database.Cursor;
import android.util.Base64;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.util.ArrayList;

import codes.PriorityCodes;
import components.ComponentCreator;
import components.Container;
import level.EventPriority;
import store.Transform;
import transport.BackendContext;

import video.player.audio.player.music.audio.activity.ActivityEventBusPermissionAdsMusicPlayback;

public final class BackendRowMapper implements ActivityResultCallback, Transform, ComponentCreator {

    // Reads backend name, priority and Base64 extras from each cursor row.
    @Override
    public Object apply(Object cursor) {
        ArrayList arrayList = new ArrayList();
        // moveToNext starts from the cursor's current position, so a fresh cursor yields every row
        // and an advanced one yields only the rest; no rows gives an empty list.
        while (((Cursor) cursor).moveToNext()) {
            String backendName = ((Cursor) cursor).getString(1);
            // A null name in column 1 aborts the whole mapping with a NullPointerException.
            if (backendName == null) {
                throw new NullPointerException("Null backendName");
            }
            String str = backendName;
            EventPriority priority = PriorityCodes.fromCode(((Cursor) cursor).getInt(2));
            String string = ((Cursor) cursor).getString(3);
            // Column 3 is optional: null stays null, and otherwise it is decoded with Base64
            // DEFAULT flags into extras bytes.
            arrayList.add(new BackendContext(str, string == null ? null : Base64.decode(string, 0), priority));
        }
        return arrayList;
    }

    @Override
    public Object getComponent(Container container) {
        return FirebaseInstallationsRegistrar.a(container);
    }

    @Override
    public void onActivityResult(Object activityResult) {
        ActivityResult activityResult2 = (ActivityResult) activityResult;
        int i2 = ActivityEventBusPermissionAdsMusicPlayback.DEFAULT_MODE;
        activityResult2.getResultCode();
    }
}
