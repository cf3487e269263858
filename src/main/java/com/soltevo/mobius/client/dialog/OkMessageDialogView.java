/*
 * A message dialog whose footer holds a single OK button. The presenter attaches the closing click
 * handler to it, and the base presenter focuses it when the popup is revealed.
 */
package com.soltevo.mobius.client.dialog;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.Focusable;
import com.google.inject.Inject;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.validation.ViewValidator;

/**
 * A message dialog with one OK button in its footer, focused when it opens.
 */
public class OkMessageDialogView extends MessageDialogView implements OkMessageDialogPresenter.MyView {

	private final SimpleDialogButton okButton;

	@Inject
	public OkMessageDialogView(EventBus eventBus, CommonMobiusResources resources, MobiusConstants constants,
			MobiusMessages messages, ViewValidator viewValidator) {
		super(eventBus, resources, constants, messages, viewValidator);
		// The superclass constructor has already called initWidget, so the panel exists and the
		// button can be appended here.
		okButton = addFooterButtonInternal(constants.ok());
	}

	@Override
	public HasClickHandlers getOkButton() {
		return okButton;
	}

	@Override
	public Focusable getFirstFocusable() {
		// Returning the button makes the base presenter focus it in a deferred command on reveal.
		return okButton;
	}
}
