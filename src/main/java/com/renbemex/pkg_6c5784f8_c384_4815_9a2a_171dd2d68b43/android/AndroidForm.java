package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.AndroidFileSystemService;
import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.AndroidRemoteDataService;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.MetricCollector;
import com.renbemex.uniplatform.MobileException;
import com.renbemex.uniplatform.ads.Ad;
import com.renbemex.uniplatform.ads.AdSchemeFactory;
import com.renbemex.uniplatform.ads.IAdScheme;
import com.renbemex.uniplatform.navigation.IDisplayableForm;
import com.renbemex.uniplatform.navigation.PageVariableCollection;
import com.renbemex.uniplatform.specs.Banner;
import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.specs.MenuDetail;

import java.io.InputStream;
import java.util.List;
import java.util.Vector;

/**
 * Base activity for every form. The framework may create it with no specs or core, for example
 * after the process is restarted. In that case onCreate recovers the core from the Application and
 * the specs from the current form or from the saved state.
 */
public abstract class AndroidForm extends Activity implements IDisplayableForm
{
	private static final ILog LOG = LogFactory.getLog(AndroidForm.class.getSimpleName());

	private AndroidApplicationCore mApplicationCore;
	private BaseSpecs  mSpecs;
	private ImageView  mBannerView;
		
	private ImageView mHeaderView;
	private ImageView mFooterView;
	private TextView  mFooterText;
	private Ad headerAd;
	private Ad footerAd;

	private Vector<MenuDetail> mMenuItems;
	
	protected ViewGroup mContainer;
	private boolean firstCreate = true;
	protected ViewGroup mContentFrame;
	private static final String KEY_SPECS_PATH = "spec:formdescriptor";
	private boolean paused = false;

	protected int menuOffset = 0;

	/**
	 * Get the application core
	 * 
	 * @return The AndroidApplicationCore
	 */
	public AndroidApplicationCore getApplicationCore() {
		return mApplicationCore;
	}

	/**
	 * Get the spec descriptor for the current view
	 * 
	 * @return The descriptor
	 */
	public final String getDescriptor() {
		return getSpecs().getFormDescriptor();
	}
	
	/**
	 * Create an AndroidForm with no specs - for instances when the Android lifecycle
	 * creates an activity outside of our control. 
	 * 
	 */
	public AndroidForm()
	{
	}

	/**
	 * Create an AndroidForm with a set of specs to use for display. 
	 * 
	 * @param specs The specs to use for the form
	 */
	public AndroidForm(BaseSpecs specs)
	{
		this.mSpecs = specs;
	}
	
	/**
	 * Exit the application.
	 * 
	 * @return Always true
	 */
	private boolean exitToHome()
	{
		getApplicationCore().exit();
        return true;
	}
	
	/**
	 * Get the Image from the given source
	 * 	
	 * @param source The path of the image to retrieve
	 * @return The InputStream of the retrieved image
	 */
	public InputStream getImageStream(String source)
	{
		String path = getApplicationCore().getFileSystemService().getContextPath(source);
		return getApplicationCore().getFileSystemService().getFile(path);
	}

	public BaseSpecs getSpecs()
	{
		return mSpecs;
	}

	public BaseSpecs getSpecsFromCore()
	{	
		AndroidForm form = (AndroidForm)getApplicationCore().getCurrentForm();	

		setSpecs(form.getSpecs());
		
		return form.getSpecs();
	}
	
	public Vector<MenuDetail> getMenuItems() {
		return mMenuItems;
	}

