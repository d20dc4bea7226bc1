package com.renbemex.uniplatform.specs;

/**
 * An options menu item: its label and its operation.
 */
public class MenuDetail {

	private String item;
	private String operation;

	public MenuDetail(String item, String operation) {
		this.item = item;
		this.operation = operation;
	}

	public String getItem() {
		return item;
	}

	public String getOperation() {
		return operation;
	}
}
