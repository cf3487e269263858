/*
 * Builds the preferences dialog from a UiBinder template and hands each check box, text box and
 * integer box to the presenter as a HasValue. The constructor installs the template, sets the
 * title and registers the four NFS network boxes and the snap reserve box with the base view's
 * validation under string names. initWidget is overridden to add a Reset footer button once the
 * panel is in place. reset clears violation markers and puts every field back to a blank value.
 */
package com.soltevo.mobius.client.core;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.IntegerBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.inject.Inject;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.dialog.OkCancelDialogView;
import com.soltevo.mobius.client.dialog.SimpleDialogButton;
import com.soltevo.mobius.client.dialog.SimpleDialogPanel;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.validation.ViewValidator;

public class UserPreferencesView extends OkCancelDialogView implements UserPreferencesPresenter.MyView {
	/**
	 * Not a UiField; it is created in initWidget, so it stays null until the constructor's
	 * initWidget call runs.
	 */
	SimpleDialogButton resetButton;
	@UiField CheckBox defaultVolumeDedupeField;
	@UiField CheckBox exportToAllNicsField;
	@UiField CheckBox mountUsingHostnameField;
	@UiField TextBox nfsExportNetworksField;
	@UiField TextBox nfsRestrictedExportNetworksField;
	@UiField TextBox nfsMountNetworksField;
	@UiField TextBox nfsRestrictedMountNetworksField;
	@UiField CheckBox noATimeUpdateField;
	@UiField CheckBox noSnapField;
	@UiField CheckBox onlyOfflineField;
	@UiField IntegerBox volumeSnapReserveField;
	
	/**
	 * The template's root is a SimpleDialogPanel, which is the type the overridden initWidget
	 * receives.
	 */
	public interface Binder extends UiBinder<SimpleDialogPanel, UserPreferencesView> {}

	@Inject
	public UserPreferencesView(EventBus eventBus, CommonMobiusResources resources, Binder uiBinder,
			MobiusConstants constants, MobiusMessages messages, ViewValidator viewValidator) {
		super(eventBus, resources, constants, messages, viewValidator);
		// Must come before initWidget on the next line, because the overridden initWidget reads
		// constants to label the Reset button.
		this.constants = constants;

		initWidget(uiBinder.createAndBindUi(this));

		setTitle(constants.upUserPreferencePanelTitle());


		// The names match the UserPreferences getters (getNfsMountNetworks, getVolumeSnapReserve
		// and so on); the check boxes are not registered for validation.
		addValidatedValueHolder(nfsMountNetworksField, "nfsMountNetworks");
		addValidatedValueHolder(nfsRestrictedMountNetworksField, "nfsRestrictedMountNetworks");
		addValidatedValueHolder(nfsExportNetworksField, "nfsExportNetworks");
		addValidatedValueHolder(nfsRestrictedExportNetworksField, "nfsRestrictedExportNetworks");
		addValidatedValueHolder(volumeSnapReserveField, "volumeSnapReserve");
	}


	@Override
	public void initWidget(SimpleDialogPanel widget) {
		super.initWidget(widget);
		// Adds Reset to the footer with the label from constants, which is only set because the
		// constructor assigns it before calling initWidget.
		resetButton = addFooterButtonInternal(constants.reset());

	}
	

	
	


	@Override
	public HasClickHandlers getResetButton() {
		return resetButton;
	}

	@Override
	public HasValue<Boolean> getDefaultVolumeDedupe() {
		return defaultVolumeDedupeField;
	}
	
	@Override
	public HasValue<Boolean> getExportToAllNics() {
		return exportToAllNicsField;
	}
	
	@Override
	public HasValue<Boolean> getMountUsingHostname() {
		return mountUsingHostnameField;
	}

	@Override
	public HasValue<String> getNFSExportNetworks() {
		return nfsExportNetworksField;
	}

	@Override
	public HasValue<String> getNFSRestrictedExportNetworks() {
		return nfsRestrictedExportNetworksField;
	}
	
	@Override
	public HasValue<String> getNFSMountNetworks() {
		return nfsMountNetworksField;
	}

	@Override
	public HasValue<String> getNFSRestrictedMountNetworks() {
		return nfsRestrictedMountNetworksField;
	}

	@Override
	public HasValue<Boolean> getNoATimeUpdate() {
		return noATimeUpdateField;
	}

	@Override
	public HasValue<Boolean> getNoSnap() {
		return noSnapField;
	}
	
	@Override
	public HasValue<Boolean> getOnlyOffline() {
		return onlyOfflineField;
	}

	@Override
	public HasValue<Integer> getVolumeSnapReserve() {
		return volumeSnapReserveField;
	}


	@Override
	public void reset() {
		// Violation markers are cleared first, so errors from an earlier OK do not stay on the
		// emptied fields.
		resetViolations();
		defaultVolumeDedupeField.setValue(false);
		exportToAllNicsField.setValue(false);
		mountUsingHostnameField.setValue(false);
		nfsExportNetworksField.setValue("");
		nfsRestrictedExportNetworksField.setValue("");
		nfsMountNetworksField.setValue("");
		nfsRestrictedMountNetworksField.setValue("");
		noATimeUpdateField.setValue(false);
		noSnapField.setValue(false);
		onlyOfflineField.setValue(false);
		// The snap reserve is set to 0 rather than left empty, so OK after a reset sends 0 instead
		// of the -1 that gatherData uses for a blank box.
		volumeSnapReserveField.setValue(0);
	}
	
}
