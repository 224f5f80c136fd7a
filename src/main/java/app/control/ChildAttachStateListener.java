/*
 * Installs the owning RecyclerHelper's shared click and long-click handlers on each child view as
 * it attaches to the window. A handler is set only if its listener is already assigned at attach
 * time, so a listener assigned later reaches only children attached after that.
 */
package app.control;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ChildAttachStateListener implements RecyclerView.OnChildAttachStateChangeListener {

    public final RecyclerHelper adapter;

    public ChildAttachStateListener(RecyclerHelper recyclerHelper) {
        this.adapter = recyclerHelper;
    }

    @Override
    public final void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public final void onChildViewAttachedToWindow(View view) {
        RecyclerHelper compact = this.adapter;
        if (compact.itemClickListener != null) {
            view.setOnClickListener(compact.clickHandler);
        }
        if (compact.itemLongClickListener != null) {
            view.setOnLongClickListener(compact.longClickHandler);
        }
    }
}
