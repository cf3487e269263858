package com.soltevo.mobius.shared;

/**
 * Types of available properties for storing user preferences
 */
public enum UserPreferenceEnum 
{
	
	// used to display a numerical textbox
	NUMBER,
	
	// used to display a checkbox
	CHECKBOX,
	
	// used to display a drop down list or tree view
	DROPDOWN
	
}
