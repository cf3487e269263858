package com.soltevo.mobius.shared.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Checks the count and names of the storage domains of a domain provisioning model.
 */
@Documented
@Constraint(validatedBy = MultipleStorageDomainsValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MultipleStorageDomains {
	String message() default "{invalidStorageDomainNameCount}";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
