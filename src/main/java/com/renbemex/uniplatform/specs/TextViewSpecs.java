/*
 * Holds the body of a TextView form: the content of its first text element, or "" when there is
 * none.
 */
package com.renbemex.uniplatform.specs;

public class TextViewSpecs extends BaseSpecs {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
