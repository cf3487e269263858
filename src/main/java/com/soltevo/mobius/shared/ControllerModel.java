/*
 * Holds the target storage controller and an optional virtual controller for provisioning models,
 * plus a transient list of data centers and a refresh flag. getActiveController resolves which of
 * the two controllers is used. Subclasses such as the cloning model build on the copy constructor
 * and on this equals.
 */
package com.soltevo.mobius.shared;

import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.mobius.shared.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

public abstract class ControllerModel extends ViolationCacheModel implements Summarizable
{
   private static final long serialVersionUID = 7871492787832154931L;

   /** The target storage controller */
   @NotNull(message="{noController}")
   protected ProvisioningController controller;
   public static final String CONTROLLER_KEY = "controller";

   /** The virtual controller; when set it takes precedence over the storage controller */
   protected ProvisioningController vController;
   public static final String V_CONTROLLER_KEY = "vController";

   /** The data centers available for creating a storage domain */
   protected transient List<DataCenterDto> dataCenters;

   /** A flag that indicates whether the storage controller needs to be refreshed */
   protected transient boolean needRefresh = true;

   public ControllerModel()
   {
   }
   
   /**
    * The controller references are shared, but the data center list is copied into a new
    * ArrayList, so adding to or removing from one model's list leaves the other's unchanged.
    * needRefresh is not copied, so the copy starts with its default of true.
    */
   public ControllerModel(ControllerModel original)
   {
      controller = original.controller;
      vController = original.vController;
      if(original.dataCenters != null)
         dataCenters = new ArrayList<DataCenterDto>(original.dataCenters);
   }

   public ProvisioningController getVController()
   {
      return vController;
   }
   
   public void setVController(ProvisioningController controller)
   {
      this.vController = controller;
   }
   
   public ProvisioningController getController()
   {
      return controller;
   }

   public void setController(ProvisioningController controller)
   {
      this.controller = controller;
   }

   public boolean isNeedRefresh()
   {
      return needRefresh;
   }

   public void setNeedRefresh(boolean needRefresh)
   {
      this.needRefresh = needRefresh;
   }

   /**
    * Returns vController whenever it is non-null, otherwise controller, which may itself be null.
    */
   public ProvisioningController getActiveController()
   {
      if(getVController() == null)
         return getController();
      else
         return getVController();
   }

   public List<DataCenterDto> getDataCenters()
   {
      return dataCenters;
   }

   public void setDataCenters(List<DataCenterDto> dataCenters)
   {
      this.dataCenters = dataCenters;
   }

   /**
    * Compares only the two controllers and the data center list; needRefresh does not affect
    * equality.
    */
   @Override
   public boolean equals(Object obj)
   {
      if(obj instanceof ControllerModel)
      {
         ControllerModel other = (ControllerModel)obj;
         if(Utils.eq(other.controller, controller) &&
            Utils.eq(other.vController, vController) &&
            Utils.eq(other.dataCenters, dataCenters))
         {
            return true;
         }
         else
            return false;
      }
      else
         return false ;
   }
}
