/*
 * Shows one page of stored note text on a home-screen widget and turns every tap into a broadcast
 * back to this provider. Each button's PendingIntent carries extras: page, line offset, panel
 * visibility, and clear, copy or paste flags. onReceive copies them into fields and runs any
 * clear, copy or paste on the stored page. It then calls super.onReceive, which dispatches to
 * onUpdate, and onUpdate redraws with the new state. onUpdate loads display settings from Store,
 * shows exactly one text view chosen by style, typeface and alignment, fills it from SDCardMgr,
 * and wires the buttons for either the normal view or the page panel.
 */
package com.eltevo.notepadus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.eltevo.notepadus.utils.Globals;
import com.eltevo.notepadus.utils.SDCardMgr;
import com.eltevo.notepadus.utils.Store;

/**
 * State that must last from one tap to the next lives in the static fields or travels in intent
 * extras. The instance fields are set afresh by each broadcast's onReceive.
 */
public class MyWidgetProvider extends AppWidgetProvider
{

	/**
	 * Extra keys shared with the activities started from the widget. The edit intents send PAGE,
	 * GRID, LINE and LINE_LIMIT_KEY, and the email intent sends PAGE.
	 */
	public static final String LINE = "LINE";
	public static final String PAGE = "PAGE_NO";
	public static final String GRID = "GRID_NO";
	public static final String LINE_LIMIT_KEY = "LINE_LIMIT";

	/**
	 * Pixel size of a fixed 294 dp square, recomputed on every update from the display density.
	 * Only screenHeight feeds LINE_LIMIT.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static float measuredFontSize;

	/**
	 * Printed after the page counter on the title button. It starts empty and this class only
	 * reads it.
	 */
	public static String title = "";

	/**
	 * Current page (counted from 1) and first visible line. They are static so they last between
	 * broadcasts, and onReceive keeps them when an intent omits the matching extra.
	 */
	public static int currentPage = 1;
	static int line = 0;
	/**
	 * Compared with LINE_LIMIT to decide whether the down arrow is active. This class only reads
	 * it.
	 */
	public static int lines = 0;

	/**
	 * Copies of the Store settings, taken at the start of each onUpdate.
	 */
	int typeFace;
	float fontSize;
	int textStyle;
	int theme;
	int justify;
	boolean transparencyEnabled;
	float density;

	/**
	 * Tap targets over the text area. Each gets its own edit intent carrying its array index as
	 * GRID.
	 */
	int[] gridIds = {R.id.t1, R.id.t2, R.id.t3};

	/**
	 * Extra keys used only by the widget's broadcasts to itself.
	 */
	final String PAGE_VISIBILITY = "PAGE_VISIBILITY";
	final String CLEAR_DIALOG_VISIBILITY = "CLEAR_DIALOG_VISIBILITY";
	final String PAGE_CLEAR = "PAGE_CLEAR";
	final String PAGE_COPY = "PAGE_COPY";
	final String PAGE_PASTE = "PAGE_PASTE";
	final String JUSTIFY = "JUSTIFY";

	/**
	 * Read afresh from every broadcast with GONE as the default, so any intent that omits these
	 * keys closes the page panel and the clear dialog.
	 */
	int pageVisibility = View.GONE;
	int clearDialogVisibility = View.GONE;

	/**
	 * One-shot action flags from the last broadcast. Each is false when its extra is absent.
	 */
	boolean clearPage = false;
	boolean copy = false;
	boolean paste = false;

	/**
	 * Incremented for every PendingIntent built during an update. The broadcasts to this provider
	 * differ only in extras, which Intent.filterEquals ignores. With FLAG_UPDATE_CURRENT, a shared
	 * request code would let a later button overwrite an earlier button's extras.
	 */
	int requestCode = 0;

	/**
	 * LINE_LIMIT is recomputed in onUpdate and passed to the edit activity. LINE_JUMP is how many
	 * lines one arrow tap scrolls.
	 */
	public int LINE_LIMIT = 10;
	public int LINE_JUMP = 2;


