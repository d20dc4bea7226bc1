package com.renbemex.uniplatform.specs;

/**
 * The URL of an update descriptor and the message shown while it starts.
 */
public class UpdateSpecs extends BaseSpecs {

	private String url;
	private String message;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean hasMessage() {
		return message != null;
	}
}
