/*
 * View for the resize dialog, built from a UiBinder template whose root is an OkCancelPanel that
 * supplies the OK and Cancel buttons. It exposes read-only labels for the volume and datastore
 * figures and one editable LongBoxWithUnits for the new size, which is the only field registered
 * for validation. handleViolations adds an OK-button rule on top of the base validation display.
 */
package com.soltevo.mobius.client.core;

import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.Label;
import com.google.inject.Inject;
import com.soltevo.mobius.client.validation.ViewValidator;
import com.soltevo.mobius.client.widget.HasValueWithUnits;
import com.soltevo.mobius.client.widget.LabelWithUnits;
import com.soltevo.mobius.client.widget.LongBoxWithUnits;

import java.util.Set;

import javax.validation.ConstraintViolation;

public class ResizeStorageDomainView extends OkCancelView implements
		ResizeStorageDomainPresenter.MyView {

	public interface Binder extends UiBinder<OkCancelPanel, ResizeStorageDomainView> {}
	
	@UiField Label volumeName;
	@UiField LabelWithUnits totalSize;
	@UiField LabelWithUnits usedSize;
	@UiField Label snapshotReserve;
	/**
	 * Exposed through isThinProvisionedFormat, and the presenter writes "true" or "false" into it.
	 */
	@UiField Label thinProvision;
	
	@UiField Label datastoreName;
	@UiField LabelWithUnits minDatastoreSize;
	@UiField LabelWithUnits maxDatastoreSize;
	@UiField LabelWithUnits currentDatastoreSize;
	@UiField LongBoxWithUnits newDatastoreSize;
	
	@Inject
	public ResizeStorageDomainView(
			Binder uiBinder,
			ViewValidator viewValidator) {
		super(viewValidator);
		// The bound panel becomes the widget. OkCancelView reads the buttons from it, so this must
		// come before anything uses them.
		initWidget(uiBinder.createAndBindUi(this));
		// Registered under "size", the name of the ResizeModel property that gatherData fills from
		// this box.
		addValidatedValueHolder(newDatastoreSize.getLongBox(), "size");
	}

	@Override
	public HasText getVolumeName() {
		return volumeName;
	}

	@Override
	public HasValueWithUnits getTotalSize() {
		return totalSize;
	}

	@Override
	public HasValueWithUnits getUsedSize() {
		return usedSize;
	}

	@Override
	public HasText getSnapshotReserve() {
		return snapshotReserve;
	}

	@Override
	public HasText isThinProvisionedFormat() {
		return thinProvision;
	}

	@Override
	public HasText getDatastoreName() {
		return datastoreName;
	}

	@Override
	public HasValueWithUnits getMinDatastoreSize() {
		return minDatastoreSize;
	}

	@Override
	public HasValueWithUnits getMaxDatastoreSize() {
		return maxDatastoreSize;
	}

	@Override
	public HasValueWithUnits getCurrentDatastoreSize() {
		return currentDatastoreSize;
	}

	@Override
	public HasValueWithUnits getNewDatastoreSize() {
		return newDatastoreSize;
	}

	@Override
	public <M> ViolationType handleViolations(Set<ConstraintViolation<M>> set) {
		// OK is blocked while an error is present or validation is still running, and any other
		// result re-enables it. This uses setCustomEnabled, while the progress popups call
		// setEnabled.
		ViolationType type = super.handleViolations(set);
		if (type == ViolationType.ERROR || type == ViolationType.VALIDATING) {
			getOkButton().setCustomEnabled(false);
		} else {
			getOkButton().setCustomEnabled(true);
		}
		return type;
	}

}
