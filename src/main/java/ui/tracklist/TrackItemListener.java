/*
 * Handles a tap on an artist row: it toggles the row while an action mode is open and otherwise
 * opens detail for the row's id.
 */
package ui.tracklist;

import app.adapter.ArtistAdapter;
import app.control.OnItemSelectListener;

import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;

public final class TrackItemListener implements OnItemSelectListener {
    public final ArtistSelectionListener fragment;

    public TrackItemListener(ArtistSelectionListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        ArtistSelectionListener f = fragment;
        // In selection mode the tap toggles the row and redraws only that row.
        if (f.selectionViewModel.actionMode != null) {
            // Selection Mode: Toggle selection
            ArtistSelectionListener.toggleSelection(f, position);
            ((ArtistAdapter) f.recyclerView.getAdapter()).notifyItemChanged(position);
        } else {
            // Normal Mode: Open Detail
            if (f.getActivity() instanceof MainActivityEventBusPermissionAds) {
                // Detail opens only when the host is MainActivityEventBusPermissionAds; under any
                // other host the tap does nothing.
                String id = f.adapter.getIdAt(position);
                ((MainActivityEventBusPermissionAds) f.getActivity()).openBucketDetail(100, id, true);
            }
        }
    }
}
