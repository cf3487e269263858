package com.soltevo.mobius.client.widget;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.LongBox;
import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.client.ByteConverter.Unit;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.event.UnitChangedEvent;

/**
 * A whole-number size entry with a unit selector. The bytes last set are kept while the box still
 * shows their (truncated) number, so an unedited size is returned exactly.
 */
public class LongBoxWithUnits extends Composite implements HasValueWithUnits {

	private static final CommonMobiusResources resources = GWT.create(CommonMobiusResources.class);

	private final LongBox longBox = new LongBox();
	private final ListBox unitList = new ListBox();
	private Unit unit = Unit.GB;
	private Long rawValue;
	private Long shownValue;

	public LongBoxWithUnits() {
		resources.validationCss().ensureInjected();
		unitList.addStyleName(resources.validationCss().unitListBox());
		for (Unit u : Unit.values()) {
			unitList.addItem(u.toString());
		}
		unitList.setSelectedIndex(unit.ordinal());
		unitList.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				Unit newUnit = Unit.values()[unitList.getSelectedIndex()];
				setUnit(newUnit);
				UnitChangedEvent.fire(LongBoxWithUnits.this, newUnit);
			}
		});
		HorizontalPanel panel = new HorizontalPanel();
		panel.add(longBox);
		panel.add(unitList);
		initWidget(panel);
	}

	/**
	 * The inner box, for validation and its key and blur events.
	 */
	public LongBox getLongBox() {
		return longBox;
	}

	public void setEnabled(boolean enabled) {
		longBox.setEnabled(enabled);
		unitList.setEnabled(enabled);
	}

	/**
	 * @return the bytes last set if the shown number is unchanged, otherwise the number in the box
	 *         converted from the current unit; null if the box is empty or not a number
	 */
	@Override
	public Long getRawValue() {
		Long value = longBox.getValue();
		if (value == null) {
			return null;
		}
		if (rawValue != null && value.equals(shownValue)) {
			return rawValue;
		}
		return ByteConverter.fromUnit(value, unit);
	}

	@Override
	public void setRawValue(Long bytes) {
		rawValue = bytes;
		shownValue = bytes == null ? null : ByteConverter.toUnit(bytes, unit);
		longBox.setValue(shownValue);
	}

	/**
	 * Shows the same size in the new unit.
	 */
	@Override
	public void onUnitChanged(UnitChangedEvent event) {
		setUnit(event.getNewUnit());
	}

	private void setUnit(Unit newUnit) {
		Long bytes = getRawValue();
		unit = newUnit;
		unitList.setSelectedIndex(newUnit.ordinal());
		setRawValue(bytes);
	}

	@Override
	public HandlerRegistration addUnitChangedHandler(UnitChangedEvent.UnitChangedHandler handler) {
		return addHandler(handler, UnitChangedEvent.getType());
	}
}
