/*
 * Handles an asynchronous content query for one song and copies the first result row into the
 * preview screen. It closes the cursor and then calls onQueryDone whether or not a row was found.
 */
package app.ui2;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.nostra13.universalimageloader.core.ImageLoader;

import video.player.audio.player.music.audio.activity.ActivityPermissionAdsMusicPreview;

/**
 * Fills the preview screen with the song id, album art and title from the query result.
 */
public final class AlbumArtQueryHandler extends AsyncQueryHandler {

    public final ActivityPermissionAdsMusicPreview preview;

    public AlbumArtQueryHandler(ActivityPermissionAdsMusicPreview prefer, ContentResolver contentResolver) {
        super(contentResolver);
        preview = prefer;
    }

    @Override
    public final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        ActivityPermissionAdsMusicPreview preview = this.preview;
        // Only the first row is read; a null or empty cursor skips straight to closing and
        // onQueryDone.
        if (cursor != null && cursor.moveToFirst()) {
            // getColumnIndex returns -1 for an absent column; the checks below skip fields whose
            // column is missing.
            int titleIndex = cursor.getColumnIndex("title");
            int artistIndex = cursor.getColumnIndex("artist");
            int idIndex = cursor.getColumnIndex("_id");
            int displayNameIndex = cursor.getColumnIndex("_display_name");
            int coverArt_albumIdIndex = cursor.getColumnIndex("album_id");

            if (idIndex >= 0) {
                preview.songId = cursor.getLong(idIndex);

                try {
                    ImageLoader image2 = ImageLoader.getInstance();
                    String albumUri = "content://media/external/audio/albumart/" + cursor.getLong(coverArt_albumIdIndex);

                    image2.displayImage(albumUri, preview.albumArtView);
                    // 0 is View.VISIBLE.
                    preview.albumArtView.setVisibility(0);
                } catch (Exception e10) {
                    e10.printStackTrace();
                }
                preview.setSongFound(true);
            }

            // Prefer the title, fall back to the display name
            if (titleIndex >= 0) {
                String title = cursor.getString(titleIndex);
                preview.titleView.setText(title);

                if (artistIndex >= 0) {
                    cursor.getString(artistIndex);
                }
            } else if (displayNameIndex >= 0) {
                String currentSongName = cursor.getString(displayNameIndex);
                preview.titleView.setText(currentSongName);
            }
        }
        // The cursor is closed here whether or not it had rows, so callers must not reuse it.
        if (cursor != null) {
            cursor.close();
        }
        int i4 = ActivityPermissionAdsMusicPreview.DEFAULT_MODE;
        preview.onQueryDone();
    }
}
