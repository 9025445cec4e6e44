/*
 * Provides a settings screen for the note pages and a two-way sync of those pages with a Dropbox
 * app folder. onCreate loads the stored settings into fields and labels the buttons; onClick
 * changes only those fields until save() writes them through Store, optionally clears the pages
 * and updates Globals.TOTAL_PAGES. The sync button either runs SyncTask at once or starts Dropbox
 * authentication and sets syncing, so that onResume can finish the login, store the tokens and
 * then sync. syncAll runs on a background thread and counts the pages it brought into step in
 * filesSynced, which onPostExecute turns into one of three alerts. onPause refreshes any
 * home-screen widgets.
 */
package com.eltevo.notepadus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevo.notepadus.utils.Globals;
import com.eltevo.notepadus.utils.SDCardMgr;
import com.eltevo.notepadus.utils.Store;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;

public class SettingsActivity extends Activity implements View.OnClickListener{
    /**
     * Both labels are used in onCreate and in the style toggle, so the button shows the same text
     * on either path.
     */
    final String NORMAL_TEXT = "НЕЖИРНЫЙ ШРИФТ";
    final String BOLD_TEXT = "ЖИРНЫЙ ШРИФТ";

    private final static String APP_KEY = "YOUR_APP_KEY";
    private final static String APP_SECRET = "YOUR_APP_SECRET";
    /**
     * With app-folder access, paths such as "/3.txt" resolve inside this app's own Dropbox folder,
     * not the account root.
     */
    private final static Session.AccessType ACCESS_TYPE = Session.AccessType.APP_FOLDER;

    /**
     * Built in onCreate before any click can reach it. It is used on the UI thread for linking and
     * authentication, and on the SyncTask worker thread for listing, downloading and uploading.
     */
    private DropboxAPI<AndroidAuthSession> mDBApi;
    
	Button color;
	LinearLayout pagesDialog;
	EditText pagesField;
	/**
	 * A working copy of the page count, changed only by the "set" button and copied back to
	 * Globals.TOTAL_PAGES only in save().
	 */
	int pages = Globals.TOTAL_PAGES;
	CheckBox transparent;
	/**
	 * Like theme, justify, textStyle, typeFace and fontSize, this is a working copy loaded from
	 * Store in onCreate; edits stay here until save() persists them.
	 */
	boolean transparencyEnabled;
	Button justifyBtn;
	int justify;
	Button style;
	int textStyle;
	Button font;
	int typeFace;
	Typeface sans;
	Typeface serif;
	Typeface mono;
	Button sync;
	/**
	 * Set by the clear button; pages are erased only when save() runs, so cancel discards the
	 * request.
	 */
	boolean clear = false;
	TextView fontSizeText;
	float fontSize;
	int theme;
	ProgressDialog pd;
	/**
	 * Reset to 0 at the start of each sync and raised by one for each page brought into step; -1
	 * marks an unlinked account. It is written on the worker thread and read in onPostExecute.
	 */
	int filesSynced = 0;
	String sizeString = "Размер шрифта %d";
	/**
	 * Set just before startAuthentication so that only the return from the Dropbox login, and not
	 * every resume, completes authentication.
	 */
	boolean syncing = false;
	
	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	  super.onCreate(savedInstanceState);
          setContentView(R.layout.settings_layout);
          
          // Must run before the Store fields below are read, or they would hold whatever values
          // were loaded earlier.
          Store.getSettings();
          typeFace = Store.typeface;
          fontSize = Store.fontSize;
          textStyle = Store.textStyle;
          transparencyEnabled = Store.transparency;
          theme = Store.theme;
          justify = Store.justify;
          
          AndroidAuthSession session = buildSession();
          mDBApi = new DropboxAPI<AndroidAuthSession>(session);
          
          sans = Typeface.createFromAsset(this.getAssets(), "fonts/sans.ttf");
          serif = Typeface.createFromAsset(this.getAssets(), "fonts/serif.ttf");
          mono = Typeface.createFromAsset(this.getAssets(), "fonts/mono.ttf");
          
          transparent = (CheckBox) findViewById (R.id.transparency);
          transparent.setChecked(transparencyEnabled);
          
          pagesDialog = (LinearLayout) findViewById(R.id.pagesDialogLayout);
          // The page-count panel stays hidden until the setPages button opens it.
          pagesDialog.setVisibility(View.GONE);
          
