/*
 * Rules a gray line one pixel below the baseline of every laid-out line of text, then lets
 * EditText draw its own content over the rules.
 */
package com.eltevo.notepadus.custom.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that rules a line under each line of text.
 */
public class LinedEditText extends EditText {

	private Rect rect = new Rect();
	private Paint paint = new Paint();

	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < getLineCount(); i++) {
			// getLineBounds fills rect with the line's horizontal extent and returns its baseline.
			int baseline = getLineBounds(i, rect);
			canvas.drawLine(rect.left, baseline + 1, rect.right, baseline + 1, paint);
		}
		// super runs after the loop, so the text and caret paint on top of the rules.
		super.onDraw(canvas);
	}
}
