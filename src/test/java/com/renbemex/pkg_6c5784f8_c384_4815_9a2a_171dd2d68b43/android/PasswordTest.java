/*
 * Drives the password screen under Robolectric. Each test reaches it by launching, storing a
 * config that has a password, relaunching to the splash and touching it. It then checks the
 * screen's labels or what happens after a password is entered. An empty or wrong entry must show a
 * toast and keep the form open. The matching entry must finish the form and lead to the app-select
 * screen for Forms/startup.xml.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTestBase {

	/** The app started again once its config, now stored, has a password. */
	private AndroidPasswordForm passwordForm() {
		launch();
		// The password stored here is the one rightPasswordOpensStartForm enters, so changing one
		// without the other breaks that test.
		store("Forms/AppConfig.xml", "<config appId=\"container\" password=\"s3cret\"/>");
		// One ACTION_DOWN event with zero time and coordinates is enough for the splash to go on,
		// since next then expects an AndroidPasswordForm.
		launchToSplash().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return next(AndroidPasswordForm.class);
	}

	private static void login(AndroidPasswordForm form, String password) {
		((EditText) form.findViewById(R.id.txt_password)).setText(password);
		form.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void splashOpensPasswordForm() {
		AndroidPasswordForm form = passwordForm();
		assertEquals("Container", ((TextView) form.findViewById(R.id.app_name)).getText().toString());
		assertEquals(form.getString(R.string.password), ((TextView) form.findViewById(R.id.password_text)).getText().toString());
		assertEquals(form.getString(R.string.login), ((TextView) form.findViewById(R.id.login_button)).getText().toString());
		assertEquals(form.getString(R.string.startup_note), ((TextView) form.findViewById(R.id.note_text)).getText().toString());
	}

	@Test
	public void emptyPasswordIsRefused() {
		AndroidPasswordForm form = passwordForm();
		login(form, "");
		assertEquals(form.getString(R.string.empty_password), ShadowToast.getTextOfLatestToast());
		// isFinishing being false shows that the form stays open for another try.
		assertFalse(form.isFinishing());
	}

	@Test
	public void wrongPasswordIsRefused() {
		AndroidPasswordForm form = passwordForm();
		login(form, "guess");
		assertEquals(form.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void rightPasswordOpensStartForm() {
		AndroidPasswordForm form = passwordForm();
		login(form, "s3cret");
		assertTrue(form.isFinishing());
		assertEquals("Forms/startup.xml", next(AndroidAppSelectView.class).getDescriptor());
	}
}
