package com.renbemex.uniplatform.ads;

/**
 * An ad: its id, its image path and the operation a tap runs.
 */
public class Ad {

	private String id;
	private String image;
	private String op;

	public Ad(String id, String image, String op) {
		this.id = id;
		this.image = image;
		this.op = op;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getOp() {
		return op;
	}
}
