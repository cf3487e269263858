/*
 * Empty reply to RefreshControllerAction that carries no data.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;

public class RefreshControllerActionResult implements Result 
{
}
