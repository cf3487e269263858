package com.soltevo.mobius.client.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;
import com.soltevo.mobius.client.ByteConverter;

/**
 * Carries the unit that was just selected. Handlers read it through getNewUnit.
 */
public class UnitChangedEvent extends GwtEvent<UnitChangedEvent.UnitChangedHandler> {

    /**
     * Handler of UnitChangedEvent events.
     */
    public interface UnitChangedHandler extends EventHandler {

        void onUnitChanged(UnitChangedEvent event);
    }

    /**
     * Implemented by sources to allow registration of UnitChangedEvent handlers.
     */
    public interface HasUnitChangedHandlers extends HasHandlers {

        HandlerRegistration addUnitChangedHandler(
                UnitChangedHandler handler);
    }
    /**
     * One TYPE is shared by every instance. Handlers registered under getType() receive every unit
     * change.
     */
    private static final Type<UnitChangedHandler> TYPE = new Type<UnitChangedHandler>();

    /**
     * Fires a UnitChangedEvent on all registered handlers in the handler source.
     *
     * @param source The source of the handlers
     */
    public static void fire(HasHandlers source, ByteConverter.Unit newUnit) {
        source.fireEvent(new UnitChangedEvent(newUnit));
    }

    /**
     * Gets the type used to register this event.
     *
     * @return The type used to register this event.
     */
    public static Type<UnitChangedHandler> getType() {
        return TYPE;
    }
    ByteConverter.Unit newUnit;


    /**
     * Creates a new event.
     */
    public UnitChangedEvent(ByteConverter.Unit newUnit) {
        this.newUnit = newUnit;
    }

    /**
     * The no-arg constructor leaves newUnit null.
     */
    @SuppressWarnings("unused")
    protected UnitChangedEvent() {
    }

    @Override
    public Type<UnitChangedHandler> getAssociatedType() {
        return TYPE;
    }

    public ByteConverter.Unit getNewUnit() {
        return this.newUnit;
    }



    @Override
    protected void dispatch(UnitChangedHandler handler) {
        handler.onUnitChanged(this);
    }

    /**
     * Events are equal when both units are null or newUnit.equals holds. The getClass check
     * excludes subclasses.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        UnitChangedEvent other = (UnitChangedEvent) obj;
        if (newUnit == null) {
            if (other.newUnit != null) {
                return false;
            }
        } else if (!newUnit.equals(other.newUnit)) {
            return false;
        }

        return true;
    }

    /**
     * A null unit contributes 1, giving 23*37+1 = 852. Otherwise the result is 851 plus the unit's
     * own hash.
     */
    @Override
    public int hashCode() {
        final int prime = 37;
        int hash = 23;

        hash = (hash * prime) + ((newUnit == null) ? 1 : newUnit.hashCode());

        return hash;
    }

    @Override
    public String toString() {
        return "UnitChangedEvent[" + newUnit + "]";
    }
}
