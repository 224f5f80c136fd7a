/*
 * Shows a folder's contents as a RecyclerView list of FileItem entries. Directories use a folder
 * row, and files use a media row with thumbnail, name and size. Each row's menu icon gets a
 * listener holding the bound position; it calls showPopupMenu, which picks the menu by row kind
 * and passes choices to FileMenuClickListener. collectMediaFiles returns the playable files of the
 * current list as ObjMediaWrapper paths. Thumbnails come from the Universal Image Loader disk
 * cache, which must be set up before any file row is bound.
 */
package app.video.browse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import app.control.FileUtils2;
import com.nostra13.universalimageloader.core.ImageLoader;
import media.filter.MediaExtensions;
import app.model.FileItem;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;
import video.player.audio.player.music.video.obj.ObjMediaWrapper;

public final class VideoListAdapter extends RecyclerView.Adapter {
    /**
     * FileItem entries in display order. Positions held by listeners index this list, so a click
     * acts on whatever entry sits there when it arrives.
     */
    public final ArrayList items;
    /**
     * Selected rows keyed by adapter position; a missing position reads as false. May be null.
     */
    public final SparseBooleanArray selection;
    public final Context context;
    /**
     * Taken from MyApplication at construction; it tints folder thumbnails and the icon card of
     * files that have no cached thumbnail.
     */
    public int themeColor;

    public VideoListAdapter(Context context, ArrayList items, SparseBooleanArray selection) {
        this.context = context;
        this.items = items;
        this.selection = selection;
        context.getSharedPreferences("localpref", 0);
        int defaultColor = MyApplication.themeColor;
        this.themeColor = defaultColor;
    }

    /**
     * fileMenu true (folder rows) inflates file_explorer, and false (file rows) inflates
     * video_context_list. Both menus use a FileMenuClickListener for the same position.
     */
    public static void showPopupMenu(VideoListAdapter adapter, View view, boolean fileMenu, int position) {
        PopupMenu menu = new PopupMenu(adapter.context, view);
        menu.inflate(fileMenu ? R.menu.file_explorer : R.menu.video_context_list);
        menu.setOnMenuItemClickListener(new FileMenuClickListener(adapter, position));
        menu.show();
    }

    /**
     * For example, a file with extension "MP4" is looked up as ".mp4". Directories are skipped
     * before their extension is read, but each file needs a non-null extension.
     */
    public final ArrayList collectMediaFiles() {
        ArrayList result = new ArrayList<>();
        int i = 0;
        while (true) {
            ArrayList items = this.items;
            if (i >= items.size())
                return result;

            FileItem fileItem = (FileItem) items.get(i);
            if (!fileItem.isDirectory && MediaExtensions.media.contains("." + fileItem.extension.toLowerCase())) {
                result.add(new ObjMediaWrapper(fileItem.file.getAbsolutePath()));
            }
            i++;
        }
    }

    @Override
    public final int getItemCount() {
        ArrayList items = this.items;
        if (items != null)
            return items.size();

        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // Directories get type 2 and every other entry type 3, matching the two cases in
        // onCreateViewHolder.
        if (((FileItem) items.get(position)).isDirectory)
            return 2;

        return 3;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        int bindingAdapterPosition = holder.getBindingAdapterPosition();
        FileItem fileItem = (FileItem) items.get(bindingAdapterPosition);
        SparseBooleanArray selection = this.selection;
        if (selection != null) {
            // Setting this on every bind also clears the state that a recycled row carried over.
            holder.itemView.setSelected(selection.get(bindingAdapterPosition));
        }
        int itemViewType = holder.getItemViewType();
        if (itemViewType != 2) {
            if (itemViewType == 3) {
                MediaRowViewHolder mediaHolder = (MediaRowViewHolder) holder;
                ImageLoader imageLoader = ImageLoader.getInstance().isInited() ? ImageLoader.getInstance() : null;
                if (imageLoader == null) {
                    throw new IllegalStateException("ImageLoader must be init with configuration before using");
                } else {
                    // The disk cache is keyed by the file's URI string; a hit means a thumbnail
                    // for that file was stored earlier.
                    File file = imageLoader.getDiskCache().get(Uri.fromFile(fileItem.file).toString());
                    ImageView icon = mediaHolder.icon;
                    // A cache entry whose file no longer exists counts as a miss, so the item's
                    // own icon is used.
                    if (file != null && file.exists()) {
                        ImageLoader.getInstance().displayImage(Uri.fromFile(fileItem.file).toString(), icon);
                        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        icon.setImageDrawable(fileItem.icon);
                        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        mediaHolder.cardIcon.setCardBackgroundColor(themeColor);
                    }
                    ImageView menuIcon = mediaHolder.menuIcon;
                    String name = fileItem.file.getName();
                    ((MediaRowViewHolder) holder).title.setText(name);
                    // File.length returns 0 for a missing file, so such a row shows the formatted
                    // zero size.
                    String size = FileUtils2.formatFileSize(fileItem.file.length());
                    ((MediaRowViewHolder) holder).durationOrSize.setText(size);
                    // The listener captures this bind's position, not the item itself.
                    menuIcon.setOnClickListener(new FileItemClickListener(this, bindingAdapterPosition));
                }
            }
        } else {
            FolderRowViewHolder folderHolder = (FolderRowViewHolder) holder;
            Drawable drawable = fileItem.icon;
            ImageView thumbnail = folderHolder.thumbnail;
            thumbnail.setImageDrawable(drawable);
            thumbnail.setColorFilter(themeColor);
            FolderRowViewHolder holder2 = (FolderRowViewHolder) holder;
            String name = fileItem.file.getName();
            holder2.headline.setText(name);
            // count is null when the layout lacks txt_count; every branch below tests it before
            // writing.
            TextView count = ((FolderRowViewHolder) holder).count;
            // Text is set only when there are subfolders. Otherwise the count text is cleared, also
            // for an empty folder (skipCount).
            if (count == null || !fileItem.skipCount) {
                int subfolders = fileItem.subfolderCount;
                Context context = this.context;
                // fileCount only changes which branch formats the text. Three subfolders show the
                // subfol string with 3 whether fileCount is 0 or 5, and only the fileCount > 0
                // path catches a format error.
                if (count == null || subfolders <= 0 || fileItem.fileCount <= 0) {
                    if (count != null && subfolders > 0) {
                        count.setText(String.format(context.getString(R.string.subfol), Integer.valueOf(subfolders)));
                    } else if (count != null) {
                        count.setText("");
                    }
                } else {
                    try {
                        count.setText(String.format(context.getString(R.string.subfol), Integer.valueOf(subfolders)));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            } else {
                count.setText("");
            }
            FolderItemClickListener folderListener = new FolderItemClickListener(this, bindingAdapterPosition);
            ImageView menuDirIcon = folderHolder.menuDirIcon;
            menuDirIcon.setOnClickListener(folderListener);
            menuDirIcon.setTag(Integer.valueOf(bindingAdapterPosition));
            // Rebinding makes the menu icon visible every time.
            menuDirIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_folder_view, parent, false);
                FolderRowViewHolder holder = new FolderRowViewHolder(view);
                return holder;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_audio_list_view, parent, false);
                MediaRowViewHolder holder2 = new MediaRowViewHolder(view);
                return holder2;
        }
        // getItemViewType yields only 2 or 3, so this null is not reached for the adapter's own
        // positions.
        return null;
    }
}
