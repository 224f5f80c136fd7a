/*
 * Callback for a row click, given the row position and its view.
 */
package app.adapter;

import android.view.View;

public interface ItemClickCallback {
    void onItemClick(int pos, View v);
}
