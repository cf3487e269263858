package com.soltevo.mobius.shared.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Checks that NFS is enabled on the active controller of a domain provisioning model.
 */
@Documented
@Constraint(validatedBy = NFSAvailableValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface NFSAvailable {
	String message() default "{nfsNotAvailable}";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
