/*
 * GWT UiBinder view for the storage-domain details step, exposing its widgets through the
 * presenter's MyView interface. The constructor binds the UI and registers each editable widget
 * with the validator under a model property key. It wires the auto-grow checkbox to enable or
 * disable the grow-increment and maximum-size fields, which start disabled. It also fills the
 * domain function list with every StorageDomainType constant and preselects the first one.
 */
package com.soltevo.mobius.client.wizard.domain;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;
import com.soltevo.mobius.client.utils.NamedAggregateWrapper;
import com.soltevo.mobius.client.validation.ValidatableViewImpl;
import com.soltevo.mobius.client.validation.ViewValidator;
import com.soltevo.mobius.client.widget.HasSingleSelectList;
import com.soltevo.mobius.client.widget.HasValueWithUnits;
import com.soltevo.mobius.client.widget.LongBoxWithUnits;
import com.soltevo.mobius.client.widget.SingleSelectListBox;
import com.soltevo.mobius.shared.volume.StorageDomainType;

import java.util.Arrays;

public class StorageDomainDetailsStepView extends ValidatableViewImpl implements StorageDomainDetailsStepPresenter.MyView {
    public interface Binder extends UiBinder<Widget, StorageDomainDetailsStepView>{}
    Widget widget;
    @UiField LongBoxWithUnits domainSize;
    /**
     * With provided=true, UiBinder uses the field's existing instance instead of creating one, so
     * both lists must be assigned before createAndBindUi runs.
     */
    @UiField(provided=true) SingleSelectListBox<StorageDomainType> domainFunctionList;
    @UiField TextBox domainName;
    @UiField(provided=true) SingleSelectListBox<NamedAggregateWrapper> aggregateList = new SingleSelectListBox<NamedAggregateWrapper>();
    @UiField CheckBox thinProvision;
    @UiField CheckBox autoGrow;
    @UiField LongBoxWithUnits growIncrement;
    @UiField LongBoxWithUnits maxDomainSize;
   
    
    @Inject
    public StorageDomainDetailsStepView(Binder binder, ViewValidator viewValidator) {
    	super(viewValidator);
    	// This must come before the bind call below, because the field is a provided UiField.
    	this.domainFunctionList = new SingleSelectListBox<StorageDomainType>();
        this.widget = binder.createAndBindUi(this);
    	// The keys follow the model's property names rather than the widget names; for example,
    	// the maxDomainSize box is registered as "maxGrowSize".
    	addValidatedValueHolder(domainName, "domainName");
    	addValidatedValueHolder(aggregateList, "aggregate");
    	// For the unit-bearing fields, the inner LongBox is what gets validated, not the wrapper
    	// widget.
    	addValidatedValueHolder(domainSize.getLongBox(), "domainSize");
    	addValidatedValueHolder(growIncrement.getLongBox(), "growIncrement");
    	addValidatedValueHolder(maxDomainSize.getLongBox(), "maxGrowSize");
    	addValidatedValueHolder(autoGrow, "autoGrow");
    	addValidatedValueHolder(thinProvision, "thinProvision");
    	
    	
    	
    	// Grow settings are only enabled while auto grow is on.
    	growIncrement.setEnabled(false);
    	maxDomainSize.setEnabled(false);
    	
    	// Only this handler turns the grow fields back on, and it reacts only to value-change
    	// events from the checkbox.
    	autoGrow.addValueChangeHandler(new ValueChangeHandler<Boolean>()
		{
			@Override
			public void onValueChange(ValueChangeEvent<Boolean> event)
			{
				growIncrement.setEnabled(event.getValue());
				maxDomainSize.setEnabled(event.getValue());
			}
		});
		for(StorageDomainType domainType: StorageDomainType.values())
		{
			// Each constant's label comes from toString and its item value from name().
			this.domainFunctionList.addItem(domainType.toString(), domainType.name());
		}
		// The selectable list uses the same enum order as the items added above, so index 0 is the
		// first constant.
		this.domainFunctionList.setSelectableList(Arrays.asList(StorageDomainType.values()));
		this.domainFunctionList.setSelectedIndex(0);
    }
    
    @Override
    public Widget asWidget() {
       // Returns the root widget created by the bind call in the constructor.
       return this.widget;
    }

	@Override
	public HasValueWithUnits getDomainSize()
	{
		return domainSize;
	}

	@Override
	public HasSingleSelectList<StorageDomainType> getDomainFunctions()
	{
		return domainFunctionList;
	}

	@Override
	public HasValue<String> getDomainName()
	{
		return domainName;
	}

	@Override
	public HasSingleSelectList<NamedAggregateWrapper> getAggregates()
	{
		return aggregateList;
	}

	@Override
	public HasValue<Boolean> getThinProvision()
	{
		return thinProvision;
	}

	@Override
	public HasValue<Boolean> getAutoGrow()
	{
		return autoGrow;
	}

	@Override
	public HasValueWithUnits getGrowIncrement()
	{
		return growIncrement;
	}

	@Override
	public HasValueWithUnits getMaxDomainSize()
	{
		return maxDomainSize;
	}
}
