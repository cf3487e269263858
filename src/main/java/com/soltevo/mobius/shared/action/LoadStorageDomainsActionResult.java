/*
 * Reply to LoadStorageDomainsAction that holds the StorageDomainDto list as it was passed in.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;
import com.soltevo.mobius.shared.data.StorageDomainDto;
import com.soltevo.mobius.shared.util.Utils;

import java.util.List;

public class LoadStorageDomainsActionResult implements Result
{
   private List<StorageDomainDto> storageDomains;
   
   protected LoadStorageDomainsActionResult() {}
   
   public LoadStorageDomainsActionResult(List<StorageDomainDto> storageDomains)
   {
      this.storageDomains = storageDomains;
   }
   
   public List<StorageDomainDto> getStorageDomains()
   {
      return storageDomains;
   }

   /**
    * Concatenation prints a missing list as "null" rather than throwing.
    */
   @Override
   public String toString()
   {
      return Utils.getSimpleName(LoadStorageDomainsActionResult.class) + ": storageDomains = " + storageDomains;
   }
}
