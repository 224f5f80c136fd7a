/*
 * Shared click handler for RecyclerHelper's children. It maps the clicked view to its view
 * holder's binding adapter position and passes that to the item click listener, if one is set.
 */
package app.control;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemClickHandler implements View.OnClickListener {

    public final RecyclerHelper adapter;

    public ItemClickHandler(RecyclerHelper recyclerHelper) {
        this.adapter = recyclerHelper;
    }

    @Override
    public final void onClick(View view) {
        RecyclerHelper compact = this.adapter;
        if (compact.itemClickListener != null) {
            RecyclerView.ViewHolder childViewHolder = compact.recyclerView.getChildViewHolder(view);
            compact.itemClickListener.onItemClick(childViewHolder.getBindingAdapterPosition());
        }
    }
}
