package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * The launcher. It makes the core, or joins the one the Application holds, and launches it unless
 * the intent's extra "started" is false (a form that rebuilt the core after a restart has
 * launched it already) or Android recreates it from its saved state: then it only joins the core
 * and closes, since it has no screen of its own.
 */
public class AndroidEngine extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplication app = (AndroidApplication)getApplication();
		AndroidApplicationCore core = app.getApplicationCore();
		if (core == null) {
			core = new AndroidApplicationCore(this);
		}
		core.setApplication(app);
		app.setApplicationCore(core);
		core.setEngine(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		core.setScreenDimensions(dm.widthPixels, dm.heightPixels);
		if (getIntent().getBooleanExtra("started", true) && savedInstanceState == null) {
			core.launch();
		} else {
			finish();
		}
	}

	public void launchSplashForm() {
		startActivity(new Intent(this, AndroidSplashForm.class));
	}

	public void displayForm(AndroidForm form) {
		startActivity(new Intent(this, form.getClass()));
	}
}
