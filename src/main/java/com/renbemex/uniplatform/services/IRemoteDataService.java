package com.renbemex.uniplatform.services;

import java.util.Hashtable;

public interface IRemoteDataService {

	RemoteData fetchRemoteData(RemoteData remoteData, String url);

	RemoteData fetchRemoteData(String url);

	/**
	 * Posts the fields of ht as a form to url.
	 */
	boolean sendData(Hashtable ht, String url);

	boolean isConnected();
}
