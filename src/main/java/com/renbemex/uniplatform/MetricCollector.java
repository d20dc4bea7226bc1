package com.renbemex.uniplatform;

import java.util.Hashtable;

/**
 * Posts an app's ad clicks to the metrics URL of the current config, each on its own thread. With
 * no metrics URL nothing is sent.
 */
public class MetricCollector {

	private static BaseApplicationCore core;

	private String appId;

	private MetricCollector(String appId) {
		this.appId = appId;
	}

	public static void setApplicationCore(BaseApplicationCore applicationCore) {
		core = applicationCore;
	}

	public static MetricCollector getInstance(String appId) {
		return new MetricCollector(appId);
	}

	public void recordAdClick(String formTrackingId, String adId) {
		final String url = core.getAppConfigData().getMetricsUrl();
		if (url == null || url.length() == 0) {
			return;
		}
		final Hashtable<String, String> fields = new Hashtable<String, String>();
		fields.put("appId", appId == null ? "" : appId);
		fields.put("form", formTrackingId == null ? "" : formTrackingId);
		fields.put("ad", adId == null ? "" : adId);
		new Thread() {
			public void run() {
				core.getRemoteDataService().sendData(fields, url);
			}
		}.start();
	}
}
