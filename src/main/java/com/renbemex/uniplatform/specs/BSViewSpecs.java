package com.renbemex.uniplatform.specs;

/**
 * A list read from a table of a packaged SQLite file: the column shown and the column that holds
 * each row's operation.
 */
public class BSViewSpecs extends BaseSpecs {

	private String db;
	private String table;
	private String label;
	private String op;

	public String getDb() {
		return db;
	}

	public void setDb(String db) {
		this.db = db;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}
}
