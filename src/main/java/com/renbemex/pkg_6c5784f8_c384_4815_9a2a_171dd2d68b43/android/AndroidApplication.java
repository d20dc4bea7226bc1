/*
 * Holds one AndroidApplicationCore on the Android Application object; the getter returns null
 * until the setter is called.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import android.app.Application;

public class AndroidApplication extends Application {
	
	private AndroidApplicationCore applicationCore;

	public AndroidApplicationCore getApplicationCore() {
		return applicationCore;
	}
	
	public void setApplicationCore(AndroidApplicationCore applicationCore) {
		this.applicationCore = applicationCore;
	}
	
}
