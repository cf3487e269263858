package com.soltevo.mobius.shared.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Checks that a virtual CPU count divides into at most maxCpuSockets sockets of at most maxCpus / maxCpuSockets cores.
 */
@Documented
@Constraint(validatedBy = VirtualCpuDivisionValidator.class)
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface VirtualCpuDivision {
	String message() default "{invalidCpuTotal}";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};

	/** the largest number of virtual CPUs */
	int maxCpus();

	/** the largest number of CPU sockets */
	int maxCpuSockets();
}
