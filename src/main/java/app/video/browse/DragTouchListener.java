/*
 * Starts dragging a row as soon as a finger touches down on it. It does this by handing the row's
 * holder to the item touch helper on the adapter's host.
 */
package app.video.browse;

import android.view.MotionEvent;
import android.view.View;

public final class DragTouchListener implements View.OnTouchListener {

    public final DraggableListAdapter adapter;
    public final RowViewHolder holder;

    public DragTouchListener(DraggableListAdapter draggableListAdapter, RowViewHolder rowViewHolder) {
        adapter = draggableListAdapter;
        holder = rowViewHolder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            adapter.host.itemTouchHelper.startDrag(holder);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after the drag starts.
        return false;
    }
}
