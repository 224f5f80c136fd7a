/*
 * Lets the user walk the folder tree and pick one file. onCreateView builds a path label over a
 * list and shows the start folder, and showFolder fills the list. A tap on a folder lists it; a
 * tap on a file passes its URI to the host activity and closes the dialog.
 */
package filechooser;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Browses folders from KEY_START_PATH and hands the file the user taps to the host's
 * {@link ActionCallback}. KEY_MODE 0 picks files; hidden entries are not listed.
 */
public class FileChooserDialog extends DialogFragment {
    public File currentDir;
    public TextView pathView;
    public ListView listView;
    /**
     * Kept in step with the adapter's names, so row i of the list is entries.get(i); the click
     * listener relies on this.
     */
    public final ArrayList<File> entries = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String start = args != null ? args.getString("KEY_START_PATH") : null;
        // With no arguments or no start path, browsing begins at the external storage root.
        currentDir = start != null ? new File(start) : Environment.getExternalStorageDirectory();
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(inflater.getContext());
        pathView.setPadding(16, 16, 16, 16);
        listView = new ListView(inflater.getContext());
        listView.setOnItemClickListener((parent, view, position, id) -> onEntryClicked(entries.get(position)));
        layout.addView(pathView);
        layout.addView(listView);
        // Must run after pathView and listView exist, since showFolder writes to both.
        showFolder(currentDir);
        return layout;
    }

    /**
     * Lists dir: its parent first (".."), then folders, then files, each by name.
     */
    public void showFolder(File dir) {
        currentDir = dir;
        entries.clear();
        ArrayList<String> names = new ArrayList<>();
        // At a root getParentFile is null, so no ".." row is added.
        File parent = dir.getParentFile();
        if (parent != null) {
            entries.add(parent);
            names.add("..");
        }
        // listFiles returns null when dir cannot be listed; the list then holds only "..", if
        // there is a parent.
        File[] files = dir.listFiles();
        if (files != null) {
            // false sorts before true, so folders come first, each group by lower-cased name:
            // folders "b" and "A" give "A/" then "b/", ahead of any file.
            Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(f -> f.getName().toLowerCase()));
            for (File f : files) {
                // A hidden entry is skipped in both lists at once, so positions stay aligned.
                if (f.isHidden()) {
                    continue;
                }
                entries.add(f);
                names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
            }
        }
        pathView.setText(dir.getAbsolutePath());
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
    }

    public void onEntryClicked(File file) {
        // A file tapped while the host is not an ActionCallback does nothing, and the dialog stays
        // open.
        if (file.isDirectory()) {
            showFolder(file);
        } else if (getActivity() instanceof ActionCallback) {
            ((ActionCallback) getActivity()).loadSubtitleFile(Uri.fromFile(file));
            dismiss();
        }
    }
}
