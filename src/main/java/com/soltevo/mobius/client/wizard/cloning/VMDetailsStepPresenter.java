/*
 * Drives the VM details step. On reveal it copies processor count, memory size, clone count, name
 * pattern, starting number, increment and the power-on flag from the cloning model into the view,
 * and updateModel copies them back. It also builds a preview of the clone names in a read-only
 * area. Clone numbers start at the starting number and step by the chosen increment. When the
 * pattern contains "$ID", the number replaces it and is zero-padded to the width of the last clone
 * number; otherwise the number is appended. The memory field is handled by a UnitManager set to
 * gigabytes.
 */
package com.soltevo.mobius.client.wizard.cloning;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.HasValue;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.gwtplatform.mvp.client.View;
import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.client.core.UnitManager;
import com.soltevo.mobius.client.event.ValidatableValueChangedEvent;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.validation.Validatable;
import com.soltevo.mobius.client.widget.HasValueWithUnits;
import com.soltevo.mobius.client.wizard.UpdateControllerStepEntryPresenter;
import com.soltevo.mobius.shared.CloningModel;

import java.util.Arrays;
import java.util.List;

/**
 * Presenter for the VM details page of the wizard.
 */
public class VMDetailsStepPresenter
		extends
		UpdateControllerStepEntryPresenter<VMDetailsStepPresenter.MyView, CloningModel> {
	/**
	 * Placeholder in the clone name pattern that is replaced by each clone's number.
	 */
	private static final String CLONE_ID_FORMAT = "$ID";
	
	public interface MyView extends Validatable, View {
		HasValue<Integer> getVirtualProcessors();

		HasValueWithUnits getMemorySize();

		HasValue<Integer> getNumberOfClones();

		HasValue<String> getCloneName();

		HasValue<Integer> getStartingCloneNumber();

		void setCloneNumberIncrements(List<Integer> cloneIncrements, int selectedCloneIncrement);

		int getCloneIncrement();

		HasValue<Boolean> getPowerOn();

		HasValue<String> getSampleCloneNames();

		void setSampleCloneChangeHandlers(ValueChangeHandler<String> svcHandler, ValueChangeHandler<Integer> ivcHandler,
				ChangeHandler cHandler);
	}

	/**
	 * Tracks the display unit of the memory field, which onBind registers with it.
	 */
	private final UnitManager unitManager = new UnitManager(ByteConverter.Unit.GB, getEventBus());

	@Inject
	public VMDetailsStepPresenter(EventBus eventBus, MyView view, MobiusMessages messages,
			MobiusConstants constants, DispatchAsync dispatcher) {
		super(eventBus, view, messages, dispatcher);
		setStepTitle(constants.cwVMDetails());
		setHelpTitle(constants.cwVMDetailsHelpTitle());
		setHelpMessage(constants.cwVMDetailsHelpMessage());
	}

	@Override
	public void onBind() {
		super.onBind();
		unitManager.addHasUnits(getView().getMemorySize());
		// Reapplies the current unit so the newly registered memory field picks it up.
		unitManager.setUnit(unitManager.getUnit());
		// A changed name, count or increment goes through updateModel, which refreshes the preview.
		getView().setSampleCloneChangeHandlers(new ValueChangeHandler<String>() {
			@Override
			public void onValueChange(ValueChangeEvent<String> event) {
				ValidatableValueChangedEvent.fire(getEventBus());
			}
		}, new ValueChangeHandler<Integer>() {
			@Override
			public void onValueChange(ValueChangeEvent<Integer> event) {
				ValidatableValueChangedEvent.fire(getEventBus());
			}
		}, new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				ValidatableValueChangedEvent.fire(getEventBus());
			}
		});
	}

	@Override
	public void onReveal() {
		super.onReveal();
		getView().getMemorySize().setRawValue(model.getMemorySize());
		getView().getNumberOfClones().setValue(model.getNumberOfClones());
		getView().getCloneName().setValue(model.getCloneName());
		getView().getStartingCloneNumber().setValue(model.getStartingCloneNumber());
		getView().getPowerOn().setValue(model.isPowerOn());
		getView().getVirtualProcessors().setValue(model.getVirtualProcessors());

		// The increments offered are 1 to 5; the model's value is preselected when it is one of
		// them.
		List<Integer> cloneIncrements = Arrays.asList(1, 2, 3, 4, 5);
		getView().setCloneNumberIncrements(cloneIncrements, model.getCloneIncrementNumber());

		updateSampleCloneNames();
	}

	@Override
	public void updateModel() {
		// Runs before the model is written, so the preview's comparison still sees the old model
		// values and notices the edit.
		updateSampleCloneNames();
		// An empty box is stored as -1.
		model.setVirtualProcessors(getView().getVirtualProcessors().getValue() == null ? -1 : getView()
				.getVirtualProcessors().getValue());
		model.setMemorySize(getView().getMemorySize().getRawValue());
		model.setNumberOfClones(getView().getNumberOfClones().getValue() == null ? -1 : getView().getNumberOfClones()
				.getValue());
		model.setCloneName(getView().getCloneName().getValue());
		model.setStartingCloneNumber(getView().getStartingCloneNumber().getValue() == null ? -1 : getView()
				.getStartingCloneNumber().getValue());
		model.setCloneIncrementNumber(getView().getCloneIncrement());
		// A null checkbox value is stored as false.
		model.setPowerOn(getView().getPowerOn().getValue() == null ? false : getView().getPowerOn().getValue());
		model.setUnit(unitManager.getUnit());
	}

	public void updateSampleCloneNames() {
		// Without a starting number or a clone count there is nothing to preview, so the area is
		// emptied.
		if (getView().getStartingCloneNumber().getValue() == null || getView().getNumberOfClones().getValue() == null) {
			getView().getSampleCloneNames().setValue("");
			return;
		}

		// The preview is rebuilt only when the view's start, name, count or increment differs from
		// the model's; otherwise its text is left as is.
		if (getView().getStartingCloneNumber().getValue() != model.getStartingCloneNumber()
				|| !getView().getCloneName().getValue().equals(model.getCloneName())
				|| getView().getNumberOfClones().getValue() != model.getNumberOfClones()
				|| getView().getCloneIncrement() != model.getCloneIncrementNumber()) {
			// Past eleven names the preview shows "..." and then the last name. For pattern "vm",
			// start 1, increment 1 and 20 clones it lists vm1 to vm11, then "...", then vm20.
			final int MAX_VM_NAMES_SHOWN = 12;
			int start = getView().getStartingCloneNumber().getValue();
			int num = getView().getNumberOfClones().getValue();
			int increment = getView().getCloneIncrement();
			String name = getView().getCloneName().getValue();
			boolean injectNumber = name.contains(CLONE_ID_FORMAT);
			// The last clone's name, used as the padding width and as the final preview line.
			String longestName = getLongestCloneName(name, start, num, increment, injectNumber);

			// Zero clones show nothing; one clone shows its name unpadded.
			if (num == 0) {
				getView().getSampleCloneNames().setValue("");
			} else if (num == 1) {
				if (injectNumber) {
					name = name.replace(CLONE_ID_FORMAT, Integer.toString(start));
				}
				getView().getSampleCloneNames().setValue(name);
			} else {
				int cloneNumber = start;
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < num; i++) {
					if (i == MAX_VM_NAMES_SHOWN - 1) {
						builder.append("...\n");
					} else if (i == MAX_VM_NAMES_SHOWN) {
						builder.append(longestName);
						break;
					} else {
						String cloneNumberStr = Integer.toString(cloneNumber);
						// Left-pads with zeros up to the last name's length. For pattern
						// "web-$ID", start 8 and 3 clones, the last name is "web-10", so 8 becomes
						// "08", giving web-08, web-09, web-10.
						while (cloneNumberStr.length() + name.length() - (injectNumber ? CLONE_ID_FORMAT.length() : 0) < longestName.length()) {
							cloneNumberStr = "0" + cloneNumberStr;
						}
						if (injectNumber) {
							builder.append(name.replace(CLONE_ID_FORMAT, cloneNumberStr)+'\n');
						} else {
							builder.append(name+(cloneNumber)+"\n");
						}
						cloneNumber += increment;
					}
				}
				getView().getSampleCloneNames().setValue(builder.toString());
			}
		}
	}

	/**
	 * Last number is start + (num - 1) * increment; for start 5, num 4 and increment 2 it is 2*4 +
	 * 5 - 2 = 11, covering 5, 7, 9 and 11.
	 */
	private String getLongestCloneName(String name, int start, int num, int increment, boolean injectNumber) {
		int lastNumber = increment * num + start - increment;
		if (injectNumber) {
			return name.replace(CLONE_ID_FORMAT, Integer.toString(lastNumber));
		}
		return name+(lastNumber);
	}
}
