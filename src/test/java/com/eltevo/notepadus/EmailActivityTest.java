/*
 * Tests the screen that mails pages. It opens with a page number, labels its single-page box with
 * that number and the start of the page, and its send button starts a multi-attachment send intent
 * to a fixed package. Only pages 1 and 3 have files, so the all-pages case shows that pages
 * without a file are left out.
 */
package com.eltevo.notepadus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eltevo.notepadus.utils.SDCardMgr;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EmailActivityTest {

	@Rule
	public Device device = new Device();

	@Before
	public void writePages() throws Exception {
		Device.writePage(1, "Shopping list for the weekend");
		Device.writePage(3, "Books");
	}

	private static EmailActivity email(int page) {
		// The action string and the PAGE_NO extra are what the widget's email button sends.
		Intent intent = new Intent("notepad.widget.action.LaunchEmailActivity").putExtra("PAGE_NO", page);
		return Robolectric.buildActivity(EmailActivity.class, intent).setup().get();
	}

	private static Uri page(int page) {
		// Attachments are file URIs of the page files, so the expected values are built the same
		// way.
		return Uri.fromFile(new File(SDCardMgr.getDataDir_Files(), page + ".txt"));
	}

	private static Intent send(EmailActivity activity) {
		activity.findViewById(R.id.send).performClick();
		// Every send is checked for the same action, package and subject; the caller checks the
		// attachments.
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
		assertEquals("Notepad Widget", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		return mail;
	}

	@Test
	public void mailsThisPage() throws Exception {
		EmailActivity activity = email(1);
		// The label quotes the page's first 15 characters.
		assertEquals("Отправить страницу 1 \"Shopping list f\" по Email",
				((TextView) activity.findViewById(R.id.oneCheck)).getText().toString());
		assertEquals(Arrays.asList(page(1)), send(activity).getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void mailsEveryPageThatHasAFile() throws Exception {
		EmailActivity activity = email(3);
		// Checking all clears the single-page box; the stream then lists pages in number order,
		// only those that have a file.
		activity.findViewById(R.id.allCheck).performClick();
		assertFalse(((CheckBox) activity.findViewById(R.id.oneCheck)).isChecked());
		assertEquals(Arrays.asList(page(1), page(3)), send(activity).getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}
}
