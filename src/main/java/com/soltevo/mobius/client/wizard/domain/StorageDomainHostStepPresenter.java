/*
 * Drives the wizard step where the user picks the data center and host for a new storage domain,
 * keeping two single-select lists in step with the shared DomainProvisioningModel. After onBind, a
 * DataCentersLoadedEvent sets dataCentersLoaded and fills the lists from the model, and onReveal
 * refills them whenever the step is shown. Picking another data center clears the model's host and
 * loads that data center's hosts into the host list. validate reports problems only once data
 * centers have loaded. updateModel copies both selections back into the model.
 */
package com.soltevo.mobius.client.wizard.domain;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.gwtplatform.mvp.client.View;
import com.soltevo.mobius.client.event.DataCentersLoadedEvent;
import com.soltevo.mobius.client.event.ValidatableValueChangedEvent;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.validation.Validatable;
import com.soltevo.mobius.client.widget.HasSingleSelectList;
import com.soltevo.mobius.client.wizard.UpdateControllerStepEntryPresenter;
import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.data.HostDto;
import com.soltevo.mobius.shared.validation.ConstraintViolationImpl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.validation.ConstraintViolation;

public class StorageDomainHostStepPresenter extends UpdateControllerStepEntryPresenter<StorageDomainHostStepPresenter.MyView, DomainProvisioningModel> implements DataCentersLoadedEvent.DataCentersLoadedHandler, ChangeHandler
{

	/**
	 * Set only in onDataCentersLoaded; until then validate returns an empty set, so the step is
	 * not flagged before the list has arrived.
	 */
	private boolean dataCentersLoaded = false;

	public interface MyView extends Validatable, View
	{
		HasSingleSelectList<DataCenterDto> getDataCenterList();

		HasSingleSelectList<HostDto> getHostList();
	}

	/**
	 * Step title and help texts come from the constants; the dispatcher and messages are passed to
	 * the superclass.
	 */
	@Inject
	public StorageDomainHostStepPresenter(DispatchAsync dispatcher, EventBus eventBus, MyView view, MobiusMessages messages, MobiusConstants constants)
	{
		super(eventBus, view, messages, dispatcher);
		this.setStepTitle(constants.dpwStorageDomainHost());
		this.setHelpTitle(constants.dpwStorageDomainHostHelpTitle());
		this.setHelpMessage(constants.dpwStorageDomainHostHelpMessage());
	}

	@Override
	public void onBind()
	{
		super.onBind();
		// Listening for the load event lets the lists fill even when the data arrives after the
		// step was revealed.
		addRegisteredHandler(DataCentersLoadedEvent.getType(), this);
		// registerHandler ties the change handler to the presenter's binding, so GWTP removes it
		// on unbind.
		registerHandler(getView().getDataCenterList().addChangeHandler(this));
	}

	@Override
	public void onReveal()
	{
		super.onReveal();
		// Revealing the step again restores the lists from whatever the model holds.
		updateListValues();
	}

	@Override
	public void onChange(ChangeEvent event)
	{
		// Only the data center list is listened to, but the source is checked before the host list
		// is reset.
		if (event.getSource().equals(getView().getDataCenterList()))
		{
			// Clears a host that belonged to the previously selected data center; updateModel
			// later stores whatever the host list then shows.
			model.setHost(null);
			updateHosts(getView().getDataCenterList().getValue());
		}
	}

	/**
	 * Leaves the view untouched while the model or its data center list is null. If the model
	 * already has a data center, that choice and its host are restored. Otherwise the first data
	 * center and its first host are preselected. For example, with data centers [A(h1, h2), B] and
	 * none chosen, A and h1 are selected and ValidatableValueChangedEvent is fired.
	 */
	private void updateListValues()
	{
		if (model == null)
		{
			return;
		}

		List<DataCenterDto> dataCenters = model.getDataCenters();
		logger.finer("Updating list values, dataCenters = " + dataCenters);
		if (dataCenters != null)
		{
			if (model.getDataCenter() != null)
			{
				getView().getDataCenterList().setValue(model.getDataCenter());
				if (model.getDataCenter().getHosts() != null && ! model.getDataCenter().getHosts().isEmpty())
				{
					getView().getHostList().setSelectableList(model.getDataCenter().getHosts());
					getView().getHostList().setValue(model.getHost());
				}
			}
			else if (dataCenters.size() > 0)
			{
				getView().getDataCenterList().setSelectableList(dataCenters);
				getView().getDataCenterList().setValue(dataCenters.get(0));
				
				if (dataCenters.get(0).getHosts() != null && ! dataCenters.get(0).getHosts().isEmpty())
				{
					getView().getHostList().setSelectableList(dataCenters.get(0).getHosts());
					getView().getHostList().setValue(dataCenters.get(0).getHosts().get(0));
				}

				ValidatableValueChangedEvent.fire(getEventBus());
			}

		}
	}

	/**
	 * dc must not be null, because its name is read for logging before anything else. The host
	 * list is replaced even when dc has no hosts.
	 */
	private void updateHosts(DataCenterDto dc)
	{
		logger.finer("Updating host values, datacenter " + dc.getName() + " selected.");

		getView().getHostList().setSelectableList(dc.getHosts());
		// A data center without hosts leaves no host to preselect
		if (dc.getHosts() != null && ! dc.getHosts().isEmpty())
		{
			getView().getHostList().setValue(dc.getHosts().get(0));
		}
	}

	private static Logger logger = Logger.getLogger(StorageDomainHostStepPresenter.class.getName());

	/**
	 * Both violations use the property "dataCenter", the name the view registers its data center
	 * list under. An empty data center list gives noValidDataCenters. A selected data center
	 * without hosts gives noValidHosts. A null selection gives no violation.
	 */
	@Override
	public Set<ConstraintViolation<DomainProvisioningModel>> validate()
	{
		Set<ConstraintViolation<DomainProvisioningModel>> violations = new HashSet<ConstraintViolation<DomainProvisioningModel>>();

		if (dataCentersLoaded)
		{
			if (model.getDataCenters() == null || model.getDataCenters().isEmpty())
			{
				ConstraintViolationImpl<DomainProvisioningModel> violation = new ConstraintViolationImpl<DomainProvisioningModel>("dataCenter", messages.noValidDataCenters());
				violations.add(violation);
			}
			else
			{
				DataCenterDto dataCenter = getView().getDataCenterList().getValue();
				if (dataCenter != null && (dataCenter.getHosts() == null || dataCenter.getHosts().isEmpty()))
				{
					ConstraintViolationImpl<DomainProvisioningModel> violation = new ConstraintViolationImpl<DomainProvisioningModel>("dataCenter", messages.noValidHosts());
					violations.add(violation);
				}
			}
		}

		return violations;
	}

	@Override
	public void updateModel()
	{
		// Both values are copied as they are, so a data center without hosts stores a null host.
		model.setDataCenter(getView().getDataCenterList().getValue());
		model.setHost(getView().getHostList().getValue());
	}

	protected DispatchAsync getDispatcher()
	{
		return dispatcher;
	}

	@Override
	public void onDataCentersLoaded(DataCentersLoadedEvent event)
	{
		logger.fine("DataCenters loaded, updating list values.");
		// The flag is set before the lists are updated, because that update may fire
		// ValidatableValueChangedEvent and any validation run afterwards should see the loaded
		// state.
		dataCentersLoaded = true;
		updateListValues();
	}
}
