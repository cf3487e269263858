/*
 * Supplies the UiBinder-built widget for the data center and host step: two single-select list
 * boxes that the presenter reads and fills through MyView. Both boxes are registered with the
 * validator under the model's property names. The presenter's violations can then be matched to
 * the fields.
 */
package com.soltevo.mobius.client.wizard.domain;

import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;
import com.soltevo.mobius.client.validation.ValidatableViewImpl;
import com.soltevo.mobius.client.validation.ViewValidator;
import com.soltevo.mobius.client.widget.HasSingleSelectList;
import com.soltevo.mobius.client.widget.SingleSelectListBox;
import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.data.HostDto;

public class StorageDomainHostStepView extends ValidatableViewImpl implements StorageDomainHostStepPresenter.MyView
{
	public interface Binder extends UiBinder<Widget, StorageDomainHostStepView>
	{
	}

	private Widget widget;
	/**
	 * provided = true makes the binder use these generic instances instead of creating its own, so
	 * they must be initialised before createAndBindUi runs.
	 */
	@UiField(provided = true)
	SingleSelectListBox<DataCenterDto> dataCenterList = new SingleSelectListBox<DataCenterDto>();
	@UiField(provided = true)
	SingleSelectListBox<HostDto> hostList = new SingleSelectListBox<HostDto>();

	@Inject
	public StorageDomainHostStepView(Binder binder, ViewValidator viewValidator)
	{
		super(viewValidator);
		// Binding happens before validation registration so the template and the registered fields
		// refer to the same list boxes.
		widget = binder.createAndBindUi(this);

		// Register the fields for validation under their model property names
		addValidatedValueHolder(dataCenterList, "dataCenter");
		addValidatedValueHolder(hostList, "host");
	}

	@Override
	public Widget asWidget()
	{
		return widget;
	}

	@Override
	public HasSingleSelectList<DataCenterDto> getDataCenterList()
	{
		return dataCenterList;
	}

	@Override
	public HasSingleSelectList<HostDto> getHostList()
	{
		return hostList;
	}
}
