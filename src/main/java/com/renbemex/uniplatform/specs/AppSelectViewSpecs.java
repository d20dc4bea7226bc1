/*
 * Specs of the contained-app selection form, filled by SpecsFactory from the form element's
 * attributes of the same names. Each string field is null when its attribute is absent. fgColor is
 * the RRGGBB value parsed in base 16, or 0 when absent. In the tests the startup form's
 * containedAppURL points at an update descriptor whose files the selection downloads.
 */
package com.renbemex.uniplatform.specs;

/**
 * The contained-app selection screen: the URL that downloads an app by ID and the screen's texts.
 */
public class AppSelectViewSpecs extends BaseSpecs {

	private String containedAppURL;
	private String instructions;
	/**
	 * An RGB value held as an int, e.g. fgColor="00FF00" gives 65280.
	 */
	private int fgColor;
	private String currentAppLabel;
	private String selectionHint;
	private String img;
	private String confirmDeleteText;

	public String getContainedAppURL() {
		return containedAppURL;
	}

	public void setContainedAppURL(String containedAppURL) {
		this.containedAppURL = containedAppURL;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public int getFgColor() {
		return fgColor;
	}

	public void setFgColor(int fgColor) {
		this.fgColor = fgColor;
	}

	public String getCurrentAppLabel() {
		return currentAppLabel;
	}

	public void setCurrentAppLabel(String currentAppLabel) {
		this.currentAppLabel = currentAppLabel;
	}

	public String getSelectionHint() {
		return selectionHint;
	}

	public void setSelectionHint(String selectionHint) {
		this.selectionHint = selectionHint;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getConfirmDeleteText() {
		return confirmDeleteText;
	}

	public void setConfirmDeleteText(String confirmDeleteText) {
		this.confirmDeleteText = confirmDeleteText;
	}
}