          Button setPages = (Button) findViewById(R.id.setPages);
          setPages.setOnClickListener(this);
          
          Button set = (Button) findViewById(R.id.set);
          set.setOnClickListener(this);
          
          Button cancelSetPages = (Button) findViewById(R.id.cancelSetPages);
          cancelSetPages.setOnClickListener(this);
          
          Button fullVersion = (Button) findViewById (R.id.fullVersion);
          fullVersion.setVisibility(View.GONE);
          
          pagesField = (EditText) findViewById(R.id.pagesField);    
          pagesField.setText(String.valueOf(pages));
          
          TextView path = (TextView) findViewById(R.id.path);
          path.setText(SDCardMgr.getDataDir_Files());
          
          sync = (Button) findViewById(R.id.sync);
          sync.setOnClickListener(this);
          
          Button clear = (Button) findViewById(R.id.clear);
          clear.setOnClickListener(this);
          
          justifyBtn = (Button) findViewById(R.id.justify);

          // A justify value matching none of the three cases leaves the button with its layout
          // text.
          if (justify == Globals.LEFT)
          {
        	  justifyBtn.setText("ВЫРАВН. СЛЕВА");
          }
          else if (justify == Globals.RIGHT)
          {
        	  justifyBtn.setText("ВЫРАВН.  СПРАВА");
          }
          else if (justify == Globals.CENTER)
          {
        	  justifyBtn.setText("ВЫРАВН. ПО ЦЕНТРУ");
          }
          
          justifyBtn.setOnClickListener(this);
          
          style = (Button) findViewById(R.id.style);
          
          if (textStyle == Globals.NORMAL)
        	  style.setText (NORMAL_TEXT);
          else if (textStyle == Globals.BOLD)
				style.setText(BOLD_TEXT);
          
          style.setOnClickListener(this);   
          
          font = (Button) findViewById(R.id.font);
          
          if (typeFace == Globals.SERIF)
	          font.setText("ШРИФТ  Serif");
	       
	      else if (typeFace == Globals.SANS)
	         font.setText("ШРИФТ  Sans Serif");
          
          font.setOnClickListener(this);   
            
          fontSizeText = (TextView) findViewById(R.id.fontSize);
          // The %d format needs an int, so a size of 14.5 reads "14" while the preview still uses
          // 14.5.
          fontSizeText.setText(String.format(sizeString, (int) fontSize));  
          fontSizeText.setTextSize(fontSize);
          
          if (typeFace == Globals.SANS)
          {  
        	  fontSizeText.setTypeface(sans);
        	  if (textStyle == Globals.NORMAL)
        		  fontSizeText.setTypeface(sans, Typeface.NORMAL);
              else if (textStyle == Globals.BOLD)
              	fontSizeText.setTypeface(sans, Typeface.BOLD);
        	  
        	  font.setTypeface (sans);
          } 
          else if (typeFace == Globals.SERIF)
          {
        	  // The serif branch sets the style directly; when textStyle is neither value, the
        	  // preview keeps its layout typeface.
        	  if (textStyle == Globals.NORMAL)
        		  fontSizeText.setTypeface(serif, Typeface.NORMAL);
              else if (textStyle == Globals.BOLD)
              	fontSizeText.setTypeface(serif, Typeface.BOLD);
        	  
        	  font.setTypeface(serif);
          }
          
          Button plus = (Button) findViewById(R.id.plus);
          plus.setOnClickListener(this);
          
          Button minus = (Button) findViewById(R.id.minus);
          minus.setOnClickListener(this);
          
          Button save = (Button) findViewById(R.id.save);
          save.setOnClickListener(this);
          
          Button cancel = (Button) findViewById(R.id.cancel);
          cancel.setOnClickListener(this);
          
          color = (Button) findViewById(R.id.color);
          color.setOnClickListener(this);
          
