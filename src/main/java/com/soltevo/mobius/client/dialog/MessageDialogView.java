/*
 * Builds a message dialog in code rather than from a template: an icon and a label side by side
 * inside a new dialog panel. setDialogType swaps only the icon image, and setMessage only the
 * label text, so both can change while the dialog is shown.
 */
package com.soltevo.mobius.client.dialog;

import com.google.gwt.dom.client.Style.WhiteSpace;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.validation.ViewValidator;

/**
 * Base view for message dialogs: an icon and a message that keeps its line breaks. The panel is
 * built in the constructor, so subclasses can add footer buttons right after it.
 */
public abstract class MessageDialogView extends AbstractPopupView implements MessageDialogPresenter.MyView {

	private final Image icon = new Image();
	private final Label message = new Label();

	public MessageDialogView(EventBus eventBus, CommonMobiusResources resources, MobiusConstants constants,
			MobiusMessages messages, ViewValidator viewValidator) {
		super(eventBus, resources, constants, messages, viewValidator);
		// PRE_WRAP keeps newlines and runs of spaces from the message while still wrapping lines
		// that are too long for the dialog.
		message.getElement().getStyle().setWhiteSpace(WhiteSpace.PRE_WRAP);
		HorizontalPanel content = new HorizontalPanel();
		content.setSpacing(8);
		content.add(icon);
		content.add(message);
		SimpleDialogPanel panel = new SimpleDialogPanel();
		panel.add(content);
		initWidget(panel);
		// INFO is the starting kind, so a dialog whose type is never set shows the info icon.
		setDialogType(DialogType.INFO);
	}

	@Override
	public void setMessage(String text) {
		message.setText(text);
	}

	@Override
	public void setDialogType(DialogType type) {
		switch (type) {
		case ERROR:
			icon.setResource(resources.dialogLogoErrorImage());
			break;
		case WARNING:
			icon.setResource(resources.dialogLogoWarningImage());
			break;
		// This branch covers INFO. A null type never gets here, because a switch on a null enum
		// throws NullPointerException before any case is chosen.
		default:
			icon.setResource(resources.dialogLogoInfoImage());
		}
	}
}
