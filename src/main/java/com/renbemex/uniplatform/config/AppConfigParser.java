/*
 * Builds an AppConfigData from the appId, password and metricsUrl attributes of the config file's
 * root element, read through the file system service without an app id.
 */
package com.renbemex.uniplatform.config;

import com.renbemex.uniplatform.parsers.XmlUtils;
import com.renbemex.uniplatform.services.IFileSystemService;

import org.w3c.dom.Element;

/**
 * Reads Forms/AppConfig.xml: {@code <config appId="..." password="" metricsUrl=""/>}.
 */
public class AppConfigParser {

	public static final String CONFIG_FILE = "Forms/AppConfig.xml";

	private IFileSystemService fileSystemService;

	public AppConfigParser(IFileSystemService fileSystemService) {
		this.fileSystemService = fileSystemService;
	}

	/**
	 * An empty config when the file is missing or unreadable.
	 */
	public AppConfigData getAppConfigData() {
		AppConfigData data = new AppConfigData();
		Element root = XmlUtils.parse(fileSystemService.getFile(CONFIG_FILE));
		// With no parsed root all three fields stay null, which isPasswordRequired treats as no
		// password and MetricCollector as no metrics URL.
		if (root != null) {
			data.setAppID(XmlUtils.attr(root, "appId"));
			data.setPassword(XmlUtils.attr(root, "password"));
			data.setMetricsUrl(XmlUtils.attr(root, "metricsUrl"));
		}
		return data;
	}
}
