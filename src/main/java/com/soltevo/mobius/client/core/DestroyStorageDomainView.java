/*
 * A dialog view that shows a warning label and a paged table of VM name and power state rows, five
 * per page, inside an OkCancelView frame. The table is built before the template is bound, because
 * the template takes it as a provided field. A pager is attached to the table. setData hands the
 * rows to a list data provider.
 */
package com.soltevo.mobius.client.core;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.view.client.ListDataProvider;
import com.google.inject.Inject;
import com.soltevo.mobius.client.MainTableResources;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.validation.ViewValidator;
import com.soltevo.mobius.client.widget.MobiusSimplePager;

import java.util.List;

public class DestroyStorageDomainView extends OkCancelView implements
		DestroyStorageDomainPresenter.MyView {
	public interface Binder extends UiBinder<OkCancelPanel, DestroyStorageDomainView> {}

	/**
	 * Page size for both the table and its pager.
	 */
	private static final int TABLE_PAGE_SIZE = 5;
	@UiField Label warningLabel;
 	@UiField MobiusSimplePager pager;
	/**
	 * Provided, so UiBinder uses this instance instead of creating one; it must be assigned before
	 * createAndBindUi runs.
	 */
	@UiField(provided = true) final CellTable<DestroyStorageDomainPresenter.DestroyStorageDomainRow> table;

	/**
	 * Holds the rows given to setData and pushes them into the table once it is attached.
	 */
	private ListDataProvider<DestroyStorageDomainPresenter.DestroyStorageDomainRow> provider = new ListDataProvider<DestroyStorageDomainPresenter.DestroyStorageDomainRow>();

	@Inject
	public DestroyStorageDomainView(final Binder uiBinder,
			final MobiusConstants constants,
			final ViewValidator viewValidator) {
		super(viewValidator);
	    table = new CellTable<DestroyStorageDomainPresenter.DestroyStorageDomainRow>(TABLE_PAGE_SIZE,
                GWT.<MainTableResources> create(MainTableResources.class));

		// The pager and label are null until this binding, so they are used only after it.
		initWidget(uiBinder.createAndBindUi(this));

		table.setPageSize(TABLE_PAGE_SIZE);
		// The pager pages through the table five rows at a time, using the table's page size.
		pager.setDisplay(table);

		table.addColumn(new TextColumn<DestroyStorageDomainPresenter.DestroyStorageDomainRow>() {
			@Override
			public String getValue(final DestroyStorageDomainPresenter.DestroyStorageDomainRow object) {
				return object.vmName;
			}
		}, constants.dsdVMNameColumn());

		table.addColumn(new TextColumn<DestroyStorageDomainPresenter.DestroyStorageDomainRow>() {
			@Override
			public String getValue(final DestroyStorageDomainPresenter.DestroyStorageDomainRow object) {
				return object.powerState;
			}
		}, constants.dsdVMStatusColumn());
	}

	@Override
	public void setData(List<DestroyStorageDomainPresenter.DestroyStorageDomainRow> data) {
		// setList replaces the provider's rows; the table is attached only here, so it shows no
		// rows before setData is called.
		provider.setList(data);
		provider.addDataDisplay(table);
	}

	@Override
	public HasText getWarningLabel() {
		return warningLabel;
	}
}
