/*
 * Receives the adapter position of an item clicked through ItemClickHandler.
 */
package app.control;

public interface OnItemSelectListener {
    void onItemClick(int i);
}
