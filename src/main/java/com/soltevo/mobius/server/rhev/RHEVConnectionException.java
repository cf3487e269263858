package com.soltevo.mobius.server.rhev;

/**
 * Wraps an exception raised while connecting to a RHEV server.
 */
public class RHEVConnectionException extends Exception {

	private static final long serialVersionUID = 4236378682211763780L;

	/**
	 * Keeps the cause; the message becomes the cause's toString().
	 */
	public RHEVConnectionException(Exception e) {
		super(e);
	}
	
	/**
	 * Constructor takes a String message
	 * @param message The message to set in the exception.
	 */
	public RHEVConnectionException(String message) {
		super(message);
	}
	
	/**
	 * Default, no-arg constructor
	 */
	public RHEVConnectionException(){}
}
