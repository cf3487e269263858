package com.soltevo.mobius.client.widget;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.soltevo.mobius.client.dialog.SimpleDialogButton;

/**
 * A button of a table's tool bar. Besides text it can show markup, such as an icon alone.
 */
public class TableButton extends SimpleDialogButton {

	@Override
	public void setHTML(String html) {
		setContent(SafeHtmlUtils.fromTrustedString(html));
	}
}
