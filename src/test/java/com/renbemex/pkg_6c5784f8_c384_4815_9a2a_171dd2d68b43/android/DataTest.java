/*
 * Tests the list forms that read from SQLite, the ISQLLiteService calls, the gunzip service and
 * per-app persistent storage. db() builds a fresh database file whose table holds five rows in
 * unsorted order. persist() launches the app and copies that file in under the name d1, which the
 * readRow, readRows, executeSQL and removeDB tests then use. The list tests instead store the file
 * as an app file and open it through a form.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.AndroidFileSystemService;
import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services.PersistentStorageStrategy;
import com.renbemex.uniplatform.ICompressService;
import com.renbemex.uniplatform.ISQLLiteService;
import com.renbemex.uniplatform.config.AppConfigData;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

public class DataTest extends AppTestBase {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	ISQLLiteService sql;

	/** A database file whose table items has rows named c, e, a, d, b; each op opens a form. */
	File db() throws Exception {
		File f = tmp.newFile();
		// Deleting the empty file lets SQLite create it at this unique path.
		f.delete();
		SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(f, null);
		d.execSQL("create table items (name text, op text)");
		// Rows go in unsorted, so a sorted result proves that ordering was applied.
		for (String s : new String[] {"c", "e", "a", "d", "b"})
			d.execSQL("insert into items values ('" + s + "', 'nav:Forms/" + s + ".xml')");
		d.close();
		return f;
	}

	/** Launches and copies the database in as d1. */
	void persist() throws Exception {
		launch();
		sql = core.getSqlLiteService();
		// persistDB reports success as true.
		assertTrue(sql.persistDB(new FileInputStream(db()), "d1", "1"));
	}

	/**
	 * Concatenates the name column of each row, so order shows directly; a missing name appears as
	 * null.
	 */
	String names(Vector rows) {
		String s = "";
		for (Object r : rows)
			s += ((Hashtable) r).get("name");
		return s;
	}

	@Test public void bsViewsListSortedLabelsAndRunRowOps() throws Exception {
		launch();
		// The file is stored as an app file of container; the list form copies it to the database
		// path named after that app.
		AndroidFileSystemService.INSTANCE.saveFileImmediate("Data/d.db", Files.readAllBytes(db().toPath()), "container");
		store("Forms/a.xml", "<form type=\"TextView\" title=\"A\"><text>a</text></form>");
		for (String type : new String[] {"BSView", "BSColView"}) {
			store("Forms/b.xml", "<form type=\"" + type + "\" title=\"B\" db=\"Data/d.db\" table=\"items\" label=\"name\" op=\"op\"/>");
			// Both types open AndroidBSListView, labelled by name and sorted, and a row tap runs
			// that row's op.
			AndroidForm f = open("nav:Forms/b.xml", AndroidBSListView.class);
			assertTrue(f.getDatabasePath("container").isFile());
			ListView l = (ListView) f.mContentFrame.getChildAt(0);
			String s = "";
			for (int i = 0; i < l.getCount(); i++)
				s += l.getItemAtPosition(i);
			assertEquals("abcde", s);
			// Row 0 is a, whose op opens Forms/a.xml, titled A.
			l.performItemClick(null, 0, 0);
			assertEquals("A", next(AndroidTextView.class).getTitle().toString());
		}
	}

	@Test public void bsViewWithoutDbFileShowsEmptyList() throws Exception {
		launch();
		store("Forms/b.xml", "<form type=\"BSView\" title=\"B\" db=\"Data/none.db\" table=\"items\" label=\"name\" op=\"op\"/>");
		AndroidForm f = open("nav:Forms/b.xml", AndroidBSListView.class);
		// A db file that does not exist yields an empty list rather than an error.
		assertEquals(0, ((ListView) f.mContentFrame.getChildAt(0)).getCount());
	}

	@Test public void readRowGivesFirstMatchSorted() throws Exception {
		persist();
		// Rows above b in descending order are e, d, c, so the first is e.
		assertEquals("nav:Forms/e.xml", sql.readRow("d1", "items", null, "name > 'b'", "name desc", null).get("op"));
		// No match gives an empty row, not null.
		assertTrue(sql.readRow("d1", "items", null, "name = 'x'", "name", null).isEmpty());
	}

	@Test public void readRowsPagesOrLimits() throws Exception {
		persist();
		// From edcba, the arguments 2, 2 select the third and fourth rows, cb; with both zero, the
		// limit string "3" keeps edc.
		assertEquals("cb", names(sql.readRows("d1", "items", new String[] {"name"}, null, "name desc", null, 2, 2)));
		assertEquals("edc", names(sql.readRows("d1", "items", null, null, "name desc", "3", 0, 0)));
	}

	@Test public void executeSqlChangesNamedDbNullColumnsReadAndRemoveDbDeletesIt() throws Exception {
		persist();
		// Deleting a and b, then adding f with a null op, leaves cdef.
		sql.executeSQL("d1", "delete from items where name < 'c'");
		sql.executeSQL("d1", "insert into items (name) values ('f')");
		assertEquals("cdef", names(sql.readRows("d1", "items", null, null, "name", null, 0, 0)));
		// SQLite sorts NULL first in ascending order, so ordering by op returns the f row.
		assertEquals("f", sql.readRow("d1", "items", null, null, "op", null).get("name"));
		sql.removeDB("d1");
		assertFalse(core.getContext().getDatabasePath("d1").exists());
	}

	@Test public void gunzipGivesOriginalBytes() throws Exception {
		launch();
		ICompressService c = core.getCompressService();
		byte[] data = "some text, some text, some text".getBytes();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		GZIPOutputStream z = new GZIPOutputStream(o);
		z.write(data);
		z.close();
		// The stream form and the buffer form must both give back the original bytes; the buffer
		// is sized to the exact length.
		assertArrayEquals(data, c.GUnzip(new ByteArrayInputStream(o.toByteArray())).readAllBytes());
		byte[] buf = new byte[data.length];
		c.GUnzip(buf, new ByteArrayInputStream(o.toByteArray()));
		assertArrayEquals(data, buf);
	}

	@Test public void persistentStorageKeepsFilesPerApp() {
		AppConfigData cfg = new AppConfigData();
		cfg.setAppID("a");
		// Storage is bound to app a: a read under another app id finds nothing.
		PersistentStorageStrategy p = new PersistentStorageStrategy(cfg, RuntimeEnvironment.getApplication());
		assertTrue(p.store("Forms/x.xml", "x".getBytes()));
		assertArrayEquals("x".getBytes(), p.get("Forms/x.xml", "a"));
		assertNull(p.get("Forms/x.xml", "b"));
		// A blank name is not readable through the one-argument get.
		p.store(" ", "y".getBytes());
		assertNull(p.get(" "));
	}
}
