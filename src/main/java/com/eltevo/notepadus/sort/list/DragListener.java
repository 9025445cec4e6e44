package com.eltevo.notepadus.sort.list;

import android.view.View;
import android.widget.ListView;

/**
 * Interface for receiving notifications when a item is dragged.
 */
public interface DragListener {
	/**
	 * A drag has begun
	 */
	void onStartDrag(View itemView);
	
	/**
	 * The view that is being dragged exists in this coordinate space.
	 * The item being dragged should not be visible when drawing in this
	 * space.
	 * 
	 * @param x the x coordinates of the dragged item
	 * @param y the y coordinates of the dragged item
	 */
	void onDrag(int x, int y, ListView listView);
	
	/**
	 * A drag has stopped
	 */
	void onStopDrag(View itemView);
}
