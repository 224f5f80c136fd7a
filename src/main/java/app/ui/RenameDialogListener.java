/*
 * Applies the name typed in the rename dialog to a file, with the mode picking the audio or the
 * video screen, and then sends a media scan broadcast and posts a delayed follow-up action to that
 * screen. With useDocumentFile the rename goes through the screen's permission manager. Otherwise
 * a plain File rename is done inside the same folder, but only after checking that the target name
 * is not already taken.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import app.util.StringUtils;

import app.storage.DelayedAction;

import java.io.File;

import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.ActivityAudioFileAccess;
import video.player.audio.player.music.activity.ActivityFileAccess;

/**
 * Positive button of the rename dialog: mode 0 for {@link ActivityAudioFileAccess},
 * any other mode for {@link ActivityFileAccess}.
 */
public final class RenameDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    /**
     * activityContext supplies the permission manager, the broadcasts and the follow-up action;
     * activity is used only as the context of the already_avail toast. Both are cast to the screen
     * class that belongs to the mode.
     */
    public final AppCompatActivity activityContext;
    public final EditText nameInput;
    public final String path;
    public final boolean useDocumentFile;
    /**
     * When non-null, it is joined to the typed name with a dot; when null, the typed text is the
     * whole new name.
     */
    public final String extension;
    public final AppCompatActivity activity;

    public RenameDialogListener(AppCompatActivity activityContext, EditText nameInput, String path, boolean useDocumentFile, String extension, AppCompatActivity activity, int mode) {
        this.activityContext = activityContext;
        this.nameInput = nameInput;
        this.path = path;
        this.useDocumentFile = useDocumentFile;
        this.extension = extension;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // The text is read when the button is pressed, not when the dialog was built.
                String newName = nameInput.getText().toString();
                File beforeRename = new File(path);
                ActivityAudioFileAccess activityAudio = (ActivityAudioFileAccess)this.activityContext;

                // The DocumentFile branch does no check for an existing name, and its scan
                // broadcast uses the DocumentFile's URI.
                if (useDocumentFile) {
                    DocumentFile documentFile = activityAudio.permissionManager.findDocumentFile(null, beforeRename);
                    documentFile.renameTo(extension != null ? StringUtils.concat(newName, ".", extension) : newName);
                    activityAudio.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, documentFile.getUri()));
                    // Handler() binds to the calling thread's looper, which is the UI thread for a
                    // dialog click; DelayedAction with code 2 runs 300 ms later.
                    new Handler().postDelayed(new DelayedAction(2, activityAudio), 300);
                } else {
                    File afterRename = new File(beforeRename.getParent(), extension != null ?
                    StringUtils.concat(newName, ".", extension) : newName);
                    // When the target already exists, nothing is renamed and no scan is sent; only
                    // a long already_avail toast is shown.
                    if (!afterRename.exists()) {
                        beforeRename.renameTo(afterRename); // 执行文件重命名操作
                        activityAudio.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(afterRename)));
                        new Handler().postDelayed(new DelayedAction(2, activityAudio), 300);
                    } else {
                        AppCompatActivity activityAudioCtx = (ActivityAudioFileAccess)this.activity;
                        Toast.makeText(activityAudioCtx, R.string.already_avail, Toast.LENGTH_LONG).show();
                    }
                }
            break;
            // Same steps for ActivityFileAccess, except that the follow-up is DelayedAction code 3
            // after 400 ms.
            default:
                String newName1 = nameInput.getText().toString();
                File beforeRename1 = new File(path);
                ActivityFileAccess ctxVideo = (ActivityFileAccess)this.activityContext;

                if (useDocumentFile) {
                    DocumentFile documentFile = ctxVideo.permissionManager.findDocumentFile(null, beforeRename1);
                    documentFile.renameTo(extension != null ? StringUtils.concat(newName1, ".", extension) : newName1);
                    ctxVideo.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, documentFile.getUri()));
                    new Handler().postDelayed(new DelayedAction(3, ctxVideo), 400);
                } else {
                    File afterRename = new File(beforeRename1.getParent(), extension != null ? StringUtils.concat(newName1, ".", extension) : newName1);
                    if (!afterRename.exists()) {
                        beforeRename1.renameTo(afterRename); // 执行文件重命名操作
                        ctxVideo.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(afterRename)));
                        new Handler().postDelayed(new DelayedAction(3, ctxVideo), 400);
                    } else {
                        AppCompatActivity actCtx = (ActivityFileAccess)this.activity;

                        Toast.makeText(actCtx, R.string.already_avail, Toast.LENGTH_LONG).show();
                    }
                }
        }
    }
}
