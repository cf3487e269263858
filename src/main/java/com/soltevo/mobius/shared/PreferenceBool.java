package com.soltevo.mobius.shared;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Data to design a boolean checkbox user preference
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PreferenceBool 
{
	
	/**
	 * Initial value of the boolean preference; false when not given.
	 */
	boolean value() default false;
	
}
