/*
 * Carries the clone-naming parameters (base name, clone count, starting number, increment) and the
 * target server info to a dispatch handler. The handler answers with a
 * ValidateCloneNameActionResult. The action is unsecured per its base class.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.UnsecuredActionImpl;
import com.soltevo.mobius.shared.RHEVServerInfo;

/**
 * Action to validate clone names
 */
public class ValidateCloneNameAction extends UnsecuredActionImpl<ValidateCloneNameActionResult> {

	private String cloneName;
	private int numberOfClones;
	private int startingNumber;
	private int increment;
	private RHEVServerInfo serverInfo;

	/**
	 * This no-argument constructor is kept for serialization, which creates the object without the
	 * dialog values and fills the fields afterwards.
	 */
	@SuppressWarnings("unused")
	private ValidateCloneNameAction() {
	}

	/**
	 * The arguments are stored unchanged with no range check, so zero or negative counts and
	 * increments reach the handler as given.
	 */
	public ValidateCloneNameAction(String dialogCloneName, int dialogNumberOfClones, int dialogStartingNumber, int dialogIncrement, RHEVServerInfo serverInfo) {
		this.cloneName = dialogCloneName;
		this.numberOfClones = dialogNumberOfClones;
		this.startingNumber = dialogStartingNumber;
		this.increment = dialogIncrement;
		this.serverInfo = serverInfo;
	}

	public String getCloneName() {
		return cloneName;
	}

	public int getNumberOfClones() {
		return numberOfClones;
	}

	public int getStartingNumber() {
		return startingNumber;
	}

	public int getIncrement() {
		return increment;
	}

	public RHEVServerInfo getServerInfo() {
		return serverInfo;
	}
}
