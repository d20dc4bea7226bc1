/*
 * Fields shared by every form's specs, set by SpecsFactory after the type-specific ones. Strings
 * and banners are null when the form lacks them, which the has* methods test. The factory sets
 * bgColor to 0xFFFFFF when the attribute is absent, though a new instance starts at 0. menuDetails
 * starts empty and is handed out live, so callers add to it directly.
 */
package com.renbemex.uniplatform.specs;

import java.util.Vector;

/**
 * What every form file gives: the path it was read from, its type, title, background colour,
 * tracking id, menu, header, footer and banner.
 */
public class BaseSpecs {

	/**
	 * The descriptor passed to getSpecs, e.g. Forms/UpdateDescr.xml for the update form.
	 */
	private String formDescriptor;
	private String type;
	private String title;
	private int bgColor;
	private String trackingId;
	private Vector<MenuDetail> menuDetails = new Vector<MenuDetail>();
	private Banner header;
	private Banner footer;
	private Banner banner;

	public String getFormDescriptor() {
		return formDescriptor;
	}

	public void setFormDescriptor(String formDescriptor) {
		this.formDescriptor = formDescriptor;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * A title attribute set to "" still counts as present; only an absent one gives false.
	 */
	public boolean hasTitle() {
		return title != null;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public String getTrackingId() {
		return trackingId;
	}

	public void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}

	/**
	 * Returns the live Vector; with no setter, SpecsFactory fills it through this getter.
	 */
	public Vector<MenuDetail> getMenuDetails() {
		return menuDetails;
	}

	public Banner getHeader() {
		return header;
	}

	public void setHeader(Banner header) {
		this.header = header;
	}

	public boolean hasHeader() {
		return header != null;
	}

	public Banner getFooter() {
		return footer;
	}

	public void setFooter(Banner footer) {
		this.footer = footer;
	}

	public boolean hasFooter() {
		return footer != null;
	}

	public Banner getBanner() {
		return banner;
	}

	public void setBanner(Banner banner) {
		this.banner = banner;
	}

	public boolean hasBanner() {
		return banner != null;
	}
}
