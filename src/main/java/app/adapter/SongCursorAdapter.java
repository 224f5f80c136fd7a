/*
 * Shows the tracks of one playlist from a media store cursor in drag-and-drop rows. Each row has
 * its title, artist, duration, album art and a now-playing mark, and a popup menu acts on that
 * row's track. Column indices are read from the cursor when the adapter is created and again
 * whenever the cursor changes. bindView reads them on every row. The menu button's tag carries the
 * row position into selectedPosition, and onMenuItemClick reads it back after moving the cursor
 * there.
 */
package app.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import app.dialog.MusicUtils;
import app.dialog.PlaylistUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.musicservice.MusicService;
import video.player.audio.player.music.R;

public final class SongCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener, PopupMenu.OnMenuItemClickListener
{
	/**
	 * The cursor position of the row whose menu was opened last. It is written in onClick and read
	 * in onMenuItemClick.
	 */
	public int selectedPosition = 0;
	// ARGB-less RGB tint applied to the thumbnail background
	public int tintColor = 15345408;

	public final Context context;
	/**
	 * The playlist that rows are removed from when "remove" is chosen.
	 */
	public final long playlistId;
	/**
	 * Keyed by cursor position. Positions with no entry count as not selected.
	 */
	public final SparseBooleanArray selectedItems;

	/**
	 * The cursor last accepted by changeCursor. It starts null, and the cursor passed to the
	 * constructor is not stored here.
	 */
	public Cursor currentCursor;
	public int audioIdColumn;
	public int idColumn;
	public int albumIdColumn;
	public int titleColumn;
	public int artistColumn;
	public int durationColumn;

	public SongCursorAdapter(Context context, Cursor data, String[] from, int[] to, long playlistId, SparseBooleanArray selectedItems)
	{
		// The observer flag makes the adapter requery when the media store content changes. Rows
		// use row_dragdrop_view, which super.newView inflates.
		super(context, R.layout.row_dragdrop_view, data, from, to, FLAG_REGISTER_CONTENT_OBSERVER);

		this.playlistId = playlistId;
		this.context = context;

		updateColumnIndices(data);

		this.selectedItems = selectedItems;
	}

