/*
 * Provides the JUnit rule that every app test uses to get a fresh Robolectric device. Before each
 * test it creates a temporary sdcard folder, mounts it as external storage and resets the app's
 * static settings and widget position, so no test sees another's state. The static helpers write
 * and read page files, launch the main screen, place and read the home-screen widget through the
 * shadow AppWidgetManager, and find which pager page or widget text view is in view. mount is
 * public so that a run without the rule can use a fixed folder.
 */
package com.eltevo.notepadus;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltevo.notepadus.utils.Globals;
import com.eltevo.notepadus.utils.SDCardMgr;
import com.eltevo.notepadus.utils.Store;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device the app runs on: an SD card mounted at a folder whose path holds "sdcard" (as a
 * rule, a new temporary one for each test), and the app's static state as a new process has it.
 */
public class Device extends TemporaryFolder {

	@Override
	protected void before() throws Throwable {
		// super.before creates the temporary root, and newFolder works only after that; the whole
		// tree is deleted once the test ends.
		super.before();
		mount(newFolder("sdcard"));
	}

	public static void mount(File sdcard) {
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		// The path and the mounted state are set separately, since external storage reports its
		// state apart from its directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app's AsyncTasks run their background part at once; their results still wait for
		// the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Globals.TOTAL_PAGES = 20;
		MyWidgetProvider.currentPage = 1;
		MyWidgetProvider.line = 0;
		Store.theme = Globals.WHITE;
		Store.justify = Globals.LEFT;
		Store.typeface = Globals.SERIF;
		Store.textStyle = Globals.NORMAL;
		Store.fontSize = 26f;
		Store.transparency = true;
	}

	public static void writePage(int page, String text) throws Exception {
		SDCardMgr.getSDCardStatusAndCreate();
		// Page n is the file n.txt in the files directory, as UTF-8; page 2 is 2.txt.
		Files.write(new File(SDCardMgr.getDataDir_Files(), page + ".txt").toPath(),
				text.getBytes(StandardCharsets.UTF_8));
	}

	public static String readPage(int page) throws Exception {
		// Files.readAllBytes throws NoSuchFileException when the page was never written.
		return new String(Files.readAllBytes(
				new File(SDCardMgr.getDataDir_Files(), page + ".txt").toPath()), StandardCharsets.UTF_8);
	}

	public static ActivityController<WidgetActivity> launchMainScreen() {
		// The launcher intent gives onCreate the same action and category as a real start; setup
		// then drives the activity through resume until it is visible.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.eltevo.notepadus", WidgetActivity.class.getName());
		return Robolectric.buildActivity(WidgetActivity.class, intent).setup();
	}

	/** What the main screen shows once its pager has settled. */
	public static String shownText(WidgetActivity activity) {
		// A second of main-looper time lets posted work, including AsyncTask results, run before
		// the pager is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shownPage(activity.viewPager).getText().toString();
	}

	/**
	 * Robolectric draws no frames, so the call that the frame ending a view's animation makes,
	 * View.onAnimationEnd, is made here.
	 */
	public static void endAnimation(View view) throws Exception {
		// onAnimationEnd is protected, so it is reached by reflection and made accessible.
		Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
		onAnimationEnd.setAccessible(true);
		onAnimationEnd.invoke(view);
	}

	/** Places the home-screen widget on the host, which calls its onUpdate. */
	public static int placeWidget() {
		return widgetHost().createWidget(MyWidgetProvider.class, R.layout.widget_layout);
	}

	/** The view of a placed widget as it is now. */
	public static View widget(int id) {
		return widgetHost().getViewFor(id);
	}

	private static ShadowAppWidgetManager widgetHost() {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
	}

	/** The text view of the page that the pager shows once it has scrolled to it. */
	public static TextView shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// ViewPager lays page i out at left i times its width, so on a 1080-wide pager item 2
			// sits at 2160; null means that page is not laid out yet.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth())
				return (TextView) pager.getChildAt(i).findViewById(R.id.text);
		}
		return null;
	}

	/** The one text view of the widget's eighteen that is shown. */
	public static TextView shownText(View widget) {
		ViewGroup textLayout = (ViewGroup) widget.findViewById(R.id.textLayout);
		// The first visible TextView child wins; null if none is visible.
		for (int i = 0; i < textLayout.getChildCount(); i++) {
			View child = textLayout.getChildAt(i);
			if (child instanceof TextView && child.getVisibility() == View.VISIBLE)
				return (TextView) child;
		}
		return null;
	}
}
