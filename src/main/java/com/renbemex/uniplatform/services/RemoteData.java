/*
 * Mutable holder that a download fills in: its path, success flag, length, progress and data
 * bytes.
 */
package com.renbemex.uniplatform.services;

/**
 * The state and result of one download.
 */
public class RemoteData {

	private String path;
	private boolean success;
	private int length;
	private int progress;
	private byte[] data;

	/**
	 * Puts every field back to the value a new instance starts with, so one instance can be reused
	 * for another fetch.
	 */
	public void reset() {
		path = null;
		success = false;
		length = 0;
		progress = 0;
		data = null;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
