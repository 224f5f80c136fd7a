/*
 * Feeds a RecyclerView with mixed search results: songs, artists, albums and text headers, all
 * held in one untyped list. getItemViewType maps each element's class to a type code.
 * onCreateViewHolder picks a layout by that code, and onBindViewHolder fills the row and attaches
 * the menu listener that fits the kind. The three playing ids are compared with each row's id to
 * show the now-playing indicator. The activity and items fields must be set before rows are bound
 * or clicked.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.video.browse.PopupMenuListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import media.AlbumRef;
import media.TrackInfo;
import media.TrackRef;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import video.player.audio.player.music.R;
import video.player.audio.player.music.audio.activity.ActivityEventBusAdsAudioSearch;

public final class SearchResultAdapter extends RecyclerView.Adapter {
    /**
     * Compared with AlbumRef.songId. Both this field and the next two must be set from outside,
     * and rows refresh only when they are bound again.
     */
    public long playingTrackId;
    public long playingArtistId;
    public long playingAlbumId;
    public ActivityEventBusAdsAudioSearch activity;
    /**
     * The list holds elements of several classes, and their class decides the row type. When the
     * list is null the adapter shows no rows.
     */
    public List items;

    public SearchResultAdapter() {
    }

    @Override
    public final int getItemCount() {
        List list = items;
        return list != null ? list.size() : 0;
    }

    @Override
    public final int getItemViewType(int i) {
        // Classes are tested in this order. AlbumRef gives 99, TrackRef gives 101, TrackInfo gives
        // 100, String gives 108, and anything else gives 109. A null list also gives 109, although
        // getItemCount then returns 0.
        return items == null ? 109 : (items.get(i) instanceof AlbumRef) ? 99 : (items.get(i) instanceof TrackRef) ? 101 : (items.get(i) instanceof TrackInfo) ? 100 : (items.get(i) instanceof String ? 108 : 109);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AudioItemViewHolder holder = (AudioItemViewHolder) viewHolder;
        int viewType = getItemViewType(i);
        // Type 109 matches no case, so such a row keeps whatever its holder showed last.
        if (viewType != 108) {
            switch (viewType) {
                case 99: {
                    AlbumRef song = (AlbumRef) items.get(i);
                    holder.headlineView.setText(song.title);
                    holder.subtitleView.setText(song.artist);
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    String uri = "content://media/external/audio/albumart/" + song.albumId;
                    final DisplayImageOptions.Builder displayMusicOptions = new DisplayImageOptions.Builder();
                    displayMusicOptions.cacheInMemory(true);
                    displayMusicOptions.cacheOnDisk(true);
                    // Clearing the image before loading stops a recycled row from briefly showing
                    // the previous row's artwork.
                    displayMusicOptions.resetViewBeforeLoading(true);
                    final DisplayImageOptions copy = displayMusicOptions.build();
                    ImageViewAware imageViewTarget = new ImageViewAware(holder.thumbnailView);
                    imageLoader.displayImage(uri, imageViewTarget, copy, null);
                    // INVISIBLE, unlike GONE, keeps the indicator's space, so titles stay aligned
                    // whether or not a row is playing.
                    if (song.songId == playingTrackId) {
                        holder.playingIndicator.setVisibility(View.VISIBLE);
                    } else {
                        holder.playingIndicator.setVisibility(View.INVISIBLE);
                    }
                    // The position is fixed at bind time. If the list changes without a rebind,
                    // the listener still points at the old index.
                    PopupMenuListener itemViewHolderMenuListener = new PopupMenuListener(this, i, 1);
                    holder.menuButton.setOnClickListener(itemViewHolderMenuListener);
                    break;
                }
                case 100: {
                    TrackInfo artist = (TrackInfo) items.get(i);
                    holder.headlineView.setText(artist.name);
                    // For example, albumCount 3 and trackCount 12 give "3 " and "12 " each
                    // followed by its label. The two strings are then merged with the merge_string
                    // format.
                    String albums = artist.albumCount + " " + activity.getString(R.string.album);
                    String tracks = artist.trackCount + " " + activity.getString(R.string.tracks);
                    String subtitle = String.format(activity.getResources().getString(R.string.merge_string), albums, tracks);
                    holder.subtitleView.setText(subtitle);
                    if (artist.artistId == playingArtistId) {
                        holder.playingIndicator.setVisibility(View.VISIBLE);
                    } else {
                        holder.playingIndicator.setVisibility(View.INVISIBLE);
                    }
                    // Artist rows get the album menu with isAlbum false. Album rows below pass
                    // true, so the same listener serves both kinds.
                    AlbumMenuClickListener albumMenuClickListener = new AlbumMenuClickListener(this, false, i);
                    holder.menuButton.setOnClickListener(albumMenuClickListener);
                    break;
                }
                case 101: {
                    TrackRef album = (TrackRef) items.get(i);
                    holder.headlineView.setText(album.title);
                    holder.subtitleView.setText(album.artist);
                    ImageLoader imageLoader2 = ImageLoader.getInstance();
                    // Album rows fetch their art and match the playing album by the same
                    // TrackRef.id.
                    String uri2 = "content://media/external/audio/albumart/" + album.id;
                    final DisplayImageOptions.Builder displayMusicOptions2 = new DisplayImageOptions.Builder();
                    displayMusicOptions2.cacheInMemory(true);
                    displayMusicOptions2.cacheOnDisk(true);
                    displayMusicOptions2.resetViewBeforeLoading(true);
                    final DisplayImageOptions copyOfDisplayMusicOptions2 = displayMusicOptions2.build();
                    ImageViewAware target2 = new ImageViewAware(holder.thumbnailView);
                    imageLoader2.displayImage(uri2, target2, copyOfDisplayMusicOptions2, null);
                    if (album.id == playingAlbumId) {
                        holder.playingIndicator.setVisibility(View.VISIBLE);
                    } else {
                        holder.playingIndicator.setVisibility(View.INVISIBLE);
                    }
                    AlbumMenuClickListener trackAlbumMenuClickListener = new AlbumMenuClickListener(this, true, i);
                    holder.menuButton.setOnClickListener(trackAlbumMenuClickListener);
                    break;
                }
            }
        } else {
            // The header row's headline shows the String element itself.
            holder.headlineView.setText((String) items.get(i));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AudioItemViewHolder viewHolder;
        // Only headers use a different layout. Every other type, including unknown 109, inflates
        // row_track_view.
        if (viewType != 108) {
            AudioItemViewHolder suggestionViewHolder;
            switch(viewType) {
                case 99: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_track_view, parent, false);
                    suggestionViewHolder = new AudioItemViewHolder(this, view);
                    return suggestionViewHolder;
                }
                case 100: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_track_view, parent, false);
                    suggestionViewHolder = new AudioItemViewHolder(this, view);
                    return suggestionViewHolder;
                }
                case 101: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_track_view, parent, false);
                    suggestionViewHolder = new AudioItemViewHolder(this, view);
                    return suggestionViewHolder;
                }
                default: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_track_view, parent, false);
                    suggestionViewHolder = new AudioItemViewHolder(this, view);
                    return suggestionViewHolder;
                }
            }
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_finder_view, parent, false);
            viewHolder = new AudioItemViewHolder(this, view);
        }
        return viewHolder;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        AudioItemViewHolder holder = (AudioItemViewHolder) viewHolder;
    }
}
