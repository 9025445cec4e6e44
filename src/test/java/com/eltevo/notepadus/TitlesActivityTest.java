/*
 * Tests the list of page titles. It counts the pages, numbers each row and shows the page's first
 * line with text, and a tap opens that page. Dragging a row by its handle onto another swaps the
 * two pages; leaving while the titles load closes the progress dialog. Pages 1 to 3 are written
 * before each test.
 */
package com.eltevo.notepadus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TitlesActivityTest {

	@Rule
	public Device device = new Device();

	@Before
	public void writePages() throws Exception {
		Device.writePage(1, "\nShopping\nmilk");
		Device.writePage(2, "Work");
		Device.writePage(3, "Books");
	}

	private static ActivityController<TitlesActivity> titles() {
		ActivityController<TitlesActivity> controller = Robolectric.buildActivity(TitlesActivity.class).setup();
		// A second of main-looper time lets the loaded titles reach the list before any row is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return controller;
	}

	private static String row(ListView list, int position, int id) {
		// position is a child index; it equals the list position because the list has not
		// scrolled.
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	/** Presses row "from" by its handle, drags it to row "to" and lets go. */
	private static void drag(ListView list, int from, int to) {
		// The press must fall inside the sort handle for a drag to start; x is half the handle's
		// width, y the row's top plus half the handle's height.
		View handle = list.getChildAt(from).findViewById(R.id.sort);
		float x = handle.getWidth() / 2f;
		float fromY = list.getChildAt(from).getTop() + handle.getHeight() / 2f;
		float toY = list.getChildAt(to).getTop() + handle.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// The three events share one down time; the move puts the finger over the target row and
		// the up drops it there.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, toY, 0));
		// Idling lets work posted by the drop finish before the files and rows are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void listsTheTitlesAndATapGoesToThePage() throws Exception {
		int id = Device.placeWidget();

		ActivityController<TitlesActivity> controller = titles();
		TitlesActivity activity = controller.get();
		assertEquals("У Вас 20 страниц.", ((TextView) activity.findViewById(R.id.pagesCount)).getText().toString());
		// There are 20 rows though only three pages have files; a page without a file still gets a
		// row.
		assertEquals(20, activity.titleList.getCount());
		assertEquals("1", row(activity.titleList, 0, R.id.no));
		assertEquals("Shopping", row(activity.titleList, 0, R.id.title));
		assertEquals("Books", row(activity.titleList, 2, R.id.title));

		// Tapping row 2 opens page 3: the activity finishes, and after pause the widget and the
		// main screen show that page.
		activity.titleList.performItemClick(activity.titleList.getChildAt(2), 2, 2);
		assertTrue(activity.isFinishing());
		controller.pause();
		assertEquals("3/20 Books", ((TextView) Device.widget(id).findViewById(R.id.titleBtn)).getText().toString());
		assertEquals("Books", Device.shownText(Device.launchMainScreen().get()));
	}

	@Test
	public void dragByTheHandleSwapsTwoPages() throws Exception {
		TitlesActivity activity = titles().get();
		drag(activity.titleList, 0, 2);
		// Dragging row 0 onto row 2 swaps the files of pages 1 and 3, and the rows show the
		// swapped titles.
		assertEquals("Books", Device.readPage(1));
		assertEquals("\nShopping\nmilk", Device.readPage(3));
		assertEquals("Books", row(activity.titleList, 0, R.id.title));
		assertEquals("Shopping", row(activity.titleList, 2, R.id.title));
		// The dragged row is visible again after the drop.
		assertEquals(View.VISIBLE, activity.titleList.getChildAt(0).getVisibility());
	}

	@Test
	public void dropOnTheSameRowChangesNothing() throws Exception {
		TitlesActivity activity = titles().get();
		// from and to are equal, so page 2 is unchanged.
		drag(activity.titleList, 1, 1);
		assertEquals("Work", Device.readPage(2));
		assertEquals("Work", row(activity.titleList, 1, R.id.title));
	}

	@Test
	public void leavingWhileTheTitlesLoadClosesTheProgressDialog() throws Exception {
		// A no-op executor means the titles never load, so the progress dialog stays up until the
		// activity is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		ActivityController<TitlesActivity> controller = Robolectric.buildActivity(TitlesActivity.class).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		controller.pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
