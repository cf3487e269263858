/*
 * Reply to LoadResizeStorageDomainAction carrying the storage domain, its NtapVolume, and an upper
 * and a lower size bound, all set together by one constructor.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;
import com.soltevo.mobius.shared.data.StorageDomainDto;
import com.soltevo.offtap.data.NtapVolume;

public class LoadResizeStorageDomainActionResult implements Result
{
   private StorageDomainDto storageDomain;
   private NtapVolume volume;
   /**
    * The two bounds are plain longs. The serialization constructor leaves them at 0 until
    * deserialization fills them.
    */
   private long maxSize;
   private long minSize;
   
   protected LoadResizeStorageDomainActionResult() {}
   
   public LoadResizeStorageDomainActionResult(StorageDomainDto storageDomain, NtapVolume volume, long maxSize, long minSize)
   {
      this.storageDomain = storageDomain;
      this.volume = volume;
      this.maxSize = maxSize;
      this.minSize = minSize;
   }

   public StorageDomainDto getStorageDomain()
   {
      return storageDomain;
   }

   public NtapVolume getVolume()
   {
      return volume;
   }

   public long getMaxSize()
   {
      return maxSize;
   }

   public long getMinSize()
   {
      return minSize;
   }
}
