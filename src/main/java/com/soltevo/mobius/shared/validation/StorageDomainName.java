package com.soltevo.mobius.shared.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Checks that the storage domain name of a domain provisioning model is not taken by a domain or volume.
 */
@Documented
@Constraint(validatedBy = StorageDomainNameValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface StorageDomainName {
	String message() default "{invalidDomainName}";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
