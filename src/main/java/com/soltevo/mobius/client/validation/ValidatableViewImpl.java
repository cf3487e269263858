package com.soltevo.mobius.client.validation;

import com.google.gwt.user.client.ui.Widget;
import com.gwtplatform.mvp.client.ViewImpl;

import java.util.Set;

import javax.validation.ConstraintViolation;

/**
 * A base view class that other
 * {@link com.gwtplatform.mvp.client.ViewImpl ViewImpl}s can extend from in
 * order to have access to the helper methods used in
 * {@link Validatable} classes. Classes that would prefer to extend from this
 * class but already maintain an inheritance hierarchy can instead simply use
 * an internal instance of an appropriately constructed {@link ViewValidator}
 * to perform these same tasks.
 */
public abstract class ValidatableViewImpl extends ViewImpl implements Validatable {
	
	private ViewValidator viewValidator;

	/** Sub-classes must supply a valid ViewValidator. */
	public ValidatableViewImpl(ViewValidator viewValidator) {
		this.viewValidator = viewValidator;
	}

	/**
	 * Registers a widget under the given validation key so that violations
	 * whose property matches the key are shown on it.
	 * <br/><br/>
	 * Changes of {@link FocusWidget}s (blur, key up, mouse up) and selection
	 * changes of {@link HasData} widgets with a {@link SelectionModel} fire a
	 * value changed event.
	 */
	protected void addValidatedValueHolder(Widget wrappedValueBox, String validationKey) {
		viewValidator.addValidatedValueHolder(wrappedValueBox, validationKey);
	}
	
	@Override
	public <M> ViolationType handleViolations(Set<ConstraintViolation<M>> violations) {
		return viewValidator.handleViolations(violations);
	}
	
	@Override
	public void resetViolations() {
		viewValidator.resetViolations();
	}

}
