/*
 * Android version of the application core. The constructor puts the platform's singleton services
 * into the inherited fields and creates the SQLite service for the given activity. Forms are shown
 * through the AndroidEngine, and browsing, dialing, email and maps are started as intents from the
 * top activity. The engine, application and context are supplied through setters after
 * construction, so display, performLaunch, getDeviceId and getContext need them set first. The
 * operation handler and specs factory are created on first request. updateData runs its own
 * UpdateTask on a new thread.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Window;

import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.AndroidCommandService;
import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.AndroidCompressService;
import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.AndroidFileSystemService;
import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.AndroidRemoteDataService;
import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.AndroidSQLLiteService;
import com.renbemex.uniplatform.BaseApplicationCore;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.navigation.IDisplayableForm;
import com.renbemex.uniplatform.navigation.OperationHandler;
import com.renbemex.uniplatform.parsers.ISpecsFactory;
import com.renbemex.uniplatform.parsers.SpecsFactory;
import com.renbemex.uniplatform.services.UpdateService;
import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.specs.UpdateSpecs;
import com.renbemex.uniplatform.update.UpdateTask;

import java.io.InputStream;
import java.util.UUID;

public class AndroidApplicationCore extends BaseApplicationCore {

	/**
	 * Static, so every core shares these; both stay 0 until setScreenDimensions is called.
	 */
	public static int SCREEN_HEIGHT = 0;
	public static int SCREEN_WIDTH = 0;
	private static final ILog LOG = LogFactory.getLog(AndroidApplicationCore.class.getSimpleName());
    private AndroidEngine engine;
    private boolean isRestart = false;
    private Application application;
    private Context context;
    private Activity theActivity;
	private AndroidRemoteDataService droidRDS;
    /**
     * registerNetworkHandler uses the activity's base context, so theActivity must not be null.
     * The SQLite service is created only when the inherited field is still null.
     */
    public AndroidApplicationCore(Activity theActivity) {
        if (this.theActivity == null) {
        	this.theActivity = theActivity;
        }
        formFactory = AndroidFormFactory.INSTANCE;
        commandService = AndroidCommandService.INSTANCE;
        ((AndroidCommandService)commandService).setCore(this);
        fileSystemService = AndroidFileSystemService.INSTANCE;
        ((AndroidFileSystemService)fileSystemService).setCore(this);
        remoteDataService = AndroidRemoteDataService.INSTANCE;
        this.droidRDS = ((AndroidRemoteDataService)remoteDataService); 
        droidRDS.registerNetworkHandler(this.theActivity.getBaseContext());        
        compressService = AndroidCompressService.INSTANCE;
        updateService = UpdateService.INSTANCE;        
        
        if (sqlLiteService == null) {
        	sqlLiteService = new AndroidSQLLiteService(this.theActivity);
        }
    }
    
    public void browse(String url) {
        theActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    
    public void dial(String phoneNum) {
        theActivity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum)));
    }
    
    @Override
	public void display(IDisplayableForm dform) {
    	// The form gets this core and is updated before it is recorded as current and handed to
    	// the engine.
    	AndroidForm af = (AndroidForm)dform;
    	af.setApplicationCore(this);
        af.update();
        setCurrentForm(af);
        getEngine().displayForm(af);
    }

	@Override
	public void exit() {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		getContext().startActivity(i);
	}
	
	public BaseSpecs findSpecs(String formName) {
		return getOperationHandler().getSpecs(formName);
	}
	
	public Application getApplication() {
		return application;
	}
	
	public Context getContext() {
		// Falls back to the application's context, so setApplication or setContext must be called
		// first.
		if (context == null) {
			this.context = getApplication().getApplicationContext();
		}
		return context;
	}
	
	@Override
	public String getDeviceId() {
		TelephonyManager tm = (TelephonyManager)getEngine().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// The "" prefix turns a null value into the text "null" instead of failing on hashCode.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(getEngine().getContentResolver(), Settings.Secure.ANDROID_ID);
		// The high 64 bits are the ANDROID_ID hash, sign-extended. The low 64 bits are the device
		// hash shifted left 32, OR the serial hash. A negative serial hash is sign-extended and
		// fills the upper 32 bits, e.g. -1 makes the low half all ones whatever the device hash
		// is.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		
		return deviceUuid.toString();
	}
	
	
	@Override
	public String getDeviceType() {
		return "AN";
	}

	public AndroidEngine getEngine() {
		return this.engine;
	}
	
	@Override
	public String getExitOperation() {
		return "navexit";
	}
	
    @Override
	public OperationHandler getOperationHandler() {
    	if (operationHandler == null) {
    		operationHandler = new OperationHandler(this);
    	}
		return operationHandler;
	}

	@Override
	public ISpecsFactory getSpecsFactory() {
		if (specsFactory == null) {
			specsFactory = new SpecsFactory(this);
		}
		return specsFactory;
	}

	@Override
	public String getStartOperation() {
        return "nav:Forms/startup.xml";
	}
        
    public Activity getTopActivity() {
    	return this.theActivity;
    }
    
    @Override
    protected void performLaunch() {
        LOG.debug("Launching Android Application");
        // A restart skips the splash form, so setIsRestart must be called before launch.
        if (!isRestart) {
        	this.engine.launchSplashForm();
        }
    }

    public void sendEmail(String address, String subject, String body) {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{address, ""});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
            theActivity.startActivity(emailIntent);
    }
    
	public void setApplication(Application application) {
		this.application = application;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
    
    public void setEngine(AndroidEngine engine) {
        this.engine = engine;
    }
    
    public void setIsRestart(boolean restart) {
    	this.isRestart = restart;
    }
	
    /**
     * Writes the shared static fields, not per-instance values.
     */
    public void setScreenDimensions(int width, int height) {
    	SCREEN_WIDTH = width;
    	SCREEN_HEIGHT = height;
	}
	
	public void setTopActivity(Activity topActivity) {
		this.theActivity = topActivity;
	}
	
	public void showMap(double latitude, double longitude, int zoomLevel) {
        // E.g. 1.5, 2.5 and zoom 10 give "geo:1.5,2.5?z=10".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"+latitude+","+longitude+"?z="+zoomLevel));
        theActivity.startActivity(intent);
	}

	public void showMap(String location) {
		// Spaces become '+', e.g. "Main St" becomes "Main+St"; other characters are percent-encoded.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=" + Uri.encode(location.replace(' ', '+'), "+")));
        LOG.debug("Showing map of " + location);
        theActivity.startActivity(intent);
	}
	
	public void showProgress() {
		this.theActivity.requestWindowFeature(Window.FEATURE_PROGRESS);
	}
    
    public void tryUpdate() {
    	updateService.attemptUpdateIfNeeded();
    }
    
	/**
	 * Does nothing if the descriptor file is missing. Otherwise it reads the URL from the parsed
	 * descriptor and runs a new UpdateTask on its own thread, apart from updateService.
	 */
	public void updateData() {
        InputStream in = getFileSystemService().getFile(UpdateService.UPDATE_DESCRIPTOR_FORM);
        if (in != null) {
            String url = ((UpdateSpecs)getSpecsFactory().getSpecs(in, null, UpdateService.UPDATE_DESCRIPTOR_FORM)).getUrl();
            UpdateTask updateTask = new UpdateTask(url);
            updateTask.setFileSystemService(fileSystemService);
            updateTask.setRemoteDataService(remoteDataService);
            Thread updateThread = new Thread(updateTask);
            updateThread.start();
        }
	}

}
