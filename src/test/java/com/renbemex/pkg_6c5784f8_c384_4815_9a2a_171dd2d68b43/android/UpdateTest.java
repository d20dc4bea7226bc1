/*
 * Tests the update and remote-data paths against a ContentServer that serves a temporary folder on
 * a free port; it is started before each test and stopped after it. The update tests navigate to
 * an UpdateView form whose url names a descriptor on that server. They wait in done for the task
 * to end, then check the shown text and what the file system service has staged or stored. Other
 * tests cover background updates from updateData, updates on losing focus, fetches that wait for
 * the network, form posts, and DBPersistentStorageStrategy's staging on its own.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.AndroidFileSystemService;
import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.AndroidRemoteDataService;
import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.DBPersistentStorageStrategy;
import com.renbemex.uniplatform.config.AppConfigData;
import com.renbemex.uniplatform.services.RemoteData;
import com.renbemex.uniplatform.services.UpdateService;
import com.renbemex.uniplatform.update.UpdateTask;

import contentserver.ContentServer;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

public class UpdateTest extends AppTestBase {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	ContentServer srv;
	String base;
	AndroidFileSystemService fs = AndroidFileSystemService.INSTANCE;

	@Before public void serve() throws Exception {
		// Port 0 asks for any free port, so base is built from getPort rather than from a fixed
		// number.
		srv = new ContentServer(tmp.getRoot(), 0);
		base = "http://localhost:" + srv.getPort() + "/";
		// d.xml lists one file, Forms/startup.xml, taken from s.xml, under appId news, which is
		// the id later checks pass to stored and getUpdateFileSize.
		put("d.xml", "<update appId=\"news\"><file name=\"Forms/startup.xml\" url=\"s.xml\"/></update>".getBytes());
		put("s.xml", "<form type=\"TextView\" title=\"New\"><text>n</text></form>".getBytes());
	}

	@After public void stop() {
		srv.stop();
	}

	void put(String name, byte[] b) throws Exception {
		Files.write(new File(tmp.getRoot(), name).toPath(), b);
	}

	/**
	 * For example, upd("d.xml") gives an UpdateView whose url is base + "d.xml".
	 */
	String upd(String d) {
		return "<form type=\"UpdateView\" title=\"U\" url=\"" + base + d + "\" message=\"Getting\"/>";
	}

	byte[] stored(String name, String id) {
		return fs.getPersistentStorage().get(name, id);
	}

	/** Waits until the task of the URL and its listeners are done. */
	static void done(String url) throws Exception {
		CountDownLatch l = new CountDownLatch(1);
		// The latch is released by the first event whose last code is neither 0 nor 3. await fails
		// the test if no such event comes within 10 seconds.
		UpdateService.INSTANCE.getUpdateTask(url).addUpdateEventListener((s, p, a, e) -> { if (e != 0 && e != 3) l.countDown(); });
		assertTrue(l.await(10, SECONDS));
		// Idling runs what was posted to the main thread, so views updated there show the finished
		// state before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	<T extends AndroidForm> ActivityController<T> ctl(String op, Class<T> cls) {
		// The operation runs first so that nextIntent returns the intent it produced; setup then
		// creates, starts and resumes the activity.
		core.getOperationHandler().processOperation(op);
		return Robolectric.buildActivity(cls, nextIntent()).setup();
	}

	static String text(AndroidForm f) {
		return ((TextView) f.findViewById(R.id.update_text)).getText().toString();
	}

	@Test public void updateViewShowsProgressStagesFilesAndResumeShowsThem() throws Exception {
		launch();
		store("Forms/t.xml", "<form type=\"TextView\" title=\"T\"><text>t</text></form>");
		store("Forms/u.xml", upd("d.xml"));
		// The text form is paused but not finished, so its later resume can be checked.
		ActivityController<AndroidTextView> t = ctl("nav:Forms/t.xml", AndroidTextView.class).pause();
		core.getOperationHandler().processOperation("nav:Forms/u.xml");
		// Only create is called, and the message Getting is already shown at that point.
		AndroidUpdateView u = Robolectric.buildActivity(AndroidUpdateView.class, nextIntent()).create().get();
		assertEquals("Getting", text(u));
		done(base + "d.xml");
		assertEquals("Update complete", text(u));
		assertEquals(100, ((ProgressBar) u.findViewById(R.id.progress_horizontal)).getProgress());
		// A staged size above zero while findSpecs still gives the old AppSelectView type shows
		// the download is staged but not yet applied.
		assertTrue(fs.getUpdateFileSize("Forms/startup.xml") > 0);
		assertEquals("AppSelectView", core.findSpecs("Forms/startup.xml").getType());
		// Resuming the paused form applies the staged file: afterwards the staged size is 0 and
		// startup.xml opens as the downloaded form titled New.
		t.resume();
		assertEquals(0, fs.getUpdateFileSize("Forms/startup.xml"));
		assertEquals("New", open("nav:Forms/startup.xml", AndroidTextView.class).getTitle().toString());
	}

	@Test public void failedUpdateShowsFailureAndStoresNothing() throws Exception {
		launch();
		put("bad.xml", "<update appId=\"news\"><file name=\"Forms/a.xml\" url=\"s.xml\"/><file name=\"Forms/b.xml\" url=\"no.xml\"/></update>".getBytes());
		// no.xml is a descriptor that returns 404, and bad.xml names a second file that is
		// missing; both must end in failure.
		for (String d : new String[] {"no.xml", "bad.xml"}) {
			store("Forms/u.xml", upd(d));
			AndroidUpdateView u = open("nav:Forms/u.xml", AndroidUpdateView.class);
			done(base + d);
			assertTrue(text(u), text(u).startsWith("Update failed"));
		}
		// Forms/a.xml could be fetched from bad.xml, yet nothing is staged and no update log is
		// stored.
		assertEquals(0, fs.getUpdateFileSize("Forms/a.xml"));
		assertNull(stored("UpdateLog.xml", "container"));
	}

	@Test public void updateDataRunsUpdateDescrInBackground() throws Exception {
		launch();
		// Without Forms/UpdateDescr.xml, this call leaves no log for news after 300 ms.
		core.updateData();
		sleep(300);
		assertNull(stored("UpdateLog.xml", "news"));
		store("Forms/UpdateDescr.xml", upd("d.xml"));
		core.updateData();
		// Polls up to 100 times at 50 ms, about 5 seconds, for the log to appear.
		for (int i = 0; i < 100 && stored("UpdateLog.xml", "news") == null; i++) sleep(50);
		assertTrue(fs.getUpdateFileSize("Forms/startup.xml", "news") > 0);
	}

	@Test public void lostFocusSavesVariablesFinishesAndStartsUpdateOnce() throws Exception {
		launch();
		String url = base + "d.xml";
		store("Forms/UpdateDescr.xml", upd("d.xml"));
		store("Forms/t.xml", "<form type=\"TextView\" title=\"T\"><text>t</text></form>");
		ActivityController<AndroidTextView> t = ctl("nav:Forms/t.xml", AndroidTextView.class);
		// Another package on top makes the following pause and stop count as losing focus.
		setTopPackage("other.pkg");
		t.pause().stop();
		done(url);
		// After the first stop the update has run, but startup.xml is not yet stored under news.
		assertNull(stored("Forms/startup.xml", "news"));
		UpdateTask idle = new UpdateTask(url);
		set(UpdateService.class, UpdateService.INSTANCE, "tasks", new Hashtable<>(Map.of(url, idle)));
		t.restart().stop();
		assertNotNull(stored("Forms/startup.xml", "news"));
		assertNotNull(stored("PageVariables.xml", ""));
		assertSame(idle, UpdateService.INSTANCE.getUpdateTask(url));
	}

	@Test public void remoteDataWaitsForNetworkThenFetchesAndPosts() throws Exception {
		launch();
		byte[] big = new byte[100000];
		// A fixed seed gives the same 100000 bytes on every run.
		new Random(1).nextBytes(big);
		put("big", big);
		// With the network down the fetch must block, so it runs on its own thread and is checked
		// after 300 ms as not yet done.
		net(false);
		FutureTask<RemoteData> f = new FutureTask<>(() -> AndroidRemoteDataService.INSTANCE.fetchRemoteData(base + "big"));
		new Thread(f).start();
		sleep(300);
		assertFalse(f.isDone());
		net(true);
		RemoteData rd = f.get(10, SECONDS);
		assertTrue(rd.isSuccess());
		assertEquals(big.length, rd.getLength());
		assertArrayEquals(big, rd.getData());
		// The value x y&z holds a space and an ampersand, so it only comes back equal if the form
		// encoding and the server's decoding agree.
		Hashtable<String, String> h = new Hashtable<>(Map.of("a", "1", "b", "x y&z"));
		assertTrue(AndroidRemoteDataService.INSTANCE.sendData(h, base + "p"));
		assertEquals(h, srv.posts.poll(5, SECONDS));
		// Once the server is stopped, sendData must return false.
		srv.stop();
		assertFalse(AndroidRemoteDataService.INSTANCE.sendData(h, base + "p"));
	}

	static void net(boolean up) {
		Application app = RuntimeEnvironment.getApplication();
		// Sets an active wifi network whose state and connected flag follow up, then broadcasts
		// the change and idles the main looper so receivers run before returning.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, up));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test public void dbStrategyStagesPromotesAndRemoves() {
		DBPersistentStorageStrategy db = new DBPersistentStorageStrategy(new AppConfigData(), RuntimeEnvironment.getApplication());
		byte[] b = "abc".getBytes();
		db.store("f", b, "a");
		// A stored file is only staged: after update it is still unreadable, with a staged size of
		// 3 bytes.
		db.update();
		assertNull(db.get("f", "a"));
		assertEquals(3, db.getUpdateFileSize("f", "a"));
		// commitUpdates alone does not make the file readable; the next update does, after which
		// the staged size is 0.
		db.commitUpdates();
		assertNull(db.get("f", "a"));
		assertEquals(3, db.getUpdateFileSize("f", "a"));
		db.update();
		assertArrayEquals(b, db.get("f", "a"));
		assertEquals(0, db.getUpdateFileSize("f", "a"));
		// remove returns false for the list f, g, yet f is unreadable afterwards.
		assertFalse(db.remove(new ArrayList<>(List.of("f", "g")), "a"));
		assertNull(db.get("f", "a"));
		// The map form of store and get without an id follows the same store, commit, update
		// order, and Reset then leaves f unreadable.
		db.store(Map.of("f", b));
		db.commitUpdates();
		db.update();
		assertArrayEquals(b, db.get("f"));
		db.Reset();
		assertNull(db.get("f"));
	}
}
