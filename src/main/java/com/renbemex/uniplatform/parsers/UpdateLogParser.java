package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.services.UpdateLog;

import org.w3c.dom.Element;

/**
 * Reads the UpdateLog.xml that an update stored for an app: {@code <log><file name=".."/></log>}.
 */
public class UpdateLogParser {

	public static final String LOG_FILE = "UpdateLog.xml";

	private IFileSystemService fileSystemService;

	public void setFileSystemService(IFileSystemService fileSystemService) {
		this.fileSystemService = fileSystemService;
	}

	/**
	 * The files listed in the app's log; an empty list when it has none.
	 */
	public UpdateLog getUpdateLog(String appId) {
		UpdateLog log = new UpdateLog();
		Element root = XmlUtils.parse(fileSystemService.getFile(LOG_FILE, appId));
		if (root != null) {
			for (Element file : XmlUtils.children(root, "file")) {
				log.getFileList().add(file.getAttribute("name"));
			}
		}
		return log;
	}
}
