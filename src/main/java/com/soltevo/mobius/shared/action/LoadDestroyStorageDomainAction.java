/*
 * Request for the data needed before destroying one storage domain, identified by its server info
 * and domain ID. It is answered with a LoadDestroyStorageDomainActionResult.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.ActionImpl;
import com.soltevo.mobius.shared.RHEVServerInfo;

public class LoadDestroyStorageDomainAction extends ActionImpl<LoadDestroyStorageDomainActionResult>
{
   private RHEVServerInfo serverInfo;
   private String domainId;
   
   protected LoadDestroyStorageDomainAction() {}
   
   public LoadDestroyStorageDomainAction(RHEVServerInfo serverInfo, String domainId)
   {
      this.serverInfo = serverInfo;
      this.domainId = domainId;
   }
   
   public RHEVServerInfo getServerInfo()
   {
      return serverInfo;
   }
   
   public String getDomainId()
   {
      return domainId;
   }

   /**
    * Opts out of the dispatcher's secured-session check that ActionImpl turns on by default.
    */
   @Override
   public boolean isSecured()
   {
      return false;
   }
}
