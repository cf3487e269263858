/*
 * Renders each of a push button's four faces from one HTML template, filled with the button
 * content and three image URLs for that face. setContent redraws every face, so each change of
 * text or of the custom-disabled flag rebuilds all faces from the current state. The image
 * resources and template are created once for the class through GWT.create.
 */
package com.soltevo.mobius.client.dialog;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.PushButton;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.CommonMobiusTemplates;
import com.soltevo.mobius.client.widget.HasEnabledClickHandlers;

/**
 * A push button drawn from start, stretch and end images, with one set each for the up, hovering,
 * pressed and disabled states. setEnabled is the button's own flag; setCustomEnabled(false)
 * additionally draws every face disabled and ignores all events.
 */
public class SimpleDialogButton extends PushButton implements HasEnabledClickHandlers {

	private static final CommonMobiusResources resources = GWT.create(CommonMobiusResources.class);
	private static final CommonMobiusTemplates templates = GWT.create(CommonMobiusTemplates.class);

	/**
	 * Kept so setCustomEnabled can redraw the same content with other images. It starts empty so
	 * that a button built without text still draws valid faces.
	 */
	private SafeHtml content = SafeHtmlUtils.EMPTY_SAFE_HTML;
	private boolean customDisabled;

	public SimpleDialogButton() {
	}

	public SimpleDialogButton(String text) {
		setText(text);
	}

	@Override
	public void setText(String text) {
		// fromString escapes the text, so characters such as < and & show literally on the button.
		setContent(SafeHtmlUtils.fromString(text));
	}

	/**
	 * Draws the given content on every face of the button.
	 */
	protected void setContent(SafeHtml content) {
		this.content = content;
		setFace(getUpFace(), resources.dialogButtonUpStart(), resources.dialogButtonUpStretch(),
				resources.dialogButtonUpEnd());
		setFace(getUpHoveringFace(), resources.dialogButtonOverStart(), resources.dialogButtonOverStretch(),
				resources.dialogButtonOverEnd());
		setFace(getDownFace(), resources.dialogButtonDownStart(), resources.dialogButtonDownStretch(),
				resources.dialogButtonDownEnd());
		setFace(getUpDisabledFace(), resources.dialogButtonUpDisabledStart(),
				resources.dialogButtonUpDisabledStretch(), resources.dialogButtonUpDisabledEnd());
	}

	private void setFace(Face face, ImageResource start, ImageResource stretch, ImageResource end) {
		// While customDisabled is set, every face gets the disabled images, so hovering or
		// pressing looks the same as the disabled state.
		if (customDisabled) {
			start = resources.dialogButtonUpDisabledStart();
			stretch = resources.dialogButtonUpDisabledStretch();
			end = resources.dialogButtonUpDisabledEnd();
		}
		face.setHTML(templates.dialogButton(content, "", start.getSafeUri().asString(),
				stretch.getSafeUri().asString(), end.getSafeUri().asString(), "", ""));
	}

	@Override
	public void setCustomEnabled(boolean enabled) {
		customDisabled = !enabled;
		// Redraws with the stored content so the new flag takes effect on all faces at once.
		setContent(content);
	}

	@Override
	public void onBrowserEvent(Event event) {
		// Dropping events here keeps clicks, hovering and pressing from reaching PushButton, so no
		// click handler fires while custom-disabled, even though the button's own enabled flag is
		// unchanged.
		if (!customDisabled) {
			super.onBrowserEvent(event);
		}
	}
}
