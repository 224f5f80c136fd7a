package video.player.audio.player.music;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A memory card, as Android has it and Robolectric lacks: a second storage volume that the app's context lists
 * among its external folders (a test runs with @Config(shadows = SdCard.Volumes.class)), the external-storage
 * documents provider over it, and the system picker that grants its tree (TREE).
 */
public final class SdCard {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * The tree of the card's root, whose document id is "SDCARD:" alone.
     */
    public static final Uri TREE = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "SDCARD:");
    static File root;

    private SdCard() {}

    /** Puts the card in and returns its folder. */
    public static File add() {
        // Static, so that the Volumes shadow and the provider, which the framework creates, can
        // both reach the card.
        root = ShadowEnvironment.addExternalDir("SDCARD");
        Robolectric.setupContentProvider(Documents.class, AUTHORITY);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        // A resolvable picker, so the open-tree intent finds an activity to start.
        picker.activityInfo.packageName = "com.android.documentsui";
        picker.activityInfo.name = "com.android.documentsui.picker.PickActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), picker);
        return root;
    }

    /** Takes away (or gives back) File's right to change a folder of the card, as Android does to an app. */
    public static void lock(File dir, boolean locked) throws Exception {
        // The caller waits for chattr, so the lock is in place before it goes on. The exit code of
        // chattr is not checked.
        dir.setWritable(!locked);
        // a superuser ignores the mode, so the folder is made immutable as well
        new ProcessBuilder("chattr", locked ? "+i" : "-i", dir.getPath()).start().waitFor();
    }

    /** The app's context lists the card's app folder after the primary one, as on a device. */
    @Implements(className = "android.app.ContextImpl")
    public static class Volumes extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            File[] dirs = super.getExternalFilesDirs(type);
            // With no card added, the platform's list is returned unchanged.
            if (root == null) return dirs;
            // The card comes last, after the primary folder, as on a device.
            dirs = Arrays.copyOf(dirs, dirs.length + 1);
            // For example, the type "Movies" gives the card's Android/data/<package>/files/Movies.
            dirs[dirs.length - 1] = new File(root, "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files/" + type);
            return dirs;
        }
    }

    /**
     * The external-storage documents provider over the card, as the app reaches it through DocumentFile (queries
     * of a document or its children, and the rename call): a document id is "SDCARD:" and the path under it.
     */
    public static class Documents extends ContentProvider {
        static File file(String id) {
            // Strips the prefix. For example, "SDCARD:Movies/a.mp4" maps to Movies/a.mp4 under
            // root.
            return new File(root, id.substring("SDCARD:".length()));
        }

        static String id(File f) {
            // The inverse of file. f is expected to lie under root, since the path is made
            // relative to it.
            return "SDCARD:" + root.toPath().relativize(f.toPath());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            File doc = file(DocumentsContract.getDocumentId(uri));
            // A query ending in /children lists the folder. Any other query returns the one
            // document.
            File[] files = uri.getPath().endsWith("/children") ? doc.listFiles() : new File[]{doc};
            // The cursor drops values for columns outside the projection, and other requested
            // columns stay null.
            MatrixCursor c = new MatrixCursor(projection);
            for (File f : files) c.newRow().add(Document.COLUMN_DOCUMENT_ID, id(f)).add(Document.COLUMN_DISPLAY_NAME, f.getName());
            return c;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // DocumentsContract.renameDocument: method "android:renameDocument", the document under "uri"
            Uri uri = extras.getParcelable("uri");
            // The renamed file stays in the same folder and takes the given display name.
            File to = new File(file(DocumentsContract.getDocumentId(uri)).getParentFile(), extras.getString(Document.COLUMN_DISPLAY_NAME));
            // Only renames are served. Any other method, or a failed File.renameTo, gives no
            // result bundle.
            if (!"android:renameDocument".equals(method) || !file(DocumentsContract.getDocumentId(uri)).renameTo(to)) return null;
            Bundle out = new Bundle();
            // The new uri lies within the same tree, so the caller can keep working under the
            // grant it already holds.
            out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(uri, id(to)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
