/*
 * Empty reply to RHEVApiAction that carries no data.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;

public class RHEVApiActionResult implements Result 
{
   public RHEVApiActionResult() { /* intentionally blank */ }
}
