/*
 * Storage of downloaded files keyed by file name and app id, with store overloads that leave the
 * app id out and a removal that takes a list of names.
 */
package com.renbemex.uniplatform.services;

import com.renbemex.uniplatform.config.AppConfigData;
import com.renbemex.uniplatform.parsers.UpdateData;

import java.util.ArrayList;

/**
 * Where downloaded files are kept, each under its name and an app id.
 */
public interface IPersistentStorageStrategy {

	AppConfigData getAppConfigData();

	void setAppConfigData(AppConfigData appConfigData);

	byte[] get(String fileName, String appId);

	boolean store(String fileName, byte[] bytes);

	boolean store(String fileName, byte[] bytes, String appId);

	boolean store(UpdateData[] updateDatas);

	boolean store(UpdateData[] updateDatas, String appId);

	boolean remove(ArrayList fileToRemove, String appId);

	int getUpdateFileSize(String fileName, String appId);
}
