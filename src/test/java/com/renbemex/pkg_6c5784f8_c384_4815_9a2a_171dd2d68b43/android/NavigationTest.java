/*
 * Tests how forms open, stack and draw. Operations open the form activity that matches the type in
 * its XML and push it on the navigation stack; back and popStack return to the previous form.
 * Images and text carry colours, widths and html that the tests check. start() launches to the
 * start form and stores T, the TextView target that list, snippet, menu and header ops open. ran()
 * then checks both the started activity and the core's current form.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.AndroidFileSystemService;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

public class NavigationTest extends AppTestBase {

	/**
	 * T is the shared target form and S the start form's descriptor.
	 */
	static final String T = "Forms/t.xml", S = "Forms/startup.xml";
	static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	AndroidForm start() {
		AndroidForm s = launch();
		store(T, "<form type=\"TextView\" title=\"T\"><text>t</text></form>");
		return s;
	}

	/**
	 * Writes a w by 8 PNG for app container; tests read the width back to tell which image a view
	 * shows.
	 */
	void png(String name, int w) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		Bitmap.createBitmap(w, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		AndroidFileSystemService.INSTANCE.saveFileImmediate(name, o.toByteArray(), "container");
	}

	String cur() {
		// Descriptor of the form the core treats as current, which tracks the navigation stack.
		return ((AndroidForm) core.getCurrentForm()).getDescriptor();
	}

	void ran(String d) {
		assertEquals(AndroidTextView.class.getName(), nextIntent().getComponent().getClassName());
		assertEquals(d, cur());
	}

	static int width(View v) {
		// Works only on an ImageView holding a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth();
	}

	static String html(AndroidForm f) {
		// The last html loaded into the form's WebView.
		return shadowOf((WebView) f.findViewById(R.id.text)).getLastLoadDataWithBaseURL().data;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void navOpensFormOfItsTypeAndStacksIt() {
		start();
		store("Forms/a.xml", "<form type=\"ListView\" title=\"A\" bgColor=\"336699\"/>");
		// The ListView type opens AndroidImageListView; bgColor 336699 is drawn opaque, as
		// 0xff336699.
		AndroidForm a = open("nav:Forms/a.xml", AndroidImageListView.class);
		assertEquals("A", a.getTitle().toString());
		assertEquals(0xff336699, ((ColorDrawable) a.findViewById(R.id.container).getBackground()).getColor());
		assertEquals("T", open("nav:" + T, AndroidTextView.class).getTitle().toString());
		// A nav to a file that does not exist starts nothing and pushes nothing, so popStack after
		// T returns to a.
		core.getOperationHandler().processOperation("nav:Forms/none.xml");
		assertNull(shadowOf(a.getApplication()).getNextStartedActivity());
		core.getOperationHandler().popStack();
		assertEquals("Forms/a.xml", cur());
	}

	@Test
	public void textViewShowsTextAsHtmlPage() {
		start();
		store("Forms/a.xml", "<form type=\"TextView\"><text>a\nb #1 50%</text></form>");
		store("Forms/b.xml", "<form type=\"TextView\"><text><![CDATA[<html>x\ny</html>]]></text></form>");
		// Plain text is wrapped in an html page in arial, with each newline turned into <br />; #
		// and % are kept as is.
		assertEquals("<html><head><body><font face=\"arial\">a<br />b #1 50%</font></html>", html(open("nav:Forms/a.xml", AndroidTextView.class)));
		// Text that is already html is used as given, apart from newlines.
		assertEquals("<html>x<br />y</html>", html(open("nav:Forms/b.xml", AndroidTextView.class)));
	}

	@Test
	public void listsShowRowsUnderImageAndTapRunsOp() {
		start();
		png("Images/i.png", 30);
		png("Images/c.png", 12);
		// All three types open AndroidImageListView: the form image comes first, the rows below
		// it.
		for (String type : new String[] {"ImageListView", "ListView", "ColListView"}) {
			store("Forms/l.xml", "<form type=\"" + type + "\" bgColor=\"336699\" textColor=\"FF0000\" image=\"Images/i.png\"><item label=\"One\" icon=\"Images/c.png\"/><item label=\"Two\" op=\"nav:" + T + "\"/></form>");
			AndroidImageListView l = open("nav:Forms/l.xml", AndroidImageListView.class);
			assertEquals(30, width(l.mContentFrame.getChildAt(0)));
			ListView lv = (ListView) ((ViewGroup) l.findViewById(R.id.group_container)).getChildAt(0);
			for (int i = 0; i < 2; i++) {
				View row = lv.getAdapter().getView(i, null, lv);
				TextView tv = row.findViewById(R.id.textelement);
				assertEquals(i == 0 ? "One" : "Two", tv.getText().toString());
				assertEquals(0xffff0000, tv.getCurrentTextColor());
				// Row backgrounds use the form's bgColor with alpha 0xB0, so the image shows
				// through.
				assertEquals(0xB0336699, ((ColorDrawable) tv.getBackground()).getColor());
				View icon = row.findViewById(R.id.iconelement);
				// A row without an icon hides the icon view as GONE.
				if (i == 0)
					assertEquals(12, width(icon));
				else
					assertEquals(View.GONE, icon.getVisibility());
			}
			lv.performItemClick(null, 1, 1);
			ran(T);
		}
	}

	@Test
	public void imageScrollViewStacksImagesVertically() {
		start();
		png("Images/a.png", 20);
		png("Images/b.png", 40);
		store("Forms/s.xml", "<form type=\"ImageScrollView\"><image path=\"Images/a.png\"/><image path=\"Images/b.png\"/></form>");
		AndroidForm s = open("nav:Forms/s.xml", AndroidImageScrollView.class);
		LinearLayout col = (LinearLayout) ((ViewGroup) s.mContentFrame.getChildAt(0)).getChildAt(0);
		assertEquals(LinearLayout.VERTICAL, col.getOrientation());
		assertEquals(2, col.getChildCount());
		assertEquals(20, width(col.getChildAt(0)));
		assertEquals(40, width(col.getChildAt(1)));
	}

	@Test
	public void snippetsShowAndTapRunsOp() {
		start();
		store("Forms/n.xml", "<form type=\"SnippetView\"><snippet headline=\"H0\" brief=\"B0\"/><snippet headline=\"H1\" brief=\"B1\" op=\"nav:" + T + "\"/></form>");
		AndroidForm n = open("nav:Forms/n.xml", AndroidSnippetView.class);
		// The snippets sit in one column inside the content frame's first child.
		ViewGroup col = (ViewGroup) ((ViewGroup) n.mContentFrame.getChildAt(0)).getChildAt(0);
		assertEquals(2, col.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertEquals("H" + i, text(col.getChildAt(i), R.id.headline));
			assertEquals("B" + i, text(col.getChildAt(i), R.id.brief));
		}
		col.getChildAt(1).performClick();
		ran(T);
	}

	@Test
	public void optionsMenuItemsRunTheirOps() {
		start();
		store("Forms/m.xml", "<form type=\"TextView\"><text/><menu label=\"Go\" op=\"nav:" + T + "\"/><menu label=\"Back\" op=\"navback\"/><menu label=\"Exit\" op=\"navexit\"/></form>");
		AndroidForm m = open("nav:Forms/m.xml", AndroidTextView.class);
		RoboMenu menu = new RoboMenu(m);
		// Items are added in the order of the menu elements in the form.
		m.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());
		assertEquals("Back", menu.getItem(1).getTitle());
		shadowOf(m).clickMenuItem(0);
		// Go opens T; back there returns to m.
		next(AndroidTextView.class).onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertEquals("Forms/m.xml", cur());
		shadowOf(m).clickMenuItem(2);
		// navexit starts the home screen.
		Intent home = nextIntent();
		assertTrue(Intent.ACTION_MAIN.equals(home.getAction()) && home.hasCategory(Intent.CATEGORY_HOME));
		// navback finishes m and leaves the start form current.
		shadowOf(m).clickMenuItem(1);
		assertTrue(m.isFinishing());
		assertEquals(S, cur());
	}

	@Test
	public void backPopsFormAndOnStartFormFinishesEngine() {
		AndroidForm s = start();
		AndroidForm t = open("nav:" + T, AndroidTextView.class);
		// Back on a pushed form finishes it and pops the stack, but leaves the engine running.
		t.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(t.isFinishing());
		assertEquals(S, cur());
		assertFalse(core.getEngine().isFinishing());
		// Back on the start form also finishes the engine.
		s.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(s.isFinishing());
		assertTrue(core.getEngine().isFinishing());
	}

	@Test
	public void headerFooterAndBannerShowCroppedImages() {
		start();
		// 600 px is wider than the test screen, so the checks below show scaling to screen width.
		png("Images/w.png", 600);
		store("Forms/b.xml", "<form type=\"TextView\" title=\"B\"><text/><banner path=\"Images/w.png\"/></form>");
		store("Forms/h.xml", "<form type=\"TextView\"><text/><header path=\"Images/w.png\" trackingId=\"h\" op=\"nav:" + T + "\"/><footer path=\"Images/w.png\" trackingId=\"f\" op=\"nav:Forms/b.xml\"/></form>");
		AndroidForm h = open("nav:Forms/h.xml", AndroidTextView.class);
		int sw = h.getResources().getDisplayMetrics().widthPixels;
		assertTrue(sw < 600);
		// Header and footer are shown at the screen width.
		assertEquals(sw, width(h.findViewById(R.id.header)));
		assertEquals(sw, width(h.findViewById(R.id.footer)));
		h.findViewById(R.id.header).performClick();
		ran(T);
		h.findViewById(R.id.footer).performClick();
		// The footer's op opens b, whose banner is also screen width.
		AndroidForm b = next(AndroidTextView.class);
		assertEquals("Forms/b.xml", cur());
		assertEquals(sw, width(b.findViewById(R.id.banner)));
		// With a banner present, the form's title attribute is not shown.
		assertNotEquals("B", b.getTitle().toString());
	}

	@Test
	public void resumedFormRebuildsFromSpecsReadAgain() {
		start();
		store("Forms/p.xml", "<form type=\"TextView\" title=\"P1\"><text>one</text></form>");
		core.getOperationHandler().processOperation("nav:Forms/p.xml");
		// The form is built once from P1; P2 is then stored under the same descriptor.
		ActivityController<AndroidTextView> c = Robolectric.buildActivity(AndroidTextView.class, nextIntent()).setup();
		store("Forms/p.xml", "<form type=\"TextView\" title=\"P2\"><text>two</text></form>");
		// Resuming re-reads the spec, so title and text come from P2.
		AndroidTextView p = c.pause().resume().get();
		assertEquals("P2", p.getTitle().toString());
		assertTrue(html(p).contains(">two<"));
		// The content is replaced on resume rather than added to, leaving one child.
		assertEquals(1, p.mContentFrame.getChildCount());
	}
}
