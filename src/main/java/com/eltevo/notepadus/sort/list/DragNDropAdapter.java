/*
 * Serves the titles held by a TitlesActivity as the rows of the sortable list, and turns a drop
 * into a call that swaps the two pages. Nothing is cached here: the count and every row's title
 * are read from the activity's titles each time, so the rows show whatever the activity holds when
 * they are next bound.
 */
package com.eltevo.notepadus.sort.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevo.notepadus.R;
import com.eltevo.notepadus.TitlesActivity;

/**
 * One row per page of TitlesActivity.titles; a drop swaps the two pages.
 */
public class DragNDropAdapter extends BaseAdapter implements DropListener {

	private TitlesActivity activity;

	public DragNDropAdapter(TitlesActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return activity.titles.size();
	}

	public Object getItem(int position) {
		// Row p reads entry p + 1 of titles, the same number the row shows as its label.
		return activity.titles.get(position + 1);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only a fresh one is inflated, unattached, because the
		// list adds it itself.
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.titles_row, parent, false);

		((TextView) convertView.findViewById(R.id.no)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.title)).setText((String) getItem(position));
		return convertView;
	}

	public void onDrop(int from, int to) {
		// from and to are zero-based list positions, as DragNDropListView reports them.
		activity.replace(from, to);
	}
}
