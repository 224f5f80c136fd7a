/*
 * Starts a LoaderTask for files whose paths arrive in the launching intent, with the operation
 * code kept from the oprtn extra. The task starts from onCreate when at least one path is present,
 * and again after a tree picked with request code 818 is saved with persistable read and write
 * permission.
 */
package video.player.audio.player.music.activity;

import app.control.StoragePermissionManager;
import app.media.list.LoaderTask;
import app.ui.ActivityTouchListener;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Objects;

import video.player.audio.player.music.R;

public class ActivityFileAccessAsynch extends AppCompatActivity {
    public String path;
    public int operation;
    public ArrayList paths;
    public static final int REQUEST_CODE = 0;
    public StoragePermissionManager permissionManager;
    public LoaderTask task;

    public void startAsyncTask() {
        // status 3 marks a finished task
        if (task != null && task.status != 3)
            task.started = true;
        // A still-running earlier task has its started flag set first; the new task then replaces
        // the reference, so one task is held at a time.
        task = new LoaderTask(10, this);
        task.execute();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result finishes the activity before the request code is checked.
        if (resultCode != RESULT_OK) finish();
        if (resultCode == RESULT_OK && data != null && requestCode == 818) {
            Uri treeUri = data.getData();
            Objects.toString(treeUri);
            permissionManager.saveTreeUri(data);
            getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startAsyncTask();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_sanction);
        findViewById(R.id.layout).setOnTouchListener(new ActivityTouchListener(this, 2));
        permissionManager = new StoragePermissionManager(this, 0);
        Bundle bundle = getIntent().getExtras();
        paths = bundle.getStringArrayList("paths");
        operation = bundle.getInt("oprtn");

        if (paths == null) return;
        if (paths.size() < 1) return;

        path = (String) this.paths.get(0);
        startAsyncTask();
    }

    public void onDestroy() {
        super.onDestroy();
        // Here the flag is set after super.onDestroy, and the reference is dropped only for an
        // unfinished task.
        if (task != null && task.status != 3) {
            task.started = true;
            task = null;
        }
    }
}
