/*
 * Serializable holder for one validation violation: the property it concerns, its
 * Validatable.ViolationType, a message and the offending value. It has only plain getters and
 * setters with no checks, and every field starts as null.
 */
package com.soltevo.mobius.shared;

import com.soltevo.mobius.client.validation.Validatable;

import java.io.Serializable;

/**
 * A class to contain a cached Violation.
 * 
 */
public class CachedViolation implements Serializable{

	/**
	 * Serialized forms stay compatible while this value is left unchanged.
	 */
	private static final long serialVersionUID = -181946404667394740L;

	private String property;
	private Validatable.ViolationType violationType;
	private String message;
	/**
	 * Typed as Serializable so the whole object can be serialized.
	 */
	private Serializable value;

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public Validatable.ViolationType getViolationType() {
		return violationType;
	}

	public void setViolationType(Validatable.ViolationType violationType) {
		this.violationType = violationType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

}
