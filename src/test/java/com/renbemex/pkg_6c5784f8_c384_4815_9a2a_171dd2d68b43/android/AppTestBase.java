package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.AndroidFileSystemService;
import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.AndroidRemoteDataService;
import com.renbemex.uniplatform.container.AppsMgr;
import com.renbemex.uniplatform.navigation.PageVariableCollection;
import com.renbemex.uniplatform.services.UpdateService;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does, one test at a time: the singletons that a process keeps
 * are reset first, since Robolectric keeps them from test to test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected AndroidApplicationCore core;

	@Before
	public void resetProcess() throws Exception {
		set(AndroidFileSystemService.class, null, "initialized", false);
		set(AndroidRemoteDataService.class, null, "mRegistered", false);
		set(AppsMgr.class, null, "instance", null);
		set(PageVariableCollection.class, null, "instance", null);
		set(UpdateService.class, UpdateService.INSTANCE, "tasks", new Hashtable());
		setTopPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	static void set(Class<?> cls, Object target, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	/** The package whose activity is on top, as wasFocusLost reads it. */
	static void setTopPackage(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Top");
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** Builds the activity that the app started last, which must be of the given class. */
	protected static <T extends Activity> T next(Class<T> cls) {
		Intent intent = nextIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next intent that the app started, waiting for one started on another thread. */
	protected static Intent nextIntent() {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			sleep(50);
		}
		throw new AssertionError("no activity started");
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Launches the engine; the splash is touched, so the start form opens through the pass-thru. */
	protected AndroidSplashForm launchToSplash() {
		AndroidEngine engine = Robolectric.buildActivity(AndroidEngine.class).setup().get();
		core = ((AndroidApplication) engine.getApplication()).getApplicationCore();
		return next(AndroidSplashForm.class);
	}

	protected AndroidForm launch() {
		launchToSplash().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		next(AndroidPassThru.class);
		return next(AndroidAppSelectView.class);
	}

	/** Stores a file for the current app, as a finished download would. */
	protected void store(String name, String content) {
		AndroidFileSystemService.INSTANCE.saveFileImmediate(name, content.getBytes(), core.getAppConfigData().getAppID());
	}

	/** Runs an operation and builds the form activity that it opens. */
	protected <T extends AndroidForm> T open(String op, Class<T> cls) {
		core.getOperationHandler().processOperation(op);
		return next(cls);
	}
}