	/**
	 * Each lookup throws IllegalArgumentException if the column is missing. The cursor must
	 * therefore carry the playlist members' audio_id and _id along with the track columns. A null
	 * cursor leaves the previous indices unchanged.
	 */
	public final void updateColumnIndices(Cursor cursor)
	{
		if (cursor != null)
		{
			titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
			artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
			durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
			audioIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID);
			albumIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID);
			idColumn = cursor.getColumnIndexOrThrow(BaseColumns._ID);
		}
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor)
	{
		// The RowViewHolder comes from the tag that newView set on this view.
		RowViewHolder vh = (RowViewHolder) view.getTag();

		int pos = cursor.getPosition();
		vh.titleView.setText(cursor.getString(titleColumn));

		final SparseBooleanArray sba = selectedItems;
		if (sba != null) {
			view.setSelected(sba.get(pos));
		}

		// Duration is stored in milliseconds. For example, 185000 gives 185 seconds, while
		// anything under 1000 ms gives 0 and shows an empty duration.
		int secs = (cursor.getInt(durationColumn)) / 1000;
		if (secs == 0) {
			vh.durationView.setText("");
		} else {
			vh.durationView.setText(MusicUtils.formatDuration(context, secs));
		}

		String artistName = cursor.getString(artistColumn);
		vh.subtitleView.setText(artistName);

		// -1 stays when there is no service or the remote call fails. No row is then marked as
		// playing unless its audio id is -1.
		long playingId = -1;
		MusicService s = MusicUtils.service;
		if (s != null) {
			try {
				playingId = s.getAudioId();
			} catch (RemoteException e) {
			}
		}

		vh.menuButton.setOnClickListener(this);
		// The position is stored on the button so that onClick knows which row opened the menu.
		vh.menuButton.setTag(pos);

		ImageLoader imageLoader = ImageLoader.getInstance();
		String uri = "content://media/external/audio/albumart/" + cursor.getString(albumIdColumn);
		imageLoader.displayImage(uri, vh.thumbView);

		vh.thumbBackground.setColorFilter(tintColor);

		// The playing check uses the playlist member's audio_id, not the row's own _id.
		long thisId = cursor.getLong(audioIdColumn);
		if (thisId == playingId) {
			vh.playIndicator.setVisibility(View.VISIBLE);
		} else {
			vh.playIndicator.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void changeCursor(Cursor cursor)
	{
		// A cursor passed again is ignored. Indices are updated before super.changeCursor swaps
		// the data in, so the rows bound after the swap read the right columns.
		if (cursor != currentCursor)
		{
			updateColumnIndices(cursor);
			currentCursor = cursor;
			super.changeCursor(cursor);
		}
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = super.newView(context, cursor, parent);

		RowViewHolder vh = new RowViewHolder();
		vh.titleView = v.findViewById(androidx.media.R.id.line1);
		vh.subtitleView = v.findViewById(R.id.line2);
		vh.durationView = v.findViewById(R.id.duration);
		vh.playIndicator = v.findViewById(R.id.indi_play);
		vh.thumbBackground = v.findViewById(R.id.img_thumb_bg);
		vh.menuButton = v.findViewById(R.id.img_menu);
		vh.thumbView = v.findViewById(R.id.img_thumb);

		// The holder is cached on the view, so bindView never searches the layout for it.
		v.setTag(vh);

		return v;
	}

	@Override
	public final void onClick(View v)
	{
		if (v.getId() == R.id.img_menu) {
			// The tag set in bindView is an Integer and is unboxed here. This only works on menu
			// buttons bound by this adapter.
			selectedPosition = (int) v.getTag();

			PopupMenu popup = new PopupMenu(context, v);
			popup.setOnMenuItemClickListener(this);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.context_playlst_det, popup.getMenu());
			popup.show();
		}
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem)
	{

		Cursor cursor = getCursor();
		if (cursor == null) {
			return false;
		}

		// The cursor may have changed or shrunk since the menu opened. If the stored position no
		// longer exists, nothing happens and false is returned.
		boolean result = cursor.moveToPosition(selectedPosition);
		if (!result) {
			return false;
		}

		// audio_id identifies the track for every action except remove.
		long audioId = cursor.getLong(audioIdColumn);

		if (menuItem.getItemId() == R.id.action_play) {
			MusicUtils.playAll(context, new long[]{audioId}, 0, false);
			return true;
		} else if (menuItem.getItemId() == R.id.action_playnext) {
			MusicUtils.enqueue(context, new long[]{audioId}, 2);
			return true;
		} else if (menuItem.getItemId() == R.id.action_addtoqueue) {
			MusicUtils.enqueue(context, new long[]{audioId}, 3);
			return true;
		} else if (menuItem.getItemId() == R.id.action_remove) {
			// Removal uses the member row's _id, because that names the entry in this playlist
			// rather than the track itself.
			long id = cursor.getLong(idColumn);
			ContentResolver res = context.getContentResolver();
			long v[] = new long[]{id};
			PlaylistUtils.removeTracksFromPlaylist(res, v, playlistId);
			return true;
		} else if (menuItem.getItemId() == R.id.action_addtoplaylist) {
			MusicUtils.addToPlaylist(context, new long[]{audioId});
			return true;
		} else if (menuItem.getItemId() == R.id.action_share) {
			MusicUtils.shareTracks(context, new long[]{audioId});
			return true;
		} else if (menuItem.getItemId() == R.id.action_delete) {
			// The context must be an Activity here, or the cast throws ClassCastException.
			MusicUtils.deleteTracks((Activity) context, new long[]{audioId});
			return true;
		} else if (menuItem.getItemId() == R.id.action_ringtone) {
			MusicUtils.setRingtone(context, audioId);
			return true;
		} else if (menuItem.getItemId() == R.id.action_details) {
			MusicUtils.showTrackDetails(context, audioId);
			return true;
		} else if (menuItem.getItemId() == R.id.action_search) {
			MusicUtils.searchTrack(context, audioId);
			return true;
		}

		// Menu items not handled above return false, so the click is not consumed.
		return false;

	}
}
