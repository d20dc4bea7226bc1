/*
 * Tests the app selection screen against a local ContentServer that serves two apps, x and y, from
 * a temporary folder. serve() runs before each test and writes each app's update manifest, config
 * and startup form. start() then launches the app and reopens the start form as an
 * AndroidAppSelectView whose containedAppURL is url. Tests type an id and press Go through go(),
 * and call done() with the same id after it. They then check the row list, a row's progress bar,
 * the files stored for uuid-x and the dialogs shown. stop() shuts the server after each test.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.AndroidFileSystemService;
import com.renbemex.uniplatform.container.AppDesc;
import com.renbemex.uniplatform.container.AppsMgr;

import contentserver.ContentServer;
import java.io.File;
import java.nio.file.Files;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppSelectTest extends AppTestBase {

	/**
	 * The folder is the server's content root; JUnit creates and deletes it around each test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	ContentServer srv;
	String url;
	/**
	 * Kept so a test can pause and resume the selection activity itself.
	 */
	ActivityController<AndroidAppSelectView> c;

	@Before public void serve() throws Exception {
		// Port 0 lets the server pick a free port, which getPort reads back to build url.
		srv = new ContentServer(tmp.getRoot(), 0);
		url = "http://localhost:" + srv.getPort() + "/contained.xml?v=1";
		for (String id : new String[] {"x", "y"}) {
			// The manifest lists two forms, each with a url relative to the app's own folder; the
			// config sets appId to uuid-<id> and the startup form is titled with the id, so tests
			// can tell apps apart.
			put(id + "/contained.xml", "<update appId=\"uuid-" + id + "\"><file name=\"Forms/AppConfig.xml\" url=\"" + id + "/AppConfig.xml\"/>"
					+ "<file name=\"Forms/startup.xml\" url=\"" + id + "/startup.xml\"/></update>");
			put(id + "/AppConfig.xml", "<config appId=\"uuid-" + id + "\"/>");
			put(id + "/startup.xml", "<form type=\"TextView\" title=\"" + id + "\"><text>t</text></form>");
		}
	}

	@After public void stop() {
		srv.stop();
	}

	void put(String name, String s) throws Exception {
		File f = new File(tmp.getRoot(), name);
		// Creates the app's folder, such as x, so nested names can be written.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), s.getBytes());
	}

	AndroidAppSelectView start() {
		launch();
		// Replaces the start form with an AppSelectView that points at the served manifest and
		// uses "Del?" as its delete confirmation text.
		store("Forms/startup.xml", "<form type=\"AppSelectView\" title=\"Apps\" containedAppURL=\"" + url + "\" confirmDeleteText=\"Del?\"/>");
		core.getOperationHandler().processOperation("nav:Forms/startup.xml");
		// Builds the selection activity from the intent that the nav operation started.
		c = Robolectric.buildActivity(AndroidAppSelectView.class, nextIntent()).setup();
		return c.get();
	}

	static void go(AndroidAppSelectView v, String id) {
		// Same path a user takes: type the id, then press Go.
		v.mEditAddApp.setText(id);
		v.mGoButton.performClick();
	}

	void done(String id) throws Exception {
		// Passes UpdateTest.done the manifest url with the app id appended as ContAppId.
		UpdateTest.done(url + "&ContAppId=" + id);
	}

	static int rows(AndroidAppSelectView v) {
		return v.mAppTable.getAdapter().getCount();
	}

	static int bar(AndroidAppSelectView v) {
		// Builds row 0's view fresh from the adapter, so the table needs at least one row.
		return v.mAppTable.getAdapter().getView(0, null, v.mAppTable).findViewById(R.id.ProgressBar).getVisibility();
	}

	static byte[] stored(String name) {
		// Reads only app x's files, keyed by uuid-x; null when the file is absent.
		return AndroidFileSystemService.INSTANCE.getPersistentStorage().get(name, "uuid-x");
	}

	@Test public void goAddsRowWithBarAndStoresAppFiles() throws Exception {
		AndroidAppSelectView v = start();
		// With the network off the row appears at once with its bar showing and the typed id kept;
		// after done the field clears, the bar hides and x's startup form is stored.
		UpdateTest.net(false);
		go(v, "x");
		assertEquals(1, rows(v));
		assertEquals(View.VISIBLE, bar(v));
		assertEquals("x", v.mEditAddApp.getText().toString());
		UpdateTest.net(true);
		done("x");
		assertEquals("", v.mEditAddApp.getText().toString());
		assertEquals(1, rows(v));
		assertEquals(View.INVISIBLE, bar(v));
		assertNotNull(stored("Forms/startup.xml"));
	}

	@Test public void knownOrEmptyIdAddsNothing() throws Exception {
		AndroidAppSelectView v = start();
		go(v, "x");
		go(v, "x");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A second Go with an id already in the list shows this alert instead of adding a row.
		assertEquals("You have already downloaded 'x'.", shadowOf(d).getMessage());
		go(v, "");
		assertEquals(1, rows(v));
		// An empty id adds no row and opens no new dialog, so the latest dialog is still the
		// earlier one.
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		done("x");
	}

	@Test public void updateEventFromDownloadThreadRefillsListOnUiThread() throws Exception {
		AndroidAppSelectView v = start();
		AppsMgr.getInstance().addApp("x", "n");
		// Sends the event from another thread; the list is refilled only once the main looper
		// runs, picking up the app added to AppsMgr directly.
		Thread t = new Thread(() -> v.onUpdateEvent(url, 0, "", -1));
		t.start();
		t.join();
		assertEquals(0, rows(v));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(1, rows(v));
	}

	@Test public void unknownIdRowGoesAway() throws Exception {
		AndroidAppSelectView v = start();
		v.mEditAddApp.setText("zz");
		// The keyboard's send action works like Go; an id with no files on the server leaves no
		// row once done.
		v.mEditAddApp.onEditorAction(EditorInfo.IME_ACTION_SEND);
		done("zz");
		assertEquals(0, rows(v));
	}

	@Test public void tapSwitchesToAppAndBackSelectsNone() throws Exception {
		AndroidAppSelectView v = start();
		go(v, "x");
		done("x");
		v.mAppTable.performItemClick(null, 0, 0);
		// Pausing the selection activity stands in for it leaving the screen while app x's form
		// opens.
		c.pause();
		AndroidTextView t = next(AndroidTextView.class);
		assertEquals("x", t.getTitle().toString());
		assertEquals("uuid-x", core.getAppConfigData().getAppID());
		t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(t.isFinishing());
		c.resume();
		// Resuming the selection activity restores the app id to container.
		assertEquals("container", core.getAppConfigData().getAppID());
	}

	@Test public void longPressCancelKeepsOkDeletesAppFiles() throws Exception {
		AndroidAppSelectView v = start();
		go(v, "x");
		done("x");
		// Cancel first: the top of the second pass checks that the row and files remain; then OK
		// deletes.
		for (int b : new int[] {BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
			assertEquals(1, rows(v));
			assertNotNull(stored("Forms/startup.xml"));
			v.mAppTable.getOnItemLongClickListener().onItemLongClick(v.mAppTable, null, 0, 0);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Del?", shadowOf(d).getMessage());
			d.getButton(b).performClick();
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
		}
		assertEquals(0, rows(v));
		// Files are removed after the row; this polls up to 100 times at 50 ms until UpdateLog.xml
		// is gone.
		for (int i = 0; i < 100 && stored("UpdateLog.xml") != null; i++) sleep(50);
		assertNull(stored("Forms/startup.xml"));
		assertNull(stored("Forms/AppConfig.xml"));
	}

	@Test public void pendingRowIgnoresTapAndCanBeDeleted() throws Exception {
		AndroidAppSelectView v = start();
		UpdateTest.net(false);
		go(v, "x");
		v.mAppTable.performItemClick(null, 0, 0);
		// A row still downloading starts no activity when tapped.
		assertNull(shadowOf(v.getApplication()).getNextStartedActivity());
		v.mAppTable.getOnItemLongClickListener().onItemLongClick(v.mAppTable, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		UpdateTest.net(true);
		done("x");
		assertEquals(0, rows(v));
	}

	@Test public void listSurvivesRestart() throws Exception {
		AndroidAppSelectView v = start();
		go(v, "x");
		done("x");
		go(v, "y");
		done("y");
		// Resetting the singletons and clearing the core makes the next launch start as a new
		// process.
		resetProcess();
		((AndroidApplication) core.getApplication()).setApplicationCore(null);
		AndroidAppSelectView r = (AndroidAppSelectView) launch();
		// The list is read back in the order the apps were added, each with its uuid.
		assertEquals(2, rows(r));
		AppDesc y = AppsMgr.getInstance().getAppDescAtIndex(1);
		assertEquals("y", y.getAppId());
		assertEquals("uuid-y", y.getUuid());
	}
}
