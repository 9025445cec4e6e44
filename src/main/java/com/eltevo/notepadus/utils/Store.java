/*
 * Keeps the Dropbox token pair and the button box state in private SharedPreferences named
 * "prefs". Note timestamps and display settings are written as JSON files in the storage settings
 * directory through SDCardMgr. The public static fields hold the current display settings, keep
 * their defaults until getSettings loads the file, and are not changed by saveSettings.
 */
package com.eltevo.notepadus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dropbox.client2.session.AccessTokenPair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles persisting Dropbox session and some app settings
 */
public class Store {

	private static final String PREFS = "prefs";
	private static final String THEME = "theme";
	private static final String JUSTIFY = "justify";
	private static final String TYPEFACE = "typeface";
	private static final String TEXTSTYLE = "text_style";
	private static final String FONT_SIZE = "font_size";
	private static final String TRANSPARENCY = "transparency";
	private static final String TOKEN_KEY = "token_key";
	private static final String TOKEN_SECRET = "token_secret";
	private static final String BUTTON_BOX_STATE = "state";
	private static final String SETTINGS = "settings.txt";
	private static final String DATE = "date";
	private static final String DATE_FILE = "%s%s";

	public static int typeface = Globals.SERIF;
	public static int theme = Globals.WHITE;
	public static int justify = Globals.LEFT;
	public static int textStyle = Globals.NORMAL;
	public static float fontSize = 26f;
	public static boolean transparency = true;

	/**
	 * Returns the commit result, so false means the tokens were not persisted.
	 */
	public static boolean saveDropboxSession(AccessTokenPair tokens,
			Context context) {

		SharedPreferences settings = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();

		edit.putString(TOKEN_KEY, tokens.key);
		edit.putString(TOKEN_SECRET, tokens.secret);

		return edit.commit();

	}

	/**
	 * Returns null unless both the key and the secret are stored.
	 */
	public static AccessTokenPair restoreDropboxSession(Context context) {

		SharedPreferences savedSession = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String key = savedSession.getString(TOKEN_KEY, null);
		String secret = savedSession.getString(TOKEN_SECRET, null);

		if (key != null && secret != null) {
			return new AccessTokenPair(key, secret);
		}

		return null;
	}

	/**
	 * clear wipes the whole "prefs" file, so the button box state is lost along with the tokens.
	 */
	public static void clearDropboxSession(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();

		edit.clear();
		edit.commit();
	}

	/**
	 * Writes {"date": value} to a file named like the note. It returns false only on a
	 * JSONException, because createFile does not report failed writes.
	 */
	public static boolean saveDate(String fileName, long date, Context context) {
		boolean success = true;

		try {
			JSONObject json = new JSONObject();
			json.put(DATE, date);

			String path = String.format(DATE_FILE, SDCardMgr.getDataDir_Settings(), fileName);
			SDCardMgr.getSDCardStatusAndCreate();
			SDCardMgr.createFile(path, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		return success;

	}

	/**
	 * Returns 0 when the file is missing, empty or not valid JSON.
	 */
	public static long getDate(String fileName, Context context) {

		long date = 0;

		try {
			String path = String.format(DATE_FILE, SDCardMgr.getDataDir_Settings(), fileName);
			// Goes through getData(String), so the settings path must contain "sdcard".
			String jString = SDCardMgr.getData(path);

			if (jString.length() > 0) {
				JSONObject json = new JSONObject(jString);
				date = json.getLong(DATE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return date;

	}

	public static boolean saveButtonBoxState(int buttonBoxState, Context context) {

		SharedPreferences settings = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();

		edit.putInt(BUTTON_BOX_STATE, buttonBoxState);

		return edit.commit();

	}

	public static int getButtonBoxState(Context context) {

		SharedPreferences savedSession = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Returns 0 when no state has been saved yet.
		int state = savedSession.getInt(BUTTON_BOX_STATE, 0);

		return state;
	}

	/**
	 * Writes every value in one JSON object to settings.txt, replacing the previous file.
	 */
	public static void saveSettings(int theme, int justify, int typeface,
			int textStyle, int fontSize, boolean transparency) {

		try {
			JSONObject json = new JSONObject();
			json.put(THEME, theme);
			json.put(JUSTIFY, justify);
			json.put(TYPEFACE, typeface);
			json.put(TEXTSTYLE, textStyle);
			json.put(FONT_SIZE, fontSize);
			json.put(TRANSPARENCY, transparency);

			String path = SDCardMgr.getDataDir_Settings() + SETTINGS;
			SDCardMgr.getSDCardStatusAndCreate();
			SDCardMgr.createFile(path, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A missing file leaves the current values in place. A missing key throws after the earlier
	 * fields are already assigned, which leaves a partial update.
	 */
	public static void getSettings() {

		try {
			String path = SDCardMgr.getDataDir_Settings() + SETTINGS;
			String jString = SDCardMgr.getData(path);

			if (jString.length() > 0) {
				JSONObject json = new JSONObject(jString);
				theme = json.getInt(THEME);
				justify = json.getInt(JUSTIFY);
				typeface = json.getInt(TYPEFACE);
				textStyle = json.getInt(TEXTSTYLE);
				// The size is stored as an int, so after loading, fontSize only holds whole
				// values.
				fontSize = json.getInt(FONT_SIZE);
				transparency = json.getBoolean(TRANSPARENCY);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
