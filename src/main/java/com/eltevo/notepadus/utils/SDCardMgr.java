/*
 * Stores each numbered note as "<n>.txt" in a files directory under the app directory on external
 * storage, with a settings directory beside it. Every read and write first creates these
 * directories if storage is mounted. Reads rebuild the text one line at a time, and most of them
 * set MyWidgetProvider.title to the first non-empty line as a side effect. The widget methods
 * word-wrap the text to MyWidgetProvider.screenWidth at MyWidgetProvider.measuredFontSize, so
 * those fields must be set before either method is called. Store uses createFile and
 * getData(String) for its JSON files.
 */
package com.eltevo.notepadus.utils;

import android.content.Context;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

import com.eltevo.notepadus.MyWidgetProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SDCardMgr {

	/**
	 * Each directory getter overwrites this with the absolute storage root, so the "/sdcard" value
	 * lasts only until the first such call.
	 */
	public static String SDCARD_DIR = "/sdcard";

	public static final String APP_DIR = "/Notepadus";
	public static final String DATA_DIR_FILES = "/files/";
	public static final String DATA_DIR_Settings = "/settings/";
	
	public static final String ENCODING = "UTF-8";
	public static final String LINE_SEP = "\n";
	public static final String LINE_SEP_FOR_SYNC = "\r\n";
	public static final String DEFAULT_TEXT = "";



	public static boolean getSDCardStatus() {
		boolean sdStatus = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return sdStatus;
	}

	

	/**
	 * Deletes depth first and returns false at the first child that fails, so children already
	 * removed stay deleted and the rest remain.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

	/**
	 * The result is the mount state, not whether the directories were created, because the results
	 * of the createDir calls are ignored.
	 */
	public static boolean getSDCardStatusAndCreate() {
		boolean exists = getSDCardStatus();

		// if SDCard exists and not created app dir
		if (exists) {
			createDir();
		}

		return exists;
	}

	/**
	 * The root is read again on every call. For example, a root of /storage/emulated/0 gives
	 * /storage/emulated/0/Notepadus.
	 */
	public static String getAppDir() {
		File sdCard = new File(Environment.getExternalStorageDirectory()
				.getPath());
		SDCARD_DIR = sdCard.getAbsolutePath();
		return SDCARD_DIR + APP_DIR;
	}

	/**
	 * The trailing slash lets callers append a file name directly, as in
	 * ".../Notepadus/files/3.txt".
	 */
	public static String getDataDir_Files() {
		File sdCard = new File(Environment.getExternalStorageDirectory()
				.getPath());
		SDCARD_DIR = sdCard.getAbsolutePath();
		return SDCARD_DIR + APP_DIR + DATA_DIR_FILES;
	}

	public static String getDataDir_Settings() {
		File sdCard = new File(Environment.getExternalStorageDirectory()
				.getPath());
		SDCARD_DIR = sdCard.getAbsolutePath();
		return SDCARD_DIR + APP_DIR + DATA_DIR_Settings;
	}

	private static boolean createDir() {
		createDir(getAppDir());
		createDir(getDataDir_Files());
		createDir(getDataDir_Settings());
		return true;
	}

	/**
	 * Returns true when the path already exists, even as a plain file, or when mkdirs creates it
	 * along with any missing parents.
	 */
	public static boolean createDir(String dirWithAbsoulutePath) {
		boolean isDirectoryCreated = false;
		File dir = new File(dirWithAbsoulutePath);
		boolean exists = dir.exists();
		if (!exists) {
			isDirectoryCreated = dir.mkdirs();
		} else {
			isDirectoryCreated = true;
		}
		return isDirectoryCreated;
	}

	/**
	 * Returns false both when the file is absent and when the delete fails.
	 */
	public static boolean deleteFile(String fileWithAbsoulutePath) {
		boolean isFileDeleted = false;
		File file = new File(fileWithAbsoulutePath);
		boolean exists = file.exists();
		if (exists) {
			isFileDeleted = file.delete();
		}
		return isFileDeleted;
	}

	public static boolean fileExists(String fileWithAbsoulutePath) {
		File file = new File(fileWithAbsoulutePath);
		return file.exists();
	}

	/**
	 * Writes with the platform default charset, not ENCODING, and any exception is swallowed, so
	 * callers cannot detect a failed write; the file is closed either way.
	 */
	public static void createFile(String path, String data) {
		FileOutputStream fOut = null;
		try {
			File myFile = new File(path);
			myFile.createNewFile();
			fOut = new FileOutputStream(myFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(data);

			myOutWriter.close();

			fOut.close();
		} catch (Exception e) {
			try {
				if (fOut != null)
					fOut.close();
			} catch (IOException e1) {
			}
		}
	}

	/**
	 * An empty note is written only when its file already exists. Clearing a saved note therefore
	 * leaves an empty file, while an empty note that was never saved creates nothing.
	 */
	public static void writeData(int fileName, String data, Context context) {

		getSDCardStatusAndCreate();

		String path = String.format("%s%s.txt", getDataDir_Files(),
				String.valueOf(fileName));

		if (fileExists(path) || data.length() > 0) {
			// The old file is removed before createFile writes a new one.
			if (fileExists(path))
				deleteFile(path);
			createFile(path, data);

			String name = fileName + ".txt";

			// The stored time is the epoch time minus the zone's current offset. At +2 h
			// (7,200,000 ms) it is two hours below System.currentTimeMillis.
			long currentTime = System.currentTimeMillis();
			Calendar myCal = Calendar.getInstance();
			TimeZone myTz = myCal.getTimeZone();
			Date d = myCal.getTime();
			int tzOffset = myTz.getOffset(currentTime) * -1;
			d.setTime(d.getTime() + tzOffset);
			long date = d.getTime();

			// The timestamp is written to the settings directory under the same name as the note,
			// for example "3.txt".
			Store.saveDate(name, date, context);
		}

	}

	/**
	 * Both the storage root and the path must contain "sdcard", or substring throws. For example,
	 * root "/mnt/sdcard" and path "/mnt/sdcard/Notepadus/settings/settings.txt" give "/mnt/"
	 * followed by "sdcard/Notepadus/settings/settings.txt". Each %20 becomes a space.
	 */
	public static String getData(String path) {
		File sdCard = new File(Environment.getExternalStorageDirectory()
				.getPath());
		String sdPath = sdCard.getAbsolutePath();
		sdPath = sdPath.substring(0, sdPath.indexOf("sdcard"));
		String suffix = path.substring(path.indexOf("sdcard"));

		path = (sdPath + suffix).replace("%20", " ");
		Log.e("path", path);
		String finalData = DEFAULT_TEXT;

		getSDCardStatusAndCreate();

		if (fileExists(path)) {

			StringBuilder data = new StringBuilder(DEFAULT_TEXT);

			try {
				File f = new File(path);
				FileInputStream fileIS = new FileInputStream(f);
				BufferedReader buf = new BufferedReader(new InputStreamReader(
						fileIS));

				String readString;
				// Every line gets LINE_SEP and the last one is then cut off. Lines "a" and "b"
				// give "a\nb", so a trailing newline in the file is lost and an empty file gives
				// "".
				while ((readString = buf.readLine()) != null) {
					data.append(readString).append(LINE_SEP);
				}
				buf.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// After an IOException, the text read up to that point is still returned.
			finalData = data.toString();

			int index = finalData.lastIndexOf(LINE_SEP);
			if (index != -1) {
				finalData = finalData.substring(0, index);
			}
		}

		return finalData;
	}

	/**
	 * Reads the same file as getData(int) but joins lines with CRLF, so "a" and "b" become
	 * "a\r\nb".
	 */
	public static String getDataForSync(int fileName) {

		getSDCardStatusAndCreate();

		String path = String.format("%s%s.txt", getDataDir_Files(),
				String.valueOf(fileName));
		Log.e("path", path);
		String finalData = DEFAULT_TEXT;

		// Reset before the existence check, so a missing file leaves the title as "".
		MyWidgetProvider.title = "";

		if (fileExists(path)) {

			StringBuilder data = new StringBuilder(DEFAULT_TEXT);

			try {
				File f = new File(path);
				FileInputStream fileIS = new FileInputStream(f);
				BufferedReader buf = new BufferedReader(new InputStreamReader(
						fileIS));

				String readString;

				boolean first = true;

				while ((readString = buf.readLine()) != null) {
					// Leading blank lines are skipped when choosing the title, but they are kept
					// in the returned text.
					if (first && readString.length() > 0) {
						MyWidgetProvider.title = readString;
						first = false;
					}
					data.append(readString).append(LINE_SEP_FOR_SYNC);
				}
				buf.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			finalData = data.toString();

			int index = finalData.lastIndexOf(LINE_SEP_FOR_SYNC);
			if (index != -1) {
				finalData = finalData.substring(0, index);
			}
		}

		return finalData;
	}

	public static String getData(int fileName) {

		getSDCardStatusAndCreate();

		String path = String.format("%s%s.txt", getDataDir_Files(),
				String.valueOf(fileName));
		Log.e("path", path);
		String finalData = DEFAULT_TEXT;

		MyWidgetProvider.title = "";

		if (fileExists(path)) {

			StringBuilder data = new StringBuilder(DEFAULT_TEXT);

			try {
				File f = new File(path);
				FileInputStream fileIS = new FileInputStream(f);
				BufferedReader buf = new BufferedReader(new InputStreamReader(
						fileIS));

				String readString;

				boolean first = true;

				while ((readString = buf.readLine()) != null) {
					if (first && readString.length() > 0) {
						MyWidgetProvider.title = readString;
						first = false;
					}
					data.append(readString).append(LINE_SEP);
				}
				buf.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			finalData = data.toString();

			int index = finalData.lastIndexOf(LINE_SEP);
			if (index != -1) {
				finalData = finalData.substring(0, index);
			}
		}

		return finalData;
	}

	/**
	 * Wraps each source line into rows of at most screenWidth and returns the text from row number
	 * line onward. MyWidgetProvider.lines is set to the number of rows in that result.
	 */
	public static String getDataForWidget(int fileName, int line) {

		getSDCardStatusAndCreate();

		String path = String.format("%s%s.txt", getDataDir_Files(),
				String.valueOf(fileName));
		String finalData = DEFAULT_TEXT;

		MyWidgetProvider.title = "";

		if (fileExists(path)) {

			StringBuilder data = new StringBuilder(DEFAULT_TEXT);

			try {
				File f = new File(path);
				FileInputStream fileIS = new FileInputStream(f);
				BufferedReader buf = new BufferedReader(new InputStreamReader(
						fileIS));

				String readString;

				boolean first = true;

				while ((readString = buf.readLine()) != null) {
					if (first && readString.length() > 0) {
						MyWidgetProvider.title = readString;
						first = false;
					}
					data.append(readString).append(LINE_SEP);
				}
				buf.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			finalData = data.toString();

			int index = finalData.lastIndexOf(LINE_SEP);
			if (index != -1) {
				finalData = finalData.substring(0, index);
			}

			// split drops trailing empty strings, so blank lines at the end of the note produce no
			// rows.
			String[] wholeText = finalData.split(LINE_SEP);

			MyWidgetProvider.lines = 0;

			String screen = "";
			int numberOfLines = 0;
			float screenPos = 0;
			Paint paint = new Paint();
			String row = "";

			paint.setTextSize(MyWidgetProvider.measuredFontSize);

			for (int i = 0; i < wholeText.length; i++) {

				String[] words = wholeText[i].split(" ");

				for (int h = 0; h < words.length; h++) {

					// A word goes onto the current row if its width plus a space, added to the row
					// width, fits. Otherwise the row is closed and the word starts a new one, so a
					// word wider than the screen sits alone on its row and is never split.
					if (paint.measureText(words[h] + " ")
							+ screenPos <= MyWidgetProvider.screenWidth) {
						row = row + words[h] + " ";
						screenPos = paint.measureText(row);
					} else {
						if (numberOfLines >= line) {
							// Wrapped rows are joined without a separator, and every word keeps a
							// trailing space. Only the end of a source line adds LINE_SEP.
							screen = screen + row;
							++MyWidgetProvider.lines;
						}
						row = words[h] + " ";
						screenPos = paint.measureText(row);
						++numberOfLines;
					}

				}
				if (numberOfLines >= line) {
					screen = screen + row;
					if(i < wholeText.length -1) {
						screen = screen + LINE_SEP;
						++MyWidgetProvider.lines;
					}
				}
				row = "";
				screenPos = 0;
				++numberOfLines;
			}
			++MyWidgetProvider.lines;
			return screen;
		} else {
			return "";
		}
	}

	/**
	 * Unlike the getData methods, this leaves MyWidgetProvider.title untouched and stops reading
	 * at the first non-empty line.
	 */
	public static String getTitle(int fileName) {

		getSDCardStatusAndCreate();

		String path = String.format("%s%s.txt", getDataDir_Files(),
				String.valueOf(fileName));
		String finalData = DEFAULT_TEXT;

		if (fileExists(path)) {

			try {
				File f = new File(path);
				FileInputStream fileIS = new FileInputStream(f);
				BufferedReader buf = new BufferedReader(new InputStreamReader(
						fileIS));

				String readString;

				boolean first = true;

				while (first) {

					if ((readString = buf.readLine()) != null) {
						if (readString.length() > 0) {
							finalData = readString;
							first = false;
						}
					} else {
						break;
					}
				}
				buf.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return finalData;
	}

	/**
	 * Wraps the text with the same rule as getDataForWidget but keeps rows 0 through line. It
	 * returns that prefix's length minus one, for example 5 when line is 0 and the first row is
	 * "ab cd ".
	 */
	public static int getSelection(int fileName, int line) {

		getSDCardStatusAndCreate();

		String path = String.format("%s%s.txt", getDataDir_Files(),
				String.valueOf(fileName));

		if (fileExists(path)) {

			StringBuilder data = new StringBuilder(DEFAULT_TEXT);

			try {
				File f = new File(path);
				FileInputStream fileIS = new FileInputStream(f);
				BufferedReader buf = new BufferedReader(new InputStreamReader(
						fileIS));

				String readString;

				while ((readString = buf.readLine()) != null) {
					data.append(readString).append(LINE_SEP);
				}
				buf.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			String finalData = data.toString();

			int index = finalData.lastIndexOf(LINE_SEP);
			if (index != -1) {
				finalData = finalData.substring(0, index);
			}

			String[] wholeText = finalData.split(LINE_SEP);

			String screen = "";
			int numberOfLines = 0;
			float screenPos = 0;
			Paint paint = new Paint();
			String row = "";

			paint.setTextSize(MyWidgetProvider.measuredFontSize);

			for (int i = 0; i < wholeText.length; i++) {

				String[] words = wholeText[i].split(" ");

				for (int h = 0; h < words.length; h++) {

					// Once row number line is passed, every later word goes to the else branch, so
					// nothing more is added.
					if (numberOfLines <= line
							&& (paint.measureText(words[h] + " ")
									+ screenPos <= MyWidgetProvider.screenWidth)) {
						row = row + words[h] + " ";
						screenPos = paint.measureText(row);
					} else {
						if (numberOfLines <= line) {
							screen = screen + row;
						}
						row = words[h] + " ";
						screenPos = paint.measureText(row);
						++numberOfLines;
					}

				}
				// No LINE_SEP is added between source lines here, so the returned count does not
				// include line-break characters.
				if (numberOfLines <= line) {
					screen = screen + row;
				}
				row = "";
				screenPos = 0;
				++numberOfLines;
			}
			return screen.length() - 1;
		} else {
			return 0;
		}
	}
}
