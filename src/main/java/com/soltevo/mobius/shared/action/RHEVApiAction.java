/*
 * Unsecured request with no parameters, answered with an empty RHEVApiActionResult.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.UnsecuredActionImpl;

public class RHEVApiAction extends UnsecuredActionImpl<RHEVApiActionResult> 
{
   public RHEVApiAction() { /* intentionally blank */ }   
}
