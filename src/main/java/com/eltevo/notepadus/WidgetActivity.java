/*
 * Full-screen, swipeable view of the widget's note pages, kept in step with the widget through the
 * shared one-based MyWidgetProvider.currentPage. Page turns, swipes, the title list and every page
 * action (share, copy, paste, clear, email, edit) read or set that index. MyPagerAdapter builds
 * each page from storage using display settings that onResume copies out of Store. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page, which is how
 * changes from clear, paste or new settings appear. A touch on a page records the character offset
 * under the finger, and a single tap outside the footer opens EditActivity there. The menu key
 * slides the footer in or out.
 */
package com.eltevo.notepadus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevo.notepadus.custom.layout.AnimatedRelativeLayout;
import com.eltevo.notepadus.utils.Globals;
import com.eltevo.notepadus.utils.SDCardMgr;
import com.eltevo.notepadus.utils.Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WidgetActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	ViewPager viewPager; // the viewpager
	MyPagerAdapter adapter; // the adapter
	LinearLayout pageLayout, clearDialogLayout;
	TextView pageTitleText;

	Button titleButton;
	AnimatedRelativeLayout footer;
	RelativeLayout screen;

	/**
	 * Display settings copied from Store in onResume and read by instantiateItem, so they only
	 * reach pages built after the next resume or data-set change.
	 */
	int typeFace;
	float fontSize;
	int textStyle;
	boolean transparencyEnabled;
	int theme;
	int justify;

	Typeface sans;
	Typeface serif;
	Typeface mono;

	int selected = 0;

	/**
	 * Both maps are keyed by zero-based pager position and filled as pages are instantiated. share
	 * reads its text from dataList.
	 */
	HashMap<Integer, String> dataList = new HashMap<Integer, String>();
	HashMap<Integer, String> titleList = new HashMap<Integer, String>();

	Animation slideOutAnimation;
	Animation slideInAnimation;

	boolean slidingOut = false;
	/**
	 * Character offset of the last touch inside a page's text, passed to EditActivity. It is -1
	 * when no touch has been recorded since the last resume.
	 */
	int selection = -1;
	String touchInfo = "";
	int screenHeight = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.widget_activity_layout);

		final float scale = this.getResources().getDisplayMetrics().density;
		// The fixed bar heights total 103 dp, converted to pixels and rounded. At density 2.0 that
		// is 206.5, so a 1280-pixel display gives screenHeight 1073 after the cast truncates.
		final float heightOfBars = (50 + 50 + 3) * scale + 0.5f;

		screenHeight = (int) (this.getWindowManager().getDefaultDisplay()
				.getHeight() - heightOfBars);

		sans = Typeface.createFromAsset(this.getAssets(), "fonts/sans.ttf");
		serif = Typeface.createFromAsset(this.getAssets(), "fonts/serif.ttf");
		mono = Typeface.createFromAsset(this.getAssets(), "fonts/mono.ttf");

		pageTitleText = (TextView) this.findViewById(R.id.pageTitle);
		titleButton = (Button) this.findViewById(R.id.titleBtn);
		titleButton.setOnClickListener(this);
		final Button settings = (Button) this.findViewById(R.id.settings);
		settings.setOnClickListener(this);
		final Button pageBtn = (Button) this.findViewById(R.id.page);
		pageBtn.setOnClickListener(this);
		final Button back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		final Button clear = (Button) this.findViewById(R.id.pageClear);
		clear.setOnClickListener(this);
		final Button email = (Button) this.findViewById(R.id.email);
		email.setOnClickListener(this);
		final Button share = (Button) this.findViewById(R.id.share);
		share.setOnClickListener(this);
		final Button copy = (Button) this.findViewById(R.id.copy);
		copy.setOnClickListener(this);
		final Button paste = (Button) this.findViewById(R.id.paste);
		paste.setOnClickListener(this);
		final ImageButton next = (ImageButton) this.findViewById(R.id.next);
		next.setOnClickListener(this);

		final ImageButton prev = (ImageButton) this.findViewById(R.id.previous);
		prev.setOnClickListener(this);

		final Button yes = (Button) this.findViewById(R.id.okClear);
		yes.setOnClickListener(this);

		final Button no = (Button) this.findViewById(R.id.cancelClear);
		no.setOnClickListener(this);

		pageLayout = (LinearLayout) this.findViewById(R.id.pageLayout);
		pageLayout.setVisibility(View.GONE);

		clearDialogLayout = (LinearLayout) this
				.findViewById(R.id.clearDialogLayout);
		clearDialogLayout.setVisibility(View.GONE);

		screen = (RelativeLayout) this.findViewById(R.id.screen);

		footer = (AnimatedRelativeLayout) this.findViewById(R.id.footer);

		// Brings back the footer visibility that onPause saved.
		footer.setVisibility(Store.getButtonBoxState(this));

		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		adapter = new MyPagerAdapter(this);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {

			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageSelected(int position) {
				// Position is zero-based, so selecting position 4 makes page 5 current and updates
				// both header texts.
				MyWidgetProvider.currentPage = position + 1;
				pageTitleText.setText(String.format("СТРАНИЦА %d С %d",
						position + 1, Globals.TOTAL_PAGES));
				titleButton.setText(String.format("%d/%d %s", position + 1,
						Globals.TOTAL_PAGES, titleList.get(position)));
			}
		});

		createGestureListener();

		slideOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.push_bottom_out);
		slideInAnimation = AnimationUtils
				.loadAnimation(this, R.anim.push_botton_in);

	}

	@Override
	public void onResume() {
		super.onResume();
		selection = -1;

		// Refreshes Store's static fields before they are copied below.
		Store.getSettings();
		typeFace = Store.typeface;
		fontSize = Store.fontSize;
		textStyle = Store.textStyle;
		transparencyEnabled = Store.transparency;
		theme = Store.theme;
		justify = Store.justify;

		// Jumps to the page that the widget or TitlesActivity set. The rebuild that follows
		// applies the newly loaded settings to every page.
		viewPager.setCurrentItem(MyWidgetProvider.currentPage - 1);
		adapter.notifyDataSetChanged();

		if (theme == Globals.WHITE)
			screen.setBackgroundColor(Color.WHITE);
		else
			screen.setBackgroundColor(Color.BLACK);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saved here so the next onCreate restores the same footer state.
		Store.saveButtonBoxState(footer.getVisibility(), this);
	}

	private class MyPagerAdapter extends PagerAdapter {

		Context con;

		public MyPagerAdapter(Context context) {
			con = context;
		}

		@Override
		public void destroyItem(View v, int position, Object o) {
			((ViewPager) v).removeView((RelativeLayout) o);
		}

		@Override
		public void finishUpdate(View v) {
		}

		@Override
		public int getCount() {
			return Globals.TOTAL_PAGES;
		}

		@Override
		public int getItemPosition(Object object) {
			// Treats every page as changed, so notifyDataSetChanged destroys and rebuilds all
			// pages from storage instead of keeping stale text.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View v, int position) {
			// Pager positions are zero-based and storage pages one-based: position 0 reads page 1.
			dataList.put(position, SDCardMgr.getData(position + 1));
			titleList.put(position, MyWidgetProvider.title);
			final LayoutInflater inflater = (LayoutInflater) con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View pageView = inflater
					.inflate(R.layout.text_layout, null);
			((ViewPager) v).addView(pageView, 0);

			final TextView text = (TextView) pageView.findViewById(R.id.text);
			// Makes even a short page's text view fill the area between the bars, so a tap
			// anywhere there reaches onTouch.
			text.setMinHeight(screenHeight);

			text.setText(dataList.get(position));
			text.setTextSize(fontSize);

			if (theme == Globals.WHITE) {
				pageView.setBackgroundColor(Color.WHITE);
				text.setTextColor(Color.BLACK);

			} else {
				pageView.setBackgroundColor(Color.BLACK);
				text.setTextColor(Color.WHITE);

			}

			// Any other justify value leaves the text view's default gravity.
			if (justify == Globals.LEFT)
				text.setGravity(Gravity.LEFT);
			else if (justify == Globals.RIGHT)
				text.setGravity(Gravity.RIGHT);
			else if (justify == Globals.CENTER)
				text.setGravity(Gravity.CENTER);

			// Only SANS and SERIF set a typeface. Any other value keeps the default, and any
			// non-NORMAL style is drawn bold.
			if (typeFace == Globals.SANS) { // sans-serif
				if (textStyle == Globals.NORMAL) { // NORMAL
					text.setTypeface(sans, Typeface.NORMAL);
				} else { // BOLD
					text.setTypeface(sans, Typeface.BOLD);
				}

			} else {
				if (typeFace == Globals.SERIF) { // serif

					if (textStyle == Globals.NORMAL) { // NORMAL
						text.setTypeface(serif, Typeface.NORMAL);
					} else { // BOLD
						text.setTypeface(serif, Typeface.BOLD);
					}
				}
			}

			// The pager also builds neighbouring pages, so only the current page may rewrite the
			// header.
			if (position == MyWidgetProvider.currentPage - 1) {
				pageTitleText.setText(String.format("СТРАНИЦА %d С %d",
						position + 1, Globals.TOTAL_PAGES));

				titleButton.setText(String.format("%d/%d %s", position + 1,
						Globals.TOTAL_PAGES, titleList.get(position)));
			}

			text.setOnTouchListener(WidgetActivity.this);

			return pageView;
		}

		/**
		 * Collects the indices of myChar and then, in a second pass, those of newlines, so the
		 * result is not sorted. For "a b\nc d" with ' ' it returns [1, 5, 3]. If myChar is '\n',
		 * each newline appears twice.
		 */
		public Integer[] getSpaceIndices(String myString, char myChar) {

			int index = myString.indexOf(myChar, 0);
			List<Integer> list = new ArrayList<Integer>();

			while (index != -1) {
				list.add(index);
				index = myString.indexOf(myChar, index + 1);
			}

			index = myString.indexOf("\n", 0);

			while (index != -1) {
				list.add(index);
				index = myString.indexOf("\n", index + 1);
			}

			return list.toArray(new Integer[list.size()]);
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, because pages are rebuilt from storage and currentPage.
			return null;
		}

		@Override
		public void startUpdate(View v) {
		}

	}

	/**
	 * Wraps around: with 10 pages, next from page 10 goes to page 1. setCurrentItem then fires
	 * onPageSelected, which sets the same index and refreshes the headers.
	 */
	public void next() {
		if ((MyWidgetProvider.currentPage) < Globals.TOTAL_PAGES)
			MyWidgetProvider.currentPage++;
		else
			MyWidgetProvider.currentPage = 1;

		viewPager.setCurrentItem(MyWidgetProvider.currentPage - 1);
	}

	/**
	 * Wraps the other way: previous from page 1 goes to page TOTAL_PAGES.
	 */
	public void previous() {
		if ((MyWidgetProvider.currentPage) > 1)
			MyWidgetProvider.currentPage--;
		else
			MyWidgetProvider.currentPage = Globals.TOTAL_PAGES;
		viewPager.setCurrentItem(MyWidgetProvider.currentPage - 1);
	}

	public void onClick(View v) {
		final int id = v.getId();

		switch (id) {
		case R.id.next:
			next();
			break;
		case R.id.previous:
			previous();
			break;
		case R.id.titleBtn:
			final Intent titlesIntent = new Intent(this, TitlesActivity.class);
			startActivity(titlesIntent);
			break;
		case R.id.page:
			pageLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.settings:
			final Intent i = new Intent(this, SettingsActivity.class);
			startActivity(i);
			break;
		case R.id.back:
			pageLayout.setVisibility(View.GONE);
			break;
		case R.id.pageClear:
			pageLayout.setVisibility(View.GONE);
			clearDialogLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.paste:
			pasteFromClipBoard(this);
			break;
		case R.id.copy:
			copyToClipBoard(this);
			break;
		case R.id.share:
			share();
			break;
		case R.id.email:
			final Intent email = new Intent(this, EmailActivity.class);
			email.putExtra("PAGE_NO", MyWidgetProvider.currentPage);
			startActivity(email);
			break;
		case R.id.okClear:
			clearPage();
			break;
		case R.id.cancelClear:
			clearDialogLayout.setVisibility(View.GONE);
			break;

		}
	}

	public void share() {
		// Create the text message with a string
		final Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Notepad Widget");

		// Uses the text cached when the page was last instantiated, not a fresh read from storage.
		String data = dataList.get(MyWidgetProvider.currentPage - 1);
		sendIntent.putExtra(Intent.EXTRA_TEXT, data);
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, "Share file using"));
	}

	public void clearPage() {
		// Empties the current page in storage, then rebuilds the pages so the blank text shows.
		SDCardMgr.writeData(MyWidgetProvider.currentPage, "", this);
		clearDialogLayout.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	private void copyToClipBoard(Context context) {
		android.text.ClipboardManager ClipMan = (android.text.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Reads the page straight from storage, so text saved since the page was built is
		// included.
		ClipMan.setText(SDCardMgr.getData(MyWidgetProvider.currentPage));
		Toast.makeText(context, "Скопировано", Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("deprecation")
	private void pasteFromClipBoard(Context context) {
		android.text.ClipboardManager ClipMan = (android.text.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);

		String str = SDCardMgr.getData(MyWidgetProvider.currentPage);

		// An empty clipboard rewrites the page unchanged, and an empty page takes the clipboard
		// text as it is. Otherwise the clipboard is appended on a new line, so "abc" plus "xyz"
		// becomes "abc\nxyz".
		if (ClipMan.getText() == null || ClipMan.getText().toString().length() == 0)
			SDCardMgr.writeData(MyWidgetProvider.currentPage, str, this);
		else if (str.length() == 0)
			SDCardMgr.writeData(MyWidgetProvider.currentPage, ClipMan.getText()
					.toString(), this);
		else
			SDCardMgr.writeData(MyWidgetProvider.currentPage, String.format(
					"%s\n%s", str, ClipMan.getText().toString()), this);
		pageLayout.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touch is mapped to a line by y and to a character offset on that line by x. That
		// offset becomes selection for a later tap.
		final Layout layout = ((TextView) v).getLayout();

		boolean processed = true;

		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// The layout is null until the text has been laid out. Then the event is reported as
		// handled without reaching the gesture detector.
		if (layout != null) {
			final int line = layout.getLineForVertical(y);
			touchInfo = "line no: " + line;
			selection = layout.getOffsetForHorizontal(line, x);
			touchInfo += "\ncharacter no: " + selection;
			processed = getGestureScanner().onTouchEvent(event);
		}

		return processed;

	}

	GestureDetector gestureScanner;

	protected void createGestureListener() {
		setGestureScanner(new GestureDetector(new GestureDetector.OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {

				// Returning true from onDown makes the detector follow the rest of the gesture,
				// which it needs in order to report onSingleTapUp.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				float y = WidgetActivity.this.getWindowManager()
						.getDefaultDisplay().getHeight();
				float x = 0;
				// Treats the visible footer as filling the bottom-right corner of the display.
				// With a 720×1280 display and a 720×100 footer, y becomes 1180 and x becomes 0. A
				// hidden footer leaves the whole display tappable.
				if (footer.getVisibility() == View.VISIBLE) {
					y = y - footer.getHeight();
					x = WidgetActivity.this.getWindowManager()
							.getDefaultDisplay().getWidth()
							- footer.getWidth();
				}

				// Opens the editor only for a tap above or left of the footer and only while
				// neither overlay is open. In the example above, a tap at raw y 1200 does nothing.
				if (((e.getRawY() < y) || (e.getRawX() < x))
						&& pageLayout.getVisibility() == View.GONE
						&& clearDialogLayout.getVisibility() == View.GONE) {
					final Intent intent = new Intent(WidgetActivity.this,
							EditActivity.class);

					intent.putExtra("PAGE_NO", MyWidgetProvider.currentPage);
					intent.putExtra("selection", selection);
					startActivity(intent);
				}
				return true;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {

				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return true;
			}
		}));

	}

	public GestureDetector getGestureScanner() {
		return gestureScanner;
	}

	public void setGestureScanner(GestureDetector gestureScanner) {
		this.gestureScanner = gestureScanner;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back first closes the page menu, then the clear dialog, and only then falls through
			// to the default back handling.
			if (pageLayout.getVisibility() == View.VISIBLE)
				pageLayout.setVisibility(View.GONE);
			else if (clearDialogLayout.getVisibility() == View.VISIBLE)
				clearDialogLayout.setVisibility(View.GONE);
			else
				return super.onKeyDown(keyCode, event);
		} else if(keyCode == KeyEvent.KEYCODE_MENU){
			// The slide-out animation leaves the footer visible. slidingOut marks that
			// animationEnded should then hide it.
			if(footer.getVisibility()==View.VISIBLE){
				footer.startAnimation(slideOutAnimation);
				slidingOut=true;
			}else{
				footer.setVisibility(View.VISIBLE);
				footer.startAnimation(slideInAnimation);
			}
					
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
	
	
	/**
	 * Hides the footer only after a slide-out. After a slide-in, slidingOut is false and the
	 * footer stays visible.
	 */
	public void animationEnded() {
		if (slidingOut) {
			slidingOut = false;
			footer.setVisibility(View.GONE);
		}
	}
}
