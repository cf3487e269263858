/*
 * Popup view for the support dialog. The UiBinder template yields a SimpleDialogPanel, and the
 * only button, OK, is added to its footer in code.
 */
package com.soltevo.mobius.client.core;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.user.client.ui.Focusable;
import com.google.inject.Inject;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.dialog.AbstractPopupView;
import com.soltevo.mobius.client.dialog.SimpleDialogButton;
import com.soltevo.mobius.client.dialog.SimpleDialogPanel;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.validation.ViewValidator;

public class SupportDialogView
			extends AbstractPopupView 
			implements 
				SupportDialogPresenter.MyView {

	public interface Binder extends UiBinder<SimpleDialogPanel, SupportDialogView> {
		/**
		 * Created once through GWT.create and shared by every instance of this view.
		 */
		Binder uiBinder = GWT.create(Binder.class);
	}
	
	private SimpleDialogButton okButton;
	
	@Inject
	public SupportDialogView(
			EventBus eventBus,
			CommonMobiusResources resources,
			MobiusConstants constants,
			MobiusMessages messages,
			ViewValidator viewValidator) {
		super(eventBus, resources, constants, messages, viewValidator);
		initWidget(Binder.uiBinder.createAndBindUi(this));
		// The button is added after initWidget has installed the bound panel, and its label is
		// constants.ok().
		okButton = addFooterButtonInternal(constants.ok());
	}
	
	@Override
	public Focusable getFirstFocusable() {
		// OK is returned as the first focusable, being the dialog's only button.
		return okButton;
	}

	@Override
	public HasClickHandlers getOkButton() {
		return okButton;
	}

}
