/*
 * Generic base for unsecured actions that target one RHEV server. It stores the RHEVServerInfo for
 * subclasses such as LoadVMDetailsAction, and R is the result type the dispatcher returns.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;
import com.gwtplatform.dispatch.shared.UnsecuredActionImpl;
import com.soltevo.mobius.shared.RHEVServerInfo;

public class RHEVServerAction<R extends Result> extends UnsecuredActionImpl<R>
{
   private RHEVServerInfo serverInfo;
   
   /**
    * Protected so that the serialization constructors of subclasses can call it.
    */
   protected RHEVServerAction() {/* intenionally blank */}
   
   public RHEVServerAction(RHEVServerInfo serverInfo)
   {
      this.serverInfo = serverInfo; 
   }
   
   public RHEVServerInfo getServerInfo() {
      return serverInfo;
   }
}
