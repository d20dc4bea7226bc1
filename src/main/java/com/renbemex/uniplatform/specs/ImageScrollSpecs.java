package com.renbemex.uniplatform.specs;

import java.util.Vector;

/**
 * The paths of the images that the form shows one under another.
 */
public class ImageScrollSpecs extends BaseSpecs {

	private Vector<String> images = new Vector<String>();

	public Vector<String> getImages() {
		return images;
	}
}
