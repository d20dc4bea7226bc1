/*
 * Singleton that starts update tasks on new threads and remembers the latest task for each URL.
 * setApplicationCore must be called first, because attemptUpdate and attemptUpdateIfNeeded read
 * the file system, remote data service and specs factory from the core. attemptUpdateIfNeeded
 * reads the update URL from a local form.
 */
package com.renbemex.uniplatform.services;

import com.renbemex.uniplatform.BaseApplicationCore;
import com.renbemex.uniplatform.specs.UpdateSpecs;
import com.renbemex.uniplatform.update.UpdateTask;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Starts updates, each on its own thread, and keeps the task of each URL.
 */
public class UpdateService implements IUpdateService {

	public static final UpdateService INSTANCE = new UpdateService();

	public static final String UPDATE_DESCRIPTOR_FORM = "Forms/UpdateDescr.xml";

	private BaseApplicationCore core;
	/**
	 * A second update for the same URL replaces the earlier entry, so lookups see only the latest
	 * task.
	 */
	private Hashtable<String, UpdateTask> tasks = new Hashtable<String, UpdateTask>();

	private UpdateService() {
	}

	public void setApplicationCore(BaseApplicationCore core) {
		this.core = core;
	}

	public UpdateTask attemptUpdate(String url) {
		return attemptUpdate(url, "Updating");
	}

	public UpdateTask attemptUpdate(String url, String note) {
		// The services are set before the thread starts, so run never sees them unset.
		UpdateTask task = new UpdateTask(url, note);
		task.setFileSystemService(core.getFileSystemService());
		task.setRemoteDataService(core.getRemoteDataService());
		// Stored before the thread starts, so getUpdateTask finds the task as soon as this call
		// returns.
		tasks.put(url, task);
		new Thread(task).start();
		return task;
	}

	public UpdateTask getUpdateTask(String url) {
		return tasks.get(url);
	}

	/**
	 * Starts the update that Forms/UpdateDescr.xml names, unless one for its URL is still running.
	 */
	public void attemptUpdateIfNeeded() {
		InputStream in = core.getFileSystemService().getFile(UPDATE_DESCRIPTOR_FORM);
		if (in == null) {
			return;
		}
		// The descriptor form must be of type UpdateView, since the result is cast to UpdateSpecs.
		String url = ((UpdateSpecs) core.getSpecsFactory().getSpecs(in, null, UPDATE_DESCRIPTOR_FORM)).getUrl();
		UpdateTask running = getUpdateTask(url);
		// running turns false after a DONE or FAILED event, so a finished or failed update is
		// started again.
		if (running == null || !running.isRunning()) {
			attemptUpdate(url);
		}
	}
}
