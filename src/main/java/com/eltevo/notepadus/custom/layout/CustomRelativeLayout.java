/*
 * Finishes the edit activity registered through setMainActivity when Back arrives before the input
 * method sees it and an input method is active. The activity is kept in a static field, so all
 * instances share it, and nothing happens until it is set.
 */
package com.eltevo.notepadus.custom.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.eltevo.notepadus.EditActivity;

public class CustomRelativeLayout extends
		RelativeLayout {

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private static EditActivity mainActivity;
	
	public static void setMainActivity(EditActivity activity){
		mainActivity = activity;
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		  if(mainActivity != null) {
		    InputMethodManager imm = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		    // The key action is not checked, so both the down and the up event of one press call
		    // finish; the event still goes on to super afterwards.
		    if(imm.isActive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
		    	mainActivity.finish();
		    }
		  }
		  return super.dispatchKeyEventPreIme(event);
		}

}
