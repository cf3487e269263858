package com.soltevo.mobius.client.widget;

import com.soltevo.mobius.client.validation.Validatable;

/**
 * A widget that shows the violation found for the model property named by its validation key.
 */
public interface HasValidatedValue {
	String getValidationKey();

	/**
	 * Shows the message of the given type; ViolationType.NONE clears the mark.
	 */
	void setValidationMessage(String message, Validatable.ViolationType type);
}
