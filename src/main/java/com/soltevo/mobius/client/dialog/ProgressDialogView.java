/*
 * Shows the shared progress image next to a message label inside a dialog panel that has no footer
 * buttons. The presenter sets the text, and isShowing lets the caller check whether the popup is
 * still up before hiding it.
 */
package com.soltevo.mobius.client.dialog;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.inject.Inject;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.validation.ViewValidator;

/**
 * A progress image and a message in a dialog panel without buttons.
 */
public class ProgressDialogView extends AbstractPopupView implements ProgressDialogPresenter.MyView {

	private final Label message = new Label();

	@Inject
	public ProgressDialogView(EventBus eventBus, CommonMobiusResources resources, MobiusConstants constants,
			MobiusMessages messages, ViewValidator viewValidator) {
		super(eventBus, resources, constants, messages, viewValidator);
		HorizontalPanel content = new HorizontalPanel();
		content.setSpacing(8);
		content.add(new Image(resources.dialogProgressImage()));
		content.add(message);
		SimpleDialogPanel panel = new SimpleDialogPanel();
		panel.add(content);
		// The panel has no header text unless setTitle is called later.
		initWidget(panel);
	}

	@Override
	public void setMessage(String text) {
		message.setText(text);
	}

	@Override
	public boolean isShowing() {
		// asPopupPanel gives the widget returned by asWidget, here the dialog panel, so this
		// reports whether that panel is currently shown.
		return asPopupPanel().isShowing();
	}
}
