/*
 * Request to the GWTP dispatcher for the data centers of one RHEV server, identified by the
 * RHEVServerInfo given at construction. It is answered with a LoadDataCentersActionResult.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.ActionImpl;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.util.Utils;

public class LoadDataCentersAction extends ActionImpl<LoadDataCentersActionResult>
{
   private RHEVServerInfo serverInfo;
   
   /**
    * No-argument constructor for GWT serialization, which builds the object first and fills the
    * field afterwards.
    */
   protected LoadDataCentersAction() {}
   
   public LoadDataCentersAction(RHEVServerInfo serverInfo) 
   {
      this.serverInfo = serverInfo;
   }
   
   public RHEVServerInfo getServerInfo() 
   {
      return serverInfo;
   }

   /**
    * Returning false lets the dispatcher run this action without the secured-session check that
    * ActionImpl applies by default.
    */
   @Override
   public boolean isSecured()
   {
      return false;
   }
   
   @Override
   public String toString()
   {
      return Utils.getSimpleName(LoadDataCentersAction.class) + ": serverInfo = " + serverInfo;
   }
}
