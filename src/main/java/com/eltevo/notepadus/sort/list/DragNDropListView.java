/*
 * Runs one drag per touch gesture. ACTION_DOWN decides whether the press landed on the row's sort
 * handle; only then are the later events of that gesture taken over, otherwise every event goes to
 * ordinary ListView handling. While dragging, a bitmap snapshot of the row floats in the view
 * overlay and follows the finger at the point where the row was grabbed, and the optional
 * DragListener hears start, each move and stop. ACTION_UP over a row gives the DropListener the
 * start and end positions; a cancel or a release outside any row ends the drag with no drop.
 */
package com.eltevo.notepadus.sort.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.eltevo.notepadus.R;

/**
 * A ListView whose rows can be dragged by their handle (R.id.sort) and dropped on another row.
 * A touch elsewhere is an ordinary list touch.
 */
public class DragNDropListView extends ListView {

	/**
	 * Set only on ACTION_DOWN and cleared on UP or CANCEL; it routes every event of the gesture.
	 */
	boolean dragMode = false;
	int startPosition;
	int dragPointOffset; // the touch's distance from the top of the dragged row
	View dragItem;
	BitmapDrawable dragView; // the floating copy of the row

	DragListener dragListener;
	DropListener dropListener;

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragListener(DragListener l) {
		dragListener = l;
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();

		if (action == MotionEvent.ACTION_DOWN) {
			startPosition = pointToPosition(x, y);
			if (startPosition != INVALID_POSITION) {
				// getChildAt takes an index among attached children, so the adapter position is
				// shifted by the first visible one; position 7 with row 5 at the top is child 2.
				dragItem = getChildAt(startPosition - getFirstVisiblePosition());
				Rect handle = new Rect();
				// Every row must contain a view with id sort. Its hit rect is relative to the row,
				// so it is offset by the row's left and top into the list coordinates that x and y
				// use.
				dragItem.findViewById(R.id.sort).getHitRect(handle);
				handle.offset(dragItem.getLeft(), dragItem.getTop());
				dragMode = handle.contains(x, y);
			}
		}

		if (!dragMode)
			return super.onTouchEvent(ev);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A press at y 130 on a row whose top is 100 gives 30, so the snapshot keeps the
			// finger 30 px below its top.
			dragPointOffset = y - dragItem.getTop();
			startDrag();
			drag(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			drag(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragMode = false;
			stopDrag();
			// A drop onto the starting row still calls onDrop, with equal positions.
			int endPosition = pointToPosition(x, y);
			if (action == MotionEvent.ACTION_UP && dropListener != null
					&& endPosition != INVALID_POSITION)
				dropListener.onDrop(startPosition, endPosition);
			break;
		}
		// Every event of a drag is consumed, so the list neither scrolls nor clicks during it.
		return true;
	}

	private void startDrag() {
		// The snapshot is drawn once, at grab time, at the row's current size; later changes to
		// the row do not show in it.
		Bitmap bitmap = Bitmap.createBitmap(dragItem.getWidth(), dragItem.getHeight(),
				Bitmap.Config.ARGB_8888);
		dragItem.draw(new Canvas(bitmap));
		dragView = new BitmapDrawable(getResources(), bitmap);
		getOverlay().add(dragView);

		if (dragListener != null)
			dragListener.onStartDrag(dragItem);
	}

	private void drag(int x, int y) {
		int top = y - dragPointOffset;
		// Only the vertical position follows the finger; the left edge stays at 0 and the width is
		// the row's.
		dragView.setBounds(0, top, dragItem.getWidth(), top + dragItem.getHeight());

		if (dragListener != null)
			dragListener.onDrag(x, y, this);
	}

	private void stopDrag() {
		// Removes the drawable that startDrag added, so it must only follow a startDrag.
		getOverlay().remove(dragView);

		if (dragListener != null)
			dragListener.onStopDrag(dragItem);
	}
}
