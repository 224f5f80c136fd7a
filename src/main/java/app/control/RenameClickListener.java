/*
 * OK handler of the rename dialog. It builds the target name from the edited text and the saved
 * extension and places it in the original file's parent directory. It then either reports a name
 * clash or starts the rename and reports the new path.
 */
package app.control;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import app.callback.RenameCallback;
import app.error.RegistrationHelper;
import app.dialog.AppUtils;
import app.licenses.AdsHandle;
import app.storage.FileTarget;
import app.storage.StorageCallback;
import app.util.StringUtils;
import video.player.audio.player.music.R;

public final class RenameClickListener implements DialogInterface.OnClickListener {

    public final EditText input;

    public final String path;

    public final String extension;

    public final Context context;

    public final RenameCallback callback;

    public RenameClickListener(EditText editText, String str, String str2, Context context2, RenameCallback renameCallback) {
        this.input = editText;
        this.path = str;
        this.extension = str2;
        this.context = context2;
        this.callback = renameCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String editable = this.input.getText().toString();
        File file2 = new File(this.path);
        if (this.extension != null) {
            editable = StringUtils.concat(editable, ".", this.extension);
        }
        File file3 = new File(file2.getParent(), editable);
        // The clash check runs before the empty-text check and uses the name with the extension
        // already added.
        boolean exists = file3.exists();
        if (exists) {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.context, R.string.already_avail, 0).show();
        } else if (this.input.getText().length() > 0) {
            Context context2 = this.context;
            new RegistrationHelper(context2, new AdsHandle(context2), 12, false).runOperation(new StorageCallback(this.context), new FileTarget(file2, editable));
            // The callback gets the new absolute path as soon as runOperation returns, not from
            // any result it produces.
            this.callback.onRenamed(file3.getAbsolutePath());
            AppUtils.logEvent("fileren");
        }
    }
}
