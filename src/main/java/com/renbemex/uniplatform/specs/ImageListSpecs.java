/*
 * Specs shared by the ImageListView, ListView and ColListView forms: an optional image path, two
 * RRGGBB text colours that default to 0, and the rows in document order.
 */
package com.renbemex.uniplatform.specs;

import java.util.Vector;

/**
 * A list of rows, optionally preceded by an image, with the rows' text colours.
 */
public class ImageListSpecs extends BaseSpecs {

	private String imagePath;
	private int textColor;
	private int selTextColor;
	private Vector<ListItem> listItems = new Vector<ListItem>();

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getSelTextColor() {
		return selTextColor;
	}

	public void setSelTextColor(int selTextColor) {
		this.selTextColor = selTextColor;
	}

	public Vector<ListItem> getListItems() {
		return listItems;
	}

	/**
	 * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to getListSize() -
	 * 1.
	 */
	public ListItem getListItem(int index) {
		return listItems.get(index);
	}

	public int getListSize() {
		return listItems.size();
	}
}
