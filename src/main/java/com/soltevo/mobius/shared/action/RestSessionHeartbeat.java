/*
 * Unsecured heartbeat request naming one RHEV server, answered with an empty
 * RestSessionHeartbeatResult.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.UnsecuredActionImpl;
import com.soltevo.mobius.shared.RHEVServerInfo;

public class RestSessionHeartbeat extends UnsecuredActionImpl<RestSessionHeartbeatResult> 
{
   private RHEVServerInfo serverInfo;
   
   /**
    * Protected no-argument constructor for GWT serialization.
    */
   protected RestSessionHeartbeat() {}
   
   public RestSessionHeartbeat(RHEVServerInfo serverInfo) 
   {
      this.serverInfo = serverInfo;
   }

   public RHEVServerInfo getServerInfo()
   {
      return serverInfo;
   }
}
