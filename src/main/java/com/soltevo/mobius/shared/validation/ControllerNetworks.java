package com.soltevo.mobius.shared.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Checks that the storage controller of a domain provisioning model has an address on a network the hosts may use.
 */
@Documented
@Constraint(validatedBy = ControllerNetworksValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ControllerNetworks {
	String message() default "{ipNetworksDoNotMatch}";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
