/*
 * Robolectric tests of the header and footer images of a text form and of the posts a tap sends.
 * setup starts a local content server on a temporary folder and stores a config whose metricsUrl
 * points at that server or is empty. It also stores two forms, an 8 by 16 png and, optionally, the
 * ads file under a given app id. Tests open Forms/h.xml, check the intrinsic heights of the header
 * and footer images, and check the form a tap opens and the map the server receives.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.AndroidFileSystemService;
import com.renbemex.uniplatform.ads.AdSchemeFactory;
import contentserver.ContentServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AdsTest extends AppTestBase {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	ContentServer srv;
	String url;
	/**
	 * Two ads: a1 shows the 16 px png and a2 the splash image, and both open Forms/t.xml.
	 */
	static final String ADS = "<ads><ad id=\"a1\" image=\"Images/p.png\" op=\"nav:Forms/t.xml\"/><ad id=\"a2\" image=\"Images/splash.jpg\" op=\"nav:Forms/t.xml\"/></ads>";
	static final AndroidFileSystemService FS = AndroidFileSystemService.INSTANCE;

	@After public void stop() {
		if (srv != null)
			srv.stop();
	}

	/** Launches, stores the forms, a 16 px high image, a config and the ads of adsApp, then finishes an update. */
	void setup(String adsApp, boolean metrics) throws Exception {
		launch();
		srv = new ContentServer(tmp.getRoot(), 0);
		url = "http://127.0.0.1:" + srv.getPort() + "/";
		// With metrics false the metricsUrl is empty, which the no-metrics test relies on for no
		// posts.
		store("Forms/AppConfig.xml", "<config appId=\"container\" metricsUrl=\"" + (metrics ? url + "m" : "") + "\"/>");
		store("Forms/h.xml", "<form type=\"TextView\" title=\"H\" trackingId=\"fh\"><header path=\"Images/splash.jpg\" trackingId=\"h1\" op=\"nav:Forms/t.xml\"/><footer/><text>h</text></form>");
		store("Forms/t.xml", "<form type=\"TextView\" title=\"T\"><text>t</text></form>");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// BufferedImage type 1 is TYPE_INT_RGB; its 16 px height is what the footer assertions
		// expect for ad a1.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 16, 1), "png", png);
		FS.saveFileImmediate("Images/p.png", png.toByteArray(), "container");
		// adsApp picks the app id the ads file is stored under; null stores no ads.
		if (adsApp != null)
			FS.saveFileImmediate("Forms/Ads.xml", ADS.getBytes(), adsApp);
		FS.commitUpdates();
		FS.finishUpdate();
	}

	/**
	 * Returns 0 when the view has no drawable, so a missing image reads as height 0.
	 */
	static int height(AndroidForm f, int id) {
		Drawable d = ((ImageView) f.findViewById(id)).getDrawable();
		return d == null ? 0 : d.getIntrinsicHeight();
	}

	AndroidForm h() {
		return open("nav:Forms/h.xml", AndroidTextView.class);
	}

	/**
	 * The first opening shows a1 (16 px) and the second shows a2 (64 px). A tap opens Forms/t.xml
	 * and posts the app id, the form's tracking id fh and the ad id a2.
	 */
	@Test public void footerWithoutTrackingIdShowsAdsInTurnAndPostsClick() throws Exception {
		setup("container", true);
		assertEquals(16, height(h(), R.id.footer));
		AndroidForm f = h();
		assertEquals(64, height(f, R.id.footer));
		f.findViewById(R.id.footer).performClick();
		assertEquals("T", next(AndroidTextView.class).getTitle().toString());
		assertEquals(Map.of("appId", "container", "form", "fh", "ad", "a2"), srv.posts.poll(5, SECONDS));
	}

	/**
	 * With no ads stored, the header shows its own 64 px image, and a tap posts its tracking id h1
	 * as the ad.
	 */
	@Test public void headerWithTrackingIdShowsItsImageAndPostsIt() throws Exception {
		setup(null, true);
		AndroidForm f = h();
		assertEquals(64, height(f, R.id.header));
		f.findViewById(R.id.header).performClick();
		next(AndroidTextView.class);
		assertEquals(Map.of("appId", "container", "form", "fh", "ad", "h1"), srv.posts.poll(5, SECONDS));
	}

	/**
	 * The ads belong to "other", not "container", so the footer has no image and ignores the tap.
	 * The header tap posts nothing because metricsUrl is empty.
	 */
	@Test public void noAdsOfThisAppNoMetricsUrl() throws Exception {
		setup("other", false);
		AndroidForm f = h();
		assertEquals(0, height(f, R.id.footer));
		assertFalse(f.findViewById(R.id.footer).performClick());
		assertNull(shadowOf(f.getApplication()).getNextStartedActivity());
		f.findViewById(R.id.header).performClick();
		next(AndroidTextView.class);
		assertNull(srv.posts.poll(1, SECONDS));
	}

	@Test public void finishedUpdateAndChosenAppBringTheirAds() throws Exception {
		setup(null, false);
		File n = tmp.newFolder("news");
		// The descriptor for app news lists a startup form, ads and a config, each served from the
		// news folder.
		Files.writeString(new File(n, "c.xml").toPath(), "<update appId=\"news\"><file name=\"Forms/startup.xml\" url=\"news/s.xml\"/><file name=\"Forms/Ads.xml\" url=\"news/a.xml\"/><file name=\"Forms/AppConfig.xml\" url=\"news/g.xml\"/></update>");
		Files.writeString(new File(n, "s.xml").toPath(), "<form type=\"TextView\" title=\"N\"><footer/><text>n</text></form>");
		Files.writeString(new File(n, "a.xml").toPath(), "<ads><ad id=\"n1\" image=\"Images/splash.jpg\" op=\"nav:Forms/t.xml\"/></ads>");
		Files.writeString(new File(n, "g.xml").toPath(), "<config appId=\"news\"/>");
		store("Forms/startup.xml", "<form type=\"AppSelectView\" containedAppURL=\"" + url + "c.xml?v=1\"/>");
		AndroidForm sel = open("nav:Forms/startup.xml", AndroidAppSelectView.class);
		store("Forms/Ads.xml", ADS);
		((EditText) sel.findViewById(R.id.EditAppId)).setText("news");
		sel.findViewById(R.id.go_button).performClick();
		// Waits up to 100 times 50 ms, about 5 s, for the container's ad scheme to appear.
		for (int i = 0; i < 100 && AdSchemeFactory.getInstance().getCurrentScheme("container") == null; i++)
			sleep(50);
		// The container now shows the first of the ads stored after the select form opened, the 16
		// px a1.
		assertEquals(16, height(h(), R.id.footer));
		((ListView) sel.findViewById(R.id.appTable)).performItemClick(null, 0, 0);
		AndroidForm news = next(AndroidTextView.class);
		assertEquals("N", news.getTitle().toString());
		assertEquals(64, height(news, R.id.footer));
	}
}
