package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.services.RemoteData;

/**
 * One downloaded file and the name it is stored under.
 */
public class UpdateData {

	private String file;
	private RemoteData remoteData;

	public UpdateData(String file, RemoteData remoteData) {
		this.file = file;
		this.remoteData = remoteData;
	}

	public String getFile() {
		return file;
	}

	public RemoteData getRemoteData() {
		return remoteData;
	}
}
