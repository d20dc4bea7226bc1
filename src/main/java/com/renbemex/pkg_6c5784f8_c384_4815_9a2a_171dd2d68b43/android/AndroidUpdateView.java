/*
 * Starts an update from the URL in UpdateSpecs and shows its progress with a progress bar and a
 * status label. onCreate inflates the layout and asks the update service for an UpdateTask. It
 * tags the task with the configured app ID and registers two listeners. Each listener posts its
 * view change through the shared Handler, so the widgets are changed on the thread that created
 * the activity.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.services.IUpdateService;
import com.renbemex.uniplatform.specs.UpdateSpecs;
import com.renbemex.uniplatform.update.IUpdateEventListener;
import com.renbemex.uniplatform.update.UpdateTask;

public class AndroidUpdateView extends AndroidForm {
	
	private static final ILog LOG = LogFactory.getLog("AndroidUpdateView");
	private LinearLayout mLayout;
	private TextView mText;
	private ProgressBar mProgressBar;
	/**
	 * Created while the activity is constructed, so posted Runnables run on the main thread.
	 */
	private Handler handler = new Handler();
	
	protected IUpdateService getUpdateService(){
		return this.getApplicationCore().getUpdateService();
	}

	public UpdateSpecs getUpdateSpecs(){    	
		return (UpdateSpecs)getSpecs();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UpdateSpecs updateSpecs = this.getUpdateSpecs();
		LOG.debug("Attempting Update");
		
		mLayout = (LinearLayout)View.inflate(this, R.layout.update_view, null); 
        mProgressBar = (ProgressBar)mLayout.findViewById(R.id.progress_horizontal);        
        mText = (TextView)mLayout.findViewById(R.id.update_text);
        this.mContentFrame.addView(mLayout);
		// The URL comes from the specs; the returned task then gets the app ID from the
		// configuration data.
		UpdateTask task = getUpdateService().attemptUpdate(getUpdateSpecs().getUrl());
		
		task.setAppId(this.getApplicationCore().getAppConfigData().getAppID());
		
		// Without a message, the label keeps its layout text until the first status event.
		if(updateSpecs.hasMessage()){
			mText.setText(getUpdateSpecs().getMessage());			
		}
		
		task.addUpdateEventListener(new UpdateAwareGaugeField());
		task.addUpdateEventListener(new UpdateAwareLabelField());
	}
	
	/**
	 * Uses only the status string; progress, app ID and event code are ignored.
	 */
	protected class UpdateAwareLabelField implements IUpdateEventListener{		
		
		public void onUpdateEvent(final String status, final int progress,
				String appId, int event) {
			
			handler.post(new Runnable(){
				public void run(){  
					mText.setText(status);					
				}
			});
        }

	}
	
	/**
	 * Uses only the progress value; status, app ID and event code are ignored.
	 */
	protected class UpdateAwareGaugeField implements IUpdateEventListener{

		public void onUpdateEvent(String status, final int currentProgress,
				String appId, int event) {
         	handler.post(new Runnable() {
	             public void run() {  
	            	 mProgressBar.setProgress(currentProgress);
	             }
	         });
        }
	}
}
