/*
 * Ends a support action mode when a dialog or media action reports it is finished.
 */
package app.queue;

import app.dialog.FinishCallback;

import androidx.appcompat.view.ActionMode;

import app.util.media.ActionCallback;

public final class MenuActionCallback implements FinishCallback, ActionCallback {
   public final int type;
   /**
    * May be null, in which case finish does nothing.
    */
   public final ActionMode actionMode;

   @Override
   public void finish() {
      // Every type, including unlisted ones, finishes the action mode the same way; type changes
      // nothing in this method.
      switch(this.type) {
         case 0:
            if (this.actionMode != null) {
               this.actionMode.finish();
            }
            break;
         case 1:
            if (this.actionMode != null) {
               this.actionMode.finish();
            }
            break;
         case 2:
            if (this.actionMode != null) {
               this.actionMode.finish();
            }
            break;
         default:
            if (this.actionMode != null) {
               this.actionMode.finish();
            }
      }
   }

   public MenuActionCallback(ActionMode actionMode, int type) {
      this.type = type;
      this.actionMode = actionMode;
   }
}
