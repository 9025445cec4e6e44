/*
 * Tests the home-screen widget through the shadow AppWidgetManager. Placing it renders the current
 * page in the stored look; its buttons scroll, turn pages, open a page menu with copy, paste,
 * share, email and clear, and start the editor, titles and settings screens. The field id holds
 * the widget placed by the current test, so place must run before click.
 */
package com.eltevo.notepadus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevo.notepadus.utils.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyWidgetProviderTest {

	@Rule
	public Device device = new Device();

	Application app = RuntimeEnvironment.getApplication();
	int id;

	private View place() {
		id = Device.placeWidget();
		return Device.widget(id);
	}

	private View click(int viewId) {
		Device.widget(id).findViewById(viewId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// click idles the main looper so the update runs, then fetches the widget's view anew, so
		// callers see the result.
		return Device.widget(id);
	}

	private static String text(View widget, int viewId) {
		return ((TextView) widget.findViewById(viewId)).getText().toString();
	}

	private static int visibility(View widget, int viewId) {
		return widget.findViewById(viewId).getVisibility();
	}

	/** The activity that the intent the widget started resolves to. */
	private String started(Intent intent) {
		// Resolving through the package manager checks that the intent reaches the named activity,
		// however the intent names it.
		return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	@Test
	public void showsThePageInTheChosenSettings() throws Exception {
		Device.writePage(1, "\nShopping\nmilk");
		Store.saveSettings(2, 2, 2, 2, 20, false); // white on black, right, sans, bold
		View widget = place();

		// The font, justify and style settings pick updateRightSansBold among the widget's text
		// views.
		TextView shown = Device.shownText(widget);
		assertEquals(R.id.updateRightSansBold, shown.getId());
		// Each line is shown with a trailing space; the empty first line becomes a lone space.
		assertEquals(" \nShopping \nmilk ", shown.getText().toString());
		assertEquals(Color.WHITE, shown.getCurrentTextColor());
		assertEquals(20f, shown.getTextSize(), 0f);
		assertEquals(R.drawable.widget_bg_black, shadowOf(((ImageView) widget.findViewById(R.id.background))
				.getDrawable()).getCreatedFromResId());
		// The title is page/total, then the first line with text: the empty first line is skipped,
		// giving Shopping.
		assertEquals("1/20 Shopping", text(widget, R.id.titleBtn));
	}

	@Test
	public void scrollsByLineJumpAndTurnsPages() throws Exception {
		// Thirty lines, r0 to r29, are more than the widget shows, so down is offered and, at the
		// top, up is not.
		StringBuilder rows = new StringBuilder("r0");
		for (int i = 1; i < 30; i++)
			rows.append("\nr").append(i);
		Device.writePage(1, rows.toString());
		Device.writePage(20, "last");
		View widget = place();
		assertEquals(View.GONE, visibility(widget, R.id.up));
		assertEquals(View.VISIBLE, visibility(widget, R.id.down));

		// One down step moves two lines, so the text then starts at r2.
		widget = click(R.id.down);
		assertTrue(Device.shownText(widget).getText().toString().startsWith("r2 \nr3 "));
		assertEquals(View.VISIBLE, visibility(widget, R.id.up));
		widget = click(R.id.up);
		assertTrue(Device.shownText(widget).getText().toString().startsWith("r0 \n"));

		click(R.id.down);
		// previous on page 1 wraps to page 20, whose single line needs no down button.
		widget = click(R.id.previous);
		assertEquals("last ", Device.shownText(widget).getText().toString());
		assertEquals("20/20 last", text(widget, R.id.titleBtn));
		assertEquals(View.GONE, visibility(widget, R.id.down));
		// next on page 20 wraps to page 1, and the scroll is back at the top.
		widget = click(R.id.next);
		assertEquals("1/20 r0", text(widget, R.id.titleBtn));
		assertTrue(Device.shownText(widget).getText().toString().startsWith("r0 \n"));
	}

	@Test
	public void pageMenuCopiesPastesSharesMailsAndClears() throws Exception {
		Device.writePage(1, "milk");
		place();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

		// The menu title shows the page number and the current total.
		View widget = click(R.id.page);
		assertEquals(View.VISIBLE, visibility(widget, R.id.pageLayout));
		assertEquals("Page 1 of 20", text(widget, R.id.pageTitle));
		widget = click(R.id.back);
		assertEquals(View.GONE, visibility(widget, R.id.pageLayout));

		click(R.id.page);
		// Copy puts the page's raw text, without the display spaces, on the clipboard and leaves
		// the menu open.
		widget = click(R.id.copy);
		assertEquals("milk", clipboard.getText().toString());
		assertEquals(View.VISIBLE, visibility(widget, R.id.pageLayout));

		clipboard.setText("bread");
		// Paste appends the clipboard text on a new line and saves the page at once.
		widget = click(R.id.paste);
		assertEquals("milk\nbread", Device.readPage(1));
		assertEquals("milk \nbread ", Device.shownText(widget).getText().toString());

		click(R.id.page);
		// Share starts a chooser around a send intent whose text is the saved page.
		click(R.id.share);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("milk\nbread", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
				.getStringExtra(Intent.EXTRA_TEXT));
		click(R.id.email);
		Intent email = shadowOf(app).getNextStartedActivity();
		assertEquals(EmailActivity.class.getName(), started(email));
		assertEquals(1, email.getIntExtra("PAGE_NO", 0));

		// Clear does not act at once: it swaps the menu for a confirm dialog, and only ok empties
		// the page.
		widget = click(R.id.pageClear);
		assertEquals(View.GONE, visibility(widget, R.id.pageLayout));
		assertEquals(View.VISIBLE, visibility(widget, R.id.clearDialogLayout));
		widget = click(R.id.okClear);
		assertEquals(View.GONE, visibility(widget, R.id.clearDialogLayout));
		assertEquals("", Device.readPage(1));
	}

	@Test
	public void clearAnsweredNoKeepsThePage() throws Exception {
		Device.writePage(1, "milk");
		place();
		click(R.id.page);
		click(R.id.pageClear);
		// Cancel closes the dialog and leaves the file as it was.
		View widget = click(R.id.cancelClear);
		assertEquals(View.GONE, visibility(widget, R.id.clearDialogLayout));
		assertEquals("milk", Device.readPage(1));
	}

	@Test
	public void textCellsOpenTheEditorAndButtonsTheirScreens() throws Exception {
		Device.writePage(1, "milk");
		place();
		int[] cells = {R.id.t1, R.id.t2, R.id.t3};
		// grid is the cell index, 0 to 2, sent as GRID_NO; LINE is 0 because nothing has scrolled.
		for (int grid = 0; grid < cells.length; grid++) {
			click(cells[grid]);
			Intent edit = shadowOf(app).getNextStartedActivity();
			assertEquals(EditActivity.class.getName(), started(edit));
			assertEquals(1, edit.getIntExtra("PAGE_NO", 0));
			assertEquals(grid, edit.getIntExtra("GRID_NO", -1));
			assertEquals(0, edit.getIntExtra("LINE", -1));
			assertEquals(8, edit.getIntExtra("LINE_LIMIT", -1));
		}
		click(R.id.titleBtn);
		assertEquals(TitlesActivity.class.getName(), started(shadowOf(app).getNextStartedActivity()));
		click(R.id.settings);
		assertEquals(SettingsActivity.class.getName(), started(shadowOf(app).getNextStartedActivity()));
	}
}
