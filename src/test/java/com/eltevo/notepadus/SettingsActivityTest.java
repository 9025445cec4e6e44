/*
 * Tests the settings screen. Changing the look and saving writes settings.txt as JSON, which the
 * main screen and the widget then apply. Other tests cover cancel and the font-size floor, the
 * page-count dialog's input checks, clearing every page, and the sync. Each test points the
 * dropbox.folder property at a temporary folder under the Device rule's root and checks the sync's
 * copies in that folder. Sync outcomes are read from the latest alert dialog after the main looper
 * is idled, because the rule runs AsyncTask background work at once but delivers the results on
 * the main looper.
 */
package com.eltevo.notepadus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.eltevo.notepadus.utils.Globals;
import com.eltevo.notepadus.utils.SDCardMgr;
import com.eltevo.notepadus.utils.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Rule
	public Device device = new Device();

	File cloud;

	@Before
	public void pointTheCloudFolder() throws Exception {
		cloud = device.newFolder("dropbox");
		// System properties persist across the JVM, so the folder is set again for each test; the
		// failure test changes it.
		System.setProperty("dropbox.folder", cloud.getPath());
	}

	private static ActivityController<SettingsActivity> settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup();
	}

	private static void click(SettingsActivity activity, int... ids) {
		// The ids are clicked in the given order, so one call scripts a sequence of taps.
		for (int id : ids)
			activity.findViewById(id).performClick();
	}

	private static String text(SettingsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The title and message of the dialog that the sync ends with. */
	private static String syncOutcome() {
		// The sync's result reaches the screen through the main looper, so the looper is drained
		// before the dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		return dialog.getTitle() + ": " + dialog.getMessage();
	}

	@Test
	public void savedSettingsAreUsedByTheScreens() throws Exception {
		Device.writePage(1, "milk");
		int id = Device.placeWidget();

		ActivityController<SettingsActivity> controller = settings();
		SettingsActivity activity = controller.get();
		// The path label ends with the app's files directory under the mounted card.
		assertTrue(text(activity, R.id.path).endsWith("sdcard/Notepadus/files/"));
		// One tap each on color, justify, font and style moves each setting to 2. Two taps on plus
		// raise the size from the rule's 26 to 28.
		click(activity, R.id.color, R.id.justify, R.id.font, R.id.style, R.id.plus, R.id.plus);
		((CheckBox) activity.findViewById(R.id.transparency)).setChecked(false);
		assertEquals("БЕЛОЕ НА ЧЕРНОМ", text(activity, R.id.color));
		assertEquals("Размер шрифта 28", text(activity, R.id.fontSize));
		click(activity, R.id.save);
		assertTrue(activity.isFinishing());
		// Pausing after finish lets lifecycle work run before the file is read.
		controller.pause();

		JSONObject saved = new JSONObject(SDCardMgr.getData(SDCardMgr.getDataDir_Settings() + "settings.txt"));
		// The whole JSON text is compared, so both the key order and every value must match.
		assertEquals("{\"theme\":2,\"justify\":2,\"typeface\":2,\"text_style\":2,\"font_size\":28,\"transparency\":false}",
				saved.toString());

		TextView page = Device.shownPage(Device.launchMainScreen().get().viewPager);
		assertEquals(Color.WHITE, page.getCurrentTextColor());
		// Only the horizontal part of the gravity is compared.
		assertEquals(Gravity.RIGHT, page.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(28f, page.getTextSize(), 0f);
		assertEquals(Typeface.BOLD, page.getTypeface().getStyle());

		View widget = Device.widget(id);
		assertEquals(R.id.updateRightSansBold, Device.shownText(widget).getId());
	}

	@Test
	public void cancelKeepsTheSettingsAndMinusStopsAtOne() throws Exception {
		// Size 2 makes the floor show: two taps on minus give 1, not 0.
		Store.saveSettings(1, 1, 1, 1, 2, true);
		SettingsActivity activity = settings().get();
		click(activity, R.id.color, R.id.minus, R.id.minus);
		assertEquals("Размер шрифта 1", text(activity, R.id.fontSize));
		click(activity, R.id.cancel);
		assertTrue(activity.isFinishing());
		// getSettings reloads what is saved, so theme 1 and size 2 prove that cancel stored none
		// of the taps.
		Store.getSettings();
		assertEquals(1, Store.theme);
		assertEquals(2f, Store.fontSize, 0f);
	}

	@Test
	public void pageCountTakesOnlyAPositiveNumber() throws Exception {
		SettingsActivity activity = settings().get();
		EditText field = (EditText) activity.findViewById(R.id.pagesField);
		View box = activity.findViewById(R.id.pagesDialogLayout);

		click(activity, R.id.setPages);
		assertEquals(View.VISIBLE, box.getVisibility());
		// Zero gets a toast; the field goes back to the current total, 20, and the dialog closes
		// anyway.
		field.setText("0");
		click(activity, R.id.set);
		assertEquals("Вы должны ввести число больше 0.", ShadowToast.getTextOfLatestToast());
		assertEquals("20", field.getText().toString());
		assertEquals(View.GONE, box.getVisibility());

		click(activity, R.id.setPages);
		// Text that is not a number gets its own toast and the same reset.
		field.setText("five");
		click(activity, R.id.set);
		assertEquals("Вы должны ввести число.", ShadowToast.getTextOfLatestToast());
		assertEquals("20", field.getText().toString());

		click(activity, R.id.setPages, R.id.cancelSetPages);
		assertEquals(View.GONE, box.getVisibility());

		click(activity, R.id.setPages);
		field.setText("5");
		// set only takes the value; after save the main screen counts out of 5 and shows no title
		// for page 1, which has no file.
		click(activity, R.id.set, R.id.save);
		assertEquals(5, Globals.TOTAL_PAGES);
		assertEquals("1/5 ", ((TextView) Device.launchMainScreen().get().findViewById(R.id.titleBtn)).getText().toString());
	}

	@Test
	public void clearAndSaveEmptiesEveryPage() throws Exception {
		Device.writePage(1, "one");
		Device.writePage(20, "twenty");
		// clear then save empties both page files; they are kept, so readPage finds them empty.
		click(settings().get(), R.id.clear, R.id.save);
		assertEquals("", Device.readPage(1));
		assertEquals("", Device.readPage(20));
	}

	@Test
	public void syncSignsInThenCopiesPagesBothWays() throws Exception {
		Device.writePage(1, "mine");
		// The cloud copy of page 2 uses CRLF line ends; locally it is expected with LF only.
		Files.write(new File(cloud, "2.txt").toPath(), "theirs\r\nline".getBytes(StandardCharsets.UTF_8));

		ActivityController<SettingsActivity> controller = settings();
		// The first sync starts sign-in; the pause and resume that follow complete it and run the
		// sync.
		click(controller.get(), R.id.sync);
		controller.pause().resume();
		assertNotNull(Store.restoreDropboxSession(controller.get()));
		assertEquals("Operation successful: Sync operation has been completed successfully.", syncOutcome());
		assertEquals("mine", new String(Files.readAllBytes(new File(cloud, "1.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals("theirs\nline", Device.readPage(2));

		// Signed in: the next sync runs at once, and goes by the dates.
		Files.write(new File(cloud, "1.txt").toPath(), "changed there".getBytes(StandardCharsets.UTF_8));
		// The cloud file is dated after now, so it counts as newer than page 1 and is pulled over
		// it.
		new File(cloud, "1.txt").setLastModified(System.currentTimeMillis() + 86400000L);
		// A new settings screen reuses the stored session, so one click syncs with no pause and
		// resume.
		click(settings().get(), R.id.sync);
		assertEquals("Operation successful: Sync operation has been completed successfully.", syncOutcome());
		assertEquals("changed there", Device.readPage(1));
	}

	@Test
	public void syncThatFailsSaysSo() throws Exception {
		String unsuccessful = "Operation unsuccessful: Sync operation was not completed successfully. "
				+ "Check your internet connection and try again.";
		// Pointing at a folder that does not exist makes the sync fail after sign-in.
		System.setProperty("dropbox.folder", new File(cloud, "missing").getPath());
		ActivityController<SettingsActivity> controller = settings();
		click(controller.get(), R.id.sync);
		controller.pause().resume();
		assertEquals(unsuccessful, syncOutcome());

		// The cloud folder is empty and the network drops during the upload.
		System.setProperty("dropbox.folder", cloud.getPath());
		Device.writePage(1, "mine");
		// mDBApi is private, so reflection replaces it with an API whose upload always throws but
		// which keeps the real session.
		Field api = SettingsActivity.class.getDeclaredField("mDBApi");
		api.setAccessible(true);
		SettingsActivity activity = settings().get();
		AndroidAuthSession session = ((DropboxAPI<AndroidAuthSession>) api.get(activity)).getSession();
		api.set(activity, new DropboxAPI<AndroidAuthSession>(session) {
			@Override
			public Entry putFileOverwrite(String path, InputStream is, long length, Object listener)
					throws DropboxException {
				throw new DropboxException("Network is unreachable");
			}
		});
		click(activity, R.id.sync);
		assertEquals(unsuccessful, syncOutcome());
	}

	@Test
	public void leavingDuringASyncClosesItsProgressDialog() throws Exception {
		// A no-op executor means the sync's background work never runs, so its progress dialog
		// stays up.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		ActivityController<SettingsActivity> controller = settings();
		click(controller.get(), R.id.sync);
		controller.pause().resume();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Destroying the activity must dismiss that dialog.
		controller.pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
