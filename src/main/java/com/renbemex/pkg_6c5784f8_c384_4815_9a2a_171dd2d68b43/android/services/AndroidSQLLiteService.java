/*
 * Gives the platform's SQL service on Android. Each call picks a database by appId, opens it
 * through a SQLiteOpenHelper, runs one statement or query, and closes it again, so no connection
 * stays open between calls. Queries return rows as Hashtables that map column name to string
 * value, and SQL NULL columns are left out. persistDB and removeDB work on database files directly
 * in the app's database directory. Several other interface methods do nothing or return fixed
 * values.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.renbemex.uniplatform.ISQLLiteService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class AndroidSQLLiteService implements ISQLLiteService {

	private static final String LOG_TAG = "SQLLITESERVICE";
	private Context mCtx;
	private DatabaseHelper mDBHelper;
	private SQLiteStatement preparedStmt;
	private String currentDbName;
	private SQLiteDatabase currentDb;
	private SQLiteDatabase mDb;
	private int currentDbVersion = 1;
	public AndroidSQLLiteService(Context ctx){
		this.mCtx = ctx;
	}

	/**
	 * Opens the file named by currentDbName at currentDbVersion. Because onCreate and onUpgrade
	 * are empty, no schema is built or changed here.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, currentDbName, null, currentDbVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	@Override
	public void executeSQL(String appId, String sql) {

		// appId chooses the database, as it does for the reads.
		openDb(appId);
		// openDb has already set mDb to a readable handle. It is replaced by a writable one for
		// the statement, and then both the handle and the helper are closed.
		mDb = mDBHelper.getWritableDatabase();
		mDb.execSQL(sql);
		mDb.close();
		mDBHelper.close();
	}

	public boolean isSqlSupported() {
		return true;
	}

	public boolean arePackagedSQLFilesZipped() {
		return false;
	}

	@Override
	public boolean persistDB(InputStream is, String dbName, String dbVersion) {
		boolean result = false;
		
        // Copies the stream in 1024-byte chunks to the database path for dbName, overwriting any
        // file there. It returns true only if the whole copy and the close end without an
        // exception, and any exception is swallowed, so the result is false.
        File dbFile = mCtx.getDatabasePath( dbName );
        try (FileOutputStream fos = new FileOutputStream( dbFile )) {
            byte[] buffer = new byte[1024];
            int in;
            while ( (in = is.read(buffer)) > 0) {
                fos.write( buffer, 0, in );
            }
            result = true;
        } catch ( Exception e ) {

        }
        return result;
	}

	@Override
	public boolean removeDB(String dbName) {
		File dbFile = mCtx.getDatabasePath( dbName );
		return dbFile.delete();
	}

	@Override
	public void deleteDB(String dbName) {
		
	}

	@Override
	public void insertValues(String table, Vector statements) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void startBatchInsert(String appId, String dbVersion) {

	}

	@Override
	public void stopBatchInsert(String appId) {

	}

	@Override
	public String createDB(String dbName) {
		return null;
	}

	/**
	 * DatabaseHelper reads currentDbName in its constructor, so the name must be set before the
	 * helper is built. The check compares references, so a new helper is built unless appId is the
	 * very String kept from the last call. mDb is left readable, and callers close it with
	 * closeDb.
	 */
	void openDb(String appId) {
		if (appId != currentDbName){
			currentDbName = appId;
			mDBHelper = new DatabaseHelper(mCtx);
		}
		mDb = mDBHelper.getReadableDatabase();
	}

	void closeDb() {
		mDb.close();
		mDBHelper.close();
	}

	@Override
	public Hashtable readRow(String appId, String table, String[] columns,
			String selection, String sortBy, String limit){
		Hashtable data = new Hashtable();
		openDb(appId);
		Cursor c = mDb.query(table, columns, selection , null, null, null, sortBy, limit);

		// Only the first matching row is read. With no match, the Hashtable comes back empty.
		if (c.moveToFirst()) {
			String[] keys = c.getColumnNames();
			for (int i = 0; i < keys.length; i++) {
				String key = keys[i];
				// A SQL NULL column gives a null string here. Hashtable does not accept null
				// values, so the column is left out and get returns null for it.
				String value = c.getString(c.getColumnIndex(key));
				if (value != null) {
					data.put(key, value);
				}
			}
		}
		c.close();
		closeDb();
		return data;
	}

	@Override
	public Vector readRows(String appId, String table, String[] columns,
			String selection, String sortBy, String limit, int start, int itemsPerQuery) {
		Vector data = new Vector();
		openDb(appId);
		String offset = null;
		// start and itemsPerQuery override limit as an "offset,count" LIMIT clause. For example,
		// start 20 and itemsPerQuery 10 give "20,10", which skips 20 rows and returns up to 10. If
		// itemsPerQuery is zero or less, or start is negative, limit is kept.
		if (itemsPerQuery > 0 && start >= 0){
			offset = start+","+itemsPerQuery;
		}
		Cursor c = mDb.query(table, columns, selection , null, null, null, sortBy, offset != null ? offset : limit);
		try {
			while (c.moveToNext()) {
				Hashtable row = new Hashtable();
				// When no columns are asked for, the cursor's column names are taken on the first
				// row and reused for the later rows.
				if (columns == null) {
					columns = c.getColumnNames();
				}
				for (int i = 0; i < columns.length; i++) {
					String key = columns[i];
					String value = c.getString(c.getColumnIndex(key));
					if (value != null) {
						row.put(key, value);
					}
				}
				data.add(row);
			}
		} catch (Exception e) {
			// An error stops the loop and is logged. The rows read so far are still returned, and
			// finally closes the cursor and the database in both cases.
			Log.e(LOG_TAG, e.getMessage(), e);
		} finally {
			c.close();
			closeDb();
		}
		return data;
	}
}
