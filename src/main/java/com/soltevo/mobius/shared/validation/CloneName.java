package com.soltevo.mobius.shared.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Checks the clone name pattern of a cloning model and, through the server, that no clone name is taken.
 */
@Documented
@Constraint(validatedBy = CloneNameValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CloneName {
	String message() default "Invalid clone name";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
