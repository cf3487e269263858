package com.soltevo.mobius.client.widget;

import com.google.gwt.event.dom.client.HasChangeHandlers;
import com.soltevo.mobius.client.event.UnitChangedEvent;

import java.util.List;

/**
 * A list from which one element can be chosen. It redraws its item texts on a unit change,
 * because element names may include a size in the current unit.
 */
public interface HasSingleSelectList<T> extends HasChangeHandlers, UnitChangedEvent.UnitChangedHandler {
	void setSelectableList(List<T> list);

	T getValue();

	void setValue(T value);
}
