package com.soltevo.mobius.client.widget;

/**
 * A size shown in a unit, read and written in bytes.
 */
public interface HasValueWithUnits extends HasUnits {
	/**
	 * @return the size in bytes, or null if there is none
	 */
	Long getRawValue();

	void setRawValue(Long bytes);
}
