/*
 * Holds the views of one search result row and handles taps on the row itself. It works out the
 * row's kind from the adapter's view type. Song rows run a short delayed action. Artist and album
 * rows ask the search activity to open a bucket fragment keyed by the item's id. The item is
 * looked up in the adapter's list at the holder's current binding position.
 */
package app.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import media.TrackInfo;
import media.TrackRef;
import app.storage.DelayedAction;
import video.player.audio.player.music.R;
import video.player.audio.player.music.audio.activity.ActivityEventBusAdsAudioSearch;

public final class AudioItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ImageView thumbnailView;
    public final TextView headlineView;
    public final TextView subtitleView;
    public final ImageView menuButton;
    public final ImageView playingIndicator;
    public final SearchResultAdapter adapter;

    /**
     * The adapter is kept so that clicks can reach its activity and items. The row view becomes
     * this holder's click listener, while the menu button gets its own listener in
     * onBindViewHolder.
     */
    public AudioItemViewHolder(SearchResultAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // A layout without one of these ids leaves that field null. Any binding code that writes
        // to such a view must then be avoided.
        this.headlineView = view.findViewById(R.id.ad_headline);
        this.subtitleView = view.findViewById(R.id.txt_subtitle);
        this.thumbnailView = view.findViewById(R.id.img_thumb);
        this.menuButton = view.findViewById(R.id.img_menu);
        this.playingIndicator = view.findViewById(R.id.indi_play);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        ActivityEventBusAdsAudioSearch activity;
        SearchResultAdapter adapter;

        // 99 is a song, 100 an artist and 101 an album. Header rows (108) and unknown rows
        // (109) ignore clicks.
        switch (getItemViewType()) {
            case 99: {
                // The song action runs 100 ms later on a Handler bound to the current thread's
                // looper, so it does not run inside this click callback.
                new Handler().postDelayed(new DelayedAction(9, this), 100L);
                break;
            }
            case 100: {
                adapter = this.adapter;
                activity = adapter.activity;
                // The activity field is already declared as this type, so this test mainly skips
                // the call when activity is null.
                if (activity instanceof ActivityEventBusAdsAudioSearch) {
                    // The artist id is sent as text. For example, artistId 7 opens bucket type 100
                    // with "7".
                    activity.openBucketFragment(100, String.valueOf(((TrackInfo) adapter.items.get(getBindingAdapterPosition())).artistId));
                }
                break;
            }
            case 101: {
                adapter = this.adapter;
                activity = adapter.activity;
                if (activity instanceof ActivityEventBusAdsAudioSearch) {
                    // Albums use TrackRef.id as the key, the same id the adapter uses for album
                    // art and the playing check.
                    activity.openBucketFragment(101, String.valueOf(((TrackRef) adapter.items.get(getBindingAdapterPosition())).id));
                }
                break;
            }
            default:
                break;
        }
    }
}
