/*
 * Defines a SafeHtml template that builds a button as a three-cell table whose centre grows with
 * its label.
 */
package com.soltevo.mobius.client;

import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;

/**
 * Arguments {2}, {3} and {4} are image URLs for the left cap, the repeat-x centre and the right
 * cap. {5} and {6} are classes on the centre div, {0} is the label and {1} the icon that follows
 * it.
 */
public interface CommonMobiusTemplates extends SafeHtmlTemplates {

	/**
	 * Creates a button with specific images for corners and a stretchable center
	 * for length changes.
	 */
	@Template("<table cellspacing='0' cellpadding='0'><tr><td style='background: url({2});width:2px;'></td>"
			+ "<td style='text-align:center;'><div class='{5} {6}' style='background: url({3}) repeat-x; padding-left: 5px; padding-right: 5px;height: 20px;'><span style='vertical-align: middle; margin-left: 3px; line-height: 20px;'>{0}</span>{1}</div></td>"
			+ "<td style='background: url({4});width:2px;'></td></tr></table>")
	SafeHtml dialogButton(SafeHtml text, String icon, String start,
			String stretch, String end, String wrapperCssClass,
			String buttonCssClass);
}
