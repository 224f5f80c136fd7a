/*
 * Dialog that asks the user to pick a storage folder tree for later file access. Its select button
 * launches the system tree picker through permissionLauncher. On success, StoragePermissionManager
 * stores the picked tree URI and its read and write grant is made persistable.
 * SdCardDialogClickListener handles the cancel and help buttons.
 */
package app.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;

import video.player.audio.player.music.R;

public class SdCardPermissionDialog extends DialogFragment {
    public ActivityResultLauncher permissionLauncher;
    public StoragePermissionManager permissionManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 stores into the "permission" preferences file, the same store that a mode-0
        // manager reads back in findDocumentFile.
        this.permissionManager = new StoragePermissionManager(requireContext(), 0);
        // The Activity Result API requires registration here, before the fragment is started. The
        // button listeners use this field later.
        this.permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A picked tree is saved and kept across restarts; the dialog then closes.
                    if (result.getResultCode() == android.app.Activity.RESULT_OK && result.getData() != null) {
                        permissionManager.saveTreeUri(result.getData());
                        requireContext().getContentResolver().takePersistableUriPermission(result.getData().getData(),
                                android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION | android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        dismiss();
                    }
                });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dial_sdcardpermission, container, false);
        ((TextView) inflate.findViewById(R.id.txt_cancel)).setOnClickListener(new SdCardDialogClickListener(this, 0));
        ((TextView) inflate.findViewById(R.id.txt_help)).setOnClickListener(new SdCardDialogClickListener(this, 1));
        ((TextView) inflate.findViewById(R.id.txt_select)).setOnClickListener(new SdCardDialogClickListener(this, 2));
        getDialog().setTitle(R.string.hint);
        return inflate;
    }
}
