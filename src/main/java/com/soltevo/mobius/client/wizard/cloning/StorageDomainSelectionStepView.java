/*
 * Builds the storage domain step's UI: a CellTable of domains with name, capacity and free-space
 * columns, a pager, and the add button the presenter listens to. The table is created before
 * UiBinder runs because it is a provided field, and it receives the injected single-selection
 * model that the presenter later casts. The table is also registered with the validator.
 */
package com.soltevo.mobius.client.wizard.cloning;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.Inject;
import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.client.MainTableResources;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.validation.ValidatableViewImpl;
import com.soltevo.mobius.client.validation.ViewValidator;
import com.soltevo.mobius.client.widget.HasEnabledClickHandlers;
import com.soltevo.mobius.client.widget.MobiusSimplePager;
import com.soltevo.mobius.client.widget.TableButton;
import com.soltevo.mobius.shared.data.StorageDomainDto;

public class StorageDomainSelectionStepView extends ValidatableViewImpl implements
		StorageDomainSelectionStepPresenter.MyView {
	public interface Binder extends
			UiBinder<Widget, StorageDomainSelectionStepView> {
	}

	/**
	 * Rows per page; any list of up to ten thousand domains fits on one page.
	 */
	private static final int TABLE_PAGE_SIZE = 10000;

	@UiField
	TableButton addButton;
	TableButton editButton;
	TableButton removeButton;
	@UiField
	MobiusSimplePager pager;

	/**
	 * provided = true makes UiBinder use the instance assigned in the constructor instead of
	 * creating its own.
	 */
	@UiField(provided = true)
	CellTable<StorageDomainDto> table;
	private Widget widget;
	private MobiusConstants constants;

	@Inject
	public StorageDomainSelectionStepView(Binder binder,
			ViewValidator viewValidator, MobiusConstants constants,
			SingleSelectionModel<StorageDomainDto> selectionModel) {
		super(viewValidator);
		this.constants = constants;
		// Must happen before createAndBindUi, because the binder reads this provided field.
		table = new CellTable<StorageDomainDto>(TABLE_PAGE_SIZE,
				(CellTable.Resources) GWT.create(MainTableResources.class));
		table.setSelectionModel(selectionModel);
		widget = binder.createAndBindUi(this);
		// Registers the table with the validator under the key destinationStorageDomain.
		addValidatedValueHolder(table, "destinationStorageDomain");
		// Runs after binding because setupTable uses pager, which the binder fills in.
		setupTable();
	}

	private void setupTable() {
		TextColumn<StorageDomainDto> nameColumn = new TextColumn<StorageDomainDto>() {
			public String getValue(StorageDomainDto sd) {
				return sd.getName();
			}
		};
		table.addColumn(nameColumn, constants.cwStorageDomainColumn());
		TextColumn<StorageDomainDto> capacityColumn = new TextColumn<StorageDomainDto>() {
			public String getValue(StorageDomainDto sd) {
				// Capacity and free space are shown through ByteConverter in gigabytes.
				return ByteConverter.format(sd.getCapacity(), ByteConverter.Unit.GB);
			}
		};
		table.addColumn(capacityColumn, constants.cwCapacityColumn());
		TextColumn<StorageDomainDto> freeSpaceColumn = new TextColumn<StorageDomainDto>() {
			public String getValue(StorageDomainDto sd) {
				return ByteConverter.format(sd.getFreeSpace(), ByteConverter.Unit.GB);
			}
		};
		table.addColumn(freeSpaceColumn, constants.cwFreeSpaceColumn());
		// The pager pages through the table's rows using TABLE_PAGE_SIZE.
		pager.setDisplay(table);
	}

	@Override
	public Widget asWidget() {
		return widget;
	}

	public HasEnabledClickHandlers getAddButton() {
		return addButton;
	}

	public HasEnabledClickHandlers getEditButton() {
		return editButton;
	}

	public HasEnabledClickHandlers getRemoveButton() {
		return removeButton;
	}

	@Override
	public HasData<StorageDomainDto> getTable() {
		return table;
	}
}
