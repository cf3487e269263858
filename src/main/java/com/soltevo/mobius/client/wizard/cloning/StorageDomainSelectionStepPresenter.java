/*
 * Runs the wizard step where the user picks the storage domain for the clones: either a domain
 * loaded from the server for the active controller, or a new one defined in the add-domain dialog.
 * On reveal, if the active controller differs from the one loaded last, it dispatches a load
 * request, sorts the reply by name ignoring case, and feeds it into tableProvider, which backs the
 * view's table. The dialog calls back into addNewStorageDomain, which adds a placeholder row of
 * the inner subclass type. updateModel uses the selected row's type to decide between writing a
 * new-domain definition and writing the chosen existing domain into the model.
 */
package com.soltevo.mobius.client.wizard.cloning;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.ListDataProvider;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.gwtplatform.mvp.client.View;
import com.soltevo.mobius.client.event.ValidatableValueChangedEvent;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.validation.Validatable;
import com.soltevo.mobius.client.widget.HasEnabledClickHandlers;
import com.soltevo.mobius.client.wizard.UpdateControllerStepEntryPresenter;
import com.soltevo.mobius.client.wizard.cloning.domain.AddStorageDomainPresenter;
import com.soltevo.mobius.shared.CloningModel;
import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.action.LoadStorageDomainsAction;
import com.soltevo.mobius.shared.action.LoadStorageDomainsActionResult;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.mobius.shared.data.StorageDomainDto;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StorageDomainSelectionStepPresenter extends
		UpdateControllerStepEntryPresenter<StorageDomainSelectionStepPresenter.MyView, CloningModel> {
	/**
	 * Controller whose domains were last requested. onReveal compares it with the model's active
	 * controller to decide whether to reload, and it is reset to null when a load fails.
	 */
	private ProvisioningController controller;
	/**
	 * Domains from the last successful load, sorted by name. updateTable copies them into the
	 * table list and selects rows by index into this list.
	 */
	private List<StorageDomainDto> storageDomainCache = Collections.emptyList();
	private final AddStorageDomainPresenter addStorageDomainPresenter;
	private final RHEVServerInfo serverInfo;
	/**
	 * Its list is what the table shows once the table is attached as a data display: the loaded
	 * domains plus, at most, one placeholder row.
	 */
	ListDataProvider<StorageDomainDto> tableProvider = new ListDataProvider<StorageDomainDto>();
	/**
	 * Created on the first add click, replaced by the model handed back by the dialog, and passed
	 * to the cloning model when the placeholder row is selected.
	 */
	private DomainProvisioningModel storageProvisioningModel;
	/** The table row of the domain defined in the add-domain dialog, if any. */
	private FakeStorageDomainDto newStorageDomain;

	/**
	 * The presenter casts the table's selection model to SingleSelectionModel, so the view must
	 * supply one.
	 */
	public interface MyView extends Validatable, View {
		public HasData<StorageDomainDto> getTable();
		public HasEnabledClickHandlers getAddButton();
	}

	@Inject
	public StorageDomainSelectionStepPresenter(DispatchAsync dispatcher, EventBus eventBus,
			MyView view, MobiusMessages messages, MobiusConstants constants,
			AddStorageDomainPresenter addStorageDomainPresenter,
			RHEVServerInfo serverInfo) {
		super(eventBus, view, messages, dispatcher);
		this.addStorageDomainPresenter = addStorageDomainPresenter;
		this.serverInfo = serverInfo;
		setStepTitle(constants.cwStorageDomainSelection());
		setHelpTitle(constants.cwStorageDomainSelectionHelpTitle());
		setHelpMessage(constants.cwStorageDomainSelectionHelpMessage());
		// Gives the dialog presenter a back reference so its OK action can reach
		// addNewStorageDomain.
		addStorageDomainPresenter.setStorageDomainSelectionPresenter(this);
	}

	/**
	 * The add button opens the add-domain dialog on the wizard's model, with the domain defined
	 * before or else a new one, placed on the wizard's controller.
	 */
	@Override
	public void onBind() {
		super.onBind();
		registerHandler(getView().getAddButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (storageProvisioningModel == null) {
					storageProvisioningModel = new DomainProvisioningModel();
				}
				// Reapplied on every click, so a reused provisioning model still points at the
				// wizard's current controllers.
				storageProvisioningModel.setController(model.getController());
				storageProvisioningModel.setVController(model.getVController());
				addStorageDomainPresenter.setCloningModel(model);
				addStorageDomainPresenter.setDomainProvisioningModel(storageProvisioningModel);
				addToPopupSlot(addStorageDomainPresenter);
			}
		}));
	}

	/**
	 * Called on OK in the add-domain dialog: the new domain replaces any defined before as a row
	 * of the table, and is selected.
	 */
	public void addNewStorageDomain(DomainProvisioningModel domainModel) {
		storageProvisioningModel = domainModel;
		// On the first call newStorageDomain is null and nothing matches, so the list is
		// unchanged; later calls drop the earlier placeholder.
		tableProvider.getList().remove(newStorageDomain);
		newStorageDomain = new FakeStorageDomainDto();
		newStorageDomain.setName(domainModel.getDomainName());
		tableProvider.getList().add(newStorageDomain);
		// The selection model holds a single selection, so this replaces whatever row was selected
		// before.
		getView().getTable().getSelectionModel().setSelected(newStorageDomain, true);
		ValidatableValueChangedEvent.fire(getEventBus());
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onReveal() {
		super.onReveal();
		// Same controller as last time: the loaded data is kept and only the validation event is
		// re-fired.
		if (controller != null && controller.equals(model.getActiveController())) {
			if (controller != null) {
				ValidatableValueChangedEvent.fire(getEventBus());
			}
		} else {
			storageDomainCache.clear();
			// A different controller, or none loaded yet, triggers a fresh load for the model's
			// active controller.
			controller = model.getActiveController();
			if (controller != null) {
				// Load storage domains data.
				if (tableProvider.getDataDisplays().contains(getView().getTable())) {
					// The table is detached from the provider while the request is outstanding and
					// re-attached in either callback.
					tableProvider.removeDataDisplay(getView().getTable());
				}
				// The request carries the server info, the model's data center and the
				// controller's model.
				LoadStorageDomainsAction action = new LoadStorageDomainsAction(serverInfo, model.getDataCenter(), controller.getModel());
				dispatcher.execute(action, new AsyncCallback<LoadStorageDomainsActionResult>() {
					@Override
					public void onFailure(Throwable caught) {
						// On failure the table is still re-attached, showing an empty list with no
						// selection, and the controller is forgotten so the next reveal loads again.
						controller = null;
						storageDomainCache = Collections.emptyList();
						tableProvider.addDataDisplay(getView().getTable());
						updateTable();
					}

					@Override
					public void onSuccess(LoadStorageDomainsActionResult result) {
						storageDomainCache = result.getStorageDomains();
						// Sorts the returned list in place, for example names "beta", "Alpha",
						// "Gamma" become "Alpha", "beta", "Gamma".
						Collections.sort(storageDomainCache, new Comparator<StorageDomainDto>() {
							@Override
							public int compare(StorageDomainDto o1, StorageDomainDto o2) {
								// ignore case and return in alphabetical order
								return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
							}
						});
						// Guards against attaching the same table twice if it was re-attached
						// since the request was sent.
						if (tableProvider.getDataDisplays().contains(getView().getTable())) {
							tableProvider.removeDataDisplay(getView().getTable());
						}
						tableProvider.addDataDisplay(getView().getTable());
						// Refills the table and selects the first domain.
						updateTable();
					}
				});
			}
		}
	}

	/**
	 * Clears the selection, replaces the whole table list with the cache, which also drops any
	 * placeholder row, then selects the entry at index selection. With a cache of [A, B] and
	 * selection 0, A is selected; with an empty cache nothing is selected. selection must be below
	 * the cache size.
	 */
	private void updateTable(int selection) {
		SingleSelectionModel<StorageDomainDto> selectionModel = (SingleSelectionModel<StorageDomainDto>) getView()
				.getTable().getSelectionModel();
		selectionModel.clear();

		// Manually clear and populate the data list.
		List<StorageDomainDto> domainList = tableProvider.getList();
		domainList.clear();
		domainList.addAll(storageDomainCache);

		if (storageDomainCache.size() > 0) {
			selectionModel.setSelected(storageDomainCache.get(selection), true);
		}
	}

	private void updateTable() {
		updateTable(0);
	}

	/**
	 * Both destination fields are reset first, so after this call at most one of them is set, and
	 * neither is set when nothing is selected.
	 */
	@Override
	public void updateModel() {
		// Null out any old results.
		model.setDestinationStorageDomain(null);
		model.setNewStorageDomain(null, null);
        @SuppressWarnings("unchecked")
		SingleSelectionModel<StorageDomainDto> selectionModel = (SingleSelectionModel<StorageDomainDto>) getView()
				.getTable().getSelectionModel();
        StorageDomainDto storageDomain = selectionModel.getSelectedObject();
		if (storageDomain != null) {
			// A dialog-defined domain is recognised only by this subclass type, and its name comes
			// from the dialog.
			if (storageDomain instanceof FakeStorageDomainDto) {
				model.setNewStorageDomain(storageProvisioningModel, storageDomain.getName());
			} else {
				model.setDestinationStorageDomain(storageDomain);
			}
		}
	}

	/**
	 * Marker subtype for the dialog-defined row; only its name is set.
	 */
	class FakeStorageDomainDto extends StorageDomainDto {
		private static final long serialVersionUID = 1L;
	}
}
