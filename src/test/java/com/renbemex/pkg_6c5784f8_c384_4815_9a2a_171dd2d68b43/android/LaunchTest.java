/*
 * Tests app startup and recovery. The engine shows the splash, the splash opens the pass-thru and
 * that opens the start form. When the process is lost while a form is on screen, the form rebuilds
 * the core from its saved descriptor, and the engine activities then close without launching
 * again.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.AndroidRemoteDataService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

	@Test
	public void engineShowsSplashThenStartForm() {
		AndroidSplashForm splash = launchToSplash();
		// The remote data service listens with the engine's base context.
		assertSame(core.getEngine().getBaseContext(), AndroidRemoteDataService.INSTANCE.listenerContext());
		assertNotNull(((ImageView) splash.findViewById(R.id.image)).getDrawable());
		// No touch: the splash's own timer opens the pass-thru.
		next(AndroidPassThru.class);
		// The start form shows the Apps title from Forms/startup.xml.
		AndroidForm start = next(AndroidAppSelectView.class);
		assertEquals("Apps", start.getTitle().toString());
		assertEquals("Forms/startup.xml", start.getDescriptor());
	}

	@Test
	public void restartedFormRebuildsCoreAndItsForm() throws Exception {
		launch();
		store("Forms/t.xml", "<form type=\"TextView\" title=\"T\"><text>hi</text></form>");
		((AndroidApplication) core.getApplication()).setApplicationCore(null);
		Bundle saved = new Bundle();
		saved.putString("spec:formdescriptor", "Forms/t.xml");
		// The saved descriptor alone must rebuild the form with its title.
		AndroidTextView form = Robolectric.buildActivity(AndroidTextView.class).setup(saved).get();
		assertEquals("T", form.getTitle().toString());
		Intent engine = nextIntent();
		// The rebuilt form starts an engine intent to attach to the new core.
		assertEquals(AndroidEngine.class.getName(), engine.getComponent().getClassName());
		AndroidEngine joined = Robolectric.buildActivity(AndroidEngine.class, engine).setup().get();
		// The engine joined the new core without launching it again (no second splash) and closed.
		assertTrue(joined.isFinishing());
		assertNull(shadowOf(form.getApplication()).getNextStartedActivity());
		// The task's first engine, recreated from its saved state in a new process, launches nothing and closes.
		((AndroidApplication) core.getApplication()).setApplicationCore(null);
		// With no core and a saved state, the engine closes at once and starts nothing.
		assertTrue(Robolectric.buildActivity(AndroidEngine.class).setup(new Bundle()).get().isFinishing());
		assertNull(shadowOf(form.getApplication()).getNextStartedActivity());
	}
}
