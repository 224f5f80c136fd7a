/*
 * Binds a list of video wrappers to rows showing name, size, duration, resolution, a new badge, a
 * menu button and a playback progress bar. Duration and resolution come from durationCache, keyed
 * by path hashCode. cacheMetadata can fill that cache in bulk from MediaStore, and rows still
 * missing start a DurationLoader on bind, which fills the cache for later binds. Thumbnails use
 * the ImageLoader disk cache first and ThumbnailLoader otherwise. Selection state comes from a
 * SparseBooleanArray keyed by list position.
 */
package app.video.browse;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.control.FileUtils2;
import app.thumbnail.ThumbnailLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.model.MediaInfo2;
import app.util.StringUtils;
import app.util.media.MediaFileUtils;

import video.player.audio.player.music.R;
import video.player.audio.player.music.video.obj.ObjMediaWrapper;

public final class VideoListAdapter2 extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Cutoff from MediaFileUtils.daysAgoMillis(3), fixed when the adapter is built. Files with
     * lastModified after it show the new badge.
     */
    public final long threshold;
    /**
     * localPrefs ("localpref") holds per-file playback progress, and prefs holds the user's
     * primary colour for the progress bar.
     */
    public final SharedPreferences prefs, localPrefs;
    /**
     * Keys are list positions; getSelectedItems takes every key present, whatever its boolean
     * value.
     */
    public final SparseBooleanArray selection;
    public final HashMap<Integer, MediaInfo2> durationCache;
    public final ArrayList<ObjMediaWrapper> mediaList;

    public VideoListAdapter2(Context context, ArrayList<ObjMediaWrapper> list, SparseBooleanArray selection, HashMap<Integer, MediaInfo2> cache) {
        this.context = context;
        mediaList = list;
        threshold = MediaFileUtils.daysAgoMillis(3);
        this.selection = selection;
        durationCache = cache;
        localPrefs = context.getSharedPreferences("localpref", Context.MODE_PRIVATE);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A key past the end of mediaList throws, which is caught. The returned list then holds only
     * the items gathered before that key.
     */
    public final ArrayList getSelectedItems() {
        ArrayList list = new ArrayList();

        ArrayList mediaList = this.mediaList;
        if (mediaList != null) {
            SparseBooleanArray selection = this.selection;
            if (selection != null) {
                try {
                    for (int i = 0; i < selection.size(); i++) {
                        list.add(mediaList.get(selection.keyAt(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Runs one MediaStore query for all given paths, with one placeholder per path. For example,
     * three paths give the selection "_data IN (?,?,?)". Only rows whose duration, width and
     * height are all non-null are cached, so the other rows fall back to DurationLoader on bind.
     * Any exception is caught and leaves the cache partly filled.
     */
    public final void cacheMetadata(ArrayList mediaList) {
        if (mediaList == null) return;

        try {
            int size = mediaList.size();
            String[] strArr = new String[size];

            for (int i = 0; i < size; i++) {
                ObjMediaWrapper objMediaWrapper = (ObjMediaWrapper) mediaList.get(i);
                strArr[i] = objMediaWrapper.path;
            }

            // An empty list skips the query entirely.
            if (strArr.length >= 1) {
                String join = "_data IN (" + TextUtils.join(",", Collections.nCopies(strArr.length, "?")) + ")";
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String[] queryC = new String[]{"_data", "duration", "width", "height"};
                Cursor cursor = context.getContentResolver().query(uri, queryC, join, strArr, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {

                        int indexData = cursor.getColumnIndex("_data");
                        int indexDuration = cursor.getColumnIndex("duration");
                        int indexWidth = cursor.getColumnIndex("width");
                        int indexHeight = cursor.getColumnIndex("height");
                        HashMap hashMap;
                        do {
                            // The key is the hashCode of the MediaStore _data string. It matches
                            // the lookup in onBindViewHolder only when that string equals the
                            // wrapper's path.
                            int hashcode = cursor.getString(indexData).hashCode();
                            String duration = cursor.getString(indexDuration);
                            String height = cursor.getString(indexHeight);
                            String width = cursor.getString(indexWidth);

                            hashMap = this.durationCache;
                            if (hashMap != null && duration != null && height != null && width != null) {
                                hashMap.put(hashcode, new MediaInfo2(duration, width, height));
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getItemCount() {
        ArrayList mediaList = this.mediaList;
        if (mediaList != null) return mediaList.size();
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        VideoViewHolder holder = (VideoViewHolder) vh;
        // The holder's binding adapter position replaces the position argument, and both the list
        // lookup and the menu listener use it.
        position = holder.getBindingAdapterPosition();

        ObjMediaWrapper mw = (ObjMediaWrapper) mediaList.get(position);
        holder.title.setText(mw.name);

        if (selection != null) holder.itemView.setSelected(selection.get(position));

        try {
            int hashcode = mw.path.hashCode();
            // A null durationCache throws here; the exception is caught and the bind continues
            // with the thumbnail, size and the other fields below.
            MediaInfo2 mediaInfo = (MediaInfo2) durationCache.get(hashcode);

            TextView thirdLine = holder.description;
            TextView duration = holder.duration;

            if (mediaInfo != null) {
                // A non-numeric cached duration makes parseLong throw. This is caught, leaving the
                // description line unset for this bind.
                duration.setText(StringUtils.formatDuration(Long.parseLong(mediaInfo.duration)));
                String info2 = mediaInfo.height;
                if (info2 == null) info2 = "";

                thirdLine.setText(mediaInfo.resolutionPrefix() + info2);
            } else {

                // "0:00" is shown as a placeholder while a new DurationLoader reads the file. Each
                // bind of an uncached row starts another task.
                duration.setText("0:00");
                DurationLoader task = new DurationLoader(this, duration, thirdLine);
                task.execute(new String[]{mw.path});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Binding any row throws IllegalStateException unless ImageLoader was initialised with a
        // configuration beforehand.
        ImageLoader config = ImageLoader.getInstance().isInited() ? ImageLoader.getInstance() : null;
        if (config == null) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
        // Use the disk-cached image when present, otherwise build a thumbnail
        File cached = config.getDiskCache().get(mw.uri.toString());
        if (cached != null && cached.exists()) {
            ImageLoader.getInstance().displayImage(mw.uri.toString(), holder.icon);
        } else {
            ThumbnailLoader.getInstance().load(context, mw.path, holder.icon);
        }

        holder.size.setText(FileUtils2.formatFileSize(mw.length));

        // 0 is View.VISIBLE and 4 is View.INVISIBLE. A file modified after the cutoff shows the
        // badge, and an older one hides it but keeps its space.
        byte code = mw.lastModified > threshold ? (byte) 0 : (byte) 4;
        holder.newBadge.setVisibility(code);

        holder.subtleImage.setVisibility(View.GONE);

        // The position captured here is what the popup menu later acts on.
        PopupMenuListener menuListener = new PopupMenuListener(this, position, 0);
        holder.menuButton.setOnClickListener(menuListener);
        holder.menuButton.setTag(position);

        //region Progress Bar

        String key = mw.path + "prog100";
        // Progress is stored under the path plus "prog100" and defaults to 0. Only values above 1
        // show the bar, so a stored 0 or 1 hides it.
        int letter = localPrefs.getInt(key, 0);
        ProgressBar progressBar = holder.progressBar;

        String colorKey = context.getString(R.string.key_primarycolor);
        // The bar is tinted with the saved primary colour, or colortheme when none is saved, using
        // MULTIPLY blending.
        progressBar.getProgressDrawable().setColorFilter(prefs.getInt(colorKey, ContextCompat.getColor(context, R.color.colortheme)), PorterDuff.Mode.MULTIPLY);

        if (letter > 1) {
            progressBar.setProgress(letter);
            progressBar.setVisibility(View.VISIBLE);
        } else progressBar.setVisibility(View.INVISIBLE);
        //endregion

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_list_view, parent,
                false);
        return new VideoViewHolder(v);
    }
}
