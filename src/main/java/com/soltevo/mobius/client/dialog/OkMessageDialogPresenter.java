package com.soltevo.mobius.client.dialog;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

/**
 * Presenter for a message dialog with a single OK button, which closes it. Callers may add their
 * own handlers to the button.
 */
public class OkMessageDialogPresenter extends MessageDialogPresenter<OkMessageDialogPresenter.MyView> {

	public interface MyView extends MessageDialogPresenter.MyView {
		HasClickHandlers getOkButton();
	}

	@Inject
	public OkMessageDialogPresenter(EventBus eventBus, MyView view) {
		super(eventBus, view);
	}

	@Override
	protected void onBind() {
		super.onBind();
		registerHandler(getView().getOkButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				getView().hide();
			}
		}));
	}
}