	/**
	 * Puts the whole text of the current page, not just the visible lines, on the clipboard and
	 * shows a short toast.
	 */
	private void copyToClipBoard(Context c)
	{
		ClipboardManager ClipMan = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipMan.setText(SDCardMgr.getData(currentPage));
		Toast.makeText(c, "Скопировано", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Appends clipboard text to the current page and writes the result back. A missing or empty
	 * clip rewrites the page unchanged, and an empty page receives the clip alone. Otherwise the
	 * two are joined by a newline, so page "a" plus clip "b" becomes "a" with "b" on the next
	 * line.
	 */
	private void pasteFromClipBoard(Context c)
	{
		ClipboardManager ClipMan = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);

		// Read before the clipboard check because two of the three branches write text built from
		// it.
		String data = SDCardMgr.getData(currentPage);
		if (ClipMan.getText() == null || ClipMan.getText().toString().length() == 0)
			SDCardMgr.writeData(currentPage, data, c);
		else if (data.length() == 0)
			SDCardMgr.writeData(currentPage, ClipMan.getText().toString(), c);
		else
			SDCardMgr.writeData(currentPage, String.format("%s\n%s", data, ClipMan.getText().toString()), c);
	}


	// this will get fired automatically when a button or widget is pressed
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Extras arrive only from the widget's own buttons. A broadcast with no extras leaves
		// every field at its current value.
		Bundle extras = intent.getExtras();
		if (extras != null)
		{
			// A missing LINE or PAGE keeps the static value, so a plain refresh stays on the same
			// page and offset.
			line = extras.getInt(LINE, line);
			currentPage = extras.getInt(PAGE, currentPage);
			pageVisibility = extras.getInt(PAGE_VISIBILITY, View.GONE);
			clearDialogVisibility = extras.getInt(CLEAR_DIALOG_VISIBILITY, View.GONE);
			clearPage = extras.getBoolean(PAGE_CLEAR, false);

			if (clearPage)
				SDCardMgr.writeData(currentPage, "", context);

			// The copy button also sends PAGE_VISIBILITY VISIBLE, so the panel stays open after
			// copying.
			copy = extras.getBoolean(PAGE_COPY, false);

			if (copy)
				copyToClipBoard(context);

			// The paste button sends no PAGE_VISIBILITY, so the panel closes and the redraw shows
			// the pasted text.
			paste = extras.getBoolean(PAGE_PASTE, false);

			if (paste)
				pasteFromClipBoard(context);
		}
		// Must come after the fields are set: for ACTION_APPWIDGET_UPDATE with widget ids, the
		// base class calls onUpdate, which renders from those fields.
		super.onReceive(context, intent);
	}

