/*
 * Lists every page's title so the user can open a page or drag rows into a new order. onCreate
 * sets up the drag-and-drop list and starts GetTitlesTask, which reads each page's title through
 * SDCardMgr into the shared titles map off the UI thread and then refreshes the adapter on the UI
 * thread. Tapping a row stores that one-based page in MyWidgetProvider.currentPage and closes the
 * screen. Whenever the screen is paused, every placed widget is told to update.
 */
package com.eltevo.notepadus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevo.notepadus.sort.list.DragListener;
import com.eltevo.notepadus.sort.list.DragNDropAdapter;
import com.eltevo.notepadus.sort.list.DragNDropListView;
import com.eltevo.notepadus.sort.list.DropListener;
import com.eltevo.notepadus.utils.Globals;
import com.eltevo.notepadus.utils.SDCardMgr;

import java.util.TreeMap;

public class TitlesActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	ProgressDialog pd;
	DragNDropListView titleList;
	DragNDropAdapter titleListAdapter;
	/**
	 * Maps one-based page numbers to titles, and the TreeMap keeps them in page order. getTitles
	 * fills it on the background thread, so the adapter is notified only from onPostExecute.
	 */
	public TreeMap<Integer, String> titles = new TreeMap<Integer, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.titles_layout);
		final TextView pageCount = (TextView) this.findViewById(R.id.pagesCount);
		pageCount.setText(String.format("У Вас %d страниц.",
				Globals.TOTAL_PAGES));
		final Button cancel = (Button) this.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		titleList = (DragNDropListView) this.findViewById(R.id.list);
		titleListAdapter = new DragNDropAdapter(this);
		titleList.setAdapter(titleListAdapter);

		titleList.setDragListener(mDragListener);
		titleList.setDropListener(mDropListener);
		titleList.setOnItemClickListener(this);
		// Started last so the adapter and listeners are in place before any titles arrive.
		new GetTitlesTask().execute();
	}

	private class GetTitlesTask extends AsyncTask<Void, Void, Void> {

		@Override
		public Void doInBackground(Void... params) {
			getTitles();
			return null;
		}

		@Override
		public void onPreExecute() {
			pd = ProgressDialog.show(TitlesActivity.this, "", "Loading ...",
					true, // indeterminate
					true // cancelable
			);
		}

		@Override
		public void onPostExecute(Void result) {
			// Runs on the UI thread after getTitles has filled titles, so the list refresh sees
			// every page.
			pd.dismiss();
			titleListAdapter.notifyDataSetChanged();
		}
	}

	private DropListener mDropListener = new DropListener() {
		public void onDrop(int from, int to) {
			titleListAdapter.onDrop(from, to);
			// Redraws the visible rows so they show the order the adapter now holds.
			titleList.invalidateViews();
		}
	};

	private DragListener mDragListener = new DragListener() {

		// Translucent black (alpha 100 of 255) drawn behind the row being dragged.
		int backgroundColor = Color.argb(100, 0, 0, 0);
		int defaultBackgroundColor;

		public void onDrag(int x, int y, ListView listView) {
		}

		public void onStartDrag(View itemView) {

			itemView.setVisibility(View.INVISIBLE);
			// Read before the background is overwritten on the next line, so onStopDrag can put
			// the original colour back.
			defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
			itemView.setBackgroundColor(backgroundColor);
			ImageView iv = (ImageView) itemView.findViewById(R.id.sort);
			if (iv != null)
				iv.setVisibility(View.INVISIBLE);
		}

		public void onStopDrag(View itemView) {
			itemView.setVisibility(View.VISIBLE);
			itemView.setBackgroundColor(defaultBackgroundColor);
			ImageView iv = (ImageView) itemView.findViewById(R.id.sort);
			if (iv != null)
				iv.setVisibility(View.VISIBLE);
		}

	};

	@Override
	public void onPause() {
		super.onPause();
		// Runs on every pause, so the widgets pick up a newly chosen current page or reordered
		// pages.
		updateAllWidgets();
	}

	@Override
	public void onDestroy() {
		// The progress dialog may still be showing if the activity is destroyed while the task
		// runs.
		if (pd != null)
			pd.dismiss();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are zero-based and pages are one-based, so the first row (position 0)
		// opens page 1.
		showPage(position + 1);
	}

	public void getTitles() {

		// Pages run from 1 to TOTAL_PAGES inclusive. A count of zero leaves the map empty.
		for (int i = 1; i <= Globals.TOTAL_PAGES; i++) {
			String title = SDCardMgr.getTitle(i);
			titles.put(i, title);
		}
	}

	public void showPage(int page) {
		super.onPause();
		// This is the shared page index that the widget and WidgetActivity read. finish then
		// returns to the screen that started this one.
		MyWidgetProvider.currentPage = page;
		finish();
	}

	public void replace(int origPage, int targetPage) {
		// Takes zero-based list positions, so replace(0, 2) swaps pages 1 and 3. Both titles and
		// both page texts are read before either is written, so neither side is lost.
		origPage = origPage + 1;
		targetPage = targetPage + 1;

		String origPageTitle = titles.get(origPage);
		String targetPageTitle = titles.get(targetPage);

		titles.put(targetPage, origPageTitle);
		titles.put(origPage, targetPageTitle);

		String data1 = SDCardMgr.getData(origPage);
		String data2 = SDCardMgr.getData(targetPage);

		SDCardMgr.writeData(targetPage, data1, this);
		SDCardMgr.writeData(origPage, data2, this);
	}

	private void updateAllWidgets() {
		final AppWidgetManager am = AppWidgetManager
				.getInstance(getApplicationContext());
		final int widgetIds[] = am
				.getAppWidgetIds(new ComponentName(this, MyWidgetProvider.class));

		// With no widget placed there is nothing to do. Otherwise a new provider instance gets
		// onUpdate directly with all widget ids, without a broadcast.
		if (widgetIds.length > 0) {
			final MyWidgetProvider widget = new MyWidgetProvider();
			widget.onUpdate(this, am, widgetIds);
		}
	}

	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.cancel:
			finish();
			break;
		}
	}
}
