/*
 * Contract for starting and ending a progress indication, with a message.
 */
package com.soltevo.mobius.client.core;

public interface Progressable {
	void startProgress(String progressMessage);
	void stopProgress();
}
