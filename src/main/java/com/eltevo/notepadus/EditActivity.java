/*
 * Opens one page of notes for editing. onCreate loads display settings from Store and picks the
 * starting cursor offset from intent extras: a widget slot and line, an explicit selection, or the
 * end of the text. It then loads the page text through SDCardMgr, styles the LinedEditText and
 * places the cursor. onPause writes the edited text back to the same page and passes all placed
 * widget ids to MyWidgetProvider.onUpdate. The static selection field is shared by every instance
 * and keeps the last cursor offset.
 */
package com.eltevo.notepadus;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;

import com.eltevo.notepadus.custom.layout.CustomRelativeLayout;
import com.eltevo.notepadus.custom.layout.LinedEditText;
import com.eltevo.notepadus.utils.Globals;
import com.eltevo.notepadus.utils.SDCardMgr;
import com.eltevo.notepadus.utils.Store;

import java.util.Timer;
import java.util.TimerTask;

public class EditActivity extends Activity {

	LinedEditText textField;
	int currentPage = 1;
	float rectHeight;

	Typeface sans;
	Typeface serif;
	Typeface mono;

	int typeFace;
	int textStyle;
	float fontSize;
	int theme;
	int justify;


	public static final String SELECTION = "selection";


	/**
	 * Static, so when onCreate gets no extras the cursor reuses the offset left by an earlier
	 * instance.
	 */
	public static int	selection	= 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_layout);

		float scale = this.getResources().getDisplayMetrics().density;
		// Scales the RECT_HEIGHT constant by screen density, adding 0.5.
		rectHeight = Globals.RECT_HEIGHT*scale + 0.5f;

		// Runs before the Store fields below are copied into this activity.
		Store.getSettings();
		this.typeFace = Store.typeface;
		this.fontSize = Store.fontSize;
		this.textStyle = Store.textStyle;
		this.theme = Store.theme;
		this.justify = Store.justify;

		CustomRelativeLayout mainLayout = (CustomRelativeLayout) findViewById(R.id.screen);
		CustomRelativeLayout.setMainActivity(this);

		sans = Typeface.createFromAsset(getAssets(), "fonts/sans.ttf");
		serif = Typeface.createFromAsset(getAssets(), "fonts/serif.ttf");
		mono = Typeface.createFromAsset(getAssets(), "fonts/mono.ttf");

		String data = null;

		Bundle extras = getIntent().getExtras();
		if ( extras != null ) {
			currentPage = extras.getInt("PAGE_NO",1);
			int widgetNo = extras.getInt("GRID_NO", -1);
			int widgetLine = extras.getInt("LINE", -1);
			int widgetLimit = extras.getInt("LINE_LIMIT", -1);
			if(widgetNo != -1 && widgetLine != -1 && widgetLimit != -1) {
				widgetLine += lineInCurPage(widgetNo, widgetLimit);
				selection = SDCardMgr.getSelection(currentPage, widgetLine);
			}
			else {
				selection = extras.getInt(SELECTION, -1);
				// A missing SELECTION extra puts the cursor at the end of the text, and the text
				// loaded here is reused below instead of being read again.
				if (selection == -1) {
					data = SDCardMgr.getData(currentPage);
					selection = data.length();
				}
			}
		}

		textField = (LinedEditText)findViewById(R.id.text);
		
		float yDiff = 20*scale + 0.5f;

		int h = getWindowManager().getDefaultDisplay().getHeight();
		// The editor is at least the display height minus 20 dp tall.
		int heightOftextLayout = (int) (h - yDiff); //COMPUTE THE MIN HEIGHT OF TEXT EDITOR
		textField.setMinHeight(heightOftextLayout);

		// Posted with a 200 ms delay, so the keyboard request runs on the UI thread after onCreate
		// has returned.
		textField.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(textField, 0);				
			}
		}, 200);

		if(data == null)
			data = SDCardMgr.getData(currentPage);
		textField.setText(data);

		// Only sans and serif are applied. Any other typeface value leaves the layout's default,
		// and any style other than NORMAL becomes bold.
		if(this.typeFace == Globals.SANS) { // sans
			if(this.textStyle == Globals.NORMAL) { // normal
				this.textField.setTypeface(this.sans, Typeface.NORMAL);
			} else {
				this.textField.setTypeface(this.sans, Typeface.BOLD);
			}
		} else if(this.typeFace == Globals.SERIF) { // serif
			if(this.textStyle == Globals.NORMAL) { // normal
				this.textField.setTypeface(this.serif, Typeface.NORMAL);
			} else {
				this.textField.setTypeface(this.serif, Typeface.BOLD);
			}
		}
		
		this.textField.setTextSize(this.fontSize);

		// Every theme value other than WHITE gets the dark scheme.
		if(this.theme == Globals.WHITE) { // light theme
			mainLayout.setBackgroundColor(Color.WHITE);
			this.textField.setBackgroundColor(Color.WHITE);
			this.textField.setTextColor(Color.BLACK);
		} else {
			mainLayout.setBackgroundColor(Color.BLACK);
			this.textField.setBackgroundColor(Color.BLACK);
			this.textField.setTextColor(Color.WHITE);
		}
		
		// A justify value other than these three leaves the layout's gravity as it is.
		if(justify == Globals.LEFT)
			textField.setGravity(Gravity.LEFT);
		else
		if(justify == Globals.RIGHT) 
			textField.setGravity(Gravity.RIGHT);
		else 
		if(justify == Globals.CENTER)
			textField.setGravity(Gravity.CENTER);
		

		// Clamps the offset to the range 0 to the text length, because setSelection throws for an
		// offset outside it. For example, 120 in an 80-character text becomes 80.
		if(selection < 0) selection = 0;
		else
		if(selection > data.length()) selection = data.length();
		textField.setSelection(selection);
	}


	/**
	 * After 100 ms, a Timer thread asks the input method service to show the keyboard, skipping
	 * the request if the service is null.
	 */
	private void showVirturalKeyboard() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager m = (InputMethodManager)
						getSystemService(INPUT_METHOD_SERVICE);
				if (m != null) {
					m.showSoftInputFromInputMethod(textField.getApplicationWindowToken(), 0);
				}
			}
		}, 100);
	}


	@Override
	public void onPause() {
		super.onPause();

		textField.getLineCount();

		// Saves on every pause, so edits persist whenever the user leaves the screen.
		String data = textField.getText().toString();
		SDCardMgr.writeData(currentPage, data, this);
		
		updateAllWidgets();
	}
	/**
	 * Calls onUpdate directly, and only when at least one MyWidgetProvider widget is placed.
	 */
	private void updateAllWidgets() {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, MyWidgetProvider.class));
		if(appWidgetIds.length > 0) {
			new MyWidgetProvider().onUpdate(this, appWidgetManager, appWidgetIds);
		}
	}

	/**
	 * Maps a widget grid slot to the page line it starts at. Slot 0 maps to 0, slot 1 to half the
	 * limit (integer division, so 7 gives 3), and slot 2 to the limit itself. Any other slot gives
	 * 0.
	 */
	public int lineInCurPage(int widgetNo, int widgetLimit) {
		int retValue = 0;
		switch(widgetNo) {
		case 0:
			break;
		case 1:
			retValue = widgetLimit/2; /*MIDDLE*/
			break;
		case 2:
			retValue = widgetLimit;
			break;
		}
		return retValue;
	}
}
