/*
 * Runs the app once on a fixed folder instead of a temporary one. It mounts target/sdcard, so
 * pages there persist between runs, opens the main screen, places the widget and prints their
 * title buttons and shown text. It asserts nothing; it only prints.
 */
package com.eltevo.notepadus;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;


/**
 * Starts the app on its host, apart from the test run (mvn -q test -Dtest=Start): mounts the SD
 * card at target/sdcard, starts WidgetActivity from its launcher intent, places the home-screen
 * widget, and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		File sdcard = new File("target/sdcard").getAbsoluteFile();
		// With no Device rule, mount is called directly; it also resets the static settings.
		Device.mount(sdcard);

		WidgetActivity activity = Device.launchMainScreen().get();
		System.out.println("SD card: " + sdcard);
		System.out.println("Main screen, title button: " + text(activity.findViewById(R.id.titleBtn)));
		System.out.println(text(Device.shownPage(activity.viewPager)));

		View widget = Device.widget(Device.placeWidget());
		System.out.println("Widget, title button: " + text(widget.findViewById(R.id.titleBtn)));
		System.out.println(text(Device.shownText(widget)));
	}

	private static String text(View view) {
		// The views passed in are the title buttons and the shown text views, all of them
		// TextViews.
		return ((TextView) view).getText().toString();
	}
}
