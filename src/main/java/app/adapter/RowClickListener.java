/*
 * Forwards a click on a track row's menu button to the adapter's clickHolder, passing the position
 * captured at bind time and the row's itemView.
 */
package app.adapter;

import android.view.View;

import app.fragment.CacheFragment;

public final class RowClickListener implements android.view.View.OnClickListener {

    public final TrackAdapter adapter;
    public final TrackViewHolder holder;
    public final int pos;
    public RowClickListener(TrackAdapter adapter, TrackViewHolder holder, int pos) {
        this.adapter = adapter;
        this.holder=holder;
        this.pos=pos;
    }

    @Override
    public void onClick(View v) {
        CacheFragment clickHolder = this.adapter.clickHolder;
        // clickHolder must implement ItemClickCallback, or the cast throws. A null clickHolder
        // ignores the click.
        if(clickHolder !=null) {
            View view = this.holder.itemView;
            ((ItemClickCallback) clickHolder).onItemClick(pos, view);
        }
    }
}
