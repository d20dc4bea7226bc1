package com.renbemex.uniplatform.services;

import java.util.ArrayList;

/**
 * The names of the files that an update stored for an app.
 */
public class UpdateLog {

	private ArrayList<String> fileList = new ArrayList<String>();

	public ArrayList<String> getFileList() {
		return fileList;
	}
}
