/*
 * Declares a type-level constraint, checked by StorageDomainGrowSizesValidator and kept at run
 * time for Bean Validation.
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
 * Checks the auto-grow increment and maximum size of a domain provisioning model.
 */
@Documented
@Constraint(validatedBy = StorageDomainGrowSizesValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface StorageDomainGrowSizes {
	/**
	 * This single default text is used for a failure whichever of the two values is at fault,
	 * unless a use overrides it.
	 */
	String message() default "{growIncGreaterThanGrowSize}";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
