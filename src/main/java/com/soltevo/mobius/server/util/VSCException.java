package com.soltevo.mobius.server.util;

/**
 * Represents any abnormal VSC condition
 */
public class VSCException extends Exception {

	/**
	 * A checked exception, so callers must catch or declare it; Transactional.rollback always ends
	 * by throwing one.
	 */
	private static final long serialVersionUID = -4628986264790521275L;

	/**
	 * Default, no-arg constructor
	 */
	public VSCException() {
		super();
	}

	/**
	 * Constructor takes a String message
	 * @param message
	 */
	public VSCException(String message) {
		super(message);
	}

	/**
	 * Constructor takes the cause of this exception
	 * @param cause
	 */
	public VSCException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructor takes a String message and the cause of this exception
	 * @param message
	 * @param cause
	 */
	public VSCException(String message, Throwable cause) {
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
	public VSCException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		// The two flags follow Throwable: false disables stack-trace capture or suppressed
		// exceptions.
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
