/*
 * Reply to LoadDataCentersAction that holds the list of DataCenterDto objects exactly as it was
 * passed in.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;
import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.util.Utils;

import java.util.List;

public class LoadDataCentersActionResult implements Result
{
   private List<DataCenterDto> dataCenters;
   
   /**
    * Kept for GWT serialization, which needs a no-argument constructor.
    */
   protected LoadDataCentersActionResult() {}
   
   public LoadDataCentersActionResult(List<DataCenterDto> dataCenters)
   {
      this.dataCenters = dataCenters;
   }
   
   public List<DataCenterDto> getDataCenters()
   {
      return dataCenters;
   }
   
   /**
    * Prints the literal "null" when no list is set, for example on an instance made by the
    * serialization constructor.
    */
   @Override
   public String toString()
   {
      return Utils.getSimpleName(getClass()) + ": " + (dataCenters == null ? "null" : dataCenters.toString());
   }
}
