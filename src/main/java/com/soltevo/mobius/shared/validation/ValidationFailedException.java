/*
 * Carries a base message and, once violations are supplied, a longer message that appends one line
 * per violation in the form path:message.
 */
package com.soltevo.mobius.shared.validation;

import java.util.Set;

import javax.validation.ConstraintViolation;

/**
 * This exception can be used to wrap up violations in a regular exception whose message lists them.
 */
public class ValidationFailedException extends Exception {

	private static final long serialVersionUID = 6757122435554014212L;
	
	private String message;
	/**
	 * Kept apart from message so each setViolations call rebuilds from the base instead of
	 * appending to an earlier list.
	 */
	private String originalMessage;
	
	public ValidationFailedException(final String message){
		this.originalMessage = message;
		this.message = message;
	}
	
	public <T extends ConstraintViolation<?>> void setViolations(Set<T> violations){
		// An empty set leaves message as it was, including any lines from an earlier call.
		if(!violations.isEmpty()){
			StringBuilder messageBuilder = new StringBuilder(originalMessage);
			for (ConstraintViolation<?> violation : violations) {
				messageBuilder.append("\n");
				messageBuilder.append(violation.getPropertyPath());
				messageBuilder.append(":");
				messageBuilder.append(violation.getMessage());
			}
			this.message = messageBuilder.toString();
		}
	}
	
	@Override
	public String getMessage() {
		return this.message;
	}

}
