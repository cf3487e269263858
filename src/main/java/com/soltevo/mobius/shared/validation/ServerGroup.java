/*
 * Declares an empty interface with no members, usable only as a marker type.
 */
package com.soltevo.mobius.shared.validation;

public interface ServerGroup {
}
