/*
 * Shows a list of file paths as draggable rows, each with a file name and a thumbnail. The row at
 * selectedPosition is drawn in the accent colour. A thumbnail comes from the ImageLoader disk
 * cache when that cache holds the file's URI, and from ThumbnailLoader otherwise. Touching a row's
 * thumbnail view starts a drag through DragTouchListener and the host's item touch helper.
 */
package app.video.browse;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import app.control.FileUtils2;
import app.dialog.AppUtils;
import app.thumbnail.ThumbnailLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import ui.drag.ItemMoveListener;
import app.video.queue.DragHelper;

import video.player.audio.player.music.R;

public final class DraggableListAdapter extends RecyclerView.Adapter
        implements ItemMoveListener {

    public final DragHelper host;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until this is
     * changed and the row is rebound.
     */
    public int selectedPosition = 0;
    public final FragmentActivity activity;
    /**
     * May be null, in which case getItemCount reports 0 and no row is bound.
     */
    public final ArrayList<String> paths;

    public DraggableListAdapter(FragmentActivity activity, ArrayList<String> paths, DragHelper host) {
        this.paths = paths;
        this.activity = activity;
        this.host = host;
    }

    @Override
    public final int getItemCount() {
        ArrayList arrayList = this.paths;
        if (arrayList != null) return arrayList.size();
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        RowViewHolder holder = (RowViewHolder) vh;

        String name = FileUtils2.getFileName(paths.get(position));
        holder.title.setText(name);

        // -1 is the ARGB int 0xFFFFFFFF, opaque white, used for every row that is not selected.
        if (selectedPosition == position) holder.title.setTextColor(AppUtils.accentColor);
        else holder.title.setTextColor(-1);

        Uri uri = Uri.fromFile(new File(paths.get(position)));
        // Binding any row throws IllegalStateException unless ImageLoader was initialised with a
        // configuration beforehand.
        ImageLoader config = ImageLoader.getInstance().isInited() ? ImageLoader.getInstance() : null;
        if (config == null) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
        // Use the disk-cached image when present, otherwise build a thumbnail
        File cached = config.getDiskCache().get(uri.toString());
        if (cached != null && cached.exists()) {
            ImageLoader.getInstance().displayImage(uri.toString(), holder.icon);
        } else {
            ThumbnailLoader.getInstance().load(activity, paths.get(position), holder.icon);
        }

        // A fresh listener is set on each bind, so a recycled row's thumbnail always starts a drag
        // for the holder it is currently bound to.
        DragTouchListener touchListener = new DragTouchListener(this, holder);
        holder.thumbnail.setOnTouchListener(touchListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vid_q_view, parent,
                false);
        return new RowViewHolder(v);
    }


}
