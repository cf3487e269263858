/*
 * Empty reply to ResizeStorageDomainAction that carries no data.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;

public class ResizeStorageDomainActionResult implements Result {
   // intendtionally blank
}
