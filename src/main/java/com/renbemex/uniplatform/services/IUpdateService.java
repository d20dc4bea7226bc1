/*
 * Starts updates from a descriptor URL and looks up the task started for a URL; UpdateService
 * implements it.
 */
package com.renbemex.uniplatform.services;

import com.renbemex.uniplatform.update.UpdateTask;

public interface IUpdateService {

	UpdateTask attemptUpdate(String url);

	UpdateTask attemptUpdate(String url, String note);

	UpdateTask getUpdateTask(String url);

	void attemptUpdateIfNeeded();
}
