/*
 * Request for the data needed before resizing one storage domain, identified by its server info
 * and domain ID. It is answered with a LoadResizeStorageDomainActionResult.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.ActionImpl;
import com.soltevo.mobius.shared.RHEVServerInfo;

public class LoadResizeStorageDomainAction extends ActionImpl<LoadResizeStorageDomainActionResult>
{
   private RHEVServerInfo serverInfo;
   private String domainId;
   
   protected LoadResizeStorageDomainAction() {}
   
   public LoadResizeStorageDomainAction(RHEVServerInfo serverInfo, String domainId)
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
    * Returning false skips the secured-session check that ActionImpl applies by default.
    */
   @Override
   public boolean isSecured()
   {
      return false;
   }
}
