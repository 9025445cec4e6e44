/*
 * Drives the main screen, WidgetActivity, under Robolectric: paging with wrap-round, the page
 * menu's copy, paste, share, email and clear actions, tapping the text to open the editor, and the
 * menu and back keys. Pages are seeded and read back through Device's static helpers around each
 * launch. Most checks assert both the stored page and the shown text, because actions such as
 * paste and clear must change both.
 */
package com.eltevo.notepadus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetActivityTest {

	@Rule
	public Device device = new Device();

	private static String text(WidgetActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * performClick calls the click listener directly, so it works even on a view that is not
	 * visible.
	 */
	private static void click(WidgetActivity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Only ACTION_DOWN is sent and no ACTION_UP follows, so these tests expect the activity to act
	 * on key down.
	 */
	private static void key(WidgetActivity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	@Test
	public void showsThePagesAndWrapsRound() throws Exception {
		// The page opens with a blank line; the test expects the title to show "Shopping" while
		// the shown text keeps the leading newline.
		Device.writePage(1, "\nShopping\nmilk");
		Device.writePage(2, "Two");
		// Pages 3 to 19 are never written, yet the count is expected to read 20, the highest page
		// written.
		Device.writePage(20, "Last");
		WidgetActivity activity = Device.launchMainScreen().get();
		assertEquals("\nShopping\nmilk", Device.shownText(activity));
		assertEquals("1/20 Shopping", text(activity, R.id.titleBtn));

		click(activity, R.id.next);
		assertEquals("Two", Device.shownText(activity));
		assertEquals("2/20 Two", text(activity, R.id.titleBtn));
		assertEquals("СТРАНИЦА 2 С 20", text(activity, R.id.pageTitle));

		// Two steps back from page 2 pass page 1 and wrap round to page 20.
		click(activity, R.id.previous);
		click(activity, R.id.previous);
		assertEquals("Last", Device.shownText(activity));
		assertEquals("20/20 Last", text(activity, R.id.titleBtn));

		// Next from the last page wraps back to page 1.
		click(activity, R.id.next);
		assertEquals("1/20 Shopping", text(activity, R.id.titleBtn));
	}

	@Test
	public void pageMenuCopiesPastesSharesMailsAndClears() throws Exception {
		Device.writePage(1, "milk");
		WidgetActivity activity = Device.launchMainScreen().get();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

		click(activity, R.id.page);
		assertEquals(View.VISIBLE, activity.pageLayout.getVisibility());
		click(activity, R.id.copy);
		assertEquals("milk", clipboard.getText().toString());
		assertEquals("Скопировано", ShadowToast.getTextOfLatestToast());

		// Set after the copy so the pasted text differs from the copied one.
		clipboard.setText("bread");
		click(activity, R.id.paste);
		// Paste is expected to append the clipboard on a new line, save the page and close the
		// menu.
		assertEquals("milk\nbread", Device.readPage(1));
		assertEquals("milk\nbread", Device.shownText(activity));
		assertEquals(View.GONE, activity.pageLayout.getVisibility());

		click(activity, R.id.share);
		// getNextStartedActivity removes the intent from Robolectric's queue, so the later call
		// sees only the email intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("milk\nbread", send.getStringExtra(Intent.EXTRA_TEXT));

		click(activity, R.id.email);
		Intent email = shadowOf(activity).getNextStartedActivity();
		assertEquals(EmailActivity.class.getName(), email.getComponent().getClassName());
		// The email screen gets the page number, not the text; the default 0 would show a missing
		// extra.
		assertEquals(1, email.getIntExtra("PAGE_NO", 0));

		// The menu is reopened because paste closed it.
		click(activity, R.id.page);
		click(activity, R.id.pageClear);
		assertEquals(View.GONE, activity.pageLayout.getVisibility());
		assertEquals(View.VISIBLE, activity.clearDialogLayout.getVisibility());
		click(activity, R.id.cancelClear);
		assertEquals(View.GONE, activity.clearDialogLayout.getVisibility());
		assertEquals("milk\nbread", Device.readPage(1));

		// pageClear is clicked with the menu closed; the performClick helper does not need the
		// view shown.
		click(activity, R.id.pageClear);
		click(activity, R.id.okClear);
		assertEquals("", Device.readPage(1));
		assertEquals("", Device.shownText(activity));
	}

	@Test
	public void pasteOfAnEmptyClipboardLeavesThePage() throws Exception {
		Device.writePage(1, "milk");
		WidgetActivity activity = Device.launchMainScreen().get();
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
		// An empty clipboard must not add an empty line to the page.
		click(activity, R.id.paste);
		assertEquals("milk", Device.readPage(1));
	}

	@Test
	public void tapOpensTheEditorAtTheCharacterAndMenuTogglesTheButtonBox() throws Exception {
		Device.writePage(1, "ab\ncd");
		ActivityController<WidgetActivity> controller = Device.launchMainScreen();
		WidgetActivity activity = controller.get();

		TextView text = Device.shownPage(activity.viewPager);
		Layout layout = text.getLayout();
		// At x 0 on the baseline of the second line, the touch maps to offset 3, because "ab" and
		// the newline take offsets 0 to 2; 171 checks this selection.
		float y = layout.getLineBaseline(1);
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point make a plain tap.
		text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
		text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, y, 0));
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("PAGE_NO", 0));
		assertEquals(3, edit.getIntExtra("selection", -1));

		Device.launchMainScreen(); // a second main screen, in another task
		key(activity, KeyEvent.KEYCODE_MENU);
		// The footer is only checked after the animation is ended, so the menu key hides it
		// through an animation.
		Device.endAnimation(activity.footer);
		assertEquals(View.GONE, activity.footer.getVisibility());
		// Destroying this screen means the next launch cannot take the footer state from this
		// instance; the footer staying hidden shows the setting outlives it.
		controller.pause().stop().destroy();

		activity = Device.launchMainScreen().get();
		assertEquals(View.GONE, activity.footer.getVisibility());
		key(activity, KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, activity.footer.getVisibility());

		click(activity, R.id.page);
		// Back with the page menu open closes the menu instead of finishing the activity.
		key(activity, KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, activity.pageLayout.getVisibility());
		assertFalse(activity.isFinishing());
	}
}
