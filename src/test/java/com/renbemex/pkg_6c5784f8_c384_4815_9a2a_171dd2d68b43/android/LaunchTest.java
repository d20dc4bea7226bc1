package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

	@Test
	public void engineShowsSplashThenStartForm() {
		AndroidSplashForm splash = launchToSplash();
		assertNotNull(((ImageView) splash.findViewById(R.id.image)).getDrawable());
		// No touch: the splash's own timer opens the pass-thru.
		next(AndroidPassThru.class);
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
		AndroidTextView form = Robolectric.buildActivity(AndroidTextView.class).setup(saved).get();
		assertEquals("T", form.getTitle().toString());
		Intent engine = nextIntent();
		assertEquals(AndroidEngine.class.getName(), engine.getComponent().getClassName());
		Robolectric.buildActivity(AndroidEngine.class, engine).setup();
		// The engine joined the new core without launching it again: no second splash.
		assertEquals(null, org.robolectric.Shadows.shadowOf(form.getApplication()).getNextStartedActivity());
	}
}
