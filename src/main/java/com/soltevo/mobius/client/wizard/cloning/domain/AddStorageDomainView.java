/*
 * Builds the add-storage-domain dialog from UiBinder and ties each input to a model property name
 * for validation messages. It keeps dependent widgets consistent in the browser: auto-grow enables
 * the grow fields, and the count list and name checkbox control a table of per-domain names. Those
 * names are the base name plus a 1-based suffix. Names typed into the table are stored in row
 * objects, which getStorageDomainNames reads when the presenter gathers data.
 */
package com.soltevo.mobius.client.wizard.cloning.domain;

import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.cell.client.TextInputCell;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.view.client.ListDataProvider;
import com.google.inject.Inject;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.dialog.OkCancelDialogView;
import com.soltevo.mobius.client.dialog.SimpleDialogPanel;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.utils.NamedAggregateWrapper;
import com.soltevo.mobius.client.validation.ViewValidator;
import com.soltevo.mobius.client.widget.HasValueWithUnits;
import com.soltevo.mobius.client.widget.LongBoxWithUnits;
import com.soltevo.mobius.client.widget.SingleSelectListBox;

import java.util.LinkedList;
import java.util.List;

/**
 * View for the add storage domain dialog.
 */
public class AddStorageDomainView extends OkCancelDialogView
		implements AddStorageDomainPresenter.MyView {

	@UiField LongBoxWithUnits sizeField;
	@UiField TextBox nameField;
	/**
	 * Marked provided, so it must be constructed before createAndBindUi, as the constructor does.
	 */
	@UiField(provided = true) SingleSelectListBox<NamedAggregateWrapper> aggregateList;
	@UiField CheckBox thinProvisionField;
	@UiField CheckBox autoGrowField;
	@UiField Label growIncrementLabel;
	@UiField LongBoxWithUnits growIncrementField;
	@UiField Label maxStorageDomainSizeLabel;
	@UiField LongBoxWithUnits maxStorageDomainSizeField;
	@UiField Label storageDomainCountLabel;
	@UiField ListBox storageDomainCountField;
	@UiField Label shouldSetStorageDomainNamesLabel;
	@UiField CheckBox shouldSetStorageDomainNamesField;
	@UiField CellTable<StorageDomainNameRow> storageDomainNamesTable;

	/**
	 * One editable per-domain name. The table column reads the field, and its field updater writes
	 * user edits back into it.
	 */
	public class StorageDomainNameRow {
		String name;

		public StorageDomainNameRow(String name) {
			this.name = name;
		}
	}

	public interface Binder extends UiBinder<SimpleDialogPanel, AddStorageDomainView> {}

	/**
	 * Its list is the single store of table rows. Rows are renamed, added and removed in place by
	 * updateDomainNamesTable and the count handler.
	 */
	ListDataProvider<StorageDomainNameRow> storageDomainNamesProvider = new ListDataProvider<StorageDomainNameRow>();

	@Inject
	public AddStorageDomainView(EventBus eventBus, CommonMobiusResources resources,
			Binder uiBinder, MobiusConstants constants,
			MobiusMessages messages, ViewValidator viewValidator) {
		super(eventBus, resources, constants, messages, viewValidator);
		this.constants = constants;
		aggregateList = new SingleSelectListBox<NamedAggregateWrapper>();

		initWidget(uiBinder.createAndBindUi(this));

		setTitle(constants.asdTitle());

		// Each input is paired with a property name. For size fields the inner long box is
		// registered rather than the units wrapper.
		addValidatedValueHolder(sizeField.getLongBox(), "domainSize");
		addValidatedValueHolder(nameField, "domainName");
		addValidatedValueHolder(aggregateList, "aggregate");
		addValidatedValueHolder(thinProvisionField, "thinProvision");
		addValidatedValueHolder(autoGrowField, "autoGrow");
		addValidatedValueHolder(growIncrementField.getLongBox(), "growIncrement");
		addValidatedValueHolder(maxStorageDomainSizeField.getLongBox(), "maxGrowSize");
		addValidatedValueHolder(storageDomainCountField, "storageDomainCount");
		addValidatedValueHolder(shouldSetStorageDomainNamesField, "setStorageDomainNames");


		// Fires on user clicks but not on a plain setValue, which is why the presenter also calls
		// toggleGrowFieldsEnabled on reveal.
		autoGrowField.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
			@Override
			public void onValueChange(ValueChangeEvent<Boolean> event) {
				growIncrementField.setEnabled(event.getValue());
				maxStorageDomainSizeField.setEnabled(event.getValue());
			}
		});

		// Turning names on appends only the missing rows (startFrom0 false), so names already in
		// the table are kept.
		shouldSetStorageDomainNamesField.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
			@Override
			public void onValueChange(ValueChangeEvent<Boolean> event) {
				storageDomainNamesTable.setVisible(event.getValue());
				if (event.getValue()) {
					updateDomainNamesTable(false);
				}
			}
		});

		// A new base name renames every row from index 0 and overwrites names typed into the
		// table.
		nameField.addValueChangeHandler(new ValueChangeHandler<String>() {
			@Override
			public void onValueChange(ValueChangeEvent<String> event) {
				if (shouldSetStorageDomainNamesField.getValue()) {
					updateDomainNamesTable(true);
				}
			}
		});

		Column<StorageDomainNameRow, String> domainNameColumn =	new Column<StorageDomainNameRow, String>(new TextInputCell()) {
			@Override
			public String getValue(StorageDomainNameRow object) {
				return object.name;
			}
		};

		// A name typed into the table goes into its row, which getStorageDomainNames reads.
		domainNameColumn.setFieldUpdater(new FieldUpdater<StorageDomainNameRow, String>() {
			@Override
			public void update(int index, StorageDomainNameRow object, String value) {
				object.name = value;
			}
		});
		storageDomainNamesTable.addColumn(domainNameColumn, constants.asdDomainNameColumnHeader());
		storageDomainNamesProvider.addDataDisplay(storageDomainNamesTable);

		// Runs on a user selection, not on setSelectedStorageDomainCount. Choosing 1 unchecks and
		// disables the checkbox, empties the rows and hides the table itself, since that setValue
		// does not fire the checkbox handler.
		storageDomainCountField.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				int index = storageDomainCountField.getSelectedIndex();
				int value = Integer.parseInt(storageDomainCountField.getValue(index));
				if (value == 1) {
					shouldSetStorageDomainNamesField.setValue(false);
					shouldSetStorageDomainNamesField.setEnabled(false);
					List<StorageDomainNameRow> rows = storageDomainNamesProvider.getList();
					rows.clear();
					storageDomainNamesProvider.setList(rows);
					storageDomainNamesTable.setVisible(false);
				} else {
					shouldSetStorageDomainNamesField.setEnabled(true);
					if (shouldSetStorageDomainNamesField.getValue()) {
						updateDomainNamesTable(false);
					}
				}
			}
		});
	}

	/**
	 * Resizes the rows to the selected count. With base name "vm", count 3 and one row, startFrom0
	 * false keeps row 0 and adds vm2 and vm3, while true renames all three to vm1, vm2 and vm3.
	 * Going from 4 rows to 2 removes the last two and keeps the earlier names.
	 */
	private void updateDomainNamesTable(boolean startFrom0) {
		int index = storageDomainCountField.getSelectedIndex();
		int value = Integer.parseInt(storageDomainCountField.getValue(index));
		int currentRows = storageDomainNamesProvider.getList().size();
		// Not more rows than needed: rename existing rows and add the missing ones
		if (currentRows <= value) {
			String name = nameField.getValue();
			List<StorageDomainNameRow> rows = storageDomainNamesProvider.getList();
			// When not starting from 0, the loop begins at the current row count, so only new rows
			// are created and named.
			for (int i = startFrom0 ? 0 : currentRows; i < value; i++) {
				if (i < rows.size()) {					
					StorageDomainNameRow row = rows.get(i);
					row.name = name + (i+1);				
				} else {
					StorageDomainNameRow row = new StorageDomainNameRow(name + (i+1));
					rows.add(row);
				}
			}
			storageDomainNamesProvider.setList(rows);
		}
		// There's more rows than needed, remove rows
		else {
			List<StorageDomainNameRow> rows = storageDomainNamesProvider.getList();
			for (int i = value; i < currentRows; i++) {
				// Removes from the end, once per surplus row, so the first value rows keep their
				// names.
				rows.remove(rows.size() - 1);
			}
			storageDomainNamesProvider.setList(rows);
		}

		// Renaming mutates row objects without changing the list, so a redraw is needed for new
		// names to appear.
		storageDomainNamesTable.redraw();
	}

	@Override
	public HasValueWithUnits getSize() {
		return sizeField;
	}

	@Override
	public HasValue<String> getStorageDomainName() {
		return nameField;
	}

	@Override
	public SingleSelectListBox<NamedAggregateWrapper> getAggregates() {
		return aggregateList;
	}

	@Override
	public HasValue<Boolean> getThinProvision() {
		return thinProvisionField;
	}

	@Override
	public HasValue<Boolean> getAutoGrow() {
		return autoGrowField;
	}

	@Override
	public HasValueWithUnits getGrowIncrement() {
		return growIncrementField;
	}

	@Override
	public HasValueWithUnits getMaxSize() {
		return maxStorageDomainSizeField;
	}

	/**
	 * Returns the selected item's text, which the presenter parses as an int. The items are the
	 * divisor strings added by the presenter.
	 */
	@Override
	public String getStorageDomainCount() {
		return storageDomainCountField.getValue(storageDomainCountField.getSelectedIndex());
	}

	@Override
	public HasValue<Boolean> shouldSetStorageDomainNames() {
		return shouldSetStorageDomainNamesField;
	}

	/**
	 * Copies the names in row order, including user edits. The list is empty once the count 1
	 * handler has cleared the rows.
	 */
	@Override
	public List<String> getStorageDomainNames() {
		List<StorageDomainNameRow> rows = storageDomainNamesProvider.getList();
		List<String> names = new LinkedList<String>();
		for (StorageDomainNameRow row : rows) {
			names.add(row.name);
		}
		return names;
	}

	@Override
	public void clearStorageDomainCounts() {
		storageDomainCountField.clear();
	}

	@Override
	public void addStorageDomainCount(String value) {
		storageDomainCountField.addItem(value);
	}

	@Override
	public int getStorageDomainCountsSize() {
		return storageDomainCountField.getItemCount();
	}

	@Override
	public void setSelectedStorageDomainCount(int index) {
		storageDomainCountField.setSelectedIndex(index);
	}

	@Override
	public void toggleStorageDomainNameFieldsVisibility(boolean visible) {
		shouldSetStorageDomainNamesField.setVisible(visible);
	}

	@Override
	public void toggleSampleDomainNamesListVisibility(boolean visible) {
		storageDomainNamesTable.setVisible(visible);
		// Redraws after showing the table so rows changed while it was hidden are rendered.
		storageDomainNamesTable.redraw();
	}

	@Override
	public void toggleGrowFieldsEnabled(boolean enabled) {
		growIncrementField.setEnabled(enabled);
		maxStorageDomainSizeField.setEnabled(enabled);
	}

	@Override
	public void toggleSetStorageDomainNameEnabled(boolean enabled) {
		shouldSetStorageDomainNamesField.setEnabled(enabled);
	}
}
