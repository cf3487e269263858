/*
 * Request that records which interfaces, aggregates and volumes of one controller are usable, plus
 * a locked flag. It is answered with an empty UpdateResourcesActionResult. All five values are
 * fixed by the constructor and read back through getters. equals and hashCode cover all five, but
 * field-by-field equality runs only when this action's own four object fields are non-null.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.ActionImpl;

import java.util.Set;

import javax.validation.constraints.NotNull;

public class UpdateResourcesAction extends ActionImpl<UpdateResourcesActionResult> 
{
   @NotNull private Set<String> usableInterfaces;
   @NotNull private Set<String> usableAggregates;
   @NotNull private Set<String> usableVolumes;
   @NotNull private String controllerId;
   private boolean locked;
   
   /**
    * Private no-argument constructor for GWT serialization.
    */
   @SuppressWarnings("unused")
   private UpdateResourcesAction() 
   {
      super();
   }
   
   /**
    * The parameters come in the order controller ID, interfaces, volumes, aggregates, which
    * differs from the field order. All three sets are Set<String>, so swapping them still
    * compiles.
    */
   public UpdateResourcesAction(@NotNull String controllerId, @NotNull Set<String> usableInterfaces, 
                                @NotNull Set<String> usableVolumes, @NotNull Set<String> usableAggregates, boolean locked) 
   {
      this.usableInterfaces = usableInterfaces;
      this.usableAggregates = usableAggregates;
      this.usableVolumes = usableVolumes;
      this.controllerId = controllerId;
      this.locked = locked;
   }

   public Set<String>  getUsableInterfaces() 
   {
      return usableInterfaces;
   }
   
   public Set<String> getUsableAggregates() {
      return usableAggregates;
   }

   public Set<String> getUsableVolumes() {
      return usableVolumes;
   }
   
   public String getControllerId() {
      return controllerId;
   }
   
   public boolean isLocked() {
      return locked;
   }
   
   /**
    * Returning false skips the secured-session check that ActionImpl applies by default.
    */
   @Override
   public boolean isSecured() 
   {
      return false;
   }
   
   @Override
   public boolean equals(Object obj) 
   {
      // If any of this action's four object fields is null, the comparison falls to the superclass
      // instead of comparing fields.
      if (obj != null && obj instanceof UpdateResourcesAction 
                      && controllerId != null
                      && usableInterfaces != null 
                      && usableVolumes != null
                      && usableAggregates != null) 
      {
         UpdateResourcesAction otherAction = (UpdateResourcesAction ) obj;
         
         // A null field in the other action makes each of these comparisons false, because a
         // non-null String or Set never equals null.
         if (!controllerId.equals(otherAction.getControllerId())) {
            return false;
         }
         if (!usableInterfaces.equals(otherAction.getUsableInterfaces())) {
            return false;
         }
         if (!usableVolumes.equals(otherAction.getUsableVolumes())) {
            return false;
         }
         if (!usableAggregates.equals(otherAction.getUsableAggregates())) {
            return false;
         }
         // True exactly when the two locked flags differ.
         if ((locked && !otherAction.isLocked()) || (!locked && otherAction.isLocked())) {
            return false;
         }
         
         return true;
      }

      return super.equals(obj);
   }
   
   @Override
   public int hashCode()
   {
      // Sums the field hashes, using 1 for each null field, and adds 1 when locked. For example,
      // all fields null and unlocked gives 23+1+1+1+1 = 27.
      int hashCode = 23; // initialize to prime
      hashCode += controllerId == null ? 1 : controllerId.hashCode();
      hashCode += usableInterfaces == null ? 1 : usableInterfaces.hashCode();
      hashCode += usableVolumes == null ? 1 : usableVolumes.hashCode();
      hashCode += usableAggregates == null ? 1 : usableAggregates.hashCode();
      hashCode += locked ? 1 : 0;
      return hashCode;
   }

   @Override
   public String toString()
   {
      // Prints the three sets only. The controller ID and the locked flag are left out.
      StringBuilder builder = new StringBuilder();
      builder.append("UpdateResourcesAction [");
      builder.append("\n    Usable Interfaces: " + (usableInterfaces == null ? "null" : usableInterfaces.toString()));
      builder.append("\n    Usable Aggregates: " + (usableAggregates == null ? "null" : usableAggregates.toString()));
      builder.append("\n    Usable Volumes: " + (usableVolumes == null ? "null" : usableVolumes.toString()) + ']');
      return builder.toString();
   }   
}
