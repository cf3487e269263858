/*
 * Reply to LoadVolumeMaximumsAction that wraps a single VolumeMaximum object.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;
import com.soltevo.mobius.shared.volume.VolumeMaximum;

public class LoadVolumeMaximumsActionResult implements Result
{
   private VolumeMaximum volumeMaximums;

   /**
    * Private no-argument constructor for GWT serialization. It is marked unused because no code
    * calls it directly.
    */
   @SuppressWarnings("unused")
   private LoadVolumeMaximumsActionResult() {}
   
   public LoadVolumeMaximumsActionResult(VolumeMaximum volumeMaximums) 
   {
      this.volumeMaximums = volumeMaximums;
   }
   
   public VolumeMaximum getVolumeMaximums() 
   {
      return volumeMaximums;
   }
}
