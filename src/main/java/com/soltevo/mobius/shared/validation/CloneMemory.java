package com.soltevo.mobius.shared.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Checks the memory size of a cloning model against the limits of its architecture.
 */
@Documented
@Constraint(validatedBy = CloneMemoryValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CloneMemory {
	String message() default "{invalidMemorySize}";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
