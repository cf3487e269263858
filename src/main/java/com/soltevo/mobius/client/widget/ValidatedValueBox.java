/*
 * Applies a validation result to a wrapped widget without subclassing it, keyed by the model
 * property a validator reports on; each setValidationMessage call rewrites the tooltip and all
 * three border styles together.
 */
package com.soltevo.mobius.client.widget;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Widget;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.CommonMobiusResources.ValidationCss;
import com.soltevo.mobius.client.validation.Validatable.ViolationType;

/**
 * Marks a wrapped widget with a violation: the message becomes its tooltip, and the violation
 * type picks its border style.
 */
public class ValidatedValueBox implements HasValidatedValue {

	private static final ValidationCss css = GWT.<CommonMobiusResources> create(CommonMobiusResources.class)
			.validationCss();

	private final Widget widget;
	private final String validationKey;

	public ValidatedValueBox(Widget widget, String validationKey) {
		css.ensureInjected();
		this.widget = widget;
		this.validationKey = validationKey;
	}

	@Override
	public String getValidationKey() {
		return validationKey;
	}

	@Override
	public void setValidationMessage(String message, ViolationType type) {
		widget.setTitle(message);
		// Each style is switched on or off by its own test, so at most one of the three stays on
		// and NONE clears them all.
		widget.setStyleName(css.errorBox(), type == ViolationType.ERROR);
		widget.setStyleName(css.warningBox(), type == ViolationType.WARNING);
		widget.setStyleName(css.validatingBox(), type == ViolationType.VALIDATING);
	}
}
