/*
 * Checks that a plain-text file sent by another app reaches ViewActivity and is shown unchanged.
 * The file is written under the Device rule's root folder, and one ACTION_VIEW intent is first
 * resolved through the package manager and then used to start the activity.
 */
package com.eltevo.notepadus;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {

	@Rule
	public Device device = new Device();

	@Test
	public void showsATextFileOpenedFromElsewhere() throws Exception {
		File file = new File(device.getRoot(), "sdcard/Download/my notes.txt");
		// Files.write creates no parent folders, so the Download folder has to be made first.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "first\nsecond".getBytes("UTF-8"));

		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain");
		// Resolving first shows the manifest's intent filter picks ViewActivity for a text/plain
		// file URI; buildActivity alone would start the class without that check.
		assertEquals(ViewActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(view, 0).activityInfo.name);
		ViewActivity activity = Robolectric.buildActivity(ViewActivity.class, view).setup().get();
		assertEquals("first\nsecond", ((TextView) activity.findViewById(R.id.text)).getText().toString());
	}
}
