/*
 * GWT event announcing that a connection's settings changed, carrying the new ConnectionInfoDto
 * and the id of its controller. Handlers register under the shared static TYPE, either on an event
 * bus or on a HasConnectionInfoModifiedHandlers source. fire builds an event and hands it to the
 * source, which later calls dispatch, and dispatch invokes onConnectionInfoModified. Both fields
 * are set once at construction and read through getters, and equals, hashCode and toString work on
 * them by value.
 */
package com.soltevo.mobius.client.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;
import com.soltevo.mobius.shared.ConnectionInfoDto;

public class ConnectionInfoModifiedEvent extends GwtEvent<ConnectionInfoModifiedEvent.ConnectionInfoModifiedHandler> {

    /**
     * Handler of ConnectionInfoModifiedEvent events.
     */
    public interface ConnectionInfoModifiedHandler extends EventHandler {

        void onConnectionInfoModified(ConnectionInfoModifiedEvent event);
    }

    /**
     * Implemented by sources to allow registration of ConnectionInfoModifiedEvent handlers.
     */
    public interface HasConnectionInfoModifiedHandlers extends HasHandlers {

        HandlerRegistration addConnectionInfoModifiedHandler(
                ConnectionInfoModifiedHandler handler);
    }
    /**
     * One Type instance is shared by every event of this class; getType and getAssociatedType both
     * return it, so handlers registered under getType() receive these events.
     */
    private static final Type<ConnectionInfoModifiedHandler> TYPE = new Type<ConnectionInfoModifiedHandler>();

    /**
     * Fires a ConnectionInfoModifiedEvent on all registered handlers in the handler source.
     *
     * @param source The source of the handlers
     */
    public static void fire(HasHandlers source, ConnectionInfoDto newConnectionInfo, String controllerId) {
        source.fireEvent(new ConnectionInfoModifiedEvent(newConnectionInfo, controllerId));
    }

    /**
     * Gets the type used to register this event.
     *
     * @return The type used to register this event.
     */
    public static Type<ConnectionInfoModifiedHandler> getType() {
        return TYPE;
    }
    /**
     * Set only by the constructor and stored as passed, without copying; null is allowed, and
     * equals, hashCode and toString all handle it.
     */
    ConnectionInfoDto newConnectionInfo;
String controllerId;


    /**
     * Creates a new event.
     */
    public ConnectionInfoModifiedEvent(ConnectionInfoDto newConnectionInfo, String controllerId) {
        this.newConnectionInfo = newConnectionInfo;
this.controllerId = controllerId;
    }

    /**
     * Leaves both fields null. Being protected, it can be called only from subclasses and this
     * package.
     */
    @SuppressWarnings("unused")
    protected ConnectionInfoModifiedEvent() {
    }

    @Override
    public Type<ConnectionInfoModifiedHandler> getAssociatedType() {
        return TYPE;
    }

    public ConnectionInfoDto getNewConnectionInfo() {
        return this.newConnectionInfo;
    }

    public String getControllerId() {
        return this.controllerId;
    }



    @Override
    protected void dispatch(ConnectionInfoModifiedHandler handler) {
        handler.onConnectionInfoModified(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing getClass rather than using instanceof means that a subclass instance never
        // equals a plain event, even when its fields match.
        if (getClass() != obj.getClass()) {
            return false;
        }

        ConnectionInfoModifiedEvent other = (ConnectionInfoModifiedEvent) obj;
        // Null-safe field check: two nulls match, and null against non-null does not; otherwise
        // the value's own equals decides.
        if (newConnectionInfo == null) {
            if (other.newConnectionInfo != null) {
                return false;
            }
        } else if (!newConnectionInfo.equals(other.newConnectionInfo)) {
            return false;
        }

        if (controllerId == null) {
            if (other.controllerId != null) {
                return false;
            }
        } else if (!controllerId.equals(other.controllerId)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 37;
        int hash = 23;

        // Each field is folded as hash * 37 + fieldHash, with 1 standing for null. With both
        // fields null: 23 * 37 + 1 = 852, then 852 * 37 + 1 = 31525.
        hash = (hash * prime) + ((newConnectionInfo == null) ? 1 : newConnectionInfo.hashCode());
        hash = (hash * prime) + ((controllerId == null) ? 1 : controllerId.hashCode());

        return hash;
    }

    @Override
    public String toString() {
        // Prints both fields in constructor order; string concatenation shows null fields as null.
        return "ConnectionInfoModifiedEvent[" + newConnectionInfo + "," + controllerId + "]";
    }
}
