/*
 * Starts multi-select when a row in the queue list is long-pressed. The new action mode is stored
 * on the fragment's view model, the pressed row is selected, and the bar is tinted.
 */
package app.queue;

import app.dialog.AppUtils;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

public final class SongLongClickListener implements AdapterView.OnItemLongClickListener {
   public final QueueFragment owner;

   @Override
   public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
      QueueViewModel viewModel = this.owner.viewModel4;
      // While an action mode is already open, the long press is not consumed, so no second mode
      // starts.
      if (viewModel.actionMode != null) {
         return false;
      } else {
         viewModel.actionMode = ((AppCompatActivity) this.owner.getActivity()).startSupportActionMode(this.owner.actionModeCallback);
         // Without an adapter the mode still opens, but no row is selected.
         if (this.owner.adapter != null) {
            QueueFragment.toggleItemSelection(this.owner, position);
         }

         AppUtils.tintActionModeBar(this.owner.getActivity());
         return true;
      }
   }

   public SongLongClickListener(QueueFragment owner) {
      this.owner = owner;
   }
}
