/*
 * Declares the one field this value change carries: a property key string.
 */
package com.soltevo.mobius.client.event;

public class AsyncValidatableValueChanged {

    String propertyKey;
}
