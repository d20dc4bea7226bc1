/*
 * Stores files as blobs in one SQLite table, keyed by a number derived from appId plus file name.
 * An update_state column carries each file through a staged update. store writes a row as partial,
 * commitUpdates turns every partial row into ready, and update turns ready rows into permanent;
 * storePermanent writes permanent rows at once. get and getFileData see only permanent rows, while
 * getTempFileData and getUpdateFileSize see partial and ready ones. Each method that opens the
 * database takes the static LOCK, calls open() and ends with close(), because mDb is shared state
 * that is valid only inside one locked call.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.config.AppConfigData;
import com.renbemex.uniplatform.parsers.UpdateData;
import com.renbemex.uniplatform.services.ABaseStorageStrategy;
import com.renbemex.uniplatform.services.RemoteData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class DBPersistentStorageStrategy extends ABaseStorageStrategy {
    private static final String DATABASE_NAME = "database";
    private static final String DATABASE_TABLE = "files_v1_0";

    /**
     * Within this class, the temp table is only created, dropped, and emptied by clearTempTable.
     */
    private static final String DATABASE_TEMP_TABLE = "files_temp";

    private static final int DATABASE_VERSION = 1;

    private static final String CREATE_TABLE = "create table if not exists " +
            DATABASE_TABLE +
            " (id integer primary key, body blob not null, update_state integer );";

    private static final String CREATE_TEMP_TABLE = "create table if not exists " +
            DATABASE_TEMP_TABLE +
            " (id integer primary key, body blob not null );";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_BODY = "body";
    private static final String COLUMN_UPDATE_STATE = "update_state";

    /**
     * getTempFileData relies on this order: "state > PERM" picks both PARTIAL and READY rows.
     */
    private static final int UPDATE_STATE_PERM = 0;
    private static final int UPDATE_STATE_PARTIAL = 1;
    private static final int UPDATE_STATE_READY = 2;


    private static final ILog LOG =
            LogFactory.getLog("DBPersistentStorageStrategy");

    private final Context mCtx;
    private DatabaseHelper mDBHelper;
    private SQLiteDatabase mDb;

    /**
     * Static, so every instance in the process serializes its database work on the same monitor.
     */
    private static Object LOCK = new Object();

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        /**
         * Runs on a version change, and Reset also calls it directly. Either way, all stored files
         * are dropped.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TEMP_TABLE);
            onCreate(db);
        }
    }


    /**
     * The helper is built once here. Each open() reopens the database through it after close() has
     * shut it.
     */
    public DBPersistentStorageStrategy(AppConfigData appConfigData, Context ctx) {
        super(appConfigData);
        this.mCtx = ctx;
        mDBHelper = new DatabaseHelper(mCtx);
    }


    /**
     * Runs update() on a new thread and returns at once. LOCK keeps that work from overlapping
     * other database calls.
     */
    public void updateInBackground() {
        Thread updateThread = new Thread() {
            public void run() {
                update();
            }
        };
        updateThread.start();
    }

    public void update() {
        LOG.debug("About to lock for update");
        synchronized(LOCK) {
            ContentValues newState = new ContentValues();
            newState.put(COLUMN_UPDATE_STATE, UPDATE_STATE_PERM);
            int numberOfRows;
            Cursor rows;
            try {
                LOG.debug("In update");
                open();
                // Collects the ids of ready rows. With none, the method closes and returns without
                // starting a transaction, and a failing query also ends the call quietly.
                rows = mDb.query(true, DATABASE_TABLE, new String[] {COLUMN_ID}, COLUMN_UPDATE_STATE + " = "+ UPDATE_STATE_READY,
                                null, null, null, null, null);
                numberOfRows = rows.getCount();
                LOG.debug("Got " + numberOfRows + " rows to update.");
                if (numberOfRows == 0) {
                    if (rows != null && !rows.isClosed()) {
                        rows.close();
                    }
                    close();
                    return;
                }
            } catch (Exception e) {
                close();
                return;
            }
            try {
                // Ids are copied out and the cursor is closed before any delete, so no cursor
                // stays open over the rows being changed.
                ArrayList<String> items = new ArrayList <String>();
                mDb.beginTransaction();
                while (rows.moveToNext()) {
                    String key = rows.getString(rows.getColumnIndex(COLUMN_ID));
                    items.add(key);
                }
                if (rows != null && !rows.isClosed()) {
                    rows.close();
                    rows = null;
                }
                // Deletes any permanent row whose id matches a ready row, before the ready rows
                // become permanent.
                for(int i = 0; i < items.size(); i++) {
                    String where = COLUMN_ID + " = "+ items.get(i) + " AND " + COLUMN_UPDATE_STATE + " = " + UPDATE_STATE_PERM;
                    mDb.delete(DATABASE_TABLE, where, null);
                }

                // Commits only if the number of rows moved from ready to permanent equals the
                // count found earlier. Otherwise endTransaction in finally rolls back the deletes
                // too: for example, 3 ready rows found but 2 updated leaves the table as it was.
                int numRows = mDb.update(DATABASE_TABLE, newState, COLUMN_UPDATE_STATE + " = "+ UPDATE_STATE_READY, null);
                if (numRows == numberOfRows) {
                    mDb.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                LOG.debug("Finished update.");
                if (rows != null && !rows.isClosed()) {
                    rows.close();
                }
                // inTransaction guards endTransaction, because beginTransaction may itself have
                // thrown before any transaction opened.
                if (mDb.inTransaction()) {
                    mDb.endTransaction();
                }
                close();
            }
        }
    }

    /**
     * Replaces the row for key inside one transaction by deleting the old row and inserting the
     * new one with the given state. If the insert returns -1, the transaction is not marked
     * successful, so the delete rolls back and the old row stays.
     */
    private boolean storeOperation(long key, byte[] bytes, String table, int state) {


        synchronized(LOCK) {
            open();
            mDb.beginTransaction();
            try {
                String where = COLUMN_ID + " = "+ key;
                ContentValues updatedFile = new ContentValues();
                updatedFile.put(COLUMN_ID, key);
                updatedFile.put(COLUMN_BODY, bytes);
                updatedFile.put(COLUMN_UPDATE_STATE, state);
                long deletedRows = mDb.delete(table, where, null);
                LOG.debug("File with id = " + key + " was " + (deletedRows == 0 ? "NOT" : "") + " found and deleted from " + table + ".");
                long rowId = mDb.insert(table, null, updatedFile);
                if (rowId != -1) {
                    mDb.setTransactionSuccessful();
                    return true;
                } else {
                    LOG.error("File with id = " + key + " was not saved successfully");
                    return false;
                }
            } finally {
                mDb.endTransaction();
                close();
            }
        }
    }


    /**
     * Joins appId and fileName as strings and hashes them. A negative hash is shifted up by
     * 4294967294, so hash -1 gives key 4294967293, while hash 5 stays 5. Keys therefore lie in 0
     * to 4294967293.
     */
    protected long getStorageKey(String fileName, String appId) {
        int rawKey = (appId + fileName).hashCode();
        long key = rawKey;
        if (key < 0) {
            key += 4294967294L;
        }
        return key;
    }

    protected long getStorageKey(String fileName) {
        return getStorageKey(fileName, getAppConfigData().getAppID());
    }

    /**
     * Writes the row as permanent, so get sees it at once.
     */
    public boolean storePermanent(String key, byte[] bytes, String appId) {
        return store(key, bytes, DATABASE_TABLE, UPDATE_STATE_PERM, appId);
    }

    public boolean storePermanent(String key, byte[] bytes) {
        return store(key, bytes, DATABASE_TABLE, UPDATE_STATE_PERM);
    }

    public boolean store(long key, byte[] bytes, String table, int state) {
        return storeOperation(key, bytes, table, state);
    }

    /**
     * Writes the row as partial. get returns null for it until commitUpdates and update have both
     * run.
     */
    public boolean store(String fileName, byte[] bytes, String appId) {
        return store(fileName, bytes, DATABASE_TABLE, UPDATE_STATE_PARTIAL, appId);
    }

    public boolean store(String fileName, byte[] bytes) {
        return store(fileName, bytes, DATABASE_TABLE, UPDATE_STATE_PARTIAL);
    }
    public boolean store(String fileName, byte[] bytes, String table, int state, String appId) {
        long key = getStorageKey(fileName, appId);
        boolean operation = store(key, bytes, table, state);
        LOG.debug("File: " + fileName + " with id = " + key + " was " + (operation ? "": "NOT") + " stored successfully in " + table + ".");
        return operation;
    }

    public boolean store(String fileName, byte[] bytes, String table, int state) {
        return store(fileName, bytes, table, state, getAppConfigData().getAppID());
    }

    public boolean store(UpdateData updateData) {
        return store(updateData, getAppConfigData().getAppID());
    }

    /**
     * Stores the row as partial, under the name from updateData and the bytes of its remote data.
     */
    public boolean store(UpdateData updateData, String appId) {

        String fileName = updateData.getFile();
        RemoteData remoteData = updateData.getRemoteData();

        return store(fileName, remoteData.getData(), appId);
    }

    public boolean store(UpdateData[] updateDatas) {

        return store(updateDatas, getAppConfigData().getAppID());
    }

    /**
     * Stores in order and stops at the first failure. Files already stored stay, and an empty
     * array returns true.
     */
    public boolean store(UpdateData[] updateDatas, String appId) {
        boolean result = true;
        for (UpdateData updateData : updateDatas) {
            result = store(updateData, appId);
            if (!result) {
                break;
            }
        }
        return result;
    }

    /**
     * Holds LOCK across the batch, and the inner stores take it again, which Java monitors allow
     * on the same thread. Each resource is stored as partial under the configured app id. The
     * stores nest inside this transaction, so an exception, or an inner store whose insert fails
     * and leaves its transaction unmarked, rolls the whole batch back.
     */
    public synchronized void store(Map<String, byte[]> resources) {
        synchronized(LOCK) {
            open();
            mDb.beginTransaction();
            try {
                Iterator<String> iterator = resources.keySet().iterator();
                while (iterator.hasNext()) {
                    String resourceName = iterator.next();
                    store(resourceName, resources.get(resourceName));
                }

                mDb.setTransactionSuccessful();
            } finally {
                mDb.endTransaction();
                close();
            }
        }
    }

    public byte[] get(String fileName) {
        return get(fileName, getAppConfigData().getAppID());
    }

    /**
     * Reads only permanent rows for the derived key.
     */
    public byte[] get(String fileName, String appId) {
        long key = getStorageKey(fileName, appId);
        return getFileData(key);
    }

    /**
     * Marks every partial row ready in one transaction. On an error, the exception is printed and
     * the change rolls back, so the rows stay partial.
     */
    public void commitUpdates() {
        LOG.debug("About to lock for update");
        synchronized(LOCK) {
            LOG.debug("In update");
            open();
            ContentValues newState = new ContentValues();
            newState.put(COLUMN_UPDATE_STATE, UPDATE_STATE_READY);
            try {
                mDb.beginTransaction();
                mDb.update(DATABASE_TABLE, newState, COLUMN_UPDATE_STATE + " = "+ UPDATE_STATE_PARTIAL, null);
                mDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                LOG.debug("Finished update.");
                if (mDb.inTransaction()) {
                    mDb.endTransaction();
                }
                close();
            }
        }
    }
    /**
     * Returns the body of the permanent row for key, or null when there is none or the query
     * fails. Failures are logged, not thrown.
     */
    public byte[] getFileData(long key) throws SQLException {
        synchronized(LOCK) {
            open();
            Cursor cursor = null;
            byte[] result = null;
            try {
                String where = COLUMN_ID + " = " + key + " AND " + COLUMN_UPDATE_STATE + " = " + UPDATE_STATE_PERM;
                cursor = mDb.query(true, DATABASE_TABLE, new String[]{COLUMN_ID, COLUMN_BODY, COLUMN_UPDATE_STATE},
                        where, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    result = cursor.getBlob(cursor.getColumnIndex(COLUMN_BODY));
                }
            } catch (Exception e) {
                LOG.error(e.getLocalizedMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                close();
            }
            return result;
        }
    }

    /**
     * Matches partial and ready rows. Unlike getFileData, it does not catch errors, so they reach
     * the caller.
     */
    public byte[] getTempFileData(long key) throws SQLException {
        synchronized(LOCK) {
            open();
            Cursor cursor = null;
            try {
                String where = COLUMN_ID + " = " + key + " AND " + COLUMN_UPDATE_STATE + " > " + UPDATE_STATE_PERM;
                cursor = mDb.query(true, DATABASE_TABLE, new String[]{COLUMN_ID, COLUMN_BODY},
                        where, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    byte[] blob = cursor.getBlob(cursor.getColumnIndex(COLUMN_BODY));
                    cursor.close();
                    close();
                    return blob;
                } else {
                    return null;
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                close();
            }
        }
    }

    public int clearTempTable() {
        synchronized(LOCK) {
            open();
            // The always-true where clause deletes every row of the temp table, and the count of
            // deleted rows is returned.
            int numRows = mDb.delete(DATABASE_TEMP_TABLE, "1 = 1", null);
            close();
            return numRows;
        }
    }

    /**
     * Returns false if any name did not match exactly one row, yet the deletions that did match
     * are still committed. An empty list returns true. An exception leaves the transaction
     * unmarked, so every deletion rolls back, and returns false.
     */
    public synchronized boolean remove(ArrayList fileToRemove, String appId) {
        synchronized(LOCK) {
            boolean result = true;
            try {
                try {
                    open();
                    mDb.beginTransaction();
                    for (int i = 0; i < fileToRemove.size(); i++) {
                        String fileName = (String)fileToRemove.get(i);
                        // Keys are derived as in store, and the delete matches the row whatever
                        // its state.
                        String where = COLUMN_ID + " = "+ getStorageKey(fileName, appId);
                        int numRows = mDb.delete(DATABASE_TABLE, where, null);
                        result &= (1 == numRows);
                    }
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    LOG.debug("Exception while removing " + e.toString());
                    result = false;
                }
            } finally {
                mDb.endTransaction();
                close();
            }
            return result;
        }
    }

    /**
     * Runs the IF NOT EXISTS creates on every call, because the helper's onCreate builds nothing.
     * getWritableDatabase returns the helper's cached handle while it is still open.
     */
    public DBPersistentStorageStrategy open() throws SQLException {
        mDb = mDBHelper.getWritableDatabase();
        mDb.execSQL(CREATE_TABLE);
        mDb.execSQL(CREATE_TEMP_TABLE);
        return this;
    }

    /**
     * Leaves the database open while a transaction runs on it, so a store inside store(Map) does
     * not close it under the outer transaction; the outer close does.
     */
    public void close() {
        if (mDb == null || !mDb.isOpen() || !mDb.inTransaction()) {
            mDBHelper.close();
        }
    }

    /**
     * Opens the database and drops both tables through onUpgrade. The next open() recreates them
     * empty.
     */
    public void Reset() {
        synchronized(LOCK) {
            open();
            mDBHelper.onUpgrade(mDb, DATABASE_VERSION, DATABASE_VERSION);
            close();
        }
    }

    /**
     * Size in bytes of the file's partial or ready body, or 0 when there is no such row.
     */
    public int getUpdateFileSize(String fileName, String appId) {
        long key = getStorageKey(fileName, appId);
        byte[] partialFile = getTempFileData(key);
        return partialFile != null ? partialFile.length : 0;
    }
}
