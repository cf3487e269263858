package com.soltevo.mobius.client.widget;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.HasEnabled;

/**
 * A clickable control with two independent enable flags: setEnabled (used around running
 * actions) and setCustomEnabled (used for selection and validation state). It is enabled only
 * while both are true.
 */
public interface HasEnabledClickHandlers extends HasClickHandlers, HasEnabled {
	void setCustomEnabled(boolean enabled);
}
