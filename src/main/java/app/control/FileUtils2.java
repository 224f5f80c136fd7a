/*
 * Static helpers for file dialogs and path strings. The delete and rename dialogs check storage
 * permission first and, if it is missing, request it instead of showing anything. The rename
 * dialog hands the edited base name and the lowercased extension from getFileExtension to
 * RenameClickListener. The path helpers split on the last '/' and the last '.'.
 */
package app.control;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.callback.RenameCallback;
import app.dialog.ClickDismisser;
import app.dialog.FileDialogAction;
import permissions.PermissionHelper;
import app.ui.RepeatCallback;
import app.util.media.MediaFileUtils;
import video.player.audio.player.music.R;

public abstract class FileUtils2 {
    /**
     * Has three outcomes: no permission triggers a request, a null or empty list does nothing, and
     * otherwise a confirm dialog names the files.
     */
    public static void showDeleteDialog(Context context, ArrayList fileList) {
        if (!PermissionHelper.hasPermissions(context)) {
            requestStoragePermission(context);
        } else if (fileList != null) {
            if (fileList.size() != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.delete));
                String _deletePath = "";
                // If building the name list or formatting fails, the dialog still opens, with an
                // empty message.
                try {
                    _deletePath = String.format(context.getString(R.string.deletemsg), MediaFileUtils.buildFileNames(context, fileList));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                builder.setMessage(_deletePath);
                builder.setPositiveButton(context.getString(android.R.string.ok), new FileDialogAction(fileList, context, 3, false));
                builder.setNegativeButton(context.getString(android.R.string.cancel), new ClickDismisser(7));
                builder.show();
            }
        }
    }

    /**
     * context must be an Activity, because its layout inflater is used. Only the base name is
     * editable: for "/sdcard/Movies/clip.MP4" the field shows "clip", and the extension "mp4" goes
     * separately to RenameClickListener, which combines the two.
     */
    public static void showRenameDialog(Context context, String filePath, RenameCallback renameCallback) {
        if (!PermissionHelper.hasPermissions(context)) {
            requestStoragePermission(context);
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final String originalName = getFileName(filePath);
        String ext = getFileExtension(originalName);

        builder.setTitle(context.getString(R.string.rename));

        View promptsView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_edittextview, null);
        final EditText input = promptsView.findViewById(R.id.playlist_name);
        // ext is non-null only when the name has a dot after index 0, so this substring always
        // finds a dot.
        input.setText(ext != null ? originalName.substring(0, originalName.lastIndexOf(".")) : originalName);
        builder.setView(promptsView);

        builder.setPositiveButton(context.getString(android.R.string.ok), new RenameClickListener(input, filePath, ext, context, renameCallback));
        builder.setNegativeButton(context.getString(android.R.string.cancel), new ClickDismisser(6));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Picks the unit from the base-1024 logarithm. For 1536, log10(1536)/log10(1024) ≈ 1.06 gives
     * group 1, 1536/1024 = 1.5 and "1.5 KB". 1023 stays in group 0 as "1,023 B". Zero and negative
     * sizes give an empty string.
     */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Returns the lowercased text after the last dot: "a.tar.GZ" gives "gz". A lone leading dot as
     * in ".nomedia", no dot at all, or null input each give null.
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return null;
        }

        int lastIndexOf = fileName.lastIndexOf('.');
        if (lastIndexOf > 0) {
            return fileName.substring(lastIndexOf + 1).toLowerCase();
        }
        return null;
    }

    /**
     * Returns the text after the last '/': "/a/b.mp3" gives "b.mp3". A path ending in '/' gives
     * "", a path with no slash comes back whole, and null gives "".
     */
    public static String getFileName(String filePath) {
        if (filePath == null) {
            return "";
        }
        int lastIndexOf = filePath.lastIndexOf('/');

        return lastIndexOf > -1 ? filePath.substring(lastIndexOf + 1) : filePath;
    }

    /**
     * The file name without its last extension: "/sdcard/clip.part.mp4" gives "clip.part"; a name
     * with no dot (or only a leading one, as in ".nomedia") is returned whole.
     */
    public static String getBaseName(String filePath) {
        String name = getFileName(filePath);
        int lastIndexOf = name.lastIndexOf('.');
        return lastIndexOf > 0 ? name.substring(0, lastIndexOf) : name;
    }

    /**
     * On API 30 and above, asks for all-files access only if it is not granted yet. Below that it
     * requests read and write storage permissions at runtime, which requires context to be an
     * AppCompatActivity.
     */
    public static void requestStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                PermissionHelper.requestAllFilesAccess(context, false, new RepeatCallback(26));
            }
        } else {
            AppCompatActivity activity = (AppCompatActivity) context;
            context.getString(R.string.sd_permi);
            PermissionHelper.requestPermissions(activity, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }
}
