package com.soltevo.mobius.shared.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Checks the storage domain size of a domain provisioning model against the volume maximums.
 */
@Documented
@Constraint(validatedBy = StorageDomainSizeValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface StorageDomainSize {
	String message() default "{invalidStorageDomainSize}";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
