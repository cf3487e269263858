package com.soltevo.mobius.client.core;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.Label;
import com.google.inject.Inject;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.dialog.OkCancelDialogView;
import com.soltevo.mobius.client.dialog.SimpleDialogPanel;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.validation.ViewValidator;
import com.soltevo.mobius.client.widget.DualList;
import com.soltevo.mobius.client.widget.HasMultiSelectList;

/**
 * Implements the UI for managing a provisioning controller's resources.
 */
public class ManageResourcesView extends OkCancelDialogView implements ManageResourcesPresenter.MyView  {

	public interface Binder extends UiBinder<SimpleDialogPanel, ManageResourcesView> {
	}

	/** help label */
	@UiField
	Label helpLabel;

	/** usable interfaces */
	@UiField
	DualList interfacesDualList;

	/** usable aggregates */
	@UiField
	DualList aggregatesDualList;

	/** prevent changes checkbox */
	@UiField
	CheckBox lockResources;

	/**
	 * Constructs the view.
	 * 
	 * @param uiBinder binder to use for building the UI. Provided by the GIN
	 *                 injector
	 * @param resources used to perform common resource gathering
	 * @param constants used for internationalization
	 * @param messages used for internationalization
	 * @param viewValidator used for validating the view
	 */
	@Inject
	public ManageResourcesView(
			EventBus eventBus,
			CommonMobiusResources resources,
			Binder uiBinder,
			MobiusConstants constants, MobiusMessages messages,
			ViewValidator viewValidator) {
		super(eventBus, resources, constants, messages, viewValidator);
		// helpLabel, the dual lists and the checkbox are null until this call, so the text setup
		// below must follow it.
		initWidget(uiBinder.createAndBindUi(this));
		setTitle(constants.manageResources());

		helpLabel.setText(messages.addStorageControllerHelp());
		lockResources.setText(constants.preventChanges());
		interfacesDualList.setLabelText(constants.interfaces());
		aggregatesDualList.setLabelText(constants.aggregates());
	}

	@Override
	public void reset() {
		// The single-argument setValue fires no ValueChangeEvent. An unlocked state means no
		// credential prompt on reveal.
		lockResources.setValue(false);
		// Both lists are emptied so entries from a previously shown controller do not remain.
		interfacesDualList.clear();
		aggregatesDualList.clear();
	}

	@Override
	public HasValue<Boolean> getLockCheckBox() {
		return lockResources;
	}

	
	@Override
	public HasMultiSelectList<String> getInterfacesListBox() {
		return interfacesDualList;
	}

	@Override
	public HasMultiSelectList<String> getAggregatesListBox() {
		return aggregatesDualList;
	}

}
