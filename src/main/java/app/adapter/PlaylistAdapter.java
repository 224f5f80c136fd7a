/*
 * Feeds a RecyclerView with one row per playlist. Each row shows the playlist name, a tinted icon,
 * and, for non-empty playlists, a track count and a menu button. Rows are built in
 * PlaylistViewHolder, and the menu button's clicks go to a ClickAction bound to the holder.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import action.ClickAction;
import app.control.TrackRef;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;

/**
 * Lists playlists from a list of TrackRef objects. Each entry's selection value is shown as
 * its track count.
 */
public final class PlaylistAdapter extends RecyclerView.Adapter {
    public final Activity activity;
    public final ArrayList items;
    /**
     * Taken from the app's accent color when the adapter is created. Later changes to the app
     * color do not reach existing adapters unless this field is set again.
     */
    public int highlightColor;

    public PlaylistAdapter(FragmentActivity playlistFragment, ArrayList playlist) {
        this.activity = playlistFragment;
        this.items = playlist;
        this.highlightColor = MyApplication.accentColor;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_playlist, parent, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PlaylistViewHolder holder = (PlaylistViewHolder) viewHolder;
        holder.playlistName.setText(((TrackRef) items.get(i)).title);
        // The count text is cleared first because holders are reused, so an old row's count cannot
        // show through.
        holder.trackCount.setText("");

        holder.adIcon.setColorFilter(highlightColor);

        int numTracks = ((TrackRef) items.get(i)).selection;
        // For example, a selection of 12 shows "12 " followed by the songs string. A selection of
        // 0 or less hides both the count and the menu button.
        if (numTracks > 0) {
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.trackCount.setVisibility(View.VISIBLE);
            holder.trackCount.setText(numTracks + " " + activity.getString(R.string.songs));
        } else {
            holder.menuButton.setVisibility(View.GONE);
            holder.trackCount.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden, so it is ready if the row is
        // bound again with tracks.
        holder.menuButton.setOnClickListener(new ClickAction(4, holder));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
