/*
 * Per-app SQLite access keyed by app id: persisting a packaged database stream, batch inserts and
 * queries. AndroidBSListView calls readRows with null selection and limit, the label column as the
 * sort, and zero for both start and itemsPerQuery.
 */
package com.renbemex.uniplatform;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * SQLite databases named by app id. Rows come back as Hashtables of column name to text.
 */
public interface ISQLLiteService {

	void executeSQL(String appId, String sql);

	boolean isSqlSupported();

	boolean arePackagedSQLFilesZipped();

	boolean persistDB(InputStream is, String dbName, String dbVersion);

	boolean removeDB(String dbName);

	void deleteDB(String dbName);

	void insertValues(String table, Vector statements);

	void startBatchInsert(String appId, String dbVersion);

	void stopBatchInsert(String appId);

	String createDB(String dbName);

	Hashtable readRow(String appId, String table, String[] columns, String selection, String sortBy, String limit);

	Vector readRows(String appId, String table, String[] columns, String selection, String sortBy, String limit, int start, int itemsPerQuery);
}
