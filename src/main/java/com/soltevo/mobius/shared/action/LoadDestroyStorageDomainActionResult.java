/*
 * Reply to LoadDestroyStorageDomainAction carrying the storage domain, the VMs listed with it, and
 * an optional text that describes a problem while loading.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;
import com.soltevo.mobius.shared.data.StorageDomainDto;
import com.soltevo.mobius.shared.data.StorageDomainVMDto;

import java.util.List;

public class LoadDestroyStorageDomainActionResult implements Result
{
   private StorageDomainDto storageDomain;
   private List<StorageDomainVMDto> vms;
   /**
    * Null when built with the two-argument constructor. Otherwise it holds whatever message the
    * three-argument constructor received.
    */
   private String problemLoading;
   
   protected LoadDestroyStorageDomainActionResult() {}
   
   public LoadDestroyStorageDomainActionResult(StorageDomainDto storageDomain, List<StorageDomainVMDto> vms)
   {
      this.storageDomain = storageDomain;
      this.vms = vms;
      this.problemLoading = null;
   }
   
   /**
    * Used when loading reported a problem. The domain and the VM list are stored as given, next to
    * the message.
    */
   public LoadDestroyStorageDomainActionResult(StorageDomainDto storageDomain, List<StorageDomainVMDto> vms, String err)
   {
      this.storageDomain = storageDomain;
      this.vms = vms;
      this.problemLoading = err;
   }

   public StorageDomainDto getStorageDomain()
   {
      return storageDomain;
   }

   public List<StorageDomainVMDto> getVms()
   {
      return vms;
   }

   public String getProblemLoading()
   {
      return problemLoading;
   }
}