	protected void onCreate(Bundle savedInstanceState)
	{		
		AndroidApplication app = (AndroidApplication)getApplication();
		AndroidApplicationCore appCore = getApplicationCore();
		headerAd = null;
		footerAd = null;
		
		// If the activity is not properly set up, then set it up. This would happen in cases
		// where the Android lifecycle kills a task, or the task is resumed independantly of the
		// application flow.
		AndroidRemoteDataService.INSTANCE.registerNetworkHandler(this);

		// A form built by the factory already has its core. Otherwise, reuse the core held by the
		// Application so a recreated activity joins the running session.
		if (appCore == null)
		{
			if (app.getApplicationCore() != null)
			{
				appCore = app.getApplicationCore();
				setApplicationCore(appCore);
			}
		}

		// Standard initialization
		//
		if ((firstCreate) || (appCore == null))
		{
			// Runs only on the first creation or when no core exists. onResume calls
			// onCreate(null) again to rebuild the views, and that rebuild must not repeat Activity
			// creation or setCore.
			super.onCreate(savedInstanceState);
			setCore(savedInstanceState);
		}

		// From here mSpecs is used without a null check. It must have been set by the factory, the
		// current form or the saved state.
		setMenuItems(mSpecs.getMenuDetails());
		
		// Only set the form title when there is no banner.
		if (mSpecs.hasBanner())
		{
			if ((!firstCreate) && (savedInstanceState != null))
			{
				// Called on reload of the activity after the inital oncreate (ie., rotating screen)
				// so no need to re-set the title.
			}
		}
		else
		{
			setFormTitle();
		}

		// Create the container layout
		setContentView(R.layout.android_view);
		mContainer = (ViewGroup)(findViewById(R.id.container));

		// Forces full alpha, so an RGB-only spec color such as 0x336699 draws as 0xff336699
		// instead of transparent.
		mContainer.setBackgroundColor(0xff000000 | mSpecs.getBgColor());
		
		mBannerView = ((ImageView)(findViewById(R.id.banner)));
		
		mContentFrame = ((ViewGroup)(findViewById(R.id.content_frame)));	

		mFooterView = (ImageView)(findViewById(R.id.footer));
		mFooterView.setBackgroundColor(Color.WHITE);
		
		mHeaderView = (ImageView)(findViewById(R.id.header));
		
		// Check if there is a footer and render it
		if (mSpecs.hasFooter())
		{
			renderHdrFtr(mSpecs.getFooter(), false);
		}
		else
		{
			// Views for absent parts are removed from the container, not hidden, so they take no
			// space.
			mContainer.removeView(mFooterView);
				
		}
		
		// Check if there is a header and render it
		if (mSpecs.hasHeader())
		{
			renderHdrFtr(mSpecs.getHeader(), true);
		}
		else
		{
			mContainer.removeView(mHeaderView);
		}

		// Check for banner and decode the banner image if needed
		if (mSpecs.hasBanner())
		{
			Bitmap bitmap = BitmapFactory.decodeStream(getImageStream(mSpecs.getBanner().getPath()));
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int bh = 0;
			int bw = 0;
			
			if (bitmap != null)
			{
				bw = Math.min(dm.widthPixels, bitmap.getWidth());
				bh = bitmap.getHeight();
				mBannerView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bw, bh));
			}
		
		} 
		else
		{
			mContainer.removeView(mBannerView);
		}

		firstCreate = false;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item's id is its index in mMenuItems. onOptionsItemSelected relies on this to find
        // the MenuDetail.
        int count = 0;
        for(MenuDetail menuItem :mMenuItems){
        	menu.add(0, count, count, menuItem.getItem());
        	++count;
        }
        return true;
    }
	
	protected void onDestroy() 
	{
		super.onDestroy();

		// Unregister the network handler
		//
		// Note that there is a corner case where the destroy event gets delivered after an onResume event on a different
		// instance of the activity. Don't unregister the network handler for the newly created activity instance in this
		// case.
		//
		if (AndroidRemoteDataService.INSTANCE.listenerContext() == this)
			AndroidRemoteDataService.INSTANCE.unregisterNetworkHandler();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Get current operation path in engine to see whether this screen was launch first.
			if (getSpecs().getFormDescriptor().equals(getApplicationCore().getStartOperation().replace("nav:", "")))
			{
				getApplicationCore().getEngine().finish();
			}
			else {
				getApplicationCore().getOperationHandler().popStack();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onLostFocus() {
		// A failure while serializing page variables is ignored, so the file update is still
		// finished and tryUpdate still runs.
		try {
			PageVariableCollection.getInstance().serialize();
			((AndroidFileSystemService)(getApplicationCore().getFileSystemService())).finishUpdate();
		} 
		catch (Exception e) {
		}

		((AndroidFileSystemService)(getApplicationCore().getFileSystemService())).finishUpdate();		
		getApplicationCore().tryUpdate();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean returnVal = true;
		MenuDetail menuItem = getMenuItems().get(id);		
		// "navback" goes through onKeyDown so it acts exactly like the hardware Back key.
		if(menuItem.getOperation().equals("navback")){
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		else if((menuItem.getOperation()).equals("navexit")){
			returnVal = exitToHome();
		}
		else{
			getApplicationCore().getOperationHandler().processOperation(menuItem.getOperation());
		}
		return returnVal;
    }

	@Override
	protected void onPause() {
		// Tells onResume that the views must be rebuilt.
		paused = true;
		super.onPause();
	}

	@Override	
	protected void onResume() 
	{
		super.onResume();
		try {
			PageVariableCollection.getInstance().getValue(mSpecs.getFormDescriptor());
		}
		catch (Exception e)
		{}
		LOG.debug("Resuming " + mSpecs.getFormDescriptor() +"\n");
		// After a pause, the content is cleared and the specs are fetched again by descriptor. The
		// views are then rebuilt through onCreate(null). If the rebuild throws, the activity is
		// finished instead of showing a partial form.
		if(paused){
			mContentFrame.removeAllViews();
			((AndroidFileSystemService)(getApplicationCore().getFileSystemService())).finishUpdate();
			this.mSpecs = getApplicationCore().getOperationHandler().getSpecs(mSpecs.getFormDescriptor()); 
			try {
				onCreate(null);
			} catch (Exception ex) {
				ex.printStackTrace();
				finish();
			}
		}
		paused = false;
		getApplicationCore().setTopActivity(this);
	}

	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only the descriptor is saved. setCore uses it with findSpecs when the activity is
		// recreated.
		outState.putString(KEY_SPECS_PATH, getSpecs().getFormDescriptor());
	}

	public void onStop() {
		// The lost-focus work runs only when another package's activity is on top, not when moving
		// between this app's forms.
		if(wasFocusLost()){
			onLostFocus();
		}
		super.onStop();
	}

	public void setApplicationCore(AndroidApplicationCore core) {
		mApplicationCore = core;
	}
	
	public void setFormTitle()
	{
		if (mSpecs.hasTitle())
			setTitle(mSpecs.getTitle());
	}

	public void setSpecs(BaseSpecs specs)
	{
		mSpecs = specs;
	}
	
	public void setMenuItems(Vector<MenuDetail> menuItems) {
		this.mMenuItems = menuItems;
	}

	/**
	 * Verifies that specs are defined for the form
	 */
	public final void update()
	{
		// Only validates; throws when no specs are set.
		if (mSpecs == null)
			throw new MobileException("No specs defined for the form!");
		
	}
	public final void updateSpecs(BaseSpecs spec){
		setSpecs(spec);
		update();
	}


	
	/**
	 * return true if the activity launched external application or otherwise lost focus
	 * @return true if the top running activity belongs to another package
	 */
	public boolean wasFocusLost(){
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

		List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);

		return !taskInfo.get(0).topActivity.getPackageName().equals(getPackageName()); 
	}
	
	/**
	 * A banner without a tracking id is replaced by the current ad from the app's ad scheme. The
	 * spec's operation then follows the ad's, even when the ad has no image. The image is shown
	 * only if the banner ends up with a tracking id. It is cropped to the screen width: a 600 px
	 * wide bitmap on a 480 px screen keeps its left 480 columns.
	 */
	private void renderHdrFtr(Banner banner, boolean ishdr){
		ImageView view;
		Banner display;
		if(ishdr){
			view = mHeaderView;
			display = mSpecs.getHeader();
		}else{
			view = mFooterView;
			display = mSpecs.getFooter();
		}
		if(banner != null){
			if(banner.getTrackingId() == null){
				IAdScheme scheme = AdSchemeFactory.getInstance().getCurrentScheme(getApplicationCore().getAppConfigData().getAppID());				
				if(scheme != null){
					Ad ad = scheme.getCurrentAd();
					if(ad != null){
						String imageSource = ad.getImage();
						if(imageSource != null){
							Banner adBanner = new Banner();
							adBanner.setPath(imageSource);
							adBanner.setTrackingId(ad.getId());
							banner = adBanner;
						}
						if(ishdr)
							headerAd = ad;
						else
							footerAd = ad;
						display.setOperation(ad.getOp());
					}
				}
			}
			if(banner.getTrackingId() != null){
				Bitmap bitmap = BitmapFactory.decodeStream(getImageStream(banner.getPath()));
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				if(bitmap != null){
					int bw = Math.min(dm.widthPixels, bitmap.getWidth());
					view.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bw, bitmap.getHeight()));
					view.setOnClickListener(new AndroidOnClickListener());
				}
			}
		}
	}
	
	/**
	 * Runs the header's or footer's operation and records an ad click. The id of a served ad is
	 * preferred over the spec's tracking id.
	 */
	private class AndroidOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v == mFooterView){
				getApplicationCore().getOperationHandler().processOperation(mSpecs.getFooter().getOperation());
				String adid = null;
				if(footerAd != null)
					adid = footerAd.getId();
				else
					adid = mSpecs.getFooter().getTrackingId();
				MetricCollector.getInstance(getApplicationCore().getAppConfigData().getAppID()).recordAdClick(mSpecs.getTrackingId(), adid);
			}
			else if(v== mHeaderView){
				String adid = null;
				if(headerAd != null)
					adid = headerAd.getId();
				else
					adid = mSpecs.getHeader().getTrackingId();
				getApplicationCore().getOperationHandler().processOperation(mSpecs.getHeader().getOperation());
				MetricCollector.getInstance(getApplicationCore().getAppConfigData().getAppID()).recordAdClick(mSpecs.getTrackingId(), adid);
			}
		}
		
	}

	private void setCore(Bundle savedInstanceState) {
		AndroidApplication app = (AndroidApplication) getApplication();
		AndroidApplicationCore appCore = getApplicationCore();
		LOG.debug("core = " + appCore);
		// No core means the process was restarted. Build a new core, mark it as a restart and
		// store it in the Application so other forms find it. Then start AndroidEngine with
		// started=false.
		if(appCore == null) {
			appCore = new AndroidApplicationCore(this);
			appCore.setIsRestart(true);
			appCore.setContext(getApplicationContext());
			app.setApplicationCore(appCore);
	        appCore.launch();

			// Create and launch the engine with no load arguments
			// 
			Intent i = new Intent(this, AndroidEngine.class);
			Bundle b = new Bundle();
			b.putBoolean("started", false);
			i.putExtras(b);
			startActivity(i);
		}
		setApplicationCore(appCore);
		// A fresh start takes its specs from the core's current form. A restore looks them up by
		// the saved descriptor. If either lookup finds nothing, the existing specs are kept.
		if (savedInstanceState == null) 
		{
			AndroidForm form = (AndroidForm)appCore.getCurrentForm();
			if (form != null)
			setSpecs(form.getSpecs());
		}
		else
		{
			String path = savedInstanceState.getString(KEY_SPECS_PATH);
			
			LOG.debug("Loading from savedInstanceState : " + path);
			BaseSpecs spec = getApplicationCore().findSpecs(path);
			if(spec != null){
				setSpecs(spec);
			}
		}
	}
}
