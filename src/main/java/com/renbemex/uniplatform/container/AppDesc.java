package com.renbemex.uniplatform.container;

import com.renbemex.uniplatform.update.IUpdateEventListener;

/**
 * A contained app: the ID typed to download it, the app id its descriptor gave (its uuid), and
 * whether its download is still running.
 */
public class AppDesc implements IUpdateEventListener {

	private String appId;
	private String uuid;
	private boolean updating;
	private String downloadUrl;

	public AppDesc(String appId, String uuid, boolean updating) {
		this.appId = appId;
		this.uuid = uuid;
		this.updating = updating;
	}

	public String getAppId() {
		return appId;
	}

	public String getUuid() {
		return uuid;
	}

	public boolean isUpdating() {
		return updating;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void onUpdateEvent(String status, int percent, String appId, int event) {
		if (appId != null) {
			uuid = appId;
		}
		if (event == EVENT_DONE || event == EVENT_FAILED) {
			updating = false;
		}
	}
}
