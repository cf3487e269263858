/*
 * Shows a byte count as label text in the current unit, keeping the raw bytes so that a unit
 * change can redraw the same size; the unit starts as GB and then follows the events passed to
 * onUnitChanged.
 */
package com.soltevo.mobius.client.widget;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Label;
import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.client.ByteConverter.Unit;
import com.soltevo.mobius.client.event.UnitChangedEvent;

/**
 * A read-only size, shown with at most two decimals in the current unit, e.g. "1.5 GB".
 */
public class LabelWithUnits extends Label implements HasValueWithUnits {

	private Unit unit = Unit.GB;
	private Long rawValue;

	@Override
	public Long getRawValue() {
		return rawValue;
	}

	@Override
	public void setRawValue(Long bytes) {
		rawValue = bytes;
		setText(bytes == null ? "" : ByteConverter.format(bytes, unit) + " " + unit);
	}

	@Override
	public void onUnitChanged(UnitChangedEvent event) {
		unit = event.getNewUnit();
		// Reformats the kept bytes in the new unit; a null size stays as empty text.
		setRawValue(rawValue);
	}

	@Override
	public HandlerRegistration addUnitChangedHandler(UnitChangedEvent.UnitChangedHandler handler) {
		return addHandler(handler, UnitChangedEvent.getType());
	}
}
