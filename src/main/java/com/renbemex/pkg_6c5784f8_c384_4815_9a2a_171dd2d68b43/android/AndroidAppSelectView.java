/*
 * Shows the list of apps held by the AppsMgr singleton and lets the user add an app by its id,
 * open an app by tapping it, or delete it with a long press. mList copies AppsMgr's apps in the
 * same order and backs the list adapter. repopulateAppListDisplay and the adapter's updateItemList
 * rebuild mList, and the redraw is posted through mHandler. Adding an app registers the app entry,
 * AppsMgr and this view as listeners on the update task, which is found by the download URL.
 * onUpdateEvent then redraws the list when a download finishes or fails. Opening an app puts its
 * uuid into the core's config, rebuilds the ad scheme and navigates to the startup form.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.AndroidFileSystemService;
import com.renbemex.uniplatform.ads.AdSchemeFactory;
import com.renbemex.uniplatform.config.AppConfigParser;
import com.renbemex.uniplatform.container.AppDesc;
import com.renbemex.uniplatform.container.AppsMgr;
import com.renbemex.uniplatform.parsers.UpdateLogParser;
import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.services.IPersistentStorageStrategy;
import com.renbemex.uniplatform.services.UpdateLog;
import com.renbemex.uniplatform.specs.AppSelectViewSpecs;
import com.renbemex.uniplatform.update.IUpdateEventListener;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Vector;

public class AndroidAppSelectView extends AndroidForm implements IUpdateEventListener {

	/**
	 * Built over mList itself, so the adapter's clear and add change mList as well.
	 */
	AndroidArrayAdapter mAppListAdapter;	
	ListView mAppTable;
	ImageButton mGoButton;	
	/**
	 * Row positions in the ListView index this list, and they match AppsMgr's indexes after each
	 * refresh.
	 */
	ArrayList<AppDesc> mList = new ArrayList<AppDesc>();	
	EditText mEditAddApp;
	ImageView mImageView;
	/**
	 * Created with the activity, so the runnables posted here run on the thread that builds and
	 * draws the views.
	 */
	Handler mHandler = new Handler();
	/**
	 * Set to the activity in onCreate and used as the context for every dialog.
	 */
	Context mContext = null;

	private class AndroidArrayAdapter extends ArrayAdapter<AppDesc> {
		

		private AppDesc[] mItems;		
		
		public AndroidArrayAdapter(final Context context, final int resource,
				final  ArrayList<AppDesc> list) {
			super(context, resource, list);								
						
		}
		
		@Override
		public void add(AppDesc object) {			
			super.add(object);
		}		
		
		@Override
		public void clear() {
			super.clear();
		}

		/**
		 * Inflates a fresh row on every call and fills it from mList at the same position.
		 */
		@Override
		public View getView(final int position,final View convertView,final  ViewGroup parent) {
                    /*
                     * Inflate the XML layout into a view and save it as the response
                     */
	        View listItemView = LayoutInflater.from(getContext()).inflate(R.layout.appitem, parent, false);
	        listItemView.setBackgroundResource(R.drawable.center_background);
	        
	            /*
	             * Gets a handle to the TextView for each row
	             */						
		    TextView message = (TextView)listItemView.findViewById(R.id.textelement);
		    ProgressBar pb = (ProgressBar)listItemView.findViewById(R.id.ProgressBar);

		    // The updating flag and the label come from mList, which changes only on the UI thread,
		    // while AppsMgr may change on the download thread.
		    AppDesc app = mList.get(position);
			// The spinner shows while the app's download is running; INVISIBLE keeps the space so
			// the row height does not change.
			if (app.isUpdating()) {
				pb.setVisibility(View.VISIBLE);
				
			}
			else {
				pb.setVisibility(View.INVISIBLE);
			}
			
			message.setTextSize(18);
			message.setText(mList.get(position).getAppId());							
			return listItemView;
		}		
		
		/**
		 * Clearing the adapter empties mList, and the loop then refills it from apps. The notify
		 * is posted so it runs on mHandler's thread even when this is called from elsewhere.
		 */
		public void updateItemList(Vector apps) {
			this.clear();
			for (int i=0;i<apps.size();i++ ) {
				this.add((AppDesc)apps.get(i));
			}			
			mHandler.post(new Runnable() {
				public void run() {
					notifyDataSetChanged();
				}
			});					
		}				
	}	
	
	/**
	 * Only keeps the row view that was most recently selected.
	 */
	private class AndroidOnItemSelectListener implements AdapterView.OnItemSelectedListener  {		  
		
		View mLastRowSelected;
		
	    public void onItemSelected(AdapterView<?> parent, View view, 
	        int pos, long id) {
	    	
	    	try { 	    		
	    		mLastRowSelected = view;
	    	}
	    	catch (Exception e) {
	    	}
	    }
	
	    public void onNothingSelected(AdapterView<?> parent) {
	      // Do nothing.
	    }
	}
	
	/**
	 * Pressing the keyboard's send action hides the keyboard and adds the typed id, just as the go
	 * button does. Returning true consumes every editor action, including ones other than send.
	 */
	private void addAppListener() {
		mEditAddApp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	
		        if(actionId == EditorInfo.IME_ACTION_SEND) {
		        	InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		            mgr.hideSoftInputFromWindow(mEditAddApp.getWindowToken(), 0);
		            String appName = mEditAddApp.getText().toString();
		            addAnApp(appName);
		        }
		        return true;
		    }
		});	
		mEditAddApp.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void afterTextChanged(Editable s) {
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}			
		});
		
	}
	
	/**
	 * The tapped row is looked up in AppsMgr directly, and taps on an app that is still
	 * downloading are ignored. The uuid is stored and persisted first, then the config is parsed
	 * again and persisted a second time. Ads are set up again from the new config before the
	 * startup form is opened.
	 */
	private class AndroidOnItemClickListener implements AdapterView.OnItemClickListener {
		
	    public void onItemClick(AdapterView<?> parent,View view,final int row,long id) {
	    	final AppDesc appDesc = AppsMgr.getInstance().getAppDescAtIndex(row);
	    	if (!appDesc.isUpdating()) {
	    		final AndroidApplicationCore core = getApplicationCore();
	    		final AndroidFileSystemService fss = (AndroidFileSystemService)getApplicationCore().getFileSystemService();
	    		final IPersistentStorageStrategy pss = fss.getPersistentStorage();

	    		core.getAppConfigData().setAppID(appDesc.getUuid());
	    		pss.setAppConfigData(core.getAppConfigData());
	    		AppConfigParser parser = new AppConfigParser(fss);	        
	    		core.setAppConfigData(parser.getAppConfigData());
	    		pss.setAppConfigData(core.getAppConfigData());
	    		AdSchemeFactory.initialize(getApplicationCore().getAppConfigData(), getApplicationCore().getFileSystemService());
	    		core.getOperationHandler().processOperation("nav:Forms/startup.xml");
	    		
	    	}	        	        	        
	    }
	}
	
	/**
	 * One-button notice; OK only closes the dialog.
	 */
	void alreadyExists(String appId) {
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(mContext).create();
		alertDialog.setTitle("Info");
		alertDialog.setMessage("You have already downloaded '" + appId + "'.");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			} });
		alertDialog.show();					
	}
	
	/**
	 * Ids already known to AppsMgr only show the notice. An empty id builds the URL and stops.
	 * When addApp returns false, nothing on screen changes. Any exception, including one from
	 * encoding, is swallowed, so a failure shows no message.
	 */
	void addAnApp(final String appId) {
		final AppsMgr appsMgr = AppsMgr.getInstance(); 
		AppSelectViewSpecs appSelectSpecs = (AppSelectViewSpecs)getSpecs();

		if (appsMgr.findApp(appId) >= 0) {
			alreadyExists(appId);
			return;
		}
		try {
			// The id is URL-encoded as UTF-8, e.g. "my app" becomes "ContAppId=my+app".
			String appURL = appSelectSpecs.getContainedAppURL() + "&ContAppId=" + URLEncoder.encode(appId, "UTF-8");
			if (appId.length() > 0) {
				
				if (appsMgr.addApp(appId, "finding app id")) {
				
					// Search apps list for appname.
					final AppDesc appDesc = appsMgr.getAppDescAtIndex(appsMgr.findApp(appId));
					// The entry gets its download URL before the list is redrawn and the download
					// starts. checkToRestartDownloads later looks the task up by this URL.
					appDesc.setDownloadUrl(appURL);
					
					repopulateAppListDisplay();
					
					// The download is started first so that getUpdateTask can find the task by the
					// same URL. The three listeners are attached after that.
					getApplicationCore().getUpdateService().attemptUpdate(appURL, "finding app id");
					// Attach listeners
					getApplicationCore().getUpdateService().getUpdateTask(appURL).addUpdateEventListener(appDesc);
					getApplicationCore().getUpdateService().getUpdateTask(appURL).addUpdateEventListener(appsMgr);
					getApplicationCore().getUpdateService().getUpdateTask(appURL).addUpdateEventListener(this);
					// The adapter is refilled from AppsMgr so the new entry shows its spinner.
					mAppListAdapter.clear();
					mAppListAdapter.updateItemList(appsMgr.getApps());
					mAppListAdapter.notifyDataSetChanged();
					mAppTable.invalidate();
				}
				else {				
					int offset = appsMgr.findApp(appId);
					if (offset >= 0) {					
						appsMgr.getAppDescAtIndex(offset).isUpdating();
					}
				}
			}
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * Downloads already running get this view attached as a listener before the layout is built.
	 * Text colours have their alpha forced to opaque, e.g. getFgColor 0x336699 becomes 0xFF336699.
	 * mEditAddApp is assigned before addAppListener runs, which needs it. mList is filled before
	 * the adapter is created, so the first draw already shows the apps.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		mContext = this;
		// Initialize the Ad Scheme factory here
		AdSchemeFactory.initialize(getApplicationCore().getAppConfigData(), getApplicationCore().getFileSystemService());
		mImageView = (ImageView)View.inflate(this, R.layout.bottom_image, null);
		AppSelectViewSpecs appSelectSpecs = (AppSelectViewSpecs)getSpecs();
		checkToRestartDownloads(appSelectSpecs);
		LinearLayout contentLayoutPage = (LinearLayout)View.inflate(this, R.layout.app_select, null);
		
	    TextView instructionsView = (TextView)contentLayoutPage.findViewById(R.id.instructions);		
	    
	    String instructionsText = appSelectSpecs.getInstructions();
	    if (instructionsText != null) {
	    	instructionsView.setText(instructionsText);
	    }
	    instructionsView.setTextColor(0xFF000000 | appSelectSpecs.getFgColor());
	    
	    mGoButton = (ImageButton)contentLayoutPage.findViewById(R.id.go_button);
	    mGoButton.setOnClickListener(new View.OnClickListener() {	    
			
			public void onClick(View v) {
				String appName = mEditAddApp.getText().toString();
				addAnApp(appName);
			}
		});
		
		TextView currAppTxtView = (TextView)contentLayoutPage.findViewById(R.id.app_id_lbl);
		currAppTxtView.setText(appSelectSpecs.getCurrentAppLabel());
		currAppTxtView.setTextColor(0xFF000000 | appSelectSpecs.getFgColor());
		
		TextView delTxtView = (TextView)contentLayoutPage.findViewById(R.id.del_lbl);		
		delTxtView.setTextColor(0xFF000000 | appSelectSpecs.getFgColor());
				
		mEditAddApp = (EditText)contentLayoutPage.findViewById(R.id.EditAppId);
		mEditAddApp.setHint(appSelectSpecs.getSelectionHint());
		
		mAppTable = (ListView)contentLayoutPage.findViewById(R.id.appTable);						
		mAppTable.setOnItemSelectedListener(new AndroidOnItemSelectListener());
		mAppTable.setOnItemClickListener(new AndroidOnItemClickListener());
		mAppTable.setOnItemLongClickListener(new AndroidOnItemLongClickListener());
		
		// The keyboard stays closed until the user taps the input field.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// The image is shown only if the specs name one and getImageStream returns a stream. It is
		// added to mContentFrame before the main layout.
		if (appSelectSpecs.getImg() != null) {
			InputStream is = getImageStream(appSelectSpecs.getImg());
			if (is != null) {
				Bitmap b = BitmapFactory.decodeStream(is);
				mImageView.setImageBitmap(b );										
				mContentFrame.addView(mImageView);
			}
		}

	    repopulateAppListDisplay();
		mAppListAdapter = new AndroidArrayAdapter(this,
		android.R.layout.simple_list_item_1,
		mList);
		
		/*
		 * Set the ListView's adapter
		 */
		mAppTable.setAdapter(mAppListAdapter);
		
		mAppTable.setBackgroundColor(Color.TRANSPARENT);
		contentLayoutPage.setBackgroundColor(appSelectSpecs.getBgColor());
				
		addAppListener();
		
		// Make it transparent.
		
		mAppTable.setCacheColorHint(Color.TRANSPARENT);
	    
	    mContentFrame.addView(contentLayoutPage);
	}

	/**
	 * The view may be created again while downloads continue. Each app that is still updating gets
	 * this view attached to its task, found by the URL stored in addAnApp, so done and failed
	 * events still refresh the list.
	 */
	private void checkToRestartDownloads(AppSelectViewSpecs appSelectSpecs) {
		Vector v = AppsMgr.getInstance().getApps();
		for (int i=0;i<v.size();i++) {
			AppDesc appDesc = (AppDesc)v.get(i);
			if (appDesc.isUpdating()) {
				getApplicationCore().getUpdateService().getUpdateTask(appDesc.getDownloadUrl()).addUpdateEventListener(this);
			}
		}		
	}
	
	/**
	 * On return to this screen, the app id is cleared and the core gets a freshly parsed config,
	 * before the framework's onResume runs.
	 */
	@Override
	protected void onResume() {
		if (getApplicationCore() != null) {			
		
			getApplicationCore().getAppConfigData().setAppID(null);		
			AppConfigParser parser = new AppConfigParser(getApplicationCore().getFileSystemService());	        			
			getApplicationCore().setAppConfigData(parser.getAppConfigData());
			getApplicationCore().setAppConfigData(parser.getAppConfigData());
		}
		super.onResume();
	}
	
	@Override
	public void onUpdateEvent(String status, int percent, String appId, int event) {
		// EVENT_DONE finishes the file update and then falls through into the EVENT_FAILED case, so
		// both refresh the list. EVENT_DESCRIPTOR_READ only clears the input field. Other events
		// are ignored.
		switch (event) {
			case EVENT_DONE:
				AndroidFileSystemService fs = ((AndroidFileSystemService)getApplicationCore().getFileSystemService());
				// finishUpdate runs on whatever thread delivers the event; it is not posted.
				fs.finishUpdate();						
			case EVENT_FAILED:				
				// mList backs the adapter, so it is refilled on mHandler's thread together with the
				// adapter and view changes.
				mHandler.post(new Runnable() {	
					public void run() {
						repopulateAppListDisplay();
						mAppListAdapter.updateItemList(AppsMgr.getInstance().getApps());
						mAppListAdapter.notifyDataSetChanged();
						mAppTable.invalidate();
					}
				});
				break;
			case EVENT_DESCRIPTOR_READ:
				mHandler.post(new Runnable() {	
					public void run() {
						mEditAddApp.setText("");
					}
				});
				break;
			default:
				break;
			
		}
	}
	
	/**
	 * Copies AppsMgr's apps into mList in order. Because mList backs the adapter, a caller must
	 * notify the adapter afterwards for the screen to change.
	 */
	public void repopulateAppListDisplay() {
		Vector apps = AppsMgr.getInstance().getApps();
		mList.clear();		
		for (int i=0;i<apps.size();i++) {
			AppDesc a = (AppDesc)apps.elementAt(i);
			mList.add(a);
		}
	}
	
	/**
	 * Asks for confirmation using the specs' delete text, and only OK deletes. Returning true
	 * consumes the long press.
	 */
	private class AndroidOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
	    public boolean onItemLongClick(AdapterView<?> parent, View view, int row, long id) {
	        AppSelectViewSpecs appSelectSpecs = (AppSelectViewSpecs)getSpecs();
	        final AppsMgr appsMgr = AppsMgr.getInstance(); 
					
			final int position = row;
			AlertDialog alertDialog;
			alertDialog = new AlertDialog.Builder(mContext).create();
			alertDialog.setTitle("Delete");
			alertDialog.setMessage(appSelectSpecs.getConfirmDeleteText());
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// position is the row from the long press, read again from AppsMgr only when
					// OK is pressed.
					final String uuid = appsMgr.getAppDescAtIndex(position).getUuid();
					final IFileSystemService fileSys = getApplicationCore().getFileSystemService(); 
					UpdateLogParser p = new UpdateLogParser();
					p.setFileSystemService(fileSys);
					final UpdateLog ul = p.getUpdateLog(uuid);				
					// The file list is read from the update log when this thread object is built,
					// on the UI thread. Only the deletion runs in the background, and it is
					// skipped when the list is null or empty.
					new Thread() {
						ArrayList files = ul.getFileList();
						@SuppressWarnings("unchecked")
						public void run() {
							if (files != null && files.size() > 0) {
								fileSys.deleteFiles(files, uuid);
							}
						}
					}.start();
					// The entry leaves mList and AppsMgr at once, before the files are gone.
					// repopulateAppListDisplay then rebuilds mList from AppsMgr.
					mList.remove(position);
					appsMgr.removeApp(uuid);
					repopulateAppListDisplay();
					mHandler.post(new Runnable() {	
						public void run() {
							mAppListAdapter.updateItemList(AppsMgr.getInstance().getApps());
							mAppListAdapter.notifyDataSetChanged();
							mAppTable.invalidate();
						}
					});					
				} });
			alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				} });
			alertDialog.show();	
	        
	        return true;
	    }
	}
}
