/*
 * Declares a type-level constraint, checked by StorageDomainResizeValidator and kept at run time
 * for Bean Validation.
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
 * Checks the new size of a resize model against its limits.
 */
@Documented
@Constraint(validatedBy = StorageDomainResizeValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface StorageDomainResize {
	/**
	 * This key is shared with StorageDomainSize, so resize and create failures show the same text
	 * by default.
	 */
	String message() default "{invalidStorageDomainSize}";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
