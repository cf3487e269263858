package com.soltevo.mobius.server.util;

/**
 * Represents an abnormal condition while cloning a VM
 */
public class VMCloneException extends VSCException {

	/**
	 * Being a VSCException, it is also caught by any handler for VSCException, including where
	 * callers expect one from Transactional.rollback.
	 */
	private static final long serialVersionUID = 7834106719442302972L;

	/**
	 * Default, no-arg constructor
	 */
	public VMCloneException() {
		super();
	}

	/**
	 * Constructor takes a String message
	 * @param message
	 */
	public VMCloneException(String message) {
		super(message);
	}

	/**
	 * Constructor takes the cause of this exception
	 * @param cause
	 */
	public VMCloneException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructor takes a String message and the cause of this exception
	 * @param message
	 * @param cause
	 */
	public VMCloneException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor takes a String message, the cause of this exception, enabling suppression and 
	 * write-ability of the stack trace
	 * @param message The message to set in the exception
	 * @param cause The cause of this exception
	 * @param enableSuppression
	 * @param writableStackTrace
	 */
	public VMCloneException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		// false for writableStackTrace skips capturing the stack trace; false for
		// enableSuppression drops exceptions added as suppressed.
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
