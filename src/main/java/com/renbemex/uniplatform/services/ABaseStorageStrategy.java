/*
 * Abstract base of the storage strategies that holds the app config and stores an UpdateData by
 * splitting it into its file name and its downloaded bytes.
 */
package com.renbemex.uniplatform.services;

import com.renbemex.uniplatform.config.AppConfigData;
import com.renbemex.uniplatform.parsers.UpdateData;

/**
 * Keeps the config whose app id the strategies use when none is given.
 */
public abstract class ABaseStorageStrategy implements IPersistentStorageStrategy {

	private AppConfigData appConfigData;

	public ABaseStorageStrategy(AppConfigData appConfigData) {
		this.appConfigData = appConfigData;
	}

	public AppConfigData getAppConfigData() {
		return appConfigData;
	}

	public void setAppConfigData(AppConfigData appConfigData) {
		this.appConfigData = appConfigData;
	}

	/**
	 * Delegates to the three-argument store that subclasses provide; getRemoteData must not be
	 * null here.
	 */
	public boolean store(UpdateData updateData, String appId) {
		return store(updateData.getFile(), updateData.getRemoteData().getData(), appId);
	}
}
