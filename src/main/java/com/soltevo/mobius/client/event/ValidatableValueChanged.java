/*
 * Declares a payload-free event: a validatable value change carries no data.
 */
package com.soltevo.mobius.client.event;

public class ValidatableValueChanged {
}
