package com.soltevo.mobius.client.utils;

import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.client.ByteConverter.Unit;
import com.soltevo.mobius.client.core.UnitManager;
import com.soltevo.mobius.client.event.UnitChangedEvent;
import com.soltevo.mobius.client.event.UnitChangedEvent.UnitChangedHandler;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.shared.data.NamedResource;
import com.soltevo.offtap.data.NtapAggregate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A wrapper for NtapAggregate to implement the NamedResource interface. The
 * NtapAggregate wrapped will maintain a reference to the UnitManager used in
 * its construction to be able to construct a listbox title for the aggregate.
 * For example, "aggr0 - 34.6 GB Free"
 */
public class NamedAggregateWrapper implements NamedResource,
		UnitChangedHandler {
	private NtapAggregate aggregate;
	private Unit unit;
	private MobiusConstants constants;
	
	public NamedAggregateWrapper(NtapAggregate aggregate) {
		this.aggregate = aggregate;
	}

	public NamedAggregateWrapper(NtapAggregate aggregate,
			UnitManager unitManager, MobiusConstants constants) {
		this(aggregate);
		unitManager.addUnitChangedHandler(this);
		unit = unitManager.getUnit();
		this.constants = constants;
	}

	public NtapAggregate getAggregate() {
		return aggregate;
	}

	@Override
	public String getName() {
		if (unit == null || constants == null)
			return aggregate.getName();
		
		String formattedFreeSpace = ByteConverter.format(aggregate.getFreeSpace(), unit);
		return aggregate.getName()+" - "+formattedFreeSpace+" "+unit+" "+constants.free();
	}

	@Override
	public String getId() {
		return aggregate.getName();
	}

	@Override
	public void onUnitChanged(UnitChangedEvent event) {
		unit = event.getNewUnit();
	}

	/**
	 * Given a list of aggregates, returns a list of NamedAggregateWrappers that correspond to them.
	 * @param aggregates
	 * 				Aggregates to wrap.
	 * @param unitManager
	 * 				Unit manager used to determine which unit to display in the label.
	 * @param constants
	 * 				Constants for i18n.
	 * @return
	 * 				List of NamedAggregateWrappers corresponding to the given list of aggregates.
	 */
	public static List<NamedAggregateWrapper> wrapAggregates(
			Collection<NtapAggregate> aggregates,
			UnitManager unitManager, MobiusConstants constants) {
		List<NamedAggregateWrapper> aggregateList = new ArrayList<NamedAggregateWrapper>();
		for (NtapAggregate aggregate : aggregates) {
			NamedAggregateWrapper wrapper = new NamedAggregateWrapper(
					aggregate, unitManager, constants);
			aggregateList.add(wrapper);
		}
		return aggregateList;
	}
}
