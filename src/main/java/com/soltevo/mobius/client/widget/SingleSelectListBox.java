package com.soltevo.mobius.client.widget;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.user.client.ui.ListBox;
import com.soltevo.mobius.client.event.UnitChangedEvent;
import com.soltevo.mobius.shared.data.NamedResource;

import java.util.ArrayList;
import java.util.List;

/**
 * A list box showing one item per element (text = name, value = id). Elements are matched by id,
 * and an element with a null id stands for "none".
 */
public class SingleSelectListBox<T extends NamedResource> extends ListBox implements HasSingleSelectList<T> {

	private List<T> elements = new ArrayList<T>();

	@Override
	public void setSelectableList(List<T> list) {
		elements = new ArrayList<T>(list);
		clear();
		for (T element : elements) {
			addItem(element.getName(), element.getId());
		}
	}

	/**
	 * Returns the selected element, or null when nothing is selected or the element has no id.
	 */
	@Override
	public T getValue() {
		int index = getSelectedIndex();
		if (index < 0 || index >= elements.size() || elements.get(index).getId() == null) {
			return null;
		}
		return elements.get(index);
	}

	/**
	 * Selects the element with the same id as the given one; null selects the element without an
	 * id, if any. Anything not in the list leaves the selection unchanged.
	 */
	@Override
	public void setValue(T value) {
		String id = value == null ? null : value.getId();
		for (int i = 0; i < elements.size(); i++) {
			String elementId = elements.get(i).getId();
			if (id == null ? elementId == null : id.equals(elementId)) {
				setSelectedIndex(i);
				return;
			}
		}
	}

	/**
	 * Redraws the item texts after the elements have taken the new unit themselves.
	 */
	@Override
	public void onUnitChanged(UnitChangedEvent event) {
		Scheduler.get().scheduleDeferred(new ScheduledCommand() {
			@Override
			public void execute() {
				for (int i = 0; i < elements.size() && i < getItemCount(); i++) {
					setItemText(i, elements.get(i).getName());
				}
			}
		});
	}
}
