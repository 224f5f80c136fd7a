package app.util.media;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Plain holder of browse screen fields with no logic of its own.
 */
public final class BrowseState {
    public String title;
    public FragmentActivity activity;
    public Drawable folderIcon;
    public int count;
    public boolean isChecked;
    public Drawable icon;
    public File folder;
    public int sortMode;
    public Drawable playIcon;
    public Drawable thumb;
    public boolean hidden;
    public ArrayList items;
    public File[] files;
    public ArrayList selectedItems;
    public ArrayList pendingItems;
    public int columns;
    // The folder browser's state (video.folder.browse): the folder listed, where storage starts,
    // the row icons, the cancel flag of the running load, and the counts and lists it builds.
    public File directory;
    public android.content.Context context;
    public String storageRoot;
    public Drawable rootIcon, videoIcon, audioIcon;
    public volatile boolean cancelled;
    public int fileCount, subfolderCount, mediaCount;
    public boolean empty;
    public ArrayList folders, mediaFiles, roots;
}
