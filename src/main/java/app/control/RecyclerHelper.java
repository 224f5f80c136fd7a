/*
 * Adds item click and long-click callbacks to a RecyclerView. One helper is kept per view in the
 * item_click_support tag, and its attach listener installs the shared handlers on each child.
 * Callers set itemClickListener or itemLongClickListener on the helper.
 */
package app.control;

import androidx.recyclerview.widget.RecyclerView;

import video.player.audio.player.music.R;

public final class RecyclerHelper {

    public final RecyclerView recyclerView;

    public final ItemClickHandler clickHandler = new ItemClickHandler(this);

    public final ItemLongClickHandler longClickHandler = new ItemLongClickHandler(this);

    public OnItemSelectListener itemClickListener;

    public OnItemLongClickListener itemLongClickListener;

    public RecyclerHelper(RecyclerView recyclerView2) {
        ChildAttachStateListener childAttachStateListener = new ChildAttachStateListener(this);
        this.recyclerView = recyclerView2;
        recyclerView2.setTag(R.id.item_click_support, this);
        recyclerView2.addOnChildAttachStateChangeListener(childAttachStateListener);
    }

    /**
     * Reuses the tagged helper, so repeated calls do not stack extra attach listeners on the same
     * view.
     */
    public static RecyclerHelper getOrCreate(RecyclerView view) {
        RecyclerHelper indexBuilder = (RecyclerHelper) view.getTag(R.id.item_click_support);
        return indexBuilder == null ? new RecyclerHelper(view) : indexBuilder;
    }
}
