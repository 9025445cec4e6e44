package com.eltevo.notepadus;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void mount() throws Exception {
		Device.mount(folder.newFolder("sdcard"));
	}

	private WidgetActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.eltevo.notepadus", WidgetActivity.class.getName());
		return Robolectric.buildActivity(WidgetActivity.class, intent).setup().get();
	}

	private String shownText(WidgetActivity activity) {
		return Device.shownPage(activity.viewPager).getText().toString();
	}

	@Test
	public void showsTheFirstPageFromItsLauncherIntent() throws Exception {
		Device.writePage(1, "\nShopping\nmilk");
		WidgetActivity activity = launch();
		assertEquals("\nShopping\nmilk", shownText(activity));
		assertEquals("1/20 Shopping",
				((Button) activity.findViewById(R.id.titleBtn)).getText().toString());
	}
}
