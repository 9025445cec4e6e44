/*
 * Tests the page editor with Robolectric. They check where the caret lands when the editor opens
 * from the main screen or from a widget cell, that pausing writes the page and redraws the widget,
 * and that back with the keyboard up closes the editor and still saves. Editors are built straight
 * from intents carrying the main screen's extras, PAGE_NO and selection, or from the very intent a
 * placed widget starts.
 */
package com.eltevo.notepadus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.eltevo.notepadus.custom.layout.CustomRelativeLayout;
import com.eltevo.notepadus.utils.SDCardMgr;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

	@Rule
	public Device device = new Device();

	Application app = RuntimeEnvironment.getApplication();

	private static ActivityController<EditActivity> edit(Intent intent) {
		// setup drives the activity to resumed and visible before it is returned.
		return Robolectric.buildActivity(EditActivity.class, intent).setup();
	}

	private static Intent fromMainScreen(int page, int selection) {
		// selection is a character offset into the page; -1, or no extra at all, puts the caret at
		// the end.
		return new Intent().putExtra("PAGE_NO", page).putExtra("selection", selection);
	}

	private static int caret(ActivityController<EditActivity> editor) {
		return editor.get().textField.getSelectionStart();
	}

	@Test
	public void opensAtTheCaretFromTheMainScreenAndTheWidget() throws Exception {
		Device.writePage(2, "ab\ncd");
		// Page 2, "ab\ncd", has five characters, so offset 3 falls just after the newline and the
		// end is 5.
		assertEquals(3, caret(edit(fromMainScreen(2, 3))));
		assertEquals("ab\ncd", edit(fromMainScreen(2, 3)).get().textField.getText().toString());
		assertEquals(5, caret(edit(fromMainScreen(2, -1))));
		assertEquals(5, caret(edit(new Intent().putExtra("PAGE_NO", 2))));

		StringBuilder rows = new StringBuilder("r0");
		for (int i = 1; i < 30; i++)
			rows.append("\nr").append(i);
		Device.writePage(1, rows.toString());
		// Clicking cell t2 makes the widget start the editor with its own extras; the next line
		// takes that intent.
		Device.widget(Device.placeWidget()).findViewById(R.id.t2).performClick();
		Intent cell = shadowOf(app).getNextStartedActivity();
		// LINE 0 plus half of LINE_LIMIT 8 is row 4, which ends at the newline after "r4".
		assertEquals(14, caret(edit(cell)));
	}

	@Test
	public void selectionPastTheEndGoesToTheEnd() throws Exception {
		Device.writePage(1, "abc");
		// 99 is past the three characters, so the caret goes to 3.
		assertEquals(3, caret(edit(fromMainScreen(1, 99))));
	}

	@Test
	public void savesOnPauseAndRefreshesTheWidget() throws Exception {
		Device.writePage(1, "old");
		int id = Device.placeWidget();

		ActivityController<EditActivity> editor = edit(fromMainScreen(1, -1));
		editor.get().textField.append(" new");
		editor.pause();
		// Pausing alone writes the page; the activity is not destroyed first.
		assertEquals("old new", Device.readPage(1));
		assertTrue(new File(SDCardMgr.getDataDir_Settings(), "1.txt").exists());
		// The widget shows each line with a trailing space, so "old new " proves it was redrawn
		// from the saved text.
		assertEquals("old new ", Device.shownText(Device.widget(id)).getText().toString());

		editor = edit(fromMainScreen(1, -1));
		// An emptied page is still written, as an empty file.
		editor.get().textField.setText("");
		editor.pause();
		assertEquals("", Device.readPage(1));

		// Opening and leaving a page that has no file does not create one.
		edit(fromMainScreen(3, -1)).pause();
		assertFalse(new File(SDCardMgr.getDataDir_Files(), "3.txt").exists());
	}

	/** Robolectric's input method is never active: here it is while the keyboard is shown. */
	@Implements(InputMethodManager.class)
	public static class ShadowKeyboard extends ShadowInputMethodManager {
		@Implementation
		protected boolean isActive() {
			return isSoftInputVisible();
		}
	}

	@Test
	@Config(shadows = ShadowKeyboard.class)
	public void backWithTheKeyboardUpLeavesAndSaves() throws Exception {
		Device.writePage(1, "old");
		ActivityController<EditActivity> editor = edit(fromMainScreen(1, -1));
		EditText text = editor.get().textField;
		text.append("!");
		// Idles the main looper so work the editor posted runs before the key is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		CustomRelativeLayout screen = (CustomRelativeLayout) editor.get().findViewById(R.id.screen);
		// dispatchKeyEventPreIme delivers the key before the input method sees it, which is the
		// route back takes while the keyboard is up.
		screen.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(editor.get().isFinishing());
		// finish only marks the activity; the controller must still pause it for the save to be
		// checked.
		editor.pause();
		assertEquals("old!", Device.readPage(1));
	}
}
