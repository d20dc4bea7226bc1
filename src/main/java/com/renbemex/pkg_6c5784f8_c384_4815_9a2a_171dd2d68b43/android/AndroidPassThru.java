package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by the splash when the app needs no password: runs the start operation and closes.
 */
public class AndroidPassThru extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationCore core = ((AndroidApplication)getApplication()).getApplicationCore();
		core.getOperationHandler().processOperation(core.getStartOperation());
		finish();
	}
}
