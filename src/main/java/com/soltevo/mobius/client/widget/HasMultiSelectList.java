package com.soltevo.mobius.client.widget;

import java.util.List;

/**
 * A list from which any number of elements can be chosen. The selectable list holds the elements
 * not chosen; the value holds the chosen ones.
 */
public interface HasMultiSelectList<T> {
	void setSelectableList(List<T> list);

	List<T> getValue();

	void setValue(List<T> value);
}
