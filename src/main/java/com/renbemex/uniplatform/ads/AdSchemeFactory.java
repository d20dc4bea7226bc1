package com.renbemex.uniplatform.ads;

import com.renbemex.uniplatform.config.AppConfigData;
import com.renbemex.uniplatform.parsers.XmlUtils;
import com.renbemex.uniplatform.services.IFileSystemService;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The ads of the current app, read from its Forms/Ads.xml,
 * {@code <ads><ad id=".." image=".." op=".."/></ads>}, and shown in turn.
 */
public class AdSchemeFactory {

	public static final String ADS_FILE = "Forms/Ads.xml";

	private static AdSchemeFactory instance = new AdSchemeFactory();

	private String appId;
	private IAdScheme scheme;

	public static AdSchemeFactory getInstance() {
		return instance;
	}

	public static synchronized void initialize(AppConfigData config, IFileSystemService fs) {
		final Vector<Ad> ads = new Vector<Ad>();
		Element root = XmlUtils.parse(fs.getFile(ADS_FILE, config.getAppID()));
		if (root != null) {
			for (Element ad : XmlUtils.children(root, "ad")) {
				ads.add(new Ad(ad.getAttribute("id"), XmlUtils.attr(ad, "image"), XmlUtils.attr(ad, "op")));
			}
		}
		AdSchemeFactory factory = new AdSchemeFactory();
		factory.appId = config.getAppID();
		if (!ads.isEmpty()) {
			factory.scheme = new IAdScheme() {
				private int next = 0;

				public synchronized Ad getCurrentAd() {
					Ad ad = ads.get(next);
					next = (next + 1) % ads.size();
					return ad;
				}
			};
		}
		instance = factory;
	}

	/**
	 * Null for another app than the one initialized, or when it has no ads.
	 */
	public IAdScheme getCurrentScheme(String appId) {
		return appId != null && appId.equals(this.appId) ? scheme : null;
	}
}
