/*
 * Drives the add-storage-domain dialog. onReveal copies a DomainProvisioningModel, or a new one
 * when none was set, into the view, offers every storage domain count that divides the clone
 * count, and decides which name widgets are shown. OK gathers the view into a new model, validates
 * it against the Default group, and passes it to the storage domain selection step presenter
 * before hiding. setCloningModel must be called before reveal and before OK, because onReveal and
 * gatherData read the cloning model without a null check. A shared UnitManager keeps the three
 * size fields and the aggregate list in one byte unit.
 */
package com.soltevo.mobius.client.wizard.cloning.domain;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.HasValue;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.client.core.UnitManager;
import com.soltevo.mobius.client.dialog.OkCancelDialogPresenter;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.utils.NamedAggregateWrapper;
import com.soltevo.mobius.client.widget.HasSingleSelectList;
import com.soltevo.mobius.client.widget.HasValueWithUnits;
import com.soltevo.mobius.client.wizard.cloning.StorageDomainSelectionStepPresenter;
import com.soltevo.mobius.shared.CloningModel;
import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.offtap.data.NtapAggregate;

import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.validation.ConstraintViolation;
import javax.validation.groups.Default;

/**
 * Presenter for the add storage domain dialog.
 */
public class AddStorageDomainPresenter 
	extends OkCancelDialogPresenter<AddStorageDomainPresenter.MyView, DomainProvisioningModel> {

	@Inject
	private DispatchAsync dispatcher;
	
	private MobiusConstants constants;
	private static final Logger logger = Logger.getLogger(AddStorageDomainPresenter.class.getName());

	private CloningModel cloningModel;
	private DomainProvisioningModel domainModel;
	private StorageDomainSelectionStepPresenter storageDomainSelectionPresenter;

	/**
	 * Field initializers run after super(eventBus, view) returns, so getEventBus() is called once
	 * the base constructor has run. The unit starts at GB.
	 */
	private UnitManager unitManager = new UnitManager(ByteConverter.Unit.GB, getEventBus());

	@Inject
	public AddStorageDomainPresenter(EventBus eventBus,
			MyView view, DispatchAsync dispatcher, MobiusConstants constants) {
		super(eventBus, view);
		this.dispatcher = dispatcher;
		this.constants = constants;
	}

	@Override
	public MyView getView() {
		return super.getView();
	}

	/**
	 * Add event handlers.
	 */
	@Override
	public void onBind() {
		super.onBind();

		// Registers every unit-aware widget before the unit is set, so the setUnit call below
		// covers all four of them.
		unitManager.addHasUnits(getView().getSize());
		unitManager.addHasUnits(getView().getGrowIncrement());
		unitManager.addHasUnits(getView().getMaxSize());
		unitManager.addUnitChangedHandler(getView().getAggregates());
		unitManager.setUnit(unitManager.getUnit());

		// OK goes through onOk, which hides the dialog only on success. Cancel hides it without
		// gathering or validating anything.
		registerHandler(getView().getOkButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				onOk(event);
			}
		}));
		registerHandler(getView().getCancelButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				getView().hide();
			}
		}));
	}

	/**
	 * Set the values before the dialog is displayed.
	 */
	@Override
	public void onReveal() {
		
		// A model passed to setDomainProvisioningModel is reused, and otherwise a new model
		// supplies defaults. The field keeps its value, so a later reveal shows the same model.
		if (domainModel == null) {
			domainModel = new DomainProvisioningModel();	
		}

		int vmCount = cloningModel.getNumberOfClones();
		
		getView().getSize().setRawValue(domainModel.getDomainSize());
		getView().getStorageDomainName().setValue(domainModel.getDomainName());

		// The aggregate list is filled only when the active controller has aggregates. The model's
		// own aggregate is preselected, and otherwise the first one the map iterates.
		ProvisioningController controller = domainModel.getActiveController();
		if (controller != null) {
			if (!controller.getAggregates().isEmpty()) {
				NtapAggregate aggregate = domainModel.getAggregate();
				if (aggregate == null) {
					aggregate = controller.getAggregates().values().iterator().next();
				}
				// Fill the list and select the aggregate
				List<NamedAggregateWrapper> aggregateList = NamedAggregateWrapper.wrapAggregates(
						controller.getAggregates().values(), unitManager, constants);
				getView().getAggregates()
						.setSelectableList(aggregateList);
				getView().getAggregates().setValue(new NamedAggregateWrapper(aggregate));
			}																   
			
		}
		

		
		
		getView().getThinProvision().setValue(domainModel.isThinProvision());
		getView().getAutoGrow().setValue(domainModel.isAutoGrow());
		getView().getGrowIncrement().setRawValue(domainModel.getGrowIncrement());
		getView().getMaxSize().setRawValue(domainModel.getMaxGrowSize());

		// The checkbox's change handler does not run for the setValue above, so the grow fields
		// are enabled or disabled here to match auto-grow.
		getView().toggleGrowFieldsEnabled(domainModel.isAutoGrow());


		// With no clones the name checkbox and the table are hidden and disabled, and the count
		// list is left as it was.
		if (vmCount <= 0) {
			getView().toggleStorageDomainNameFieldsVisibility(false);
			getView().toggleSampleDomainNamesListVisibility(false);
			getView().toggleSetStorageDomainNameEnabled(false);

		} else {
			// Offers each divisor of the clone count. For 6 clones the list is 1, 2, 3, 6, and if
			// the model's count is 3 the selected index becomes 2. A count that is not a divisor
			// leaves index 0, which is "1".
			getView().clearStorageDomainCounts();

			int selectedIndex = 0;
			int count = 0;
			for (int i = 1; i <= vmCount; i++) {
				if (vmCount % i == 0) {
					getView().addStorageDomainCount(i + "");
					count++;
					if (i == domainModel.getStorageDomainCount()) {
						// The item just added is the last one, so its index is the item count
						// minus one.
						selectedIndex = getView().getStorageDomainCountsSize() - 1; // Last index
					}
				}
			}
			getView().setSelectedStorageDomainCount(selectedIndex);

			// No point changing domain names if there's only one dropdown value
			if (count <= 1) {
				getView().toggleStorageDomainNameFieldsVisibility(false);
				getView().toggleSampleDomainNamesListVisibility(false);
				getView().toggleSetStorageDomainNameEnabled(false);
			} else {
				getView().toggleStorageDomainNameFieldsVisibility(true);

				// One domain needs no separate names, so the checkbox is shown but disabled while
				// "1" is selected.
				if (getView().getStorageDomainCount().equals("1")) {
					getView().toggleSetStorageDomainNameEnabled(false);
				} else {
					getView().toggleSetStorageDomainNameEnabled(true);
				}

				// The table's visibility follows the model's saved flag, set explicitly because
				// setValue does not fire the view's handler.
				boolean shouldSetStorageDomainNames = domainModel.shouldSetStorageDomainNames();
				getView().shouldSetStorageDomainNames().setValue(shouldSetStorageDomainNames);
				if (shouldSetStorageDomainNames) {
					getView().toggleSampleDomainNamesListVisibility(true);
				} else {
					getView().toggleSampleDomainNamesListVisibility(false);
				}
			}
		}
	}

	/**
	 * If the gathered data is valid the dialog is closed.
	 * Otherwise, we get back violations and those are passed to the view.
	 */
	protected void onOk(ClickEvent event) {
		// gatherData always builds a new model, so a rejected attempt leaves domainModel
		// unchanged.
		DomainProvisioningModel model = gatherData();
		Set<ConstraintViolation<DomainProvisioningModel>> violations =
				getValidator().validate(model, Default.class);
		
		// No violations
		if (violations.isEmpty()) {
			
			// Without a selection presenter the new domain has nowhere to go, so the dialog stays
			// open and an error is logged.
			if (storageDomainSelectionPresenter != null) {
				storageDomainSelectionPresenter.addNewStorageDomain(model);
				getView().hide();
			} else {
				logger.severe("Unable to close AddStorageDomainPresenter - storageDomainSelectionPresenter is null");
			}
		} else {
			// On failure the dialog stays open and the view shows the violations.
			getView().handleViolations(violations);
		}
	}

	public void setCloningModel(CloningModel model) {
		this.cloningModel = model;
	}

	public void setDomainProvisioningModel(DomainProvisioningModel model) {
		this.domainModel = model;
	}

	public void setStorageDomainSelectionPresenter(StorageDomainSelectionStepPresenter storageDomainSelectionPresenter) {
		this.storageDomainSelectionPresenter = storageDomainSelectionPresenter;
	}

	/**
	 * Reads every widget into a new model and adds data center, host and controllers from the
	 * cloning model. The count comes from parsing the selected list string, which holds the
	 * divisors added in onReveal. The names are the table rows in order.
	 */
	@Override
	protected DomainProvisioningModel gatherData() {
		Long size = getView().getSize().getRawValue();
		String name = getView().getStorageDomainName().getValue();
		NtapAggregate aggregate = getView().getAggregates().getValue().getAggregate();
		boolean thinProvision = getView().getThinProvision().getValue();
		boolean autoGrow = getView().getAutoGrow().getValue();
		Long growIncrement = getView().getGrowIncrement().getRawValue();
		Long maxSize = getView().getMaxSize().getRawValue();
		String storageDomainCount = getView().getStorageDomainCount();
		boolean shouldSetStorageDomainNames = getView().shouldSetStorageDomainNames().getValue();
		List<String> storageDomainNames = getView().getStorageDomainNames();

		DomainProvisioningModel model = new DomainProvisioningModel();

		model.setAggregate(aggregate);
		model.setDomainSize(size);
		model.setDomainName(name);
		model.setThinProvision(thinProvision);
		model.setAutoGrow(autoGrow);
		model.setMaxGrowSize(maxSize);
		model.setGrowIncrement(growIncrement);
		model.setStorageDomainCount(Integer.parseInt(storageDomainCount));
		model.shouldSetStorageDomainNames(shouldSetStorageDomainNames);
		model.setStorageDomainNames(storageDomainNames);

		// Placement context is copied from the cloning model, not entered in the dialog, so it
		// must be current when OK is pressed.
		model.setDataCenter(cloningModel.getDataCenter());
		model.setHost(cloningModel.getHost());
		model.setVController(cloningModel.getVController());
		model.setController(cloningModel.getController());

		return model;
	}

	/**
	 * Widgets and operations the presenter drives. The count list is handled through string values
	 * and item indexes rather than a HasValue.
	 */
	public interface MyView extends OkCancelDialogPresenter.MyView {

		HasValueWithUnits getSize();
		HasValue<String> getStorageDomainName();
		HasSingleSelectList<NamedAggregateWrapper> getAggregates();
		HasValue<Boolean> getThinProvision();
		HasValue<Boolean> getAutoGrow();
		HasValueWithUnits getGrowIncrement();
		HasValueWithUnits getMaxSize();
		String getStorageDomainCount();
		void clearStorageDomainCounts();
		void addStorageDomainCount(String value);
		int getStorageDomainCountsSize();
		void setSelectedStorageDomainCount(int index);
		HasValue<Boolean> shouldSetStorageDomainNames();
		List<String> getStorageDomainNames();
		void toggleStorageDomainNameFieldsVisibility(boolean visible);
		void toggleSampleDomainNamesListVisibility(boolean visible);
		void toggleGrowFieldsEnabled(boolean enabled);
		void toggleSetStorageDomainNameEnabled(boolean enabled);
	}
}
