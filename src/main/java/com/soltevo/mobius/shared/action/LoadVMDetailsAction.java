/*
 * Request for the details of one VM or template, identified by ID. The RHEV server info is stored
 * by the RHEVServerAction superclass.
 */
package com.soltevo.mobius.shared.action;

import com.soltevo.mobius.shared.RHEVServerInfo;

public class LoadVMDetailsAction extends RHEVServerAction<LoadVMDetailsActionResult>
{
   private String vmId;
   /**
    * Tells whoever handles the action whether vmId names a template rather than a VM.
    */
   private boolean isTemplate;
   
   /**
    * Private no-argument constructor for GWT serialization only.
    */
   @SuppressWarnings("unused")
   private LoadVMDetailsAction() 
   {
    // intentionally left blank
   }
   
   public LoadVMDetailsAction(String vmId, boolean isTemplate, RHEVServerInfo serverInfo) 
   {
      super(serverInfo);
      this.vmId = vmId;
      this.isTemplate = isTemplate;
   }
   
   public String getVMId()
   {
      return vmId;
   }
   
   public boolean isTemplate()
   {
      return isTemplate;
   }
   
}
