package com.soltevo.mobius.client.dialog;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.HasValue;
import com.google.inject.Inject;

/**
 * Asks for a controller's storage credentials before its locked resources may be changed. The
 * caller registers what OK and Cancel do.
 */
public class ConfirmCredentialsPresenter
			extends OkCancelDialogPresenter<ConfirmCredentialsPresenter.MyView, Object> {

	public interface MyView extends OkCancelDialogPresenter.MyView {
		void reset();

		HasValue<String> getUsername();

		HasValue<String> getPassword();

		void setErrorMessage(String message);
	}

	@Inject
	public ConfirmCredentialsPresenter(EventBus eventBus, MyView view) {
		super(eventBus, view);
	}
}
