/*
 * Request for the storage domains of one data center on a RHEV server, together with the
 * NtapController to consult. It is answered with a LoadStorageDomainsActionResult. All three
 * inputs are set once in the constructor and are only read back through getters.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.ActionImpl;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.util.Utils;
import com.soltevo.offtap.data.NtapController;

public class LoadStorageDomainsAction extends ActionImpl<LoadStorageDomainsActionResult>
{
   private RHEVServerInfo serverInfo;
   private DataCenterDto dataCenter;
   private NtapController controller;

   protected LoadStorageDomainsAction() {}
   
   public LoadStorageDomainsAction(RHEVServerInfo serverInfo, DataCenterDto dataCenter, NtapController controller)
   {
      this.serverInfo = serverInfo;
      this.dataCenter = dataCenter;
      this.controller = controller;
   }
   
   public RHEVServerInfo getServerInfo()
   {
      return serverInfo;
   }
   
   public DataCenterDto getDataCenter()
   {
      return dataCenter;
   }
   

   public NtapController getController()
   {
      return controller;
   }

   /**
    * Returning false skips the secured-session check that ActionImpl applies by default.
    */
   @Override
   public boolean isSecured()
   {
      return false;
   }

   /**
    * Joins all three fields into one line. String concatenation prints any null field as "null".
    */
   @Override
   public String toString()
   {
      return Utils.getSimpleName(LoadStorageDomainsAction.class) + ": serverInfo = " + serverInfo + ", dataCenter = " + dataCenter + ", controller = " + controller;
   }
}
