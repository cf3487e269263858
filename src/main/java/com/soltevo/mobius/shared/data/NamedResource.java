/*
 * Lets a resource report its display name and its identifier.
 */
package com.soltevo.mobius.shared.data;

public interface NamedResource {

	String getName();

	String getId();
}
