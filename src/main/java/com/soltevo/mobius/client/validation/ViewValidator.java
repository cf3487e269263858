package com.soltevo.mobius.client.validation;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SelectionModel;
import com.google.inject.Inject;
import com.soltevo.mobius.client.event.ValidatableValueChangedEvent;
import com.soltevo.mobius.client.validation.Validatable.ViolationProperty;
import com.soltevo.mobius.client.validation.Validatable.ViolationType;
import com.soltevo.mobius.client.widget.HasValidatedValue;
import com.soltevo.mobius.client.widget.ValidatedValueBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.validation.ConstraintViolation;

/**
 * The main validator class, that handles {@link HasValidatedValue} widgets
 * on various views, and in particular the case where the {@link HasData}
 * widgets has had its rows selected.
 */
public class ViewValidator implements BlurHandler, KeyUpHandler, MouseUpHandler, SelectionChangeEvent.Handler {

	private List<HasValidatedValue> validatedValueHolders = new ArrayList<HasValidatedValue>();
	private EventBus eventBus;
	private final static Logger logger =
		Logger.getLogger(ViewValidator.class.getName());

	@Inject
	public ViewValidator(EventBus eventBus) {
		this.eventBus = eventBus;
	}

	/**
	 * Registers a widget under the given validation key so that violations
	 * whose property matches the key are shown on it.
	 * <br/><br/>
	 * Changes of {@link FocusWidget}s (blur, key up, mouse up) and selection
	 * changes of {@link HasData} widgets with a {@link SelectionModel} fire a
	 * value changed event.
	 */
	public void addValidatedValueHolder(Widget wrappedValueBox, String validationKey) {
		validatedValueHolders.add(new ValidatedValueBox (wrappedValueBox, validationKey));
		if (wrappedValueBox instanceof FocusWidget) {
			FocusWidget fWidget = (FocusWidget) wrappedValueBox;
			fWidget.addBlurHandler(this);
			// Handles explicit text entry
			fWidget.addKeyUpHandler(this);
			// Handles arrows in combo boxes
			fWidget.addMouseUpHandler(this);
		} else if (wrappedValueBox instanceof HasData) {
			@SuppressWarnings("rawtypes")
			HasData hdWidget = (HasData) wrappedValueBox;
			SelectionModel<?> sm = hdWidget.getSelectionModel();
			if (sm != null) {
				sm.addSelectionChangeHandler(this);
			} else {
				logger.finer("Null selectionModel detected for HasData object.");
			}
		}
	}
	
	/**
	 * A convenience method that extracts all known {@link ViolationType}s
	 * contained within Set of {@link ConstraintViolation}s and sets the
	 * message for each found in its corresponding {@link HasValidatedValue}
	 * widget.
	 */
	public <M> ViolationType handleViolations(Set<ConstraintViolation<M>> violations) {
		ViolationType worstType = ViolationType.NONE;

		resetViolations();

		for (ConstraintViolation<M> violation : violations) {
			for (HasValidatedValue hasValidatedValue : validatedValueHolders) {
				if (ViolationProperty.get(violation).equals(hasValidatedValue.getValidationKey())) {
					ViolationType type = ViolationType.getViolationType(violation);
					hasValidatedValue.setValidationMessage(violation.getMessage(), type);
					worstType = ViolationType.getWorstType(type, worstType);
				}
			}
		}

		return worstType;
	}
	
	/**
	 * A convenience method to clear all {@link ViolationType}s and their
	 * messages from all {@link HasValidatedValue} widgets.
	 */
	public void resetViolations() {
		for (HasValidatedValue hasValidatedValue : validatedValueHolders) {
			hasValidatedValue.setValidationMessage("", ViolationType.NONE);
		}
	}

	@Override
	public void onBlur(BlurEvent event) {
		ValidatableValueChangedEvent.fire(eventBus);
	}

	@Override
	public void onKeyUp(KeyUpEvent event) {
		Scheduler.get().scheduleDeferred(new ScheduledCommand() {
			@Override
			public void execute() {
				ValidatableValueChangedEvent.fire(eventBus);
			}
		});
	}

	@Override
	public void onMouseUp(MouseUpEvent event) {
		Scheduler.get().scheduleDeferred(new ScheduledCommand() {
			@Override
			public void execute() {
				ValidatableValueChangedEvent.fire(eventBus);
			}
		});
	}

	@Override
	public void onSelectionChange(SelectionChangeEvent event) {
		ValidatableValueChangedEvent.fire(eventBus);
	}
}
