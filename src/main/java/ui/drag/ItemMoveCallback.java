/*
 * Drag-to-reorder behaviour for the playlist list: rows drag up or down after a long press, and no
 * swipe directions are set. Each onMove step rotates the adapter's paths list and notifies the
 * adapter, while the first source and the latest target of the drag are kept in fromPosition and
 * toPosition. When the drag ends, clearView moves the player's current index and the adapter's
 * highlighted row to match the new order, then resets both fields to -1.
 */
package ui.drag;

import app.video.browse.DraggableListAdapter;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

public final class ItemMoveCallback extends ItemTouchHelper.Callback {
    public final ItemMoveListener owner;
    /**
     * -1 means no drag is in progress; onMove records only the first source position of a drag
     * here.
     */
    public int fromPosition = -1;
    public int toPosition = -1;

    public ItemMoveCallback(ItemMoveListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPos = source.getBindingAdapterPosition();
        int toPos = target.getBindingAdapterPosition();

        if (fromPosition == -1)
            fromPosition = fromPos;
        toPosition = toPos;

        DraggableListAdapter adapter = (DraggableListAdapter) owner;
        ArrayList playList = adapter.paths;
        // Adjacent swaps move one element and shift the rest: a move from 1 to 3 swaps (1,2) then
        // (2,3), so the dragged path lands at 3 and the two between move up one place.
        if (fromPos < toPos) {
            for (int i = fromPos; i < toPos; i++) {
                Collections.swap(playList, i, i + 1);
            }
        } else {
            for (int i = fromPos; i > toPos; i--) {
                Collections.swap(playList, i, i - 1);
            }
        }

        adapter.notifyItemMoved(fromPos, toPos);
        return true;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The playing item follows the drag from fromPosition to toPosition, and the rows between
        // shift one place; the highlighted row follows the playing item.
        DraggableListAdapter adapter = (DraggableListAdapter) owner;
        ActivityEventBusPermissionAdsVideoPlayer player = (ActivityEventBusPermissionAdsVideoPlayer) adapter.activity;
        int playing = player.currentIndex;
        // Example: a drag from 2 to 5 turns playing index 2 into 5 and 4 into 3, and leaves 1
        // unchanged.
        if (playing == fromPosition) playing = toPosition;
        else if (fromPosition < playing && playing <= toPosition) playing--;
        else if (toPosition <= playing && playing < fromPosition) playing++;
        adapter.selectedPosition = player.currentIndex = playing;
        fromPosition = -1;
        toPosition = -1;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        viewHolder.getBindingAdapterPosition();
    }
}
