package com.soltevo.mobius.client.wizard;

/**
 * One row of a wizard summary: a property label and its value. The value stays null until set
 * when only the label is given.
 */
public class SummaryItem {
	private final String property;
	private String value;

	public SummaryItem(String property) {
		this.property = property;
	}

	public SummaryItem(String property, String value) {
		this.property = property;
		this.value = value;
	}

	public String getProperty() {
		return property;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
