package com.soltevo.mobius.client.dialog;

import com.google.gwt.event.shared.EventBus;
import com.soltevo.mobius.client.core.Progressable;
import com.soltevo.mobius.client.widget.HasEnabledClickHandlers;

/**
 * Base presenter for popup dialogs with OK and Cancel buttons. Subclasses register what the
 * buttons do.
 */
public abstract class OkCancelDialogPresenter<V extends OkCancelDialogPresenter.MyView, M>
			extends AbstractPopupPresenter<V, M> {

	/**
	 * startProgress disables both buttons until stopProgress.
	 */
	public interface MyView extends AbstractPopupPresenter.MyView, Progressable {
		HasEnabledClickHandlers getOkButton();

		HasEnabledClickHandlers getCancelButton();
	}

	public OkCancelDialogPresenter(EventBus eventBus, V view) {
		super(eventBus, view);
	}
}
