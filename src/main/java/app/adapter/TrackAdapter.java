/*
 * Binds song rows from a track cursor into a RecyclerView, and gives fast-scroll letters from the
 * title column. Columns are read by fixed index: 1 is the title, 2 the artist, 3 the album id, 4
 * the duration in milliseconds and 5 the album. Only _ID is looked up by name, so the cursor's
 * projection must keep that order. Clicks on a row's menu button go through RowClickListener to
 * clickHolder. The playing track is marked by comparing each row's _ID with playingId.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.cursoradapter.CursorAdapter2;
import app.dialog.MusicUtils;
import app.fragment.CacheFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import ui.fastscroll.SectionIndexer;
import app.util.StringUtils;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;

public final class TrackAdapter extends CursorAdapter2 implements SectionIndexer {

    public final Context context;
    /**
     * Holds positions of selected rows, matched by boxed position in bindView. A null list turns
     * selection display off.
     */
    public final ArrayList selectedIds;
    public int color ;
    /**
     * _ID of the track that was playing when the adapter was built. It stays -1 without a bound
     * service or if the lookup throws.
     */
    public long playingId = -1;

    /**
     * Receives row menu clicks through RowClickListener. When it is null, those clicks do nothing.
     */
    public CacheFragment clickHolder;

    public TrackAdapter(Context context, Cursor cursor, ArrayList selectedIds) {
        super(cursor);
        this.context = context;
        this.selectedIds = selectedIds;
        this.color = MyApplication.accentColor;

        if (MusicUtils.service != null)
            try {
                playingId = MusicUtils.service.getAudioId();
            } catch (final Exception ignored) {
            }
    }

    @Override
    public String getSectionLabel(int position) {
        Cursor cursor = this.cursor;
        if (cursor != null) {
            try {
                cursor.moveToPosition(position);
                String name = cursor.getString(1);
                // The section letter is the title's first character, e.g. "Yesterday" gives "Y". A
                // null or empty title, or a failed read, gives null.
                if (name != null && name.length() > 0) {
                    String firstChar = String.valueOf(name.charAt(0));
                    return firstChar;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }


    @Override
    public void bindView(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        TrackViewHolder trackHolder = (TrackViewHolder) holder;
        if (cursor != null) {
            // The listener keeps the position this row is bound at. It is replaced on every bind,
            // so recycled rows report their new position.
            trackHolder.menuButton.setOnClickListener(new RowClickListener(this, trackHolder, position));

            if(selectedIds !=null) {
                boolean isChecked = selectedIds.contains(position);
                trackHolder.itemView.setSelected(isChecked);
            }

            int imgTin = color;
            trackHolder.thumbBackground.setColorFilter(imgTin);
            String path = "content://media/external/audio/albumart/" + cursor.getString(3);
            ImageLoader.getInstance().displayImage(path, trackHolder.thumbView);

            String name = cursor.getString(1);
            trackHolder.titleText.setText(name);

            String artist =cursor.getString(2);
            String album =cursor.getString(5);
            String albumArtist = null;

            // "artist | album" (each cut to 15 chars) when both are set, otherwise whichever is present
            if(artist==null && album==null){
                albumArtist = "";
            }else if(artist!=null){
                albumArtist = artist;
                if(album!=null){
                    if(artist.length()>=1){
                        if(album.length()>=1){

                            // For example, the artist "The Very Long Band" (18 chars) becomes "The
                            // Very Long B.." and is joined as "The Very Long B.. | album". An
                            // empty artist with a non-null album shows the album. A non-empty
                            // artist with an empty album shows the artist alone.
                            if(artist.length()>15)
                                artist = artist.substring(0, 15) + "..";

                            if(album.length()>15)
                                album = album.substring(0, 15) + "..";

                            albumArtist = StringUtils.concat(artist, " | ", album);

                        }
                    }else{
                        albumArtist = album;
                    }
                }
            }else{
                albumArtist = album;
            }

            trackHolder.subtitleText.setText(albumArtist);

            String duration = "";
            long durationMs = cursor.getLong(4);
            // Zero or negative durations show blank. Otherwise milliseconds are cut to whole
            // seconds before formatting, e.g. 245900 gives 245.
            if (durationMs >= 1) {
                try {
                    duration = MusicUtils.formatDuration(this.context, durationMs / 1000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            trackHolder.durationText.setText(duration);
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            if (id == playingId) {
                trackHolder.playIndicator.setVisibility(View.VISIBLE);
            } else {
                trackHolder.playIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_track_view, viewGroup, false);
        return new TrackViewHolder(view);
    }

}
