/*
 * Shows a folder list in a RecyclerView. Row 0 is a recent-videos header, and every other row
 * shows one AudioItem folder: name, path, video count, size, a new badge and a storage icon. The
 * theme colour is read once at construction and used to tint thumbnails. Each folder row's menu
 * icon gets a FolderMenuClickListener holding the row position, and MenuClickListener type 0
 * carries out the chosen action against this adapter's items and context.
 */
package app.video.browse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.control.FileUtils2;
import app.model.AudioItem;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;

public final class FolderAdapter extends RecyclerView.Adapter {
    public final ArrayList items;
    /**
     * Selected positions. onBindViewHolder boxes the position to an Integer and checks it with
     * contains, so the list must hold Integer values to match. When null, the selection state is
     * left untouched.
     */
    public final ArrayList selection;
    public final Context context;
    /**
     * Copied from MyApplication at construction; later changes to the app value are not seen
     * unless this field is reassigned.
     */
    public int themeColor;

    public FolderAdapter(Context context, ArrayList items, ArrayList selection) {
        this.context = context;
        this.items = items;
        this.selection = selection;
        this.themeColor = MyApplication.themeColor;
    }

    @Override
    public final int getItemCount() {
        ArrayList items = this.items;
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    // The first row uses the recent-videos layout, all others the folder layout.
    @Override
    public final int getItemViewType(int position) {
        if (position != 0)
            return 1;

        return 2;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        int bindingAdapterPosition = holder.getBindingAdapterPosition();
        // The item is cast before the view type is checked, so position 0 must also hold an
        // AudioItem or null, even though the recent row reads nothing from it.
        AudioItem audioItem = (AudioItem) items.get(bindingAdapterPosition);
        ArrayList selection = this.selection;
        if (selection != null) {
            holder.itemView.setSelected(selection.contains(bindingAdapterPosition));
        }
        int itemViewType = holder.getItemViewType();
        if (itemViewType != 1) {
            if (itemViewType == 2) {
                RecentViewHolder recentHolder = (RecentViewHolder) holder;
                recentHolder.thumbnail.setColorFilter(themeColor);
            }
        } else {
            // Any exception while filling a folder row is printed and swallowed; views not yet
            // reached keep whatever the recycled holder last showed.
            try {
                FolderViewHolder folderHolder = (FolderViewHolder) holder;
                View menuIcon = folderHolder.menuIcon;
                TextView size = folderHolder.size;
                TextView count = folderHolder.count;
                folderHolder.headline.setText(audioItem.getTitle());
                // A count of 3 shows "3 " followed by the video string; zero or less clears the
                // text.
                if (audioItem.getVideoCount() > 0)
                    count.setText(audioItem.getVideoCount() + " " + context.getString(R.string.video));
                else
                    count.setText("");

                if (audioItem.getSize() > 0L)
                    size.setText(FileUtils2.formatFileSize(audioItem.getSize()));
                else
                    size.setText("");

                folderHolder.thumbnail.setColorFilter(themeColor);
                FolderViewHolder folderHolder2 = (FolderViewHolder) holder;
                ImageView newIcon = folderHolder2.newIcon;
                boolean hasNew = audioItem.isNew();
                int visible = 0;
                // INVISIBLE (4) keeps the badge's space in the layout, where GONE would not.
                if (hasNew)
                    newIcon.setVisibility(0);
                else
                    newIcon.setVisibility(4);

                menuIcon.setOnClickListener(new FolderMenuClickListener(this, bindingAdapterPosition));
                menuIcon.setTag(Integer.valueOf(bindingAdapterPosition));
                String fullPath = audioItem.getPath();
                // substring(1) drops the first character, so "/Movies" shows as "Movies"; paths of
                // two characters or fewer leave the text as it was.
                if (fullPath != null && fullPath.length() > 2)
                    folderHolder.path.setText(audioItem.getPath().substring(1));

                FolderViewHolder holder2 = (FolderViewHolder) holder;
                ImageView sdcardIcon = holder2.sdcardIcon;
                // The SD card icon is GONE (8) for items not on the SD card and VISIBLE (0)
                // otherwise.
                if (!audioItem.isOnSdCard())
                    visible = 8;

                sdcardIcon.setVisibility(visible);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_alldir_view, parent, false);
                FolderViewHolder holder = new FolderViewHolder(view);
                return holder;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recent_vid, parent, false);
                RecentViewHolder holder2 = new RecentViewHolder(view);
                return holder2;
        }
        // getItemViewType yields only 1 or 2, so this null is not reached for the adapter's own
        // positions.
        return null;
    }
}
