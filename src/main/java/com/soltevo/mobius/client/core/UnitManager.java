package com.soltevo.mobius.client.core;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.soltevo.mobius.client.ByteConverter.Unit;
import com.soltevo.mobius.client.event.UnitChangedEvent;
import com.soltevo.mobius.client.event.UnitChangedEvent.HasUnitChangedHandlers;
import com.soltevo.mobius.client.event.UnitChangedEvent.UnitChangedHandler;
import com.soltevo.mobius.client.event.ValidatableValueChangedEvent;
import com.soltevo.mobius.client.widget.HasUnits;

import java.util.HashSet;
import java.util.Set;

/**
 * Manages a global size unit for all size inputs and report outs.  Entities
 * which reference size units should register with {@link #addHasUnits(HasUnits)}
 * to keep size entities in sync with each other.
 */
public class UnitManager implements UnitChangedHandler, HasUnitChangedHandlers {
    /**
     * A handler added twice is kept once, and the call order of handlers is unspecified.
     */
    private Set<UnitChangedHandler> unitHandlers = new HashSet<UnitChangedHandler>();
    /**
     * Stays GB unless the two-argument constructor is used.
     */
    private Unit unit = Unit.GB; // default unit
    private final EventBus eventBus;
    public UnitManager(EventBus eventBus) {
    	this.eventBus = eventBus;
    }
    public UnitManager(Unit defaultUnit, EventBus eventBus) {
    	this(eventBus);
        unit = defaultUnit;
    }

    /**
     * Adds a size entity that should watch and update the unit manager
     *
     * @param unitHolder size entity to add
     */

    public void addHasUnits(HasUnits unitHolder) {
        // Links both ways: the manager pushes unit changes to the holder, and the holder reports
        // its own changes back through onUnitChanged.
        addUnitChangedHandler(unitHolder);
        unitHolder.addUnitChangedHandler(this);
    }

    /* (non-Javadoc)
    * @see com.soltevo.mobius.client.event.UnitChangedEvent.UnitChangedHandler#onUnitChanged(com.soltevo.mobius.client.event.UnitChangedEvent)
    */
    @Override
    public void onUnitChanged(UnitChangedEvent event) {
        // Stores the new unit before forwarding, so handlers that call getUnit during dispatch see
        // the new value; the event is forwarded once.
        unit = event.getNewUnit();
        fireEvent(event);
    }

    /**
     * Sets the global size unit
     *
     * @param unit size unit
     */
    public void setUnit(Unit unit) {
        this.unit = unit;
        UnitChangedEvent.fire(this, unit);
    }

    public Unit getUnit() {
        return unit;
    }

    @Override
    public void fireEvent(GwtEvent<?> event) {
        // Only UnitChangedEvents reach the handlers, but every call, whatever the event type, ends
        // by firing ValidatableValueChangedEvent on the shared bus.
        if (event instanceof UnitChangedEvent) {
            UnitChangedEvent unitEvent =  (UnitChangedEvent)event;            
            for (UnitChangedHandler handler : unitHandlers) { 
                handler.onUnitChanged(unitEvent);
            }
        }
		ValidatableValueChangedEvent.fire(eventBus);
    }

    /* (non-Javadoc)
    * @see com.soltevo.mobius.client.event.UnitChangedEvent.HasUnitChangedHandlers#addUnitChangedHandler(com.soltevo.mobius.client.event.UnitChangedEvent.UnitChangedHandler)
    */
    @Override
    public HandlerRegistration addUnitChangedHandler(UnitChangedHandler handler) {
        unitHandlers.add(handler);
        // Final copy so the anonymous registration can capture it and later remove exactly this
        // handler.
        final UnitChangedHandler fHandler = handler;
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                unitHandlers.remove(fHandler);
            }
        };
    }

}