	/**
	 * Redraws every instance of this widget from the settings and the current page, line and panel
	 * state.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
						 int[] appWidgetIds)
	{

		// Refreshes Store's static fields. The copies below are only as current as this call.
		Store.getSettings();

		typeFace = Store.typeface;
		fontSize = Store.fontSize;
		textStyle = Store.textStyle;
		transparencyEnabled = Store.transparency;
		theme = Store.theme;
		justify = Store.justify;

		ComponentName thisWidget = new ComponentName(context, MyWidgetProvider.class);
		// Every instance of this provider is redrawn, not only the ids passed in, so all instances
		// show the same page and offset.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds)
		{

			density = context.getResources().getDisplayMetrics().density;
			// Converts 294 dp to pixels with rounding. At density 2.0, 294 * 2 + 0.5 = 588.5,
			// which truncates to 588.
			screenWidth = (int) (294 * density + 0.5f);
			screenHeight = (int) (294 * density + 0.5f);
			// Font size in pixels, rounded the same way. A size of 14 at density 2.0 gives (int)
			// 28.5 = 28.
			measuredFontSize = (int) (fontSize * density + 0.5f);

			// About how many lines fit in three quarters of the height. With the numbers above, 3
			// * 588 = 1764 divided by 28 * 4 = 112 gives 15.75, cast to 15. A zero font size makes
			// the float divisor 0, so the quotient is infinite and the cast gives
			// Integer.MAX_VALUE.
			LINE_LIMIT = (int) (3 * screenHeight / (measuredFontSize * 4));

			Log.e("line limit", "" + LINE_LIMIT);
			Log.e("line jump", "" + LINE_JUMP);

			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout);


			// Only WHITE and BLACK set a background image. Any other theme leaves the layout's own
			// image in place.
			if (theme == Globals.WHITE)
			{    // light
				if (transparencyEnabled)
					remoteViews.setImageViewResource(R.id.background, R.drawable.widget_bg_transparent_white);
				else
					remoteViews.setImageViewResource(R.id.background, R.drawable.widget_bg_white);
			}
			else if (theme == Globals.BLACK)
			{    // dark
				if (transparencyEnabled)
					remoteViews.setImageViewResource(R.id.background, R.drawable.widget_bg_transparent_black);
				else
					remoteViews.setImageViewResource(R.id.background, R.drawable.widget_bg_black);
			}


			// Text starting at the current line offset. The same string goes into whichever text
			// view ends up visible.
			String data = SDCardMgr.getDataForWidget(currentPage, line);
			Log.e("lines", "" + lines);
			// The layout has a separate text view for each style, typeface and alignment. Regular
			// style hides every bold view first, then the typeface branch hides the other regular
			// families.
			if (textStyle == Globals.NORMAL)
			{   // regular
				remoteViews.setViewVisibility(R.id.updateLeftSansBold, View.GONE);
				remoteViews.setViewVisibility(R.id.updateRightSansBold, View.GONE);
				remoteViews.setViewVisibility(R.id.updateCenterSansBold, View.GONE);
				remoteViews.setViewVisibility(R.id.updateLeftSerifBold, View.GONE);
				remoteViews.setViewVisibility(R.id.updateRightSerifBold, View.GONE);
				remoteViews.setViewVisibility(R.id.updateCenterSerifBold, View.GONE);
				remoteViews.setViewVisibility(R.id.updateLeftMonoBold, View.GONE);
				remoteViews.setViewVisibility(R.id.updateRightMonoBold, View.GONE);
				remoteViews.setViewVisibility(R.id.updateCenterMonoBold, View.GONE);

				// The mono views are hidden in both typeface branches and never shown.
				if (typeFace == Globals.SANS)
				{
					remoteViews.setViewVisibility(R.id.updateLeftSerif, View.GONE);
					remoteViews.setViewVisibility(R.id.updateRightSerif, View.GONE);
					remoteViews.setViewVisibility(R.id.updateCenterSerif, View.GONE);
					remoteViews.setViewVisibility(R.id.updateLeftMono, View.GONE);
					remoteViews.setViewVisibility(R.id.updateRightMono, View.GONE);
					remoteViews.setViewVisibility(R.id.updateCenterMono, View.GONE);

					// setTextSize(float) takes sp, so the raw fontSize is passed rather than the
					// pixel value computed above.
					if (justify == Globals.LEFT)
					{    // left
						remoteViews.setTextViewText(R.id.updateLeftSans, data);
						remoteViews.setFloat(R.id.updateLeftSans, "setTextSize", fontSize);
						// WHITE gets black text on the light background, and every other theme
						// gets white text.
						if (theme == Globals.WHITE)
						{    // light
							remoteViews.setTextColor(R.id.updateLeftSans, Color.BLACK);
						}
						else
						{
							remoteViews.setTextColor(R.id.updateLeftSans, Color.WHITE);
						}
						// Shows this alignment and hides the other two, so exactly one sans view
						// stays visible whatever the layout's defaults.
						remoteViews.setViewVisibility(R.id.updateLeftSans, View.VISIBLE);
						remoteViews.setViewVisibility(R.id.updateRightSans, View.GONE);
						remoteViews.setViewVisibility(R.id.updateCenterSans, View.GONE);
					}
					else if (justify == Globals.RIGHT)
					{    // right
						remoteViews.setTextViewText(R.id.updateRightSans, data);
						remoteViews.setFloat(R.id.updateRightSans, "setTextSize", fontSize);
						if (theme == Globals.WHITE)
						{    // light
							remoteViews.setTextColor(R.id.updateRightSans, Color.BLACK);
						}
						else
						{
							remoteViews.setTextColor(R.id.updateRightSans, Color.WHITE);
						}
						remoteViews.setViewVisibility(R.id.updateLeftSans, View.GONE);
						remoteViews.setViewVisibility(R.id.updateRightSans, View.VISIBLE);
						remoteViews.setViewVisibility(R.id.updateCenterSans, View.GONE);
					}
					else if (justify == Globals.CENTER)
					{ // center
						remoteViews.setTextViewText(R.id.updateCenterSans, data);
						remoteViews.setFloat(R.id.updateCenterSans, "setTextSize", fontSize);
						if (theme == Globals.WHITE)
						{    // light
							remoteViews.setTextColor(R.id.updateCenterSans, Color.BLACK);
						}
						else
						{
							remoteViews.setTextColor(R.id.updateCenterSans, Color.WHITE);
						}
						remoteViews.setViewVisibility(R.id.updateLeftSans, View.GONE);
						remoteViews.setViewVisibility(R.id.updateRightSans, View.GONE);
						remoteViews.setViewVisibility(R.id.updateCenterSans, View.VISIBLE);
					}
				}
				// serif
				else if (typeFace == Globals.SERIF)
				{
					// Same pattern as the sans branch, using the serif views.
					remoteViews.setViewVisibility(R.id.updateLeftSans, View.GONE);
					remoteViews.setViewVisibility(R.id.updateRightSans, View.GONE);
					remoteViews.setViewVisibility(R.id.updateCenterSans, View.GONE);
					remoteViews.setViewVisibility(R.id.updateLeftMono, View.GONE);
					remoteViews.setViewVisibility(R.id.updateRightMono, View.GONE);
					remoteViews.setViewVisibility(R.id.updateCenterMono, View.GONE);

					if (justify == Globals.LEFT)
					{    // left
						remoteViews.setTextViewText(R.id.updateLeftSerif, data);
						remoteViews.setFloat(R.id.updateLeftSerif, "setTextSize", fontSize);
						if (theme == Globals.WHITE)
						{    // light
							remoteViews.setTextColor(R.id.updateLeftSerif, Color.BLACK);
						}
						else
						{
							remoteViews.setTextColor(R.id.updateLeftSerif, Color.WHITE);
						}
						remoteViews.setViewVisibility(R.id.updateLeftSerif, View.VISIBLE);
						remoteViews.setViewVisibility(R.id.updateRightSerif, View.GONE);
						remoteViews.setViewVisibility(R.id.updateCenterSerif, View.GONE);
					}
					else if (justify == Globals.RIGHT)
					{    // right
						remoteViews.setTextViewText(R.id.updateRightSerif, data);
						remoteViews.setFloat(R.id.updateRightSerif, "setTextSize", fontSize);
						if (theme == Globals.WHITE)
						{    // light
							remoteViews.setTextColor(R.id.updateRightSerif, Color.BLACK);
						}
						else
						{
							remoteViews.setTextColor(R.id.updateRightSerif, Color.WHITE);
						}
						remoteViews.setViewVisibility(R.id.updateLeftSerif, View.GONE);
						remoteViews.setViewVisibility(R.id.updateRightSerif, View.VISIBLE);
						remoteViews.setViewVisibility(R.id.updateCenterSerif, View.GONE);
					}
					else if (justify == Globals.CENTER)
					{ // center
						remoteViews.setTextViewText(R.id.updateCenterSerif, data);
						remoteViews.setFloat(R.id.updateCenterSerif, "setTextSize", fontSize);
						if (theme == Globals.WHITE)
						{    // light
							remoteViews.setTextColor(R.id.updateCenterSerif, Color.BLACK);
						}
						else
						{
							remoteViews.setTextColor(R.id.updateCenterSerif, Color.WHITE);
						}
						remoteViews.setViewVisibility(R.id.updateLeftSerif, View.GONE);
						remoteViews.setViewVisibility(R.id.updateRightSerif, View.GONE);
						remoteViews.setViewVisibility(R.id.updateCenterSerif, View.VISIBLE);
					}
				}
			}
			else
			{
				// Any style other than NORMAL uses the bold views, so all regular views are hidden
				// first.
				remoteViews.setViewVisibility(R.id.updateLeftSans, View.GONE);
				remoteViews.setViewVisibility(R.id.updateRightSans, View.GONE);
				remoteViews.setViewVisibility(R.id.updateCenterSans, View.GONE);
				remoteViews.setViewVisibility(R.id.updateLeftSerif, View.GONE);
				remoteViews.setViewVisibility(R.id.updateRightSerif, View.GONE);
				remoteViews.setViewVisibility(R.id.updateCenterSerif, View.GONE);
				remoteViews.setViewVisibility(R.id.updateLeftMono, View.GONE);
				remoteViews.setViewVisibility(R.id.updateRightMono, View.GONE);
				remoteViews.setViewVisibility(R.id.updateCenterMono, View.GONE);

				if (typeFace == Globals.SANS)
				{
					// Bold sans follows the same pattern as the regular branches, with the Bold
					// view ids.
					remoteViews.setViewVisibility(R.id.updateLeftSerifBold, View.GONE);
					remoteViews.setViewVisibility(R.id.updateRightSerifBold, View.GONE);
					remoteViews.setViewVisibility(R.id.updateCenterSerifBold, View.GONE);
					remoteViews.setViewVisibility(R.id.updateLeftMonoBold, View.GONE);
					remoteViews.setViewVisibility(R.id.updateRightMonoBold, View.GONE);
					remoteViews.setViewVisibility(R.id.updateCenterMonoBold, View.GONE);

					if (justify == Globals.LEFT)
					{    // left
						remoteViews.setTextViewText(R.id.updateLeftSansBold, data);
						remoteViews.setFloat(R.id.updateLeftSansBold, "setTextSize", fontSize);
						if (theme == Globals.WHITE)
						{    // light
							remoteViews.setTextColor(R.id.updateLeftSansBold, Color.BLACK);
						}
						else
						{
							remoteViews.setTextColor(R.id.updateLeftSansBold, Color.WHITE);
						}
						remoteViews.setViewVisibility(R.id.updateLeftSansBold, View.VISIBLE);
						remoteViews.setViewVisibility(R.id.updateRightSansBold, View.GONE);
						remoteViews.setViewVisibility(R.id.updateCenterSansBold, View.GONE);
					}
					else if (justify == Globals.RIGHT)
					{    // right
						remoteViews.setTextViewText(R.id.updateRightSansBold, data);
						remoteViews.setFloat(R.id.updateRightSansBold, "setTextSize", fontSize);
						if (theme == Globals.WHITE)
						{    // light
							remoteViews.setTextColor(R.id.updateRightSansBold, Color.BLACK);
						}
						else
						{
							remoteViews.setTextColor(R.id.updateRightSansBold, Color.WHITE);
						}
						remoteViews.setViewVisibility(R.id.updateLeftSansBold, View.GONE);
						remoteViews.setViewVisibility(R.id.updateRightSansBold, View.VISIBLE);
						remoteViews.setViewVisibility(R.id.updateCenterSansBold, View.GONE);
					}
					else if (justify == Globals.CENTER)
					{ // center
						remoteViews.setTextViewText(R.id.updateCenterSansBold, data);
						remoteViews.setFloat(R.id.updateCenterSansBold, "setTextSize", fontSize);
						if (theme == Globals.WHITE)
						{    // light
							remoteViews.setTextColor(R.id.updateCenterSansBold, Color.BLACK);
						}
						else
						{
							remoteViews.setTextColor(R.id.updateCenterSansBold, Color.WHITE);
						}
						remoteViews.setViewVisibility(R.id.updateLeftSansBold, View.GONE);
						remoteViews.setViewVisibility(R.id.updateRightSansBold, View.GONE);
						remoteViews.setViewVisibility(R.id.updateCenterSansBold, View.VISIBLE);
					}
				}
				// serif
				else if (typeFace == Globals.SERIF)
				{
					// Bold serif follows the same pattern, with the SerifBold view ids.
					remoteViews.setViewVisibility(R.id.updateLeftSansBold, View.GONE);
					remoteViews.setViewVisibility(R.id.updateRightSansBold, View.GONE);
					remoteViews.setViewVisibility(R.id.updateCenterSansBold, View.GONE);
					remoteViews.setViewVisibility(R.id.updateLeftMonoBold, View.GONE);
					remoteViews.setViewVisibility(R.id.updateRightMonoBold, View.GONE);
					remoteViews.setViewVisibility(R.id.updateCenterMonoBold, View.GONE);

					if (justify == Globals.LEFT)
					{    // left
						remoteViews.setTextViewText(R.id.updateLeftSerifBold, data);
						remoteViews.setFloat(R.id.updateLeftSerifBold, "setTextSize", fontSize);
						if (theme == Globals.WHITE)
						{    // light
							remoteViews.setTextColor(R.id.updateLeftSerifBold, Color.BLACK);
						}
						else
						{
							remoteViews.setTextColor(R.id.updateLeftSerifBold, Color.WHITE);
						}
						remoteViews.setViewVisibility(R.id.updateLeftSerifBold, View.VISIBLE);
						remoteViews.setViewVisibility(R.id.updateRightSerifBold, View.GONE);
						remoteViews.setViewVisibility(R.id.updateCenterSerifBold, View.GONE);
					}
					else if (justify == Globals.RIGHT)
					{    // right
						remoteViews.setTextViewText(R.id.updateRightSerifBold, data);
						remoteViews.setFloat(R.id.updateRightSerifBold, "setTextSize", fontSize);
						if (theme == Globals.WHITE)
						{    // light
							remoteViews.setTextColor(R.id.updateRightSerifBold, Color.BLACK);
						}
						else
						{
							remoteViews.setTextColor(R.id.updateRightSerifBold, Color.WHITE);
						}
						remoteViews.setViewVisibility(R.id.updateLeftSerifBold, View.GONE);
						remoteViews.setViewVisibility(R.id.updateRightSerifBold, View.VISIBLE);
						remoteViews.setViewVisibility(R.id.updateCenterSerifBold, View.GONE);
					}
					else if (justify == Globals.CENTER)
					{ // center
						remoteViews.setTextViewText(R.id.updateCenterSerifBold, data);
						remoteViews.setFloat(R.id.updateCenterSerifBold, "setTextSize", fontSize);
						if (theme == Globals.WHITE)
						{    // light
							remoteViews.setTextColor(R.id.updateCenterSerifBold, Color.BLACK);
						}
						else
						{
							remoteViews.setTextColor(R.id.updateCenterSerifBold, Color.WHITE);
						}
						remoteViews.setViewVisibility(R.id.updateLeftSerifBold, View.GONE);
						remoteViews.setViewVisibility(R.id.updateRightSerifBold, View.GONE);
						remoteViews.setViewVisibility(R.id.updateCenterSerifBold, View.VISIBLE);
					}
				}
			}


			// Gives title text such as "2/5 notes" for page 2 of 5 with title "notes".
			String titleButtonText = String.format("%d/%d %s", currentPage, Globals.TOTAL_PAGES, title);
			remoteViews.setTextViewText(R.id.titleBtn, titleButtonText);


			/* PAGE */
			remoteViews.setViewVisibility(R.id.pageLayout, pageVisibility);
			// Panel and dialog follow the flags read in onReceive. Both are GONE unless the last
			// broadcast asked for them.
			remoteViews.setViewVisibility(R.id.clearDialogLayout, clearDialogVisibility);

