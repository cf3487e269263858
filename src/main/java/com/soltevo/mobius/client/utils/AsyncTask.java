package com.soltevo.mobius.client.utils;

/**
 * A background load that a wizard step waits for. Tasks are compared by identity, so each
 * instance counts once in a set.
 */
public class AsyncTask {

	public enum Status {
		PENDING, SUCCEEDED, FAILED
	}

	private String description;
	private Status status;
	/** Failure text shown to the user once all tasks have finished; null or empty for none. */
	private String message;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
