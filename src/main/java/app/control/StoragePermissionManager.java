/*
 * Stores the document tree URI the user granted and maps a file on a secondary storage volume to a
 * DocumentFile in that tree. findDocumentFile finds the volume root the file lies under, takes the
 * path relative to that root, and walks the saved tree one name at a time. A BackgroundTask stops
 * the search early once its started flag is true.
 */
package app.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.background.BackgroundTask;

public final class StoragePermissionManager {

    public final SharedPreferences preferences;
    public final Context context;

    /**
     * Mode 1 uses the application context and the default shared preferences. Any other mode uses
     * the given context and a "permission" preferences file. A reader must use the same mode as
     * the writer to see the saved URI.
     */
    public StoragePermissionManager(Context context2, int mode) {
        switch (mode) {
            case 1:
                context = context2.getApplicationContext();
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
                return;
            default:
                context = context2;
                preferences = context2.getSharedPreferences("permission", 0);
                return;
        }
    }

    public void saveTreeUri(Intent intent) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("permission", intent.getData().toString());
        edit.apply();
    }

    public DocumentFile findDocumentFile(BackgroundTask task, File file) {
        int i = 0;
        if (preferences == null) {
            return null;
        }
        // Root paths of the secondary storage volumes
        ArrayList<String> arrayList = new ArrayList<>();
        // Volume roots come from each app-specific external dir except the primary one, cut before
        // "/Android/data": "/storage/ABCD-1234/Android/data/pkg/files/external" gives
        // "/storage/ABCD-1234". Null entries are skipped.
        for (File file2 : context.getExternalFilesDirs("external")) {
            if (file2 != null && !file2.equals(context.getExternalFilesDir("external"))) {
                int lastIndexOf = file2.getAbsolutePath().lastIndexOf("/Android/data");
                if (lastIndexOf >= 0) {
                    String substring = file2.getAbsolutePath().substring(0, lastIndexOf);
                    try {
                        substring = new File(substring).getCanonicalPath();
                    } catch (IOException unused) {
                    }
                    arrayList.add(substring);
                }
            }
        }
        String[] strArr = arrayList.toArray(new String[0]);
        String root = null;
        try {
            // Picks the first root that is a prefix of the file's canonical path. If task.started
            // turns true first, the loop stops with root still null, and the method returns null.
            for (int i2 = 0; i2 < strArr.length && (task == null || !task.started); i2++) {
                if (file.getCanonicalPath().startsWith(strArr[i2])) {
                    root = strArr[i2];
                    break;
                }
            }
        } catch (IOException unused) {
        }
        if (root == null) {
            return null;
        }
        String substring2;
        try {
            String canonicalPath = file.getCanonicalPath();
            // For "/storage/ABCD-1234/Music/a.mp3" this gives "Music/a.mp3". The root itself gives
            // "", and the walk then returns the tree's top.
            substring2 = canonicalPath.length() > root.length()
                    ? canonicalPath.substring(root.length() + 1) : "";
        } catch (IOException unused) {
            return null;
        }
        Uri parse;
        try {
            // A missing entry passes null to Uri.parse, which throws, so this case also returns
            // null.
            parse = Uri.parse(preferences.getString("permission", null));
        } catch (Exception unused) {
            return null;
        }
        if (parse == null) {
            return null;
        }
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, parse);
        // The walk starts at the saved tree's top, so names resolve correctly only when the picked
        // tree is the volume root. Each findFile lists one directory's children.
        String[] split = substring2.isEmpty() ? new String[0] : substring2.split("\\/");
        for (; i < split.length; i++) {
            if (task != null && task.started) {
                return null;
            }
            documentFile = documentFile.findFile(split[i]);
            if (documentFile == null) {
                return null;
            }
        }
        return documentFile;
    }

    public boolean hasSavedPermission() {
        return preferences.getString("permission", null) != null;
    }
}
