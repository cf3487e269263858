package com.soltevo.mobius.shared.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Checks that a cloning model has exactly one destination storage domain with room for the clones.
 */
@Documented
@Constraint(validatedBy = CloneDestinationValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CloneDestination {
	String message() default "{invalidCloneDestination}";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
