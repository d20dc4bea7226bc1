/*
 * Performs one update on its own thread. It fetches the descriptor, then fetches each listed file
 * with its URL resolved against the descriptor's URL. It stores the files staged, commits them and
 * writes a log of the stored names. fire records the last event and clears running on DONE or
 * FAILED, and addUpdateEventListener replays that event to listeners added after the end. The
 * services and the optional app id must be set before run starts, and each failure path fires
 * FAILED and stops further work.
 */
package com.renbemex.uniplatform.update;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.parsers.UpdateData;
import com.renbemex.uniplatform.parsers.UpdateLogParser;
import com.renbemex.uniplatform.parsers.XmlUtils;
import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.services.IRemoteDataService;
import com.renbemex.uniplatform.services.RemoteData;

import java.net.URL;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Downloads the files that an update descriptor at its URL lists,
 * {@code <update appId=".."><file name="Forms/x.xml" url="relative/x.xml"/></update>}, stores them
 * staged and commits them, and stores the app's UpdateLog.xml at once.
 */
public class UpdateTask implements Runnable {

	private static final ILog LOG = LogFactory.getLog("UpdateTask");

	private String url;
	private String note;
	private String appId;
	private IFileSystemService fileSystemService;
	private IRemoteDataService remoteDataService;
	private Vector<IUpdateEventListener> listeners = new Vector<IUpdateEventListener>();
	/**
	 * Starts true, so a task that is created but whose thread has not begun already counts as
	 * running and UpdateService does not start a duplicate.
	 */
	private boolean running = true;
	/**
	 * Status, percent, app id and event boxed in that order; read back by addUpdateEventListener.
	 */
	private Object[] lastEvent;

	public UpdateTask(String url) {
		this(url, "Updating");
	}

	public UpdateTask(String url, String note) {
		this.url = url;
		this.note = note;
	}

	public void setFileSystemService(IFileSystemService fileSystemService) {
		this.fileSystemService = fileSystemService;
	}

	public void setRemoteDataService(IRemoteDataService remoteDataService) {
		this.remoteDataService = remoteDataService;
	}

	/**
	 * The app id that the files are stored under; the descriptor's when none is set.
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * A listener added after the task ended is told its last event at once.
	 */
	public void addUpdateEventListener(IUpdateEventListener listener) {
		Object[] last;
		// Holds the same lock as fire, so a listener added while the final event fires gets it
		// exactly once: either in fire's copy or through the replay.
		synchronized (this) {
			listeners.add(listener);
			last = running ? null : lastEvent;
		}
		// The replay runs outside the lock, so the callback does not hold the task's monitor.
		if (last != null) {
			listener.onUpdateEvent((String) last[0], (Integer) last[1], (String) last[2], (Integer) last[3]);
		}
	}

	private void fire(String status, int percent, String id, int event) {
		Vector<IUpdateEventListener> targets;
		synchronized (this) {
			lastEvent = new Object[] {status, percent, id, event};
			if (event == IUpdateEventListener.EVENT_DONE || event == IUpdateEventListener.EVENT_FAILED) {
				running = false;
			}
			// Listeners are called on a copy taken under the lock, so one added during
			// notification does not disturb the loop.
			targets = new Vector<IUpdateEventListener>(listeners);
		}
		for (IUpdateEventListener listener : targets) {
			listener.onUpdateEvent(status, percent, id, event);
		}
	}

	public void run() {
		String descriptorId = null;
		try {
			// The first event carries a null app id because the descriptor has not been read yet.
			fire(note, 0, null, IUpdateEventListener.EVENT_PROGRESS);
			RemoteData descriptor = remoteDataService.fetchRemoteData(url);
			// A failed fetch and data that is not XML both leave root null.
			Element root = descriptor.isSuccess() ? XmlUtils.parse(new java.io.ByteArrayInputStream(descriptor.getData())) : null;
			if (root == null) {
				fire("Update failed: no descriptor at " + url, 0, null, IUpdateEventListener.EVENT_FAILED);
				return;
			}
			// Null when the descriptor has no appId attribute.
			descriptorId = XmlUtils.attr(root, "appId");
			fire("Update found", 0, descriptorId, IUpdateEventListener.EVENT_DESCRIPTOR_READ);
			List<Element> files = XmlUtils.children(root, "file");
			UpdateData[] data = new UpdateData[files.size()];
			StringBuilder log = new StringBuilder("<log>");
			for (int i = 0; i < data.length; i++) {
				String name = files.get(i).getAttribute("name");
				RemoteData file = remoteDataService.fetchRemoteData(new URL(new URL(url), files.get(i).getAttribute("url")).toString());
				if (!file.isSuccess()) {
					// Percent counts the files fetched so far, e.g. a failure on the 2nd of 3
					// files (i = 1) reports 100 * 1 / 3 = 33.
					fire("Update failed: " + name, 100 * i / data.length, descriptorId, IUpdateEventListener.EVENT_FAILED);
					return;
				}
				data[i] = new UpdateData(name, file);
				log.append("<file name=\"").append(XmlUtils.escape(name)).append("\"/>");
				// After the 2nd of 3 files this reports 100 * 2 / 3 = 66; with no files the loop
				// never runs, so it never divides by zero.
				fire("Downloaded " + name, 100 * (i + 1) / data.length, descriptorId, IUpdateEventListener.EVENT_PROGRESS);
			}
			// The log names itself besides the downloaded files.
			log.append("<file name=\"" + UpdateLogParser.LOG_FILE + "\"/></log>");
			// An app id set on the task wins over the descriptor's; both may be null.
			String storeId = appId != null ? appId : descriptorId;
			// All files are stored in one staged call; when it fails, nothing is committed and no
			// log is written.
			if (!fileSystemService.saveFile(data, storeId)) {
				fire("Update failed: files not stored", 100, descriptorId, IUpdateEventListener.EVENT_FAILED);
				return;
			}
			// Commits before the log is written, so the log only appears after the files it names.
			fileSystemService.commitUpdates();
			fileSystemService.saveFileImmediate(UpdateLogParser.LOG_FILE, log.toString().getBytes("UTF-8"), storeId);
			fire("Update complete", 100, descriptorId, IUpdateEventListener.EVENT_DONE);
		} catch (Exception e) {
			LOG.error("Update of " + url + " failed: " + e);
			fire("Update failed: " + e.getMessage(), 0, descriptorId, IUpdateEventListener.EVENT_FAILED);
		}
	}
}
