package com.soltevo.mobius.client.dialog;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.Widget;
import com.gwtplatform.mvp.client.PopupViewImpl;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.validation.ViewValidator;

import java.util.Set;

import javax.validation.ConstraintViolation;

/**
 * Base view for popup dialogs, shown in the SimpleDialogPanel passed to initWidget. Subclasses
 * must call initWidget in their constructor; until then the panel methods have no panel.
 */
public abstract class AbstractPopupView extends PopupViewImpl implements AbstractPopupPresenter.MyView {

	protected MobiusConstants constants;
	protected final CommonMobiusResources resources;
	private final ViewValidator viewValidator;
	private SimpleDialogPanel panel;

	public AbstractPopupView(EventBus eventBus, CommonMobiusResources resources, MobiusConstants constants,
			MobiusMessages messages, ViewValidator viewValidator) {
		super(eventBus);
		this.resources = resources;
		this.constants = constants;
		this.viewValidator = viewValidator;
	}

	public void initWidget(SimpleDialogPanel panel) {
		this.panel = panel;
	}

	/**
	 * The panel is the popup itself, as PopupViewImpl expects.
	 */
	@Override
	public Widget asWidget() {
		return panel;
	}

	protected SimpleDialogButton addFooterButtonInternal(String text) {
		return panel.addFooterButton(text);
	}

	/**
	 * Sets the header text of the dialog.
	 */
	@Override
	public void setTitle(String title) {
		panel.setHeaderTitle(title);
	}

	public void setWidth(String width) {
		panel.setWidth(width);
	}

	public void setHeight(String height) {
		panel.setHeight(height);
	}

	/**
	 * No control is focused unless a subclass names one.
	 */
	@Override
	public Focusable getFirstFocusable() {
		return null;
	}

	/**
	 * Registers a widget under the given validation key so that violations whose property matches
	 * the key are shown on it.
	 */
	protected void addValidatedValueHolder(Widget wrappedValueBox, String validationKey) {
		viewValidator.addValidatedValueHolder(wrappedValueBox, validationKey);
	}

	@Override
	public <M> ViolationType handleViolations(Set<ConstraintViolation<M>> violations) {
		return viewValidator.handleViolations(violations);
	}

	@Override
	public void resetViolations() {
		viewValidator.resetViolations();
	}
}
