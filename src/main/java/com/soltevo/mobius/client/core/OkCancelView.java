/*
 * Base view that wraps an OkCancelPanel, exposing its OK and Cancel buttons and the panel itself
 * as the widget, on top of the validating view base.
 */
package com.soltevo.mobius.client.core;

import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;
import com.soltevo.mobius.client.validation.ValidatableViewImpl;
import com.soltevo.mobius.client.validation.ViewValidator;
import com.soltevo.mobius.client.widget.HasEnabledClickHandlers;

public abstract class OkCancelView extends ValidatableViewImpl implements OkCancelPresenter.MyView {

	private OkCancelPanel widget;
	
	@Inject
	public OkCancelView(ViewValidator viewValidator) {
		super(viewValidator);
	}

	/**
	 * Must be called, as ResizeStorageDomainView does in its constructor, before getOkButton,
	 * getCancelButton or asWidget, which all read this field.
	 */
	public void initWidget(OkCancelPanel widget) {
		this.widget = widget;
	}
	
	@Override
	public HasEnabledClickHandlers getOkButton() {
		return widget.getOkButton();
	}

	@Override
	public HasEnabledClickHandlers getCancelButton() {
		return widget.getCancelButton();
	}

	@Override
	public Widget asWidget() {
		return this.widget;
	}

}
