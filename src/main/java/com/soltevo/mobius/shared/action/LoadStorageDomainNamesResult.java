/*
 * Reply to LoadStorageDomainNames that holds the domain names as a plain list of strings.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;

import java.util.List;

public class LoadStorageDomainNamesResult implements Result
{
   private List<String> storageDomains;
   
   /**
    * Private because only serialization uses it. Callers must pass the list.
    */
   private LoadStorageDomainNamesResult() {}
   
   public LoadStorageDomainNamesResult(List<String> storageDomains)
   {
      this.storageDomains = storageDomains;
   }

   public List<String> getStorageDomains()
   {
      return storageDomains;
   }
   
}
