package com.renbemex.uniplatform.config;

/**
 * The app's config: its id, the password that guards its start (empty for none) and the URL that
 * ad-click metrics are posted to (empty for none).
 */
public class AppConfigData {

	private String appID;
	private String password;
	private String metricsUrl;

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMetricsUrl() {
		return metricsUrl;
	}

	public void setMetricsUrl(String metricsUrl) {
		this.metricsUrl = metricsUrl;
	}
}
