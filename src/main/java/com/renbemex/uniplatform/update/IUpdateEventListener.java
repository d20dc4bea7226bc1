package com.renbemex.uniplatform.update;

/**
 * Told of an update's progress. event: 0 progress, 3 descriptor read, 1 done, -1 failed; appId is
 * null until the descriptor has been read, then the id that it gives.
 */
public interface IUpdateEventListener {

	int EVENT_PROGRESS = 0;
	int EVENT_DESCRIPTOR_READ = 3;
	int EVENT_DONE = 1;
	int EVENT_FAILED = -1;

	void onUpdateEvent(String status, int percent, String appId, int event);
}
