/*
 * Shows a splash image read through the application core's file system service, then closes itself
 * and opens either the password form or the pass-through activity. onCreate records whether a
 * password is required, decodes the image and starts a worker thread. onTouchEvent clears the
 * shared mActive flag, which the thread checks every 100 ms. The thread's finally block does the
 * hand-off whether the wait ends by timeout, by touch or by interruption.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;

import java.io.InputStream;

public class AndroidSplashForm extends Activity
{
	/**
	 * Volatile so the worker thread sees the write that onTouchEvent makes on the UI thread.
	 */
	protected volatile boolean mActive=true;
    /**
     * Milliseconds; with 100 ms steps the default 2000 allows at most 20 sleeps.
     */
    protected int mSplashTime=2000;
    private ImageView mSplashImage;
    private AndroidApplicationCore core;
    private boolean passwordRequired;
    
    private static final String SPLASH_PATH = "Images/splash.jpg";
	
	private static final ILog LOG = LogFactory.getLog("AndroidSplashForm");
	
	public AndroidSplashForm() {
		super();		
	}
	
	
	@Override 
	protected void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		LOG.debug("Launching splash form");
		setContentView(R.layout.image);

		mSplashImage = (ImageView)findViewById(R.id.image);
		
		core = ((AndroidApplication)getApplication()).getApplicationCore();
		// Read once here, so the worker thread uses the value captured at creation.
		passwordRequired = core.isPasswordRequired();
		
		InputStream splashAsStream = core.getFileSystemService().getFile(SPLASH_PATH);
		// If the file or the image view is missing, the screen shows no image but the timer still
		// runs and hands off.
		if(splashAsStream != null && mSplashImage != null) {
			Bitmap bitmap = BitmapFactory.decodeStream(splashAsStream);
			mSplashImage.setImageBitmap(bitmap);
		}
		
		AndroidThread splashThread = new AndroidThread(this);
		splashThread.start();	
		
	}  

    
		
	@Override 
	public boolean onTouchEvent(MotionEvent event) {
		// Only the initial press ends the wait; returning true consumes every touch event.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			mActive = false;
		}
		return true;
	}
	
	class AndroidThread extends Thread
	{
		private Context mContext;
		public AndroidThread(Context context)
		{
			this.mContext = context;
		}

		@Override
		public void run()
		{
			
			// Thread will sleep until splash time expired or the screen is touched
			
			try {
				
				int waited = 0;
				
				// With mSplashTime 2000 and no touch, waited goes 0, 100, … 2000, giving 20 passes
				// before the loop stops.
				while(AndroidSplashForm.this.mActive && (waited < mSplashTime))
				{
					sleep(100);
					
					// A touch during a sleep leaves waited unchanged; the loop condition then ends
					// the wait.
					if(AndroidSplashForm.this.mActive)
					{
						waited += 100;
					}
						
				}
				
			} catch(InterruptedException e) {
				
				// do nothing
			
			} finally {
				
				// Finishing first means Back from the next screen does not return to the splash.
				AndroidSplashForm.this.finish();
				
				if(passwordRequired) {
					LOG.debug("Password required...");
					AndroidSplashForm.this.startActivity(new Intent(mContext, AndroidPasswordForm.class));
				} else {
					LOG.debug("Password not required...");
					AndroidSplashForm.this.startActivity(new Intent(mContext, AndroidPassThru.class));
				}
				
			}
			
		}
	}
	
	
    

}
