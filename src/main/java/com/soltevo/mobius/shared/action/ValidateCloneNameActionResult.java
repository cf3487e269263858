/*
 * Returns to the caller the clone names that failed validation. The list is kept and handed out as
 * the same reference, not copied.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;

import java.util.List;

/**
 * Returns the list of clone names that failed validation
 */
public class ValidateCloneNameActionResult implements Result {

	private List<String> invalidNames;

	@SuppressWarnings("unused")
	private ValidateCloneNameActionResult() {
	}

	public ValidateCloneNameActionResult(List<String> invalidNames) {
		this.invalidNames = invalidNames;
	}

	public List<String> getInvalidNames() {
		return invalidNames;
	}
}
