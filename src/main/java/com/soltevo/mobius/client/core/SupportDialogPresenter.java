/*
 * Popup presenter for a support dialog whose view offers only an OK button. There is no data to
 * collect, so gatherData returns null.
 */
package com.soltevo.mobius.client.core;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.soltevo.mobius.client.dialog.AbstractPopupPresenter;

public class SupportDialogPresenter extends AbstractPopupPresenter<SupportDialogPresenter.MyView, Object> {

	public interface MyView extends AbstractPopupPresenter.MyView {
		HasClickHandlers getOkButton();
	}
	
	@Inject
	public SupportDialogPresenter(EventBus eventBus, MyView view) {
		super(eventBus, view);
	}

	@Override
	protected Object gatherData() {
		return null;
	}

}
