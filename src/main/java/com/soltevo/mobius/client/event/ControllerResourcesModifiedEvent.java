/*
 * GWT event announcing that a controller's usable interfaces, volumes and aggregates changed,
 * together with a locked flag. fire builds the event and passes it to a HasHandlers source, and
 * dispatch then calls onControllerResourcesModified on each handler registered under the shared
 * TYPE. The three sets are kept as the references passed in, so a handler sees any later change
 * made to them. equals and hashCode compare every field by value, so two events with equal
 * contents are interchangeable as map keys.
 */
package com.soltevo.mobius.client.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;

import java.util.Set;

public class ControllerResourcesModifiedEvent extends GwtEvent<ControllerResourcesModifiedEvent.ControllerResourcesModifiedHandler> {

    /**
     * Handler of ControllerResourcesModifiedEvent events.
     */
    public interface ControllerResourcesModifiedHandler extends EventHandler {

        void onControllerResourcesModified(ControllerResourcesModifiedEvent event);
    }

    /**
     * Implemented by sources to allow registration of ControllerResourcesModifiedEvent handlers.
     */
    public interface HasControllerResourcesModifiedHandlers extends HasHandlers {

        HandlerRegistration addControllerResourcesModifiedHandler(
                ControllerResourcesModifiedHandler handler);
    }
    /**
     * getType and getAssociatedType both return this single instance, which ties registration to
     * dispatch.
     */
    private static final Type<ControllerResourcesModifiedHandler> TYPE = new Type<ControllerResourcesModifiedHandler>();

    /**
     * Fires a ControllerResourcesModifiedEvent on all registered handlers in the handler source.
     *
     * @param source The source of the handlers
     */
    public static void fire(HasHandlers source, String controllerId, Set<String> usableInterfaces, Set<String> usableVolumes, Set<String> usableAggregates, boolean locked) {
        source.fireEvent(new ControllerResourcesModifiedEvent(controllerId, usableInterfaces, usableVolumes, usableAggregates, locked));
    }

    /**
     * Gets the type used to register this event.
     *
     * @return The type used to register this event.
     */
    public static Type<ControllerResourcesModifiedHandler> getType() {
        return TYPE;
    }
    /**
     * Package-private fields set only by the constructor; null is accepted for the id and for each
     * set.
     */
    String controllerId;

    Set<String> usableInterfaces;

    Set<String> usableVolumes;

    Set<String> usableAggregates;

    /**
     * A primitive, so the protected no-argument constructor leaves it false while the other fields
     * stay null.
     */
    boolean locked;


    /**
     * Creates a new event.
     */
    public ControllerResourcesModifiedEvent(String controllerId, Set<String> usableInterfaces, Set<String> usableVolumes, Set<String> usableAggregates, boolean locked) {
        this.controllerId = controllerId;

        this.usableInterfaces = usableInterfaces;

        this.usableVolumes = usableVolumes;

        this.usableAggregates = usableAggregates;

        this.locked = locked;
    }

    @SuppressWarnings("unused")
    protected ControllerResourcesModifiedEvent() {
    }

    @Override
    public Type<ControllerResourcesModifiedHandler> getAssociatedType() {
        return TYPE;
    }

    public String getControllerId() {
        return this.controllerId;
    }

    /**
     * Returns the stored set itself rather than a copy, so callers that modify it also change this
     * event's equals and hashCode.
     */
    public Set<String> getUsableInterfaces() {
        return this.usableInterfaces;
    }

    public Set<String> getUsableVolumes() {
        return this.usableVolumes;
    }

    public Set<String> getUsableAggregates() {
        return this.usableAggregates;
    }

    public boolean isLocked() {
        return this.locked;
    }



    @Override
    protected void dispatch(ControllerResourcesModifiedHandler handler) {
        handler.onControllerResourcesModified(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match is required, so a subclass never equals a base instance.
        if (getClass() != obj.getClass()) {
            return false;
        }

        ControllerResourcesModifiedEvent other = (ControllerResourcesModifiedEvent) obj;
        if (controllerId == null) {
            if (other.controllerId != null) {
                return false;
            }
        } else if (!controllerId.equals(other.controllerId)) {
            return false;
        }

        // Set equality follows the Set contract: the same elements, in any iteration order and
        // from any Set implementation.
        if (usableInterfaces == null) {
            if (other.usableInterfaces != null) {
                return false;
            }
        } else if (!usableInterfaces.equals(other.usableInterfaces)) {
            return false;
        }

        if (usableVolumes == null) {
            if (other.usableVolumes != null) {
                return false;
            }
        } else if (!usableVolumes.equals(other.usableVolumes)) {
            return false;
        }

        if (usableAggregates == null) {
            if (other.usableAggregates != null) {
                return false;
            }
        } else if (!usableAggregates.equals(other.usableAggregates)) {
            return false;
        }

        // The primitive flag is compared directly; it needs no null handling.
        if (locked != other.locked) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 37;
        int hash = 23;

        // Folds each field as hash * 37 + fieldHash, with 1 for null. With all three sets and the
        // id null, the steps are 852, 31525, 1166426 and 43157763.
        hash = (hash * prime) + ((controllerId == null) ? 1 : controllerId.hashCode());
        hash = (hash * prime) + ((usableInterfaces == null) ? 1 : usableInterfaces.hashCode());
        hash = (hash * prime) + ((usableVolumes == null) ? 1 : usableVolumes.hashCode());
        hash = (hash * prime) + ((usableAggregates == null) ? 1 : usableAggregates.hashCode());
        // Boolean.hashCode is 1231 for true and 1237 for false, so the last step gives 43157763 *
        // 37 + 1237 = 1596838468 when unlocked.
        hash = (hash * prime) + (new Boolean(locked)).hashCode();

        return hash;
    }

    @Override
    public String toString() {
        // Lists the fields in constructor order; sets print through their own toString, and null
        // prints as null.
        return "ControllerResourcesModifiedEvent[" + controllerId + "," + usableInterfaces + "," + usableVolumes + "," + usableAggregates + "," + locked + "]";
    }
}
