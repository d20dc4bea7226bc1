package com.renbemex.uniplatform.services;

import com.renbemex.uniplatform.parsers.UpdateData;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The app's files: those stored for an app id first, then those packaged with the app.
 */
public interface IFileSystemService {

	InputStream getFile(String filename);

	InputStream getFile(String filename, String version);

	String getContextPath(String filename);

	/**
	 * Stores the files staged: they are seen once the update is committed and finished.
	 */
	boolean saveFile(UpdateData[] data, String version);

	void commitUpdates();

	/**
	 * Stores the file so that it is seen at once.
	 */
	boolean saveFileImmediate(String filename, byte[] data, String version);

	boolean deleteFiles(ArrayList files, String version);
}
