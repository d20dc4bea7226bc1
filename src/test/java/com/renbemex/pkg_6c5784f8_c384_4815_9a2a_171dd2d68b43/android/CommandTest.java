/*
 * Tests operations that start other activities or act on the system: run() makes each op the only
 * menu item of a TextView form, clicks it and returns the intent it started. Tests then check that
 * intent's action, data and extras, or the side effect: calendar rows, toasts and the device id.
 * Forms/c.xml is rewritten on each call, so one test can run several ops.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

public class CommandTest extends AppTestBase {

	/** Runs the op as the menu item of a form on screen; the intent it started, if any. */
	Intent run(String op) {
		// core is null only before the first launch in a test; later calls reuse the running app.
		if (core == null)
			launch();
		store("Forms/c.xml", "<form type=\"TextView\"><text/><menu label=\"C\" op=\"" + op + "\"/></form>");
		AndroidForm f = open("nav:Forms/c.xml", AndroidTextView.class);
		shadowOf(f).clickMenuItem(0);
		// Null when the op started no activity.
		return shadowOf(f.getApplication()).getNextStartedActivity();
	}

	@Test
	public void browseAndDialStartViewAndCall() {
		// browse passes its url through unchanged in a VIEW intent.
		Intent i = run("browse:http://x.org/a");
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://x.org/a", i.getDataString());
		// dial prefixes the number with tel: and uses CALL.
		i = run("dial:555");
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:555", i.getDataString());
	}

	@Test
	public void emailStartsSend() {
		// Fields split at |: address, subject, body; the address goes in as a one-element EMAIL
		// array.
		Intent i = run("email:a@b.c|Subj|Body");
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("a@b.c", i.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Subj", i.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", i.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void mapOpensAddressOrGeo() {
		// One field is taken as an address query with spaces turned into +; three fields give
		// latitude, longitude and zoom as a geo URI with z.
		assertEquals("http://maps.google.com/maps?q=1+Main+St", run("map:1 Main St").getDataString());
		assertEquals("geo:40.5,-73.25?z=12", run("map:40.5|-73.25|12").getDataString());
	}

	@Test
	public void contactStartsInsertOrEditWithAddressCases() {
		String[] a2 = {"", "Apt 2", "Apt 2"}, a3 = {"", "", "Bldg"}, lines = {"1 Main\n", "1 Main\nApt 2\n", "1 Main\nApt 2\nBldg\n"};
		for (int k = 0; k < 3; k++) {
			Intent i = run("contact:Ann|Lee|111|222|1 Main|" + a2[k] + "|" + a3[k] + "|Town|ST|123|US|a@b.c");
			assertEquals(Intent.ACTION_INSERT_OR_EDIT, i.getAction());
			assertEquals("Ann Lee", i.getStringExtra("name"));
			assertEquals("111", i.getStringExtra("phone"));
			assertEquals("222", i.getStringExtra("secondary_phone"));
			assertEquals("a@b.c", i.getStringExtra("email"));
			assertEquals(lines[k] + "Town, ST\n 123\nUS", i.getStringExtra("postal"));
		}
	}

	@Test
	public void calendarInsertsEventAndToasts() throws Exception {
		// An unreadable start time adds nothing and shows no toast.
		run("calendar:Meet|Talk|Room 1|tomorrow|");
		assertNull(ShadowToast.getTextOfLatestToast());
		run("calendar:Meet|Talk|Room 1|2024-05-01 10:00|2024-05-01 11:30");
		ContentValues v = shadowOf(core.getEngine().getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals("Meet", v.getAsString("title"));
		assertEquals("Talk", v.getAsString("description"));
		assertEquals("Room 1", v.getAsString("eventLocation"));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Start and end are stored as epoch millis parsed with yyyy-MM-dd HH:mm in the default
		// time zone.
		assertEquals(f.parse("2024-05-01 10:00").getTime(), (long) v.getAsLong("dtstart"));
		assertEquals(f.parse("2024-05-01 11:30").getTime(), (long) v.getAsLong("dtend"));
		assertEquals("Added event to calendar.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionShowsAbout() {
		// The &#10; entity becomes a line break, shown as <br/>, and an engine line is appended.
		Intent i = run("version:App 2&#10;Build 7");
		SimpleMsgView v = Robolectric.buildActivity(SimpleMsgView.class, i).setup().get();
		assertEquals("About", v.getTitle().toString());
		assertEquals("App 2<br/>Build 7<br/>Engine: 1", shadowOf((WebView) v.findViewById(R.id.msgview)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void deviceIdIsOneUuidPerDevice() {
		launch();
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) core.getEngine().getSystemService(Context.TELEPHONY_SERVICE));
		tm.setDeviceId("35");
		tm.setSimSerialNumber("89");
		// The id is a UUID string: the same telephony values give the same id, and a changed
		// device id gives a new one.
		String id = core.getDeviceId();
		assertEquals(id, UUID.fromString(id).toString());
		assertEquals(id, core.getDeviceId());
		tm.setDeviceId("36");
		assertNotEquals(id, core.getDeviceId());
		assertEquals("AN", core.getDeviceType());
	}
}
