package com.soltevo.mobius.client.core;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiChild;
import com.google.gwt.uibinder.client.UiConstructor;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.soltevo.mobius.client.dialog.SimpleDialogButton;
import com.soltevo.mobius.client.widget.HasEnabledClickHandlers;

/**
 * A widget that manages content and provides an OK button and a Cancel button.
 * The content of the panel is set using a UiBinder using a content tag as
 * follows:
 * <code>
 * <mb:core.OkCancelPanel>
 *     <mb:content>
 *         content goes here
 *     </mb:content>
 * </mb:core.OkCancelPanel>
 * </code>
 */
public class OkCancelPanel extends SimplePanel {

	interface Binder extends UiBinder<Widget, OkCancelPanel> {
		/**
		 * Created once through GWT.create and shared by every instance.
		 */
		Binder uiBinder = GWT.create(Binder.class);
	}

	/** the panel contents */
	@UiField
	SimplePanel contentPanel;

	/** OK button */
	@UiField
	SimpleDialogButton okButton;

	/** cancel button */
	@UiField
	SimpleDialogButton cancelButton;

	/**
	 * Constructs a panel that manages content and provides OK and cancel buttons
	 */
	@UiConstructor
	public OkCancelPanel() {
		// get the layout from the ui.xml file and set it as our widget
		Widget w = Binder.uiBinder.createAndBindUi(this);
		// The bound layout becomes this panel's only child. Content goes into the inner
		// contentPanel, not into this panel directly.
		setWidget(w);

	}

	/**
	 * Sets the content of the OkCancelPanel
	 * 
	 * @param widget
	 *            The content
	 */
	@UiChild(tagname = "content", limit = 1)
	public void setContent(Widget widget) {
		// limit = 1 allows only one content tag in UiBinder. Calling this again replaces the
		// previous content.
		contentPanel.setWidget(widget);
	}

	/**
	 * Gets the object for specifying the behavior of clicking on the Ok button.
	 * 
	 * @return the object
	 */
	public HasEnabledClickHandlers getOkButton() {
		// Exposed through the narrower HasEnabledClickHandlers interface so callers can only
		// enable the button and handle clicks.
		return okButton;
	}

	/**
	 * Gets the object for specifying the behavior of clicking on the cancel
	 * button.
	 * 
	 * @return the object
	 */
	public HasEnabledClickHandlers getCancelButton() {
		return cancelButton;
	}

}