			/* YES NO dialog */
			if (clearDialogVisibility == View.VISIBLE)
			{
				// No only sends a refresh. It carries no CLEAR_DIALOG_VISIBILITY, so the dialog
				// closes and the page is left alone.
				Intent noIntent = new Intent(context, MyWidgetProvider.class);
				noIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				noIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
				PendingIntent noPendingIntent = PendingIntent.getBroadcast(
					context, requestCode++, noIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.cancelClear, noPendingIntent);

				Intent yesIntent = new Intent(context, MyWidgetProvider.class);
				yesIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				yesIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
				yesIntent.putExtra(PAGE_CLEAR, true);
				yesIntent.putExtra(LINE, 0);
				PendingIntent yesPendingIntent = PendingIntent.getBroadcast(
					context, requestCode++, yesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.okClear, yesPendingIntent);
			}


			// Normal view. It is also drawn under the clear dialog, because the clear button's
			// intent omits PAGE_VISIBILITY.
			if (pageVisibility == View.GONE)
			{
				// Up appears only when scrolled past the first line. Otherwise its placeholder is
				// shown instead.
				if (line > 0)
				{
					remoteViews.setViewVisibility(R.id.up, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.upPlaceHolder, View.GONE);
				}
				else
				{
					remoteViews.setViewVisibility(R.id.up, View.GONE);
					remoteViews.setViewVisibility(R.id.upPlaceHolder, View.VISIBLE);
				}

				Intent upIntent = new Intent(context, MyWidgetProvider.class);
				upIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				upIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

				if (line > 0)
					upIntent.putExtra(LINE, line - LINE_JUMP);
				else
					upIntent.putExtra(LINE, line);

				PendingIntent upPendingIntent = PendingIntent.getBroadcast(
					context, requestCode++, upIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				remoteViews.setOnClickPendingIntent(R.id.up, upPendingIntent);


				if (lines > LINE_LIMIT)
				{
					remoteViews.setViewVisibility(R.id.down, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.downPlaceHolder, View.GONE);
				}
				else
				{
					remoteViews.setViewVisibility(R.id.down, View.GONE);
					remoteViews.setViewVisibility(R.id.downPlaceHolder, View.VISIBLE);
				}

				Intent downIntent = new Intent(context, MyWidgetProvider.class);
				downIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				downIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

				if (lines > LINE_LIMIT)
					downIntent.putExtra(LINE, line + LINE_JUMP);
				else
					downIntent.putExtra(LINE, line);

				PendingIntent downPendingIntent = PendingIntent.getBroadcast(
					context, requestCode++, downIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				remoteViews.setOnClickPendingIntent(R.id.down, downPendingIntent);


				// The upDownLayout view gets a plain refresh with no extras of its own, so page
				// and line stay and any panel closes.
				Intent upDownLayoutIntent = new Intent(context, MyWidgetProvider.class);
				upDownLayoutIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				upDownLayoutIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

				PendingIntent upDownLayoutPendingIntent = PendingIntent.getBroadcast(
					context, requestCode++, upDownLayoutIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				remoteViews.setOnClickPendingIntent(R.id.upDownLayout, upDownLayoutPendingIntent);


				Intent nextIntent = new Intent(context, MyWidgetProvider.class);
				nextIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

				// Next wraps from the last page to page 1, and previous wraps from page 1 to the
				// last page. Both reset the line to 0.
				if (currentPage < Globals.TOTAL_PAGES)
					nextIntent.putExtra(PAGE, currentPage + 1);
				else
					nextIntent.putExtra(PAGE, 1);

				nextIntent.putExtra(LINE, 0);

				PendingIntent nextPendingIntent = PendingIntent.getBroadcast(
					context, requestCode++, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				remoteViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);


				Intent previousIntent = new Intent(context, MyWidgetProvider.class);
				previousIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				previousIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
				if (currentPage > 1)
					previousIntent.putExtra(PAGE, currentPage - 1);
				else
					previousIntent.putExtra(PAGE, Globals.TOTAL_PAGES);

				previousIntent.putExtra(LINE, 0);

				PendingIntent previousPendingIntent = PendingIntent.getBroadcast(
					context, requestCode++, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				remoteViews.setOnClickPendingIntent(R.id.previous, previousPendingIntent);


				// Edit intents start an activity rather than a broadcast. Each carries the page,
				// its cell index, the current line and LINE_LIMIT, and since they differ only in
				// extras each needs its own request code.
				for (int i = 0; i < gridIds.length; i++)
				{
					Intent editIntent = new Intent("notepad.widget.action.LaunchWidgetActivity");
					editIntent.putExtra(PAGE, currentPage);
					editIntent.putExtra(GRID, i);
					editIntent.putExtra(LINE, line);
					editIntent.putExtra(LINE_LIMIT_KEY, LINE_LIMIT);

					PendingIntent pi = PendingIntent.getActivity(
						context, requestCode++, editIntent, PendingIntent.FLAG_UPDATE_CURRENT);

					remoteViews.setOnClickPendingIntent(gridIds[i], pi);
				}


				Intent titlesIntent = new Intent("notepad.widget.action.LaunchTitlesActivity");
				PendingIntent titlesPI = PendingIntent.getActivity(
					context, requestCode++, titlesIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				remoteViews.setOnClickPendingIntent(R.id.titleBtn, titlesPI);

				Intent settingsIntent = new Intent("notepad.widget.action.LaunchSettingsActivity");
				PendingIntent settingsPI = PendingIntent.getActivity(
					context, requestCode++, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				remoteViews.setOnClickPendingIntent(R.id.settings, settingsPI);


				// TRIGGER PAGE visibility ON

				Intent pageIntent = new Intent(context, MyWidgetProvider.class);
				// The page button opens the panel by sending PAGE_VISIBILITY VISIBLE, keeping page
				// and line.
				pageIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				pageIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
				pageIntent.putExtra(PAGE_VISIBILITY, View.VISIBLE);
				PendingIntent pagePendingIntent = PendingIntent.getBroadcast(
					context, requestCode++, pageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.page, pagePendingIntent);
			}
			else
			{
				// Panel view: shows a heading such as "Page 2 of 5".
				remoteViews.setTextViewText(R.id.pageTitle, String.format("Page %d of %d", currentPage, Globals.TOTAL_PAGES));


				// TRIGGER PAGE visibility OFF
				Intent pagebackIntent = new Intent(context, MyWidgetProvider.class);
				pagebackIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				pagebackIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
				pagebackIntent.putExtra(PAGE_VISIBILITY, View.GONE);
				PendingIntent pagebackPendingIntent = PendingIntent.getBroadcast(
					context, requestCode++, pagebackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.back, pagebackPendingIntent);

				// While the panel is open, the text area and the normal navigation buttons all
				// share the back intent, so tapping any of them only closes the panel.
				remoteViews.setOnClickPendingIntent(R.id.textLayout, pagebackPendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.page, pagebackPendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.titleBtn, pagebackPendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.previous, pagebackPendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.next, pagebackPendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.settings, pagebackPendingIntent);

				// TRIGGER CLEAR DIALOG visibility ON
				Intent pageclearIntent = new Intent(context, MyWidgetProvider.class);
				// Opening the clear dialog omits PAGE_VISIBILITY, so the panel closes as the
				// dialog appears.
				pageclearIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				pageclearIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
				pageclearIntent.putExtra(CLEAR_DIALOG_VISIBILITY, View.VISIBLE);
				PendingIntent pageclearPendingIntent = PendingIntent.getBroadcast(
					context, requestCode++, pageclearIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.pageClear, pageclearPendingIntent);


				// PAGE_COPY and page_visibility stays ON
				Intent pagecopyIntent = new Intent(context, MyWidgetProvider.class);
				pagecopyIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				pagecopyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
				pagecopyIntent.putExtra(PAGE_COPY, true);
				pagecopyIntent.putExtra(PAGE_VISIBILITY, View.VISIBLE);
				PendingIntent pagecopyPendingIntent = PendingIntent.getBroadcast(
					context, requestCode++, pagecopyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.copy, pagecopyPendingIntent);


				// PAGE PASTE and visibility OFF
				Intent pagepasteIntent = new Intent(context, MyWidgetProvider.class);
				pagepasteIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				pagepasteIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
				pagepasteIntent.putExtra(PAGE_PASTE, true);
				PendingIntent pagepastePendingIntent = PendingIntent.getBroadcast(
					context, requestCode++, pagepasteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.paste, pagepastePendingIntent);


				// The email activity receives only the page number.
				Intent emailIntent = new Intent("notepad.widget.action.LaunchEmailActivity");
				emailIntent.putExtra(PAGE, currentPage);
				PendingIntent emailPI = PendingIntent.getActivity(
					context, requestCode++, emailIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				remoteViews.setOnClickPendingIntent(R.id.email, emailPI);


				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Notepad Widget");

				// The share text is captured when the panel is drawn. Changes to the page show up
				// in the chooser only after a later update rebuilds this intent.
				String text = SDCardMgr.getData(currentPage);
				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
				shareIntent.setType("text/plain");

				Intent chooserIntent = Intent.createChooser(shareIntent, "Share file using");
				PendingIntent sharePI = PendingIntent.getActivity(
					context, requestCode++, chooserIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				remoteViews.setOnClickPendingIntent(R.id.share, sharePI);


			}

			// Each widget id gets the RemoteViews built in this pass. requestCode keeps climbing
			// across ids within one call, so no two PendingIntents share a code.
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}
}
