/*
 * Long-click counterpart of ItemClickHandler. It resolves the view's binding adapter position and
 * returns the listener's answer, so the listener decides whether the press is consumed. With no
 * listener it returns false and leaves the press unconsumed.
 */
package app.control;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemLongClickHandler implements View.OnLongClickListener {

    public final RecyclerHelper adapter;

    public ItemLongClickHandler(RecyclerHelper recyclerHelper) {
        this.adapter = recyclerHelper;
    }

    @Override
    public final boolean onLongClick(View view) {
        RecyclerHelper compact = this.adapter;
        if (compact.itemLongClickListener != null) {
            RecyclerView.ViewHolder childViewHolder = compact.recyclerView.getChildViewHolder(view);
            return compact.itemLongClickListener.onItemLongClick(childViewHolder.getBindingAdapterPosition(), view);
        }
        return false;
    }
}
