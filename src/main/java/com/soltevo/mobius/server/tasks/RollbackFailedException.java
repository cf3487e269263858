package com.soltevo.mobius.server.tasks;

import com.soltevo.mobius.server.util.VSCException;

/**
 * Represents the failure of a rollback action while undoing a task
 */
public class RollbackFailedException extends VSCException {

	private static final long serialVersionUID = 2958463017745282169L;

	/**
	 * Constructor takes a String message
	 * @param message
	 */
	public RollbackFailedException(String message) {
		super(message);
	}

	/**
	 * Constructor takes the cause of this exception
	 * @param cause
	 */
	public RollbackFailedException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructor takes a String message and the cause of this exception
	 * @param message
	 * @param cause
	 */
	public RollbackFailedException(String message, Throwable cause) {
		super(message, cause);
	}

}
