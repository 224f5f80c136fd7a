package app.playlist;

import app.fragment.CacheFragment;

/**
 * Holds only the fragment and a type tag for the drag list to dispatch on.
 */
public final class DragListenerHolder {
	public final int type;
	public final CacheFragment fragment;

	public DragListenerHolder(CacheFragment fragment, int i) {
		this.type = i;
		this.fragment = fragment;
	}
}
