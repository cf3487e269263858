/*
 * Unsecured request to refresh one ProvisioningController, answered with an empty
 * RefreshControllerActionResult. equals and hashCode depend only on the controller, so actions
 * built for equal controllers compare equal and hash alike.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.UnsecuredActionImpl;
import com.soltevo.mobius.shared.data.ProvisioningController;

public class RefreshControllerAction extends UnsecuredActionImpl<RefreshControllerActionResult>
{
   private ProvisioningController controller;
   
   @SuppressWarnings("unused")
   private RefreshControllerAction() {}
   
   public RefreshControllerAction(ProvisioningController controller) 
   {
      this.controller = controller;
   }
   
   public ProvisioningController getController() 
   {
      return controller;
   }
   
   public void setController(ProvisioningController controller) 
   {
      this.controller = controller;
   }
   
   @Override
   public boolean equals(Object obj) 
   {
      if (obj != null && obj instanceof RefreshControllerAction) 
      {
         RefreshControllerAction otherAction = (RefreshControllerAction ) obj;
         // Two actions that both have a null controller are equal. A null controller never equals
         // a non-null one.
         if (controller == null) 
         {
            if (otherAction.getController() == null) {
               return true;
            }
            return false;
         }
         
         // Delegates to ProvisioningController.equals, which decides what counts as the same
         // controller.
         return controller.equals(otherAction.getController());
      }
      
      // Objects that are not RefreshControllerAction fall through to the superclass comparison.
      return super.equals(obj);
   }
   
   @Override
   public int hashCode()
   {
      // Starts at 50 and adds the controller's hash, so a null controller gives 50. Equal
      // controllers give equal hashes, matching equals.
      int hashCode = 50;
      
      if (controller != null) {
         hashCode += controller.hashCode();
      }
      
      return hashCode;
   }
   
   @Override
   public String toString()
   {
      // Prints everything on one line: a header, then the controller's text or "null".
      StringBuilder sb = new StringBuilder();
      sb.append("RefreshControllerAction [");
      sb.append("    Controller: ");
      sb.append(controller == null ? "null" : controller.toString());
      sb.append(']');
      
      return sb.toString();
   }
}
