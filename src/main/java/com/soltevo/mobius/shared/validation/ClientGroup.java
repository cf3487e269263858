/*
 * Declares no members; it carries meaning only through its type.
 */
package com.soltevo.mobius.shared.validation;

public interface ClientGroup {
}
