/*
 * Empty reply to UpdateResourcesAction that carries no data.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;

public class UpdateResourcesActionResult implements Result
{
   // intentionally left blank
}
