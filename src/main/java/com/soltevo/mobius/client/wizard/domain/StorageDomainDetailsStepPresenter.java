/*
 * Storage-domain details step: it moves name, type, aggregate, size, thin-provisioning and
 * auto-grow settings between the view and the shared model. One UnitManager, defaulting to GB,
 * gives the three size fields a common unit and also notifies the aggregate list and this
 * presenter of unit changes. onBind loads volume maximums into the model; onReveal pushes model
 * values into the view; updateModel reads them back. The RHEV engine host, parsed once from the
 * page origin, is recorded on the model only for ISO domains.
 */
package com.soltevo.mobius.client.wizard.domain;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HasValue;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.gwtplatform.mvp.client.View;
import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.client.core.UnitManager;
import com.soltevo.mobius.client.dialog.OkMessageDialogPresenter;
import com.soltevo.mobius.client.event.UnitChangedEvent;
import com.soltevo.mobius.client.event.ValidatableValueChangedEvent;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.utils.NamedAggregateWrapper;
import com.soltevo.mobius.client.utils.NativeJSUtil;
import com.soltevo.mobius.client.validation.Validatable;
import com.soltevo.mobius.client.widget.HasSingleSelectList;
import com.soltevo.mobius.client.widget.HasValueWithUnits;
import com.soltevo.mobius.client.wizard.UpdateControllerStepEntryPresenter;
import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.action.LoadVolumeMaximumsAction;
import com.soltevo.mobius.shared.action.LoadVolumeMaximumsActionResult;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.mobius.shared.volume.StorageDomainType;
import com.soltevo.mobius.shared.volume.VolumeMaximumManager;
import com.soltevo.offtap.data.NtapAggregate;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class StorageDomainDetailsStepPresenter
		extends
		UpdateControllerStepEntryPresenter<StorageDomainDetailsStepPresenter.MyView, DomainProvisioningModel>
		implements UnitChangedEvent.UnitChangedHandler {

	public interface MyView extends Validatable, View {
		public HasValueWithUnits getDomainSize();

		public HasSingleSelectList<StorageDomainType> getDomainFunctions();

		public HasValue<String> getDomainName();

		public HasSingleSelectList<NamedAggregateWrapper> getAggregates();

		public HasValue<Boolean> getThinProvision();

		public HasValue<Boolean> getAutoGrow();

		public HasValueWithUnits getGrowIncrement();

		public HasValueWithUnits getMaxDomainSize();
	}

	private final MobiusConstants constants;
	/**
	 * Computed once in the constructor from the page origin and may be null.
	 */
	private final String rhevEngineHost;
	/**
	 * Field injection fills this in after the constructor runs; it is used only inside the onBind
	 * failure callback.
	 */
	@Inject
	private OkMessageDialogPresenter messageDialog;

	private final UnitManager unitManager;

	@Inject
	public StorageDomainDetailsStepPresenter(DispatchAsync dispatcher,
			EventBus eventBus, MyView view, DomainProvisioningModel model,
			MobiusMessages messages, MobiusConstants constants,
			NativeJSUtil nativeJSutil) {

		super(eventBus, view, messages, dispatcher);

		// The unit manager is created with GB as its starting unit before any widgets are
		// registered with it.
		unitManager = new UnitManager(ByteConverter.Unit.GB, getEventBus());
		setModel(model);
		this.rhevEngineHost = parseHost(nativeJSutil.getOrigin());
		this.constants = constants;
		setStepTitle(constants.dpwStorageDomainDetails());
		setHelpTitle(constants.dpwStorageDomainDetailsHelpTitle());
		setHelpMessage(constants.dpwStorageDomainDetailsHelpMessage());
	}

	@Override
	public void onBind() {
		super.onBind();
		// All three size boxes are registered with one manager, so a unit change applies to all of
		// them together.
		unitManager.addHasUnits(getView().getDomainSize());
		unitManager.addHasUnits(getView().getGrowIncrement());
		unitManager.addHasUnits(getView().getMaxDomainSize());
		unitManager.addUnitChangedHandler(this);
		// The aggregate list is also notified of unit changes
		unitManager.addUnitChangedHandler(getView().getAggregates());
		// Re-applies the current unit now that all holders and handlers are registered.
		unitManager.setUnit(unitManager.getUnit());
		dispatcher.execute(new LoadVolumeMaximumsAction(),
				new AsyncCallback<LoadVolumeMaximumsActionResult>() {

					@Override
					public void onFailure(Throwable caught) {

						// If the maximums cannot be loaded, a message dialog is shown and the
						// model's VolumeMaximumManager is left unset.
						messageDialog.getView().setMessage(
								constants.noVolumeMaximums());
						addToPopupSlot(messageDialog);
					}

					@Override
					public void onSuccess(LoadVolumeMaximumsActionResult result) {

						model.setVolumeMaximumManager(new VolumeMaximumManager(
								result.getVolumeMaximums()));
					}
				});

	}

	@Override
	public void onReveal() {

		super.onReveal();

		// The model either has a valid aggregate or had no valid aggregates
		ProvisioningController controller = model.getActiveController();
		// With no active controller, or one without aggregates, the model's aggregate is cleared
		// and the list is emptied.
		if (controller == null || controller.getAggregates().isEmpty()) {
			model.setAggregate(null);
			getView().getAggregates()
					.setSelectableList(Collections.<NamedAggregateWrapper> emptyList());
		} else {

			Collection<NtapAggregate> aggrList = controller.getAggregates()
					.values();

			NtapAggregate aggregate = model.getAggregate();
			// If the model has no aggregate yet, the first aggregate in the controller map's
			// iteration order is preselected.
			if (aggregate == null)
				aggregate = aggrList.iterator().next();

			// Wrap so that we can compare Gb and GiB units properly.
			List<NamedAggregateWrapper> aggregateList = NamedAggregateWrapper
					.wrapAggregates(aggrList, unitManager, constants);

			// The list is filled before the value is set. The selection uses a fresh wrapper, so
			// matching it to a list entry depends on NamedAggregateWrapper's equality.
			getView().getAggregates().setSelectableList(aggregateList);
			// Select the aggregate through a new wrapper
			getView().getAggregates().setValue(new NamedAggregateWrapper(aggregate));
		}

		getView().getDomainFunctions().setValue(model.getDomainType());

		getView().getDomainName().setValue(model.getDomainName());
		getView().getDomainSize().setRawValue(model.getDomainSize());
		getView().getGrowIncrement().setRawValue(model.getGrowIncrement());
		getView().getAutoGrow().setValue(model.isAutoGrow());
		getView().getThinProvision().setValue(model.isThinProvision());
		getView().getMaxDomainSize().setRawValue(model.getMaxGrowSize());
	}

	@Override
	public void updateModel() {
		// take the selected aggregate into the model
		 NamedAggregateWrapper aggregateWrapper =
		 getView().getAggregates().getValue();
		// An empty aggregate selection stores null in the model.
		model.setAggregate(aggregateWrapper == null ? null : aggregateWrapper
				.getAggregate());
		model.setDomainName(getView().getDomainName().getValue());
		model.setDomainType(getView().getDomainFunctions().getValue());
		// Only ISO domains carry the engine host; any other type clears it, so switching away from
		// ISO leaves no stale host.
		if (model.getDomainType() == StorageDomainType.iso)
			model.setRhevEngineHost(rhevEngineHost);
		else
			model.setRhevEngineHost(null);
		model.setDomainSize(getView().getDomainSize().getRawValue());
		model.setGrowIncrement(getView().getGrowIncrement().getRawValue());
		model.setAutoGrow(getView().getAutoGrow().getValue());
		model.setThinProvision(getView().getThinProvision().getValue());
		model.setMaxGrowSize(getView().getMaxDomainSize().getRawValue());
		// The unit is stored with the raw sizes so they can be read in the unit they were entered
		// in.
		model.setUnit(this.unitManager.getUnit());
		// The count is reset to 1 on every update, replacing any earlier value.
		model.setStorageDomainCount(1); // Start with a 1:1 ratio
	}

	/**
	 * Fires a validation event with no value changes, so unit-dependent checks run again.
	 */
	@Override
	public void onUnitChanged(UnitChangedEvent event) {
		// Resulting values haven't changed, but validation that depends on
		// the unit has to run again.
		ValidatableValueChangedEvent.fire(getEventBus());
	}

	/**
	 * Attempts to parse the RHEV host (without a port) from this
	 * application's location.
	 * 
	 * @return possibly <code>null</code>.
	 */
	private String parseHost(String origin) {

		if (origin == null)
			return null;

		int startHost = origin.indexOf("://") + 3;
		if (startHost <= 2)
			return null;

		String host = origin.substring(startHost);
		int endHost = host.indexOf("/");
		if (endHost != -1)
			host = host.substring(0, endHost);
		endHost = host.indexOf(":");
		if (endHost != -1)
			host = host.substring(0, endHost);

		return host;
	}
}
