package com.renbemex.uniplatform.specs;

/**
 * A header, footer or banner image: its path, its tracking id and the operation a tap runs.
 */
public class Banner {

	private String path;
	private String trackingId;
	private String operation;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTrackingId() {
		return trackingId;
	}

	public void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
