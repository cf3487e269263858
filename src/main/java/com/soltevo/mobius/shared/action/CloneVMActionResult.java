/*
 * Result type of CloneVMAction, carrying no data back to the caller.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;

/**
 * With no fields, the implicit no-argument constructor is enough for serialization.
 */
public class CloneVMActionResult implements Result {
    // Nothing
}
