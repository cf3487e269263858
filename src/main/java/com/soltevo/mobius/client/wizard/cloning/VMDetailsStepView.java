/*
 * Binds the VM details widgets through UiBinder and exposes them to the presenter through its view
 * interface. Each input is registered with the validator under a key, the name and starting-number
 * boxes get length limits from CloningModel, and the increment list box stores increments as text
 * that getCloneIncrement parses back into an int.
 */
package com.soltevo.mobius.client.wizard.cloning;

import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.IntegerBox;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;
import com.soltevo.mobius.client.validation.ValidatableViewImpl;
import com.soltevo.mobius.client.validation.ViewValidator;
import com.soltevo.mobius.client.widget.HasValueWithUnits;
import com.soltevo.mobius.client.widget.LongBoxWithUnits;
import com.soltevo.mobius.shared.CloningModel;

import java.util.List;

/**
 * View for the VM details page of the wizard.
 */
public class VMDetailsStepView extends ValidatableViewImpl implements VMDetailsStepPresenter.MyView {
	public interface Binder extends UiBinder<Widget, VMDetailsStepView> {
	}

	/**
	 * Root widget produced by the binder and returned from asWidget.
	 */
	Widget widget;

	@UiField
	IntegerBox virtualProcessors;
	@UiField
	LongBoxWithUnits memorySize;
	@UiField
	IntegerBox numberOfClones;
	@UiField
	TextBox cloneName;
	@UiField
	IntegerBox startingCloneNumber;
	@UiField
	ListBox cloneNumberIncrementList;
	@UiField
	CheckBox powerOn;
	@UiField
	TextArea sampleCloneNames;

	@Inject
	public VMDetailsStepView(Binder binder, ViewValidator viewValidator) {
		super(viewValidator);
		// Binding fills the @UiField widgets, so every line below depends on it coming first.
		widget = binder.createAndBindUi(this);
		addValidatedValueHolder(virtualProcessors, "virtualProcessors");
		// The memory field is validated through its inner long box.
		addValidatedValueHolder(memorySize.getLongBox(), "memorySize");
		addValidatedValueHolder(numberOfClones, "numberOfClones");
		addValidatedValueHolder(cloneName, "cloneName");
		addValidatedValueHolder(startingCloneNumber, "startingCloneNumber");
		addValidatedValueHolder(cloneNumberIncrementList, "cloneIncrementNumber");
		addValidatedValueHolder(powerOn, "powerOn");

		numberOfClones.setEnabled(true);
		startingCloneNumber.setEnabled(true);
		cloneNumberIncrementList.setEnabled(true);
		// The sample area stays enabled but read-only, so the user cannot type into it.
		sampleCloneNames.setEnabled(true);
		sampleCloneNames.setReadOnly(true);

		// Limits the characters the user can type in these boxes to the model's maximum lengths.
		startingCloneNumber.setMaxLength(CloningModel.MAX_STARTING_NUM_LENGTH);
		cloneName.setMaxLength(CloningModel.MAX_CLONE_NAME_LENGTH);
	}

	@Override
	public Widget asWidget() {
		return widget;
	}

	@Override
	public HasValue<Integer> getVirtualProcessors() {
		return virtualProcessors;
	}

	@Override
	public HasValueWithUnits getMemorySize() {
		return memorySize;
	}

	@Override
	public HasValue<Integer> getNumberOfClones() {
		return numberOfClones;
	}

	@Override
	public HasValue<String> getCloneName() {
		return cloneName;
	}

	@Override
	public HasValue<Integer> getStartingCloneNumber() {
		return startingCloneNumber;
	}

	@Override
	public void setCloneNumberIncrements(List<Integer> cloneIncrements, int selectedCloneIncrement) {
		// The list is rebuilt on each call. The selection falls back to index 0 when the wanted
		// increment is absent; if it occurs twice, the later match wins.
		cloneNumberIncrementList.clear();
		int selectionIndex = 0;
		for (int i = 0; i < cloneIncrements.size(); i++) {
			int increment = cloneIncrements.get(i);
			cloneNumberIncrementList.addItem(String.valueOf(increment));
			if (increment == selectedCloneIncrement) {
				selectionIndex = i;
			}
		}
		cloneNumberIncrementList.setSelectedIndex(selectionIndex);
	}

	@Override
	public int getCloneIncrement() {
		// With nothing selected, the first item is read; the list must already have been filled by
		// setCloneNumberIncrements.
		int selectedIndex = 0;
		if (cloneNumberIncrementList.getSelectedIndex() != -1) {
			selectedIndex = cloneNumberIncrementList.getSelectedIndex();
		}
		// addItem stored each increment's text as its value, so the item "3" parses to 3.
		return Integer.parseInt(cloneNumberIncrementList.getValue(selectedIndex));
	}

	@Override
	public HasValue<Boolean> getPowerOn() {
		return powerOn;
	}

	@Override
	public HasValue<String> getSampleCloneNames() {
		return sampleCloneNames;
	}

	@Override
	public void setSampleCloneChangeHandlers(ValueChangeHandler<String> svcHandler,
			ValueChangeHandler<Integer> ivcHandler, ChangeHandler cHandler) {
		// The count box gets the Integer handler, the name box the String handler, and the
		// increment list the change handler.
		numberOfClones.addValueChangeHandler(ivcHandler);
		cloneName.addValueChangeHandler(svcHandler);
		cloneNumberIncrementList.addChangeHandler(cHandler);
	}
}
