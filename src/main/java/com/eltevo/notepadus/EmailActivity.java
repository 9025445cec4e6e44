/*
 * Lets the user email either the current page or all existing pages as file attachments. onCreate
 * labels the first check box with the page number and up to 15 leading characters of that page's
 * text. onClick keeps the two check boxes mutually exclusive. email() builds an
 * ACTION_SEND_MULTIPLE intent aimed at the Gmail compose activity, carrying file Uris for the
 * chosen pages.
 */
package com.eltevo.notepadus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.eltevo.notepadus.utils.Globals;
import com.eltevo.notepadus.utils.SDCardMgr;

import java.io.File;
import java.util.ArrayList;

public class EmailActivity extends Activity implements View.OnClickListener {

	CheckBox one;
	CheckBox all;
	int currentPage = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.email_layout);
	    
	    // Called before any page is read in this activity.
	    SDCardMgr.getSDCardStatusAndCreate();
	    
	    Bundle extras = getIntent().getExtras();
		if ( extras != null ) {
			currentPage = extras.getInt("PAGE_NO",1);
		}
		
		String data = SDCardMgr.getData(currentPage);
		int end = data.length();
		// Caps the preview at 15 characters; for example, "Shopping list for Monday" becomes
		// "Shopping list f".
		if(data.length() > 15) {
			end = 15;
		}
		data = data.substring(0, end);
		
		one = (CheckBox)findViewById(R.id.oneCheck);
		one.setText(String.format("Отправить страницу %d \"%s\" по Email", currentPage, data));
		one.setChecked(true);
		one.setOnClickListener(this);

		all = (CheckBox)findViewById(R.id.allCheck);
		all.setChecked(false);
		all.setOnClickListener(this);

		Button send = (Button)findViewById(R.id.send);
		send.setOnClickListener(this);
		
		Button back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.send: {
				email();
				break;
			}
			case R.id.back: {
				finish();
				break;
			}
			// Clicking a checked box unchecks it, so both branches re-set the pair to keep exactly
			// one choice selected.
			case R.id.oneCheck: {
				one.setChecked(true);
				all.setChecked(false);
				break;
			}
			case R.id.allCheck: {
				one.setChecked(false);
				all.setChecked(true);
				break;
			}
		}
	}
	
	public void email()
	{
		String pakageName = "com.google.android.gm";
		String className = "com.google.android.gm.ComposeActivityGmail";
		// The explicit component targets only that app. If it is absent, startActivity throws
		// ActivityNotFoundException, and nothing here catches it.
		ComponentName componentName = new ComponentName(pakageName, className);
		// Our intent.
		Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setComponent(componentName);
		i.putExtra(Intent.EXTRA_SUBJECT, "Notepad Widget");
		String text = "Please find attachment";
		i.putExtra(Intent.EXTRA_TEXT, text);
		i.setType("text/plain");
		ArrayList<Uri> uris = new ArrayList<Uri>();
		Uri u;

		if (one.isChecked()) {
			// The path is the data directory plus the page number and ".txt", so page 3 becomes
			// "<dir>3.txt". This branch attaches the file without checking that it exists.
			String filePath = String.format("%s%d.txt", SDCardMgr.getDataDir_Files(), currentPage);
			File fileIn = new File(filePath);
			u = Uri.fromFile(fileIn);
			uris.add(u);
		}
		else if (all.isChecked()){
			// Scans pages 1 to TOTAL_PAGES and attaches only files that exist; if none do, the
			// intent carries an empty list.
			for(int pageNo=1;pageNo<=Globals.TOTAL_PAGES;pageNo++) {
				String filePath = String.format("%s%d.txt", SDCardMgr.getDataDir_Files(), pageNo);
				if(SDCardMgr.fileExists(filePath))
				{
					File fileIn = new File(filePath);
					u = Uri.fromFile(fileIn);
					uris.add(u);
				}
			}
		}
		i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		startActivity(i);
	}	
}
