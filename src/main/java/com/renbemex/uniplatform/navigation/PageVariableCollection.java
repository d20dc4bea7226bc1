/*
 * Lazily loads one shared map of page variables from the stored file on the first getInstance
 * call, and serialize writes the whole map back. setFileSystemService must run first, which
 * BaseApplicationCore.launch does; later calls to it do not reload an instance already built.
 */
package com.renbemex.uniplatform.navigation;

import com.renbemex.uniplatform.parsers.XmlUtils;
import com.renbemex.uniplatform.services.IFileSystemService;

import java.util.Hashtable;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The page variables by name. serialize() keeps them in one stored file,
 * {@code <vars><var name=".." value=".."/></vars>}, which getInstance() reads back.
 */
public class PageVariableCollection {

	public static final String VARIABLES_FILE = "PageVariables.xml";

	private static PageVariableCollection instance;
	private static IFileSystemService fileSystemService;

	private Hashtable<String, String> values = new Hashtable<String, String>();

	public static void setFileSystemService(IFileSystemService fs) {
		fileSystemService = fs;
	}

	public static synchronized PageVariableCollection getInstance() {
		if (instance == null) {
			instance = new PageVariableCollection();
			// A null root leaves the map empty instead of failing.
			Element root = XmlUtils.parse(fileSystemService.getFile(VARIABLES_FILE, ""));
			if (root != null) {
				for (Element var : XmlUtils.children(root, "var")) {
					instance.values.put(var.getAttribute("name"), var.getAttribute("value"));
				}
			}
		}
		return instance;
	}

	public String getValue(String name) {
		return values.get(name);
	}

	public void serialize() throws Exception {
		StringBuilder xml = new StringBuilder("<vars>");
		for (Map.Entry<String, String> entry : values.entrySet()) {
			xml.append("<var name=\"").append(XmlUtils.escape(entry.getKey())).append("\" value=\"").append(XmlUtils.escape(entry.getValue())).append("\"/>");
		}
		xml.append("</vars>");
		// The file is rewritten in full each time, as UTF-8 with escaped names and values; an
		// empty map writes an empty vars element.
		fileSystemService.saveFileImmediate(VARIABLES_FILE, xml.toString().getBytes("UTF-8"), "");
	}
}
