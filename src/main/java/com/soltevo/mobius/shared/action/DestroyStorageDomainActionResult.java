package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;

/**
 * Result of {@link DestroyStorageDomainAction}.<br><br>
 */
public class DestroyStorageDomainActionResult implements Result {
    // Purposely empty.
}
