package com.eltevo.notepadus.custom.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.eltevo.notepadus.WidgetActivity;

public class AnimatedRelativeLayout extends
		RelativeLayout {

	private WidgetActivity mainActivity;

	public AnimatedRelativeLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);

		// The inflating context must be a WidgetActivity or this cast throws; each layout calls
		// back the activity that inflated it.
		mainActivity = (WidgetActivity) context;
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		
		this.mainActivity.animationEnded();
	}

}
