package com.soltevo.mobius.client.dialog;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.Focusable;
import com.google.inject.Inject;
import com.gwtplatform.mvp.client.PopupView;
import com.gwtplatform.mvp.client.PresenterWidget;
import com.soltevo.mobius.client.event.ValidatableValueChangedEvent;
import com.soltevo.mobius.client.validation.Validatable;
import com.soltevo.mobius.shared.validation.ClientGroup;

import javax.validation.Validator;
import javax.validation.groups.Default;

/**
 * Base presenter for popup dialogs. M is the data type that gatherData returns for validation.
 * While the popup is showing, every value change in a validated field re-validates that data,
 * and the view shows the result.
 */
public abstract class AbstractPopupPresenter<V extends AbstractPopupPresenter.MyView, M>
			extends PresenterWidget<V>
			implements ValidatableValueChangedEvent.ValidatableValueChangedHandler {

	public interface MyView extends PopupView, Validatable {
		void setTitle(String title);

		/**
		 * @return the control focused when the popup opens, or null for none
		 */
		Focusable getFirstFocusable();
	}

	@Inject
	private Validator validator;

	public AbstractPopupPresenter(EventBus eventBus, V view) {
		super(eventBus, view);
	}

	@Override
	protected void onBind() {
		super.onBind();
		registerHandler(addHandler(ValidatableValueChangedEvent.getType(), this));
	}

	@Override
	protected void onReveal() {
		super.onReveal();
		final Focusable focusable = getView().getFirstFocusable();
		if (focusable != null) {
			// Deferred until the event that opened the popup has been handled.
			Scheduler.get().scheduleDeferred(new ScheduledCommand() {
				@Override
				public void execute() {
					focusable.setFocus(true);
				}
			});
		}
	}

	/**
	 * Every popup's handler hears the shared bus, so only a showing popup validates. Nothing is
	 * validated while gatherData returns null.
	 */
	@Override
	public void onValidatableValueChanged(ValidatableValueChangedEvent event) {
		if (isVisible()) {
			M data = gatherData();
			if (data != null) {
				getView().handleViolations(validator.validate(data, Default.class, ClientGroup.class));
			}
		}
	}

	/**
	 * Subclasses override this to return the data to validate. Null, as here, validates nothing.
	 */
	protected M gatherData() {
		return null;
	}

	protected Validator getValidator() {
		return validator;
	}
}
