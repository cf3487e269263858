/*
 * Builds the credentials dialog from a UiBinder template whose root element is the dialog panel,
 * then gives the presenter the two entry fields and an error label to fill or clear.
 * OkCancelDialogView overrides initWidget, so passing it the bound panel also puts the progress
 * area and the OK and Cancel buttons into the footer.
 */
package com.soltevo.mobius.client.dialog;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.inject.Inject;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.validation.ViewValidator;

/**
 * User name and password entry, with a label for the error of the last attempt.
 */
public class ConfirmCredentialsView extends OkCancelDialogView implements ConfirmCredentialsPresenter.MyView {

	public interface Binder extends UiBinder<SimpleDialogPanel, ConfirmCredentialsView> {
	}

	@UiField
	TextBox usernameField;
	@UiField
	PasswordTextBox passwordField;
	@UiField
	Label errorLabel;

	@Inject
	public ConfirmCredentialsView(EventBus eventBus, CommonMobiusResources resources, Binder uiBinder,
			MobiusConstants constants, MobiusMessages messages, ViewValidator viewValidator) {
		super(eventBus, resources, constants, messages, viewValidator);
		// createAndBindUi fills the UiField fields first, so the panel already holds the
		// template's content when initWidget receives it.
		initWidget(uiBinder.createAndBindUi(this));
		// The title is set after initWidget because setTitle writes into the panel, which is
		// absent until then.
		setTitle(constants.confirmCredentials());
	}

	@Override
	public void reset() {
		// Called between uses so the username, password and error text of one attempt do not carry
		// over into the next.
		usernameField.setValue("");
		passwordField.setValue("");
		errorLabel.setText("");
	}

	@Override
	public HasValue<String> getUsername() {
		return usernameField;
	}

	@Override
	public HasValue<String> getPassword() {
		return passwordField;
	}

	@Override
	public void setErrorMessage(String message) {
		errorLabel.setText(message);
	}

	@Override
	public Focusable getFirstFocusable() {
		return usernameField;
	}
}
