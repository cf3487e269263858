package com.soltevo.mobius.client.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;

/**
 * A payload-free signal that some validatable value changed. Handlers must look up the current
 * state themselves.
 */
public class ValidatableValueChangedEvent extends GwtEvent<ValidatableValueChangedEvent.ValidatableValueChangedHandler> {

    /**
     * Handler of ValidatableValueChangedEvent events.
     */
    public interface ValidatableValueChangedHandler extends EventHandler {

        void onValidatableValueChanged(ValidatableValueChangedEvent event);
    }

    /**
     * Implemented by sources to allow registration of ValidatableValueChangedEvent handlers.
     */
    public interface HasValidatableValueChangedHandlers extends HasHandlers {

        HandlerRegistration addValidatableValueChangedHandler(
                ValidatableValueChangedHandler handler);
    }
    /**
     * One TYPE is shared by every instance. Handlers registered under getType() receive every
     * fire.
     */
    private static final Type<ValidatableValueChangedHandler> TYPE = new Type<ValidatableValueChangedHandler>();

    /**
     * Fires a ValidatableValueChangedEvent on all registered handlers in the handler source.
     *
     * @param source The source of the handlers
     */
    public static void fire(HasHandlers source) {
        source.fireEvent(new ValidatableValueChangedEvent());
    }

    /**
     * Gets the type used to register this event.
     *
     * @return The type used to register this event.
     */
    public static Type<ValidatableValueChangedHandler> getType() {
        return TYPE;
    }

    /**
     * Creates a new event.
     */
    public ValidatableValueChangedEvent() {
    }

    @Override
    public Type<ValidatableValueChangedHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(ValidatableValueChangedHandler handler) {
        handler.onValidatableValueChanged(this);
    }

    /**
     * There are no fields to compare, so equality and hashing are left to the superclass.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return "ValidatableValueChangedEvent[]";
    }
}
