/*
 * Dialog button handler that runs one of seven actions, chosen by the action code given at
 * construction, on two untyped objects whose real types depend on that code. The actions are:
 * adding tracks to a named playlist, setting a file as the default ringtone, deleting files on a
 * background task, launching an access request, asking for a permission, and deleting listed files
 * before closing the file screen. The pressed button (which) is never read.
 */
package app.dialog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import app.ui.DialogRunnable;
import org.greenrobot.eventbus.EventBus;
import permissions.PermissionHelper;
import permission.PermissionPrompt;
import app.playlist.PlaylistCreateListener;
import app.media.library.LibraryLoadTask;
import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.ActivityFileAccess;
import video.player.audio.player.music.extras.FileOperation.Acitivity.SafPermissionActivity;

public final class FileDialogAction implements DialogInterface.OnClickListener {
    public final int action;
    public final Object payload, host;

    /**
     * onClick casts host and payload according to action, so wrong types for a code only fail with
     * a ClassCastException when the button is clicked.
     */
    public FileDialogAction(int action, Object host, Object payload) {
        this.action = action;
        this.host = host;
        this.payload = payload;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                // Code 0: payload is the name field, and host supplies the context and track ids;
                // the ids are added to the playlist id returned for the typed name.
                String name = ((EditText) payload).getText().toString();
                NewPlaylistListener x = (NewPlaylistListener) host;

                final ContentResolver resolver = x.context.getContentResolver();

                long playlistId = PlaylistUtils.getOrCreatePlaylist(resolver, name);

                PlaylistUtils.addTracksToPlaylist(x.context, x.trackIds, playlistId);

                dialog.dismiss();
            } break;
            case 1: {
                Context context = (Context) payload;
                // Code 1: host is the audio file and payload is the context. Unless
                // canWriteSettings is true, nothing happens, not even a toast.
                if (MusicUtils.canWriteSettings(context)) {
                    ContentValues values = new ContentValues();
                    File file = (File) host;
                    // Fallback MIME type, kept only when no extension is returned or the lookup
                    // throws.
                    String mime = "audio/*";

                    values.put(MediaStore.MediaColumns.TITLE, file.getName());
                    try {
                        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
                        if (extension != null) {
                            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                    values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                    // From Android 10 on, the file's bytes are copied into a new MediaStore audio
                    // entry. Any I/O failure returns early, which skips both the ringtone and the
                    // toast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                        try (OutputStream oos = context.getContentResolver().openOutputStream(uri)) {
                            byte[] bytes = new byte[(int) file.length()];
                            try {
                                BufferedInputStream bos = new BufferedInputStream(new FileInputStream(file));
                                bos.read(bytes, 0, bytes.length);
                                bos.close();
                                oos.write(bytes);
                                oos.close();
                                oos.flush();
                            } catch (IOException ignored) {
                                return;
                            }
                        } catch (Exception ignored) {
                            return;
                        }
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
                    } else {
                        // Before Android 10 the entry points at the file path itself. Any row with
                        // that path is deleted first, so the insert produces one fresh row whose
                        // uri becomes the ringtone.
                        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                        Uri modsongkeduri = context.getContentResolver().insert(uri, values);
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, modsongkeduri);
                    }
                    String message = file.getName();
                    try {
                        message = String.format(Locale.getDefault(), context.getString(R.string.ringtoneset), file.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            } break;
            case 2: {
                // Code 2: like code 0 but without tracks; the host fragment's list is reloaded
                // after the dialog closes.
                String name = ((EditText) payload).getText().toString();
                PlaylistCreateListener x = (PlaylistCreateListener) host;
                PlaylistUtils.getOrCreatePlaylist(x.fragment.getActivity().getContentResolver(), name);
                dialog.dismiss();
                x.fragment.reload();
            } break;
            case 3: {
                // Code 3: payload is a list of path strings, turned into File objects for the
                // task.
                ArrayList<File> filenames = new ArrayList<>();
                for  (String name: (ArrayList<String>) payload) {
                    filenames.add(new File(name));
                }
                // Deletion runs on a LibraryLoadTask, keeping file I/O off the click thread.
                LibraryLoadTask deleteFolder = new LibraryLoadTask(1, this, filenames);
                deleteFolder.execute();
            } break;
            // Code 4: payload is the Intent handed to the activity's registered launcher.
            case 4: {
                ((SafPermissionActivity) host).permissionLauncher.launch((Intent) payload);
            } break;
            // Code 5: the prompt's onAccepted runs before the permission request, which uses host
            // as the context.
            case 5: {
                ((PermissionPrompt) payload).onAccepted();
                PermissionHelper.requestPermission((Context) host);
            } break;
            default: {
                // Any other code: payload lists paths to delete and host is the file access
                // screen. Local paths use File.delete; other paths go through the saved document
                // permission.
                ActivityFileAccess a = (ActivityFileAccess) host;
                for (String file: (ArrayList<String>) payload) {
                    if (AppUtils.isLocalPath(file)) {
                        try {
                            new File(file).delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!a.permissionManager.hasSavedPermission() || a.permissionManager.findDocumentFile(null, new File(file)) == null) {
                        // No access to this file: report it and keep the screen open.
                        a.path = file;
                        // The first path without access ends the loop. Files already deleted stay
                        // deleted, the remaining paths are not tried, and a.path holds the failing
                        // path for the dialog.
                        a.runOnUiThread(new DialogRunnable(a, 1));
                        EventBus.getDefault().post("filedel");
                        return;
                    } else {
                        try {
                            a.permissionManager.findDocumentFile(null, new File(file)).delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The same event is posted whether or not the loop stopped early; only a full pass
                // finishes the activity.
                EventBus.getDefault().post("filedel");
                a.finish();
            }
        }
    }

    /**
     * Takes the same three values as the other constructor, with payload first and the action code
     * third.
     */
    public FileDialogAction(Object payload, Object host, int action, boolean swapped) {
        this.action = action;
        this.payload = payload;
        this.host = host;
    }
}
