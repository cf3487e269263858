/*
 * Empty reply to RestSessionHeartbeat that carries no data.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;

public class RestSessionHeartbeatResult implements Result
{
   public RestSessionHeartbeatResult() { /* intentionally blank */ }
}
