package com.soltevo.mobius.client.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HasHandlers;
import com.soltevo.mobius.shared.ConnectionInfoDto;

/**
 * Carries the connection information of a storage controller the user asked to add.
 */
public class ConnectionInfoAddedEvent extends GwtEvent<ConnectionInfoAddedEvent.ConnectionInfoAddedHandler> {

    /**
     * Handler of ConnectionInfoAddedEvent events.
     */
    public interface ConnectionInfoAddedHandler extends EventHandler {

        void onConnectionInfoAdded(ConnectionInfoAddedEvent event);
    }

    private static final Type<ConnectionInfoAddedHandler> TYPE = new Type<ConnectionInfoAddedHandler>();

    /**
     * Fires a ConnectionInfoAddedEvent on all registered handlers in the handler source.
     *
     * @param source The source of the handlers
     */
    public static void fire(HasHandlers source, ConnectionInfoDto connectionInfo) {
        source.fireEvent(new ConnectionInfoAddedEvent(connectionInfo));
    }

    /**
     * Gets the type used to register this event.
     *
     * @return The type used to register this event.
     */
    public static Type<ConnectionInfoAddedHandler> getType() {
        return TYPE;
    }

    ConnectionInfoDto connectionInfo;

    /**
     * Creates a new event.
     */
    public ConnectionInfoAddedEvent(ConnectionInfoDto connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    @Override
    public Type<ConnectionInfoAddedHandler> getAssociatedType() {
        return TYPE;
    }

    public ConnectionInfoDto getConnectionInfo() {
        return this.connectionInfo;
    }

    @Override
    protected void dispatch(ConnectionInfoAddedHandler handler) {
        handler.onConnectionInfoAdded(this);
    }
}
