package com.soltevo.mobius.shared;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Data to design an integer user preference
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PreferenceInt 
{
	
	/**
	 * Initial value of the integer preference; 0 when not given.
	 */
	int value() default 0;
	
}
