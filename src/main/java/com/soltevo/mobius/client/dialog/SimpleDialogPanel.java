package com.soltevo.mobius.client.dialog;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.CommonMobiusResources.SDPCssResource;

/**
 * A modal popup in a framed panel with a header title, a content area and a footer of buttons.
 * The one child given in a UiBinder template becomes the content.
 */
public class SimpleDialogPanel extends PopupPanel {

	private static final CommonMobiusResources resources = GWT.create(CommonMobiusResources.class);

	private final SDPCssResource style = resources.simpleDialogPanelStyle();
	private final Label headerTitle = new Label();
	private final SimplePanel content = new SimplePanel();
	private final FlowPanel footer = new FlowPanel();

	public SimpleDialogPanel() {
		super(false, true);
		setGlassEnabled(true);
		style.ensureInjected();

		HorizontalPanel header = new HorizontalPanel();
		header.setStyleName(style.header());
		Widget left = new SimplePanel();
		left.setStyleName(style.headerLeftPanel());
		HorizontalPanel center = new HorizontalPanel();
		center.setStyleName(style.headerCenterPanel());
		center.add(new Image(resources.dialogHeaderImage()));
		headerTitle.setStyleName(style.headerTitle());
		center.add(headerTitle);
		Widget right = new SimplePanel();
		right.setStyleName(style.headerRightPanel());
		header.add(left);
		header.add(center);
		header.add(right);
		header.setCellWidth(center, "100%");

		content.setStyleName(style.content());
		footer.setStyleName(style.footer());

		FlowPanel body = new FlowPanel();
		body.add(header);
		body.add(content);
		body.add(footer);

		// A 3x3 frame: the edge images around the body in the middle cell.
		Grid frame = new Grid(3, 3);
		frame.setCellPadding(0);
		frame.setCellSpacing(0);
		frame.setWidget(1, 1, body);
		frame.getCellFormatter().setVerticalAlignment(1, 1, HasVerticalAlignment.ALIGN_TOP);
		edge(frame, 0, 0, resources.dialogPanelEdgeTL());
		edge(frame, 0, 1, resources.dialogPanelEdgeT());
		edge(frame, 0, 2, resources.dialogPanelEdgeTR());
		edge(frame, 1, 0, resources.dialogPanelEdgeL());
		edge(frame, 1, 2, resources.dialogPanelEdgeR());
		edge(frame, 2, 0, resources.dialogPanelEdgeBL());
		edge(frame, 2, 1, resources.dialogPanelEdgeB());
		edge(frame, 2, 2, resources.dialogPanelEdgeBR());
		super.setWidget(frame);
	}

	private static void edge(Grid frame, int row, int column, ImageResource image) {
		Style cell = frame.getCellFormatter().getElement(row, column).getStyle();
		cell.setBackgroundImage("url(" + image.getSafeUri().asString() + ")");
		cell.setWidth(image.getWidth(), Style.Unit.PX);
		cell.setHeight(image.getHeight(), Style.Unit.PX);
		// The empty cell's text would make the edge thicker than its image.
		cell.setFontSize(0, Style.Unit.PX);
	}

	/**
	 * Puts the widget into the content area; UiBinder adds a template's child this way.
	 */
	@Override
	public void add(Widget widget) {
		widget.addStyleName(style.contentWidget());
		content.setWidget(widget);
	}

	/**
	 * Sets the text of the header (not the tooltip).
	 */
	public void setHeaderTitle(String title) {
		headerTitle.setText(title);
	}

	/**
	 * Shows the widget at the start of the footer, before the buttons.
	 */
	public void setFooterStatus(Widget widget) {
		footer.insert(widget, 0);
	}

	/**
	 * Appends a button to the footer.
	 */
	public SimpleDialogButton addFooterButton(String text) {
		SimpleDialogButton button = new SimpleDialogButton(text);
		button.addStyleName(style.footerButton());
		footer.add(button);
		return button;
	}
}
