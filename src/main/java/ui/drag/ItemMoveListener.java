package ui.drag;

/**
 * The adapter whose rows ItemMoveCallback reorders (DraggableListAdapter, the video queue).
 */
public interface ItemMoveListener {
}
