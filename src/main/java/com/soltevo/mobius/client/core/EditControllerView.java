package com.soltevo.mobius.client.core;

import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.IntegerBox;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.inject.Inject;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.dialog.OkCancelDialogView;
import com.soltevo.mobius.client.dialog.SimpleDialogPanel;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.validation.ViewValidator;

/**
 * Implements the UI for editing a storage controller connection.
 */
public class EditControllerView extends OkCancelDialogView implements EditControllerPresenter.MyView {
	
	public interface Binder extends UiBinder<SimpleDialogPanel, EditControllerView> {
	}

	/** The field to enter the storage system ip address or name of the host name for the entire cluster. */
	@UiField
	TextBox managementIpAddressesField;

	/** The field to enter the target port for the storage system. */
	@UiField
	IntegerBox portField;

	/** The field to enter the user name used for authentication on the storage device. */
	@UiField
	TextBox userNameField;

	/** The field to enter the password used for authentication on the storage device. */
	@UiField
	PasswordTextBox passwordField;

	/** The field to enter the use SSL configuration. */
	@UiField
	CheckBox useSSLField;

	/**
	 * Constructs the view.
	 * 
	 * @param uiBinder binder to use for building the UI.  Provided by the GIN injector
	 * @param resources used to perform common resource gathering
	 * @param constants used for internationalization
	 * @param messages used for internationalization
	 * @param viewValidator used for validating the view
	 */
	@Inject
	public EditControllerView(EventBus eventBus, Binder uiBinder,
			CommonMobiusResources resources, 
			MobiusConstants constants, MobiusMessages messages,
			ViewValidator viewValidator) {
		super(eventBus, resources, constants, messages, viewValidator);
		
		// The @UiField fields are null until createAndBindUi runs, so every use of them must come
		// after this line.
		initWidget(uiBinder.createAndBindUi(this));
		setTitle(constants.modifyStorageController());

		// Only the user-name and port fields are registered with the validator here. The address
		// and password fields are not.
		addValidatedValueHolder(userNameField, "connectUserName");
		addValidatedValueHolder(portField, "connectPort");
	}

	// JavaDoc comments in superclass
	@Override
	public HasValue<String> getManagementIpAddressValue() {
		return managementIpAddressesField;
	}

	// JavaDoc comments in superclass
	@Override
	public HasValue<Integer> getTargetPort() {
		return portField;
	}

	// JavaDoc comments in superclass
	@Override
	public HasValue<String> getUserName() {
		return userNameField;
	}

	// JavaDoc comments in superclass
	@Override
	public HasValue<String> getPassword() {
		return passwordField;
	}

	// JavaDoc comments in superclass
	@Override
	public HasValue<Boolean> getUseSSL() {
		return useSSLField;
	}

	// JavaDoc comments in superclass
	@Override
	public HasValueChangeHandlers<Boolean> getUseSSLChanges() {
		// The same checkbox serves as both the value holder and the change-event source for the
		// presenter's port swap.
		return useSSLField;
	}

	// JavaDoc comments in superclass
	@Override
	public Focusable getFirstFocusable() {
		return managementIpAddressesField;
	}

	@Override
	public void reset() {
		// Passing false suppresses ValueChangeEvents, so clearing the form does not trigger the
		// presenter's handlers.
		managementIpAddressesField.setValue("", false);
		// The port resets to 0, not empty, so an untouched box is sent as 0 rather than -1.
		portField.setValue(0, false);
		userNameField.setValue("", false);
		passwordField.setValue("", false);
		// The single-argument setValue fires no event either, so the SSL port swap is not
		// triggered.
		useSSLField.setValue(false);
	}
}
