/*
 * Declares the payload of a unit-changed event: the new ByteConverter.Unit.
 */
package com.soltevo.mobius.client.event;

import com.soltevo.mobius.client.ByteConverter;

public class UnitChanged {

    ByteConverter.Unit newUnit;
}
