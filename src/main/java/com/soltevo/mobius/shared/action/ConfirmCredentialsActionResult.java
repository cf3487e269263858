package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;

/**
 * Result of {@link ConfirmCredentialsAction}.<br><br>
 */
public class ConfirmCredentialsActionResult implements Result {
    // Do Nothing. If a ConfirmCredentialsAction was successful,
    // then the result will not contain any data.
}
