/*
 * Builds the Add Controller dialog from a UiBinder template and implements the presenter's view
 * contract. Each getter returns the bound widget itself, so the presenter reads and changes the
 * widgets directly. The hostname, user name and port widgets are registered with the base view
 * under string keys, and reset restores the default form values.
 */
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
 * Provides a dialog box for user to enter information to connect a storage controller.
 */
public class AddControllerView extends OkCancelDialogView implements AddControllerPresenter.MyView {

    public interface Binder extends UiBinder<SimpleDialogPanel, AddControllerView> {
    }

    /**
     * Package-private so UiBinder can assign it; it stays null until createAndBindUi runs.
     */
    @UiField
    TextBox hostNameField;
    @UiField
    IntegerBox portField;
    @UiField
    TextBox userNameField;
    @UiField
    PasswordTextBox passwordField;
    @UiField
    CheckBox useSSLField;

    @Inject
    public AddControllerView(EventBus eventBus, CommonMobiusResources resources,
                             AddControllerView.Binder uiBinder, MobiusConstants constants,
                             MobiusMessages messages, ViewValidator viewValidator) {
        super(eventBus, resources, constants, messages, viewValidator);
        // Must come before addValidatedValueHolder, because the fields are still null until
        // binding runs.
        initWidget(uiBinder.createAndBindUi(this));
        setTitle(constants.addStorageController());
        // The password and SSL widgets are not registered here.
        addValidatedValueHolder(hostNameField, "connectIpAddress");
        addValidatedValueHolder(userNameField, "connectUserName");
        addValidatedValueHolder(portField, "connectPort");
    }

    @Override
    public HasValue<String> getTargetHostname() {
        return hostNameField;
    }

    @Override
    public Focusable getFirstFocusable() {
        return hostNameField;
    }

    @Override
    public HasValue<Integer> getTargetPort() {
        return portField;
    }

    @Override
    public HasValue<String> getUserName() {
        return userNameField;
    }

    @Override
    public HasValue<String> getPassword() {
        return passwordField;
    }

    @Override
    public HasValue<Boolean> getUseSSL() {
        return useSSLField;
    }

    @Override
    public HasValueChangeHandlers<Boolean> getUseSSLChanges() {
        // The same checkbox serves as both the value holder and the change source.
        return useSSLField;
    }

    @Override
    public void reset() {
        // Clears markers left from an earlier failed submit before the fields are refilled.
        resetViolations();

        // Passing false suppresses ValueChangeEvents, so refilling the form does not trigger
        // presenter handlers.
        hostNameField.setValue("", false);
        portField.setValue(80, false);
        userNameField.setValue("root", false);
        passwordField.setValue("", false);
        // CheckBox.setValue without a flag does not fire events, so the SSL handler does not run
        // and port 80 stays paired with SSL off.
        useSSLField.setValue(false);
    }
}
