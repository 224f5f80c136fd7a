package video.player.audio.player.music.extras.FileOperation.Acitivity;

import app.control.StoragePermissionManager;
import app.dialog.DialogActionListener;
import app.dialog.FileDialogAction;
import permission.PermissionCancelListener;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import video.player.audio.player.music.R;

// Helper activity para pedir acceso SAF
public class SafPermissionActivity extends AppCompatActivity {

    /**
     * Not passed to any launch call in this class; result delivery goes through permissionLauncher
     * instead.
     */
    public static final int REQUEST_CODE = 0;
    public ActivityResultLauncher<Intent> permissionLauncher;
    public boolean safGranted = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be registered in onCreate, before the activity is started; registering later throws
        // IllegalStateException.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Intent data = result.getData();
                    // A cancel, a missing result Intent or a missing tree URI all skip the grant,
                    // so safGranted stays false.
                    if (result.getResultCode() == RESULT_OK && data != null && data.getData() != null) {

                        // Obtener el URI del documento seleccionado
                        Uri treeUri = data.getData();

                        // Guardar la persistencia del permiso
                        final int takeFlags =
                                data.getFlags() &
                                        (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // Only the read and write bits the picker actually granted are kept;
                        // asking to persist a flag that was not granted throws SecurityException.
                        getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                        // Saved where SafHelper looks the tree up, so the retry finds it.
                        new StoragePermissionManager(this, 0).saveTreeUri(data);

                        // Aquí la marcamos como TRUE cuando el usuario acepta
                        safGranted = true;
                    }
                    // Cerrar la actividad cuando el resultado llegue
                    finish();
                }
        );


        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

        // Without a document-tree picker on the device, the activity closes right away and reports
        // safGranted as false.
        if (intent.resolveActivity(getPackageManager()) != null) {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.write_access)
                    .setMessage(R.string.saf_msge)
                    .setNeutralButton(R.string.help, new DialogActionListener(1, this))
                    .setPositiveButton(R.string.grant_access, new FileDialogAction(4, this, intent))
                    .setOnCancelListener(new PermissionCancelListener(this))
                    .show();
        } else {
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        // The result is broadcast from onDestroy so it is sent however the activity ends: picker
        // result, dialog cancel or no picker. A rotation's destroy is no end and sends nothing.
        if (!isChangingConfigurations()) try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            // Receivers must listen through LocalBroadcastManager with this exact action; the
            // extra holds the boolean grant state.
            Intent intent = new Intent("com.uplayer.SAF_RESULT");
            intent.putExtra("com.uplayer.SAF_GRANTED", safGranted);
            localBroadcastManager.sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
}
