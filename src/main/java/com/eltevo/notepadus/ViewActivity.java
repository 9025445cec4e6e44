/*
 * Shows one text file read-only: the intent's data string is used as a path, read through
 * SDCardMgr and shown in the text view, which stays empty when the intent has no data.
 */
package com.eltevo.notepadus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.eltevo.notepadus.utils.SDCardMgr;

public class ViewActivity extends Activity{
	   
	   @Override
	   public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.view_activity_layout);
		  
	      final TextView text=(TextView) this.findViewById(R.id.text);
	   
	      final String path=getIntent().getDataString();
		  
          if(path!=null){
    		    final String data=SDCardMgr.getData(path);
    		    text.setText(data);
          }
	 
	   }

}
