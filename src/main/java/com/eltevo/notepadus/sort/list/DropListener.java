package com.eltevo.notepadus.sort.list;

/**
 * Interface for receiving notifications when a item is dropped.
 */
public interface DropListener {
	/**
	 * An item has been dropped
	 */
	void onDrop(int from, int to);
}
