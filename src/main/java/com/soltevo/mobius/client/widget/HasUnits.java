package com.soltevo.mobius.client.widget;

import com.soltevo.mobius.client.event.UnitChangedEvent;

/**
 * A size display kept in step with a UnitManager: it reports the user's unit choices to its
 * handlers, and shows sizes in the unit it is told about. It must not report a unit change
 * itself while handling one, since the manager echoes every change to all holders.
 */
public interface HasUnits extends UnitChangedEvent.UnitChangedHandler, UnitChangedEvent.HasUnitChangedHandlers {
}
