package com.soltevo.mobius.server.cloning;

import com.soltevo.mobius.server.util.VMCloneException;

/**
 * Represents a condition that stops the cloning of a VM, such as a source VM that is not down
 */
public class CloningException extends VMCloneException {

	private static final long serialVersionUID = -3360193184526415743L;

	/**
	 * Constructor takes a String message
	 * @param message
	 */
	public CloningException(String message) {
		super(message);
	}

}
