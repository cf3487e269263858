package com.soltevo.mobius.client.dialog;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

/**
 * Presenter for a modal popup without buttons that shows a message while something loads. The
 * caller hides it.
 */
public class ProgressDialogPresenter extends AbstractPopupPresenter<ProgressDialogPresenter.MyView, Object> {

	public interface MyView extends AbstractPopupPresenter.MyView {
		void setMessage(String message);

		void setWidth(String width);

		void setHeight(String height);

		boolean isShowing();
	}

	@Inject
	public ProgressDialogPresenter(EventBus eventBus, MyView view) {
		super(eventBus, view);
	}
}
