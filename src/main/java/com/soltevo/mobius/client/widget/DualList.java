/*
 * Moves names between two list boxes. The left box holds candidates set through setSelectableList,
 * and the right box holds the chosen names, which getValue reads in display order and setValue
 * replaces. The two sides are filled independently, so a name passed to both appears on both
 * sides. Moved names are appended at the end of the target box.
 */
package com.soltevo.mobius.client.widget;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Two multi-select lists side by side, the available names on the left and the chosen ones on
 * the right, with buttons moving the highlighted names from one to the other.
 */
public class DualList extends Composite implements HasMultiSelectList<String> {

	/**
	 * Each box is six rows tall, so longer lists scroll.
	 */
	private static final int VISIBLE_ITEMS = 6;

	private final Label label = new Label();
	private final ListBox available = new ListBox();
	private final ListBox selected = new ListBox();

	public DualList() {
		available.setMultipleSelect(true);
		selected.setMultipleSelect(true);
		available.setVisibleItemCount(VISIBLE_ITEMS);
		selected.setVisibleItemCount(VISIBLE_ITEMS);
		available.setWidth("150px");
		selected.setWidth("150px");

		VerticalPanel buttons = new VerticalPanel();
		// ">" moves from available to selected and "<" moves back. Both use the same moveButton
		// logic with the boxes swapped.
		buttons.add(moveButton(">", available, selected));
		buttons.add(moveButton("<", selected, available));

		HorizontalPanel lists = new HorizontalPanel();
		lists.setSpacing(4);
		lists.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		lists.add(available);
		lists.add(buttons);
		lists.add(selected);

		VerticalPanel panel = new VerticalPanel();
		panel.add(label);
		panel.add(lists);
		initWidget(panel);
	}

	private static Button moveButton(String text, final ListBox from, final ListBox to) {
		return new Button(text, new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Walks backwards so removing an item does not shift the ones still to be checked.
				for (int i = from.getItemCount() - 1; i >= 0; i--) {
					if (from.isItemSelected(i)) {
						// Because the loop runs from the last index, highlighted items arrive in
						// reverse. With a, b and c listed and b and c highlighted, i=2 appends c
						// and i=1 then appends b, giving c, b.
						to.addItem(from.getItemText(i));
						from.removeItem(i);
					}
				}
			}
		});
	}

	public void setLabelText(String text) {
		label.setText(text);
	}

	/**
	 * Empties both boxes but leaves the label text.
	 */
	public void clear() {
		available.clear();
		selected.clear();
	}

	@Override
	public void setSelectableList(List<String> list) {
		fill(available, list);
	}

	@Override
	public List<String> getValue() {
		// A new list is built on each call, so changing it does not touch the box.
		List<String> value = new ArrayList<String>();
		for (int i = 0; i < selected.getItemCount(); i++) {
			value.add(selected.getItemText(i));
		}
		return value;
	}

	@Override
	public void setValue(List<String> value) {
		fill(selected, value);
	}

	private static void fill(ListBox box, List<String> items) {
		// Replaces the box's contents rather than appending. A null list throws
		// NullPointerException in the loop after the box has already been cleared.
		box.clear();
		for (String item : items) {
			box.addItem(item);
		}
	}
}
