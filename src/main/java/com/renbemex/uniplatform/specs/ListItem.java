package com.renbemex.uniplatform.specs;

/**
 * A list row: its label, its operation and an optional icon path.
 */
public class ListItem {

	private String label;
	private String op;
	private String icon;

	public ListItem(String label, String op, String icon) {
		this.label = label;
		this.op = op;
		this.icon = icon;
	}

	public String getLabel() {
		return label;
	}

	public String getOp() {
		return op;
	}

	public String getIcon() {
		return icon;
	}
}
