/*
 * Declares a type-level constraint, checked by ControllerProtocolsValidator and kept at run time
 * so the validator can find it.
 */
package com.soltevo.mobius.shared.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Checks that the controller of a domain provisioning model supports the chosen protocol.
 */
@Documented
@Constraint(validatedBy = ControllerProtocolsValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ControllerProtocols {
	/**
	 * This key is shared with NFSAvailable, so both failures show the same text unless a use
	 * overrides it.
	 */
	String message() default "{nfsNotAvailable}";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
