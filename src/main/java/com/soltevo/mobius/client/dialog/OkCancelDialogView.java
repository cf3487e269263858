/*
 * Adds a progress status and OK and Cancel buttons to a dialog footer, and switches them between
 * the idle and busy states. The buttons exist only after a subclass hands its panel to initWidget.
 * getOkButton and getCancelButton return null before that, and startProgress and stopProgress
 * throw NullPointerException. The progress area is built in the constructor, so it is ready when a
 * subclass constructor calls initWidget.
 */
package com.soltevo.mobius.client.dialog;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.dom.client.Style.Float;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.InlineLabel;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.validation.ViewValidator;
import com.soltevo.mobius.client.widget.HasEnabledClickHandlers;

/**
 * Base view for popup dialogs with OK and Cancel buttons in the footer. While an action runs, the
 * footer shows a progress image with a message and both buttons are disabled.
 */
public abstract class OkCancelDialogView extends AbstractPopupView implements OkCancelDialogPresenter.MyView {

	/**
	 * Not final, because it is assigned in initWidget from the panel that the subclass supplies.
	 */
	private SimpleDialogButton okButton;
	private SimpleDialogButton cancelButton;
	private final InlineLabel progressMessage = new InlineLabel();
	private final FlowPanel progress = new FlowPanel();

	public OkCancelDialogView(EventBus eventBus, CommonMobiusResources resources, MobiusConstants constants,
			MobiusMessages messages, ViewValidator viewValidator) {
		super(eventBus, resources, constants, messages, viewValidator);
		progress.add(new Image(resources.dialogProgressImage()));
		progress.add(progressMessage);
		// Floating left keeps the image and message at the left of the footer, beside the buttons.
		progress.getElement().getStyle().setFloat(Float.LEFT);
		// Stays hidden until startProgress.
		progress.setVisible(false);
	}

	/**
	 * Adds OK, then Cancel, to the panel's footer.
	 */
	@Override
	public void initWidget(SimpleDialogPanel panel) {
		super.initWidget(panel);
		// Inserted at index 0, so the status comes before OK and Cancel, which are appended after
		// it.
		panel.setFooterStatus(progress);
		okButton = addFooterButtonInternal(constants.ok());
		cancelButton = addFooterButtonInternal(constants.cancel());
	}

	@Override
	public HasEnabledClickHandlers getOkButton() {
		return okButton;
	}

	@Override
	public HasEnabledClickHandlers getCancelButton() {
		return cancelButton;
	}

	@Override
	public void startProgress(String message) {
		progressMessage.setText(message);
		progress.setVisible(true);
		// Disabling both stops a second OK or a Cancel while the action runs. stopProgress enables
		// both again, even one that was disabled before startProgress.
		okButton.setEnabled(false);
		cancelButton.setEnabled(false);
	}

	@Override
	public void stopProgress() {
		progress.setVisible(false);
		okButton.setEnabled(true);
		cancelButton.setEnabled(true);
	}
}
