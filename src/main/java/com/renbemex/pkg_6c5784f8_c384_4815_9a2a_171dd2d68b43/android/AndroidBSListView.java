package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renbemex.uniplatform.ISQLLiteService;
import com.renbemex.uniplatform.specs.BSViewSpecs;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A list read from the app's SQLite database: the packaged file that the spec's db names is
 * persisted under the app id, and the rows of its table show their label column, sorted; a tap
 * runs the operation in the row's op column.
 */
public class AndroidBSListView extends AndroidForm {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final BSViewSpecs specs = (BSViewSpecs)getSpecs();
		AndroidApplicationCore core = getApplicationCore();
		ISQLLiteService sql = core.getSqlLiteService();
		String appId = core.getAppConfigData().getAppID();
		InputStream db = core.getFileSystemService().getFile(specs.getDb());
		if (db != null && sql.arePackagedSQLFilesZipped()) {
			db = core.getCompressService().GUnzip(db);
		}
		if (db != null) {
			sql.persistDB(db, appId, "1");
		}
		final Vector rows = db == null ? new Vector() : sql.readRows(appId, specs.getTable(), new String[] {specs.getLabel(), specs.getOp()}, null, specs.getLabel(), null, 0, 0);
		String[] labels = new String[rows.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = (String)((Hashtable)rows.get(i)).get(specs.getLabel());
		}
		ListView list = (ListView)View.inflate(this, R.layout.list, null);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.listitem, R.id.textelement, labels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getApplicationCore().getOperationHandler().processOperation((String)((Hashtable)rows.get(position)).get(specs.getOp()));
			}
		});
		mContentFrame.addView(list);
	}
}
