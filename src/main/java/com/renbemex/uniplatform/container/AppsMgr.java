package com.renbemex.uniplatform.container;

import com.renbemex.uniplatform.parsers.XmlUtils;
import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.update.IUpdateEventListener;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The contained apps, in the order they were added. The list is stored as
 * {@code <apps><app id=".." uuid=".."/></apps>} whenever it changes and read back when the file
 * system service is handed in.
 */
public class AppsMgr implements IUpdateEventListener {

	public static final String APPS_FILE = "Apps.xml";

	private static AppsMgr instance;

	private Vector<AppDesc> apps = new Vector<AppDesc>();
	private IFileSystemService fileSystemService;

	public static synchronized AppsMgr getInstance() {
		if (instance == null) {
			instance = new AppsMgr();
		}
		return instance;
	}

	/**
	 * Reads back the stored list.
	 */
	public synchronized void setFileSystemService(IFileSystemService fs) {
		fileSystemService = fs;
		apps.clear();
		Element root = XmlUtils.parse(fs.getFile(APPS_FILE, ""));
		if (root != null) {
			for (Element app : XmlUtils.children(root, "app")) {
				apps.add(new AppDesc(app.getAttribute("id"), XmlUtils.attr(app, "uuid"), false));
			}
		}
	}

	public Vector getApps() {
		return apps;
	}

	public AppDesc getAppDescAtIndex(int index) {
		return apps.get(index);
	}

	public synchronized int findApp(String appId) {
		for (int i = 0; i < apps.size(); i++) {
			if (apps.get(i).getAppId().equals(appId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * False when an app of that ID is already listed.
	 */
	public synchronized boolean addApp(String appId, String note) {
		if (findApp(appId) >= 0) {
			return false;
		}
		apps.add(new AppDesc(appId, null, true));
		return true;
	}

	public synchronized void removeApp(String uuid) {
		for (int i = apps.size() - 1; i >= 0; i--) {
			if (java.util.Objects.equals(uuid, apps.get(i).getUuid())) {
				apps.remove(i);
			}
		}
		save();
	}

	/**
	 * A failed download drops the apps that never got their uuid; a finished one is stored.
	 */
	public synchronized void onUpdateEvent(String status, int percent, String appId, int event) {
		if (event == EVENT_FAILED) {
			for (int i = apps.size() - 1; i >= 0; i--) {
				if (apps.get(i).getUuid() == null && !apps.get(i).isUpdating()) {
					apps.remove(i);
				}
			}
		}
		if (event == EVENT_DONE || event == EVENT_FAILED) {
			save();
		}
	}

	private void save() {
		StringBuilder xml = new StringBuilder("<apps>");
		for (AppDesc app : apps) {
			if (app.getUuid() != null) {
				xml.append("<app id=\"").append(XmlUtils.escape(app.getAppId())).append("\" uuid=\"").append(XmlUtils.escape(app.getUuid())).append("\"/>");
			}
		}
		xml.append("</apps>");
		try {
			fileSystemService.saveFileImmediate(APPS_FILE, xml.toString().getBytes("UTF-8"), "");
		} catch (java.io.UnsupportedEncodingException e) {
		}
	}
}
