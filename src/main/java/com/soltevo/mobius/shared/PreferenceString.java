package com.soltevo.mobius.shared;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Data to design a string drop down/treeview list user preference
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PreferenceString 
{
	
	/**
	 * Initial value of the string preference; "" when not given.
	 */
	String value() default "";
	
}
