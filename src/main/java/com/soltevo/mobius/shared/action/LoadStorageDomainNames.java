/*
 * Unsecured request, through UnsecuredActionImpl, for the names of the storage domains on one RHEV
 * server. It is answered with a LoadStorageDomainNamesResult.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.UnsecuredActionImpl;
import com.soltevo.mobius.shared.RHEVServerInfo;

public class LoadStorageDomainNames extends UnsecuredActionImpl<LoadStorageDomainNamesResult>
{
   private RHEVServerInfo serverInfo;
   
   /**
    * Protected no-argument constructor for GWT serialization.
    */
   protected LoadStorageDomainNames() {}
   
   public LoadStorageDomainNames(RHEVServerInfo serverInfo)
   {
      this.serverInfo = serverInfo;
   }
   
   public RHEVServerInfo getServerInfo()
   {
      return serverInfo;
   }
}
