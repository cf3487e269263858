package com.soltevo.mobius.client.dialog;

/**
 * The kind of a message dialog, which picks its icon.
 */
public enum DialogType {
	ERROR, WARNING, INFO
}
