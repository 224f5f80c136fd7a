/*
 * Receives a long-pressed item's adapter position and view; returning true consumes the press.
 */
package app.control;

import android.view.View;

public interface OnItemLongClickListener {
    boolean onItemLongClick(int i, View view);
}
