/*
 * GWT event delivering a freshly loaded list of DataCenterDto to its listeners. A caller passes a
 * HasHandlers source and the list to fire, and the source later calls dispatch, which invokes
 * onDataCentersLoaded on each handler registered under the shared TYPE. The list is stored and
 * returned as the same reference, and equals and hashCode compare it by content.
 */
package com.soltevo.mobius.client.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;
import com.soltevo.mobius.shared.data.DataCenterDto;

import java.util.List;

public class DataCentersLoadedEvent extends GwtEvent<DataCentersLoadedEvent.DataCentersLoadedHandler> {

    /**
     * Handler of DataCentersLoadedEvent events.
     */
    public interface DataCentersLoadedHandler extends EventHandler {

        void onDataCentersLoaded(DataCentersLoadedEvent event);
    }

    /**
     * Implemented by sources to allow registration of DataCentersLoadedEvent handlers.
     */
    public interface HasDataCentersLoadedHandlers extends HasHandlers {

        HandlerRegistration addDataCentersLoadedHandler(
                DataCentersLoadedHandler handler);
    }
    /**
     * getType and getAssociatedType both return this instance, which links registration to
     * dispatch.
     */
    private static final Type<DataCentersLoadedHandler> TYPE = new Type<DataCentersLoadedHandler>();

    /**
     * Fires a DataCentersLoadedEvent on all registered handlers in the handler source.
     *
     * @param source The source of the handlers
     */
    public static void fire(HasHandlers source, List<DataCenterDto> dataCenters) {
        source.fireEvent(new DataCentersLoadedEvent(dataCenters));
    }

    /**
     * Gets the type used to register this event.
     *
     * @return The type used to register this event.
     */
    public static Type<DataCentersLoadedHandler> getType() {
        return TYPE;
    }
    /**
     * Holds the caller's list without copying it; it may be null.
     */
    List<DataCenterDto> dataCenters;


    /**
     * Creates a new event.
     */
    public DataCentersLoadedEvent(List<DataCenterDto> dataCenters) {
        this.dataCenters = dataCenters;
    }

    /**
     * Leaves the list null; it is callable only from subclasses and this package.
     */
    @SuppressWarnings("unused")
    protected DataCentersLoadedEvent() {
    }

    @Override
    public Type<DataCentersLoadedHandler> getAssociatedType() {
        return TYPE;
    }

    /**
     * Returns the stored list itself, so a handler that modifies it changes what other handlers of
     * the same event see.
     */
    public List<DataCenterDto> getDataCenters() {
        return this.dataCenters;
    }



    @Override
    protected void dispatch(DataCentersLoadedHandler handler) {
        handler.onDataCentersLoaded(this);
    }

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

        DataCentersLoadedEvent other = (DataCentersLoadedEvent) obj;
        // List equality is order-sensitive: the same data centers in a different order make the
        // events unequal.
        if (dataCenters == null) {
            if (other.dataCenters != null) {
                return false;
            }
        } else if (!dataCenters.equals(other.dataCenters)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 37;
        int hash = 23;

        // Null contributes 1, and an empty list's hashCode is also 1, so both give 23 * 37 + 1 =
        // 852, although equals tells them apart.
        hash = (hash * prime) + ((dataCenters == null) ? 1 : dataCenters.hashCode());

        return hash;
    }

    @Override
    public String toString() {
        // Uses the list's own toString; a null list prints as null.
        return "DataCentersLoadedEvent[" + dataCenters + "]";
    }
}