          if (theme == Globals.WHITE)
        	  color.setText("ЧЕРНОЕ НА БЕЛОМ");
          else if (theme == Globals.BLACK)
          	color.setText("БЕЛОЕ НА ЧЕРНОМ");
    }
    
    @Override
	public void onResume() {
		super.onResume();
		
		// onResume also runs on first start and after any other return, so without this flag a
		// stale successful session could trigger a sync.
		if (syncing == true)
		{	
		// Cleared first, so a failed or cancelled login does not retry on the next resume.
		syncing = false;
        
		if (mDBApi.getSession().authenticationSuccessful())
        {
            try
            {
            	// Обязательно нужно вызвать этот метод для завершения
            	// аутентификации и получения ключей доступа к аккаунту
                mDBApi.getSession().finishAuthentication();
                // The token pair is only available after finishAuthentication has completed the
                // session.
                AccessTokenPair tokens = mDBApi.getSession().getAccessTokenPair();
                
                // Сохранение полученных ключей для последующего использования
                Store.saveDropboxSession(tokens, this);
                // Once the tokens are saved the sync the user asked for goes ahead without a
                // second tap.
                syncFiles();
            }
            catch (IllegalStateException e)
            {
               Log.i("DbAuthLog", "Ошибка аутентификации", e);  
            }		            
        } }

	}
	
    @Override
	public void onPause() {
		super.onPause();
		// Runs on every pause, including cancel, so widgets reflect whatever Store currently
		// holds; save() writes before finish(), so saved changes are included.
		updateAllWidgets();
	}

    @Override
	public void onDestroy() {
		if (pd != null)
			pd.dismiss();
		super.onDestroy();
	}
    
    private void updateAllWidgets() {
    	AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplicationContext());
    	int[] ids = widgetManager.getAppWidgetIds(new ComponentName(SettingsActivity.this, MyWidgetProvider.class));
    	// With no widget placed the array is empty and nothing is redrawn.
    	if(ids.length>0) {
    		MyWidgetProvider appWidget = new MyWidgetProvider();
    		appWidget.onUpdate(SettingsActivity.this, widgetManager, ids);
    	}
    }
    
    private AndroidAuthSession buildSession() {    
    	AppKeyPair appKeyPair = new AppKeyPair(APP_KEY, APP_SECRET);  	
    	AndroidAuthSession session;
        //Загружаем ключи и авторизируем нашу сессию
        AccessTokenPair tokens = Store.restoreDropboxSession(this);

        // Without stored tokens the session is unlinked, so the sync button starts authentication
        // instead of syncing.
        if (tokens != null)
        {
            session = new AndroidAuthSession(appKeyPair, ACCESS_TYPE, tokens);
        }
        else
        {
            session = new AndroidAuthSession(appKeyPair, ACCESS_TYPE);
        }
        
               
        return session;
    }
    
    
    public void syncFiles ()
    {
    	// Each call starts a new task; the progress dialog is the only thing that signals one is
    	// running.
    	new SyncTask().execute();
    }
    
    
    private class SyncTask extends AsyncTask <Void, Void, Void>
    {

		@Override
		public Void doInBackground(Void... params) {
			// Reset on the worker thread before syncAll so counts from an earlier run never carry
			// over.
			filesSynced = 0;	    	
	    	syncAll();		
	    	return null;
		}
		
		@Override 
		public void onPreExecute () {
			// The last argument makes the dialog cancelable by the user; dismissing it does not
			// stop the task.
			pd = ProgressDialog.show(SettingsActivity.this, "Please Wait..", "Syncing files with Dropbox...", true, true);
		}
	
		@Override
		public void onPostExecute(Void v) {
			pd.dismiss();
			// A screen destroyed meanwhile, e.g. by a rotation, can show no dialog.
			if (isDestroyed())
				return;
					
			// Example with TOTAL_PAGES = 10: -1 gives the re-authorize alert, 9 gives the failure
			// alert, and 10 gives the success alert. A metadata error leaves the count low, so it
			// also lands in the failure case.
			if (filesSynced == -1)
			{
				AlertDialog.Builder alert = new AlertDialog.Builder (SettingsActivity.this);
				
				alert.setTitle("Operation unsuccessful");
				alert.setMessage("You have unlinked your application from dropbox. You need to re-authorize access to your account through this application.");
				
				alert.setPositiveButton("Authorize", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Flagging before startAuthentication lets onResume finish the login and
						// rerun the sync on return.
						syncing = true;
		                mDBApi.getSession().startAuthentication(SettingsActivity.this);
					}
				});
				
				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				
				alert.create().show(); 
			}
			else if (filesSynced < Globals.TOTAL_PAGES)
			{
				AlertDialog.Builder alert = new AlertDialog.Builder (SettingsActivity.this);
				
				alert.setTitle("Operation unsuccessful");
				alert.setMessage("Sync operation was not completed successfully. Check your internet connection and try again.");
				
				alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				
				alert.create().show(); 
			}
		    else
		    {
		    	AlertDialog.Builder alert = new AlertDialog.Builder (SettingsActivity.this);
				
				alert.setTitle("Operation successful");
				alert.setMessage("Sync operation has been completed successfully.");
				
				alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				
				alert.create().show(); 
		    }
		}
    } 
            
    // Синхронизация всех файлов
    public void syncAll () {
		try {
			// Lists up to 1000 entries of the app folder root with their children, which yields
			// each file's path and modified time.
			DropboxAPI.Entry dir = mDBApi.metadata("/", 1000, null, true, null);		
		
			// A null or empty listing goes to the upload-everything branch below.
			if (dir.contents != null && dir.contents.size() > 0)
				for (int j = 1; j <= Globals.TOTAL_PAGES; j++)
				{
					// Page 3, for example, maps to the local file "<data dir>3.txt" and the cloud
					// path "/3.txt"; pages run from 1 to TOTAL_PAGES.
					String path = String.format("%s%s.txt", SDCardMgr.getDataDir_Files(), String.valueOf(j));
					String cloudName = String.format("/%d.txt", j);
					
					boolean notInCloud = true;
						
					// The search stops as soon as notInCloud turns false, so at most one cloud entry is
					// handled per page.
					for (int i = 0; i < dir.contents.size() && notInCloud == true; i++)
					{
					    
					    if (cloudName.equals(dir.contents.get(i).path))
					    {
					    	notInCloud = false;
					    	
					    	if (SDCardMgr.fileExists(path))
					    	{
					    		DropboxAPI.Entry mFile = dir.contents.get(i); // файл в облаке
					    		// The cloud timestamp is parsed with the shared formatter; a
					    		// ParseException here ends the whole sync with the count reached
					    		// so far.
					    		Date d = Globals.dateFormater.parse(mFile.modified);
								long date = d.getTime();					
								String fileName = cloudName.substring(1);
									
								// Store.getDate holds the time saved under this file name, which
								// uploadFile sets to the server's modified time. For example,
								// cloud 1000 with stored 900 downloads, cloud 900 with stored 1000
								// uploads, and equal times count as already in step.
								if (date > Store.getDate(fileName, this)) // в облаке более свежий файл, чем тот, что хранится на карте
								{
									  if (download(fileName, j))
										  filesSynced++;
								}
								else if (date < Store.getDate(fileName, this)) // файл на флешке более свежий, чем тот, что хранится в облаке
								{
									String data = SDCardMgr.getDataForSync(j);
									
									if (uploadFile(fileName, data))
										filesSynced++;
								}
								else
									filesSynced++;
							}

						    else
						    {
						    	String fileName = cloudName.substring(1);
					    		// The page exists in the cloud but not on the card, so the cloud
					    		// copy is downloaded.
					    		if (download(fileName, j))
					    		  filesSynced++;
						    }
							
						    // The matched entry is removed so later pages search a shorter list.
						    // This is safe only because notInCloud is already false and the loop ends
						    // before the shifted index is read.
						    dir.contents.remove(i);
					    }
					}
						
					// notInCloud still true means the cloud has no copy of this page. It is uploaded if it
					// exists locally, and counted as already in step if it does not.
					if (notInCloud == true && SDCardMgr.fileExists(path))
					{
						String data = SDCardMgr.getDataForSync(j);
						String fileName = cloudName.substring(1);
						if (uploadFile(fileName, data))
							filesSynced++;
					}
					else if (notInCloud == true)
						filesSynced++;
				}
			else
			{	
				// With an empty cloud folder, every existing local page is uploaded; a page counts
				// toward filesSynced when its upload succeeds or when it does not exist locally.
				for (int i = 1; i <= Globals.TOTAL_PAGES; i ++)
				{					
					String path = String.format("%s%s.txt", SDCardMgr.getDataDir_Files(), String.valueOf(i));		
				
					if (SDCardMgr.fileExists(path))
					{
						// No leading slash here, because uploadFile adds it.
						String fileName = String.format("%d.txt", i);
						String data = SDCardMgr.getDataForSync(i);               	
						if (uploadFile(fileName, data))
							filesSynced++;
					} 
					else
						filesSynced++;
				}
			}		
		} catch (DropboxUnlinkedException e) {
			// This catch must precede DropboxException, which it extends, or it would never be
			// reached; -1 selects the re-authorize alert.
			e.printStackTrace();
			filesSynced = -1;
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (DropboxException e) {
	           // Only the metadata call can reach this handler, since download and uploadFile
	           // catch their own Dropbox errors and return false.
	           Log.e("DbExampleLog", "Что-то пошло не так при получении метаданных.");	
		}
	}
    
    public boolean download (String fileName, int i)
    {
    	// The whole file is held in memory before it is decoded.
    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
				mDBApi.getFile("/"+fileName, null, outputStream, null);	
				// CRLF line breaks from the cloud copy are turned into LF before the page is
				// written.
				String data = new String(outputStream.toByteArray(), "UTF-8").replace("\r\n", "\n");
				SDCardMgr.writeData(i, data, this);
			
				return true;
			} catch (DropboxException e) {
			           Log.e("DbExampleLog", "Что-то пошло не так во время загрузки.");			    
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
		// Reached only after a caught exception; the page is then not counted.
		return false;
    }
    
    
    public boolean uploadFile (String fileName, String fileContents)
    {
    	 try {
			byte[] data = fileContents.getBytes("UTF-8");
			 ByteArrayInputStream inputStream = new ByteArrayInputStream(data);		 
			 // Overwrites the cloud copy, so the result does not depend on what the cloud held
			 // before.
			 DropboxAPI.Entry response = mDBApi.putFileOverwrite("/" + fileName, inputStream, data.length, null);   
			 
			
			 Date d = Globals.dateFormater.parse(response.modified);
			 long date = d.getTime();
			 // Saving the server's own modified time makes the next comparison in syncAll come out
			 // equal until either side's time changes.
			 Store.saveDate(fileName, date, this);
			 
			 return true;
		} catch (DropboxUnlinkedException e) {
		           // An unlink detected here only returns false and does not set -1, so the user
		           // sees the generic failure alert.
		           Log.e("DbExampleLog", "User has unlinked.");
		} 
		 catch (DropboxException e) {
			           Log.e("DbExampleLog", "Что-то пошло не так при загрузке.");
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		 
		return false;
    }


    
    @Override
    public void onClick (View v)
    {
    	switch (v.getId())
    	{
    		case R.id.save:
    			save();
    		break;
    		
    	    case R.id.cancel:
    	    	finish();
    	    break;
    	    
    	    case R.id.fullVersion:    	    	
    	    	Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=com.example.fullversion"));
                startActivity(marketIntent);
    	    break;
    	    
    	    case R.id.sync:
    	    	
    	    	// isLinked is true when buildSession restored saved tokens or authentication has
    	    	// completed.
    	    	if (mDBApi.getSession().isLinked())
    	    		syncFiles();
    			else
                {
    				syncing = true;
                    mDBApi.getSession().startAuthentication(this);
                }   
    	    	
    	    break;
    	    
    	    case R.id.setPages:
    	    	pagesDialog.setVisibility(View.VISIBLE);
    	    break;
    	    
    	    case R.id.clear:
    	    	// Pages are erased later, in save(), and only if the user saves.
    	    	clear = true;
    	    break;
    	    
    	    case R.id.color:
    	    	// The theme toggles between two values; any value other than WHITE becomes WHITE.
    	    	if (theme == Globals.WHITE)
    	    	{
    	    		theme = Globals.BLACK;
    	    		color.setText("БЕЛОЕ НА ЧЕРНОМ");
    	    	}
    	    	else
    	    	{
    	    		theme = Globals.WHITE;
        	    	color.setText("ЧЕРНОЕ НА БЕЛОМ");
    	    	}
    	    break;
    	    
    	    case R.id.justify:
    	    	// Cycles LEFT to RIGHT to CENTER and back to LEFT.
    	    	if (justify == Globals.LEFT)
    	    	{
    	    		justify = Globals.RIGHT;
    	    		justifyBtn.setText("ВЫРАВН. СПРАВА");
    	    	}
    	    	else if (justify == Globals.RIGHT)
    	    	{
    	    		justify = Globals.CENTER;
    	    		justifyBtn.setText("ВЫРАВН. ПО ЦЕНТРУ");
    	    	}
    	    	else if (justify == Globals.CENTER)
    	    	{
    	    		justify = Globals.LEFT;
    	    		justifyBtn.setText("ВЫРАВН. СЛЕВА");		
    	    	}    	    	
    	    break;
    	    
    	    case R.id.font:
    	    	// Any typeface other than SANS switches to SANS, so a mono setting lands there.
    	    	if (typeFace == Globals.SANS)
    	    	{
    	    		font.setText("ШРИФТ  Serif");
    	    		typeFace = Globals.SERIF;
    	    		font.setTypeface(serif);
    	    		
    	    		if (textStyle == Globals.NORMAL)
    	    			fontSizeText.setTypeface(serif, Typeface.NORMAL);
    	    		else if (textStyle == Globals.BOLD)
    	    			fontSizeText.setTypeface(serif, Typeface.BOLD);
    	    	}
    	    	else
    	    	{
    	    		font.setText("ШРИФТ  Sans Serif");
    	    		typeFace = Globals.SANS;
    	    		font.setTypeface(sans);
    	    		
    	    		if (textStyle == Globals.NORMAL)
    	    			fontSizeText.setTypeface(sans, Typeface.NORMAL);
    	    		else if (textStyle == Globals.BOLD)
    	    			fontSizeText.setTypeface(sans, Typeface.BOLD);
    	    	}
    	    break;
    	    
    	    case R.id.style:
    	    	// Any style other than NORMAL switches back to NORMAL.
    	    	if (textStyle == Globals.NORMAL)
    	    	{
    	    		textStyle = Globals.BOLD;
    	    		style.setText(BOLD_TEXT);
    	    		
    	    		if (typeFace == Globals.SANS)
    	    			fontSizeText.setTypeface(sans, Typeface.BOLD);
    	    		else if (typeFace == Globals.SERIF)
    	    			fontSizeText.setTypeface(serif, Typeface.BOLD);
    	    	}
    	    	else
    	    	{
    	    		textStyle = Globals.NORMAL;
    	    		style.setText(NORMAL_TEXT);
    	    			    	    		
    	    		if (typeFace == Globals.SANS)
    	    			fontSizeText.setTypeface(sans, Typeface.NORMAL);
    	    		else if (typeFace == Globals.SERIF)
    	    			fontSizeText.setTypeface(serif, Typeface.NORMAL);
    	    	}
    	    break;
    	    
    	    case R.id.plus:
    	    	// There is no upper limit on the size.
    	    	fontSize++;	
    	    	fontSizeText.setText(String.format(sizeString, (int) fontSize)); 
    	    	fontSizeText.setTextSize(fontSize);
    	    break;
    	    
    	    case R.id.minus:

    	    	// The size cannot fall below 1; at 1 the tap is ignored.
    	    	if (fontSize > 1)
    	    	{
    	    		fontSize--;
        	    	fontSizeText.setText(String.format(sizeString, (int) fontSize));  
        	    	fontSizeText.setTextSize(fontSize);
    	    	} 	    	
    	    break;
    	    
    	    case R.id.set:
    	    	try {
    	    		// Zero, negative or non-numeric input restores the field to the last accepted
    	    		// count and leaves pages unchanged.
    	    		int pg = Integer.parseInt(pagesField.getText().toString());
				
    	    		if (pg <= 0)
    	    		{
    	    			Toast.makeText(this, "Вы должны ввести число больше 0.", Toast.LENGTH_SHORT).show();
    	    			pagesField.setText(String.valueOf(pages));
    	    		}
    	    		else 
    	    			pages = pg;
				
    	    		} catch (NumberFormatException e) {
    	    			pagesField.setText(String.valueOf(pages));
    	    			Toast.makeText(this, "Вы должны ввести число.", Toast.LENGTH_SHORT).show();
    	    		}
			
    	    		// The panel closes whether or not the input was accepted.
    	    		pagesDialog.setVisibility(View.GONE);
    	    break;
    	    
    	    case R.id.cancelSetPages:
    	    	pagesDialog.setVisibility(View.GONE);
    	    break;
    	}
    }
    
    public void save ()
    {    	
    	// The font size is truncated to an int when stored, so 14.5 is saved as 14.
    	Store.saveSettings(theme, justify, typeFace, textStyle, (int) fontSize, transparent.isChecked());

    	if (clear)
    		clearPages();

    	// This runs after clearPages, so clearing uses the page count in effect before this save.
    	Globals.TOTAL_PAGES = pages;
    	
    	finish();
    }
    
    public void clearPages ()
    {
    	// The bound is inclusive and starts at 0, so with TOTAL_PAGES = 5 it writes empty text to
    	// indices 0 through 5, six writes.
    	for (int i = 0; i <= Globals.TOTAL_PAGES; i ++)	
    		SDCardMgr.writeData(i, "", this);   		
    }

}
