/*
 * Request to resize one storage domain on a RHEV server to a given byte count, answered with an
 * empty ResizeStorageDomainActionResult. equals compares the server info, the domain ID and the
 * byte count, while hashCode uses only the domain ID.
 */
package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.ActionImpl;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.util.Utils;

public class ResizeStorageDomainAction extends ActionImpl<ResizeStorageDomainActionResult> 
{
   private RHEVServerInfo serverInfo;
   private String domainId;
   /**
    * The requested size, stored as given. The constructor does not check its range or sign.
    */
   private long bytes;
   
   protected ResizeStorageDomainAction() {}
   
   public ResizeStorageDomainAction(RHEVServerInfo serverInfo, String domainId, long bytes) 
   {
      this.serverInfo = serverInfo;
      this.domainId = domainId;
      this.bytes = bytes;
   }

   public RHEVServerInfo getServerInfo()
   {
      return serverInfo;
   }

   public String getDomainId()
   {
      return domainId;
   }

   public long getBytes()
   {
      return bytes;
   }
   
   @Override
   public boolean equals(Object obj)
   {
      if (obj instanceof ResizeStorageDomainAction) 
      {
         ResizeStorageDomainAction otherAction = (ResizeStorageDomainAction) obj;
         
         // Compares the server info and the domain ID through Utils.eq and the byte count with ==.
         // All three must match for a true result.
         if (Utils.eq(otherAction.serverInfo, serverInfo) && Utils.eq(otherAction.domainId, domainId) &&
             otherAction.bytes == bytes) {
            
            return true;
         }
         
         return false;
      }
      
      // Objects that are not ResizeStorageDomainAction fall through to the superclass comparison.
      return super.equals(obj);
   }
   
   @Override
   public int hashCode()
   {
      // Only domainId feeds the hash. A null ID gives 50, and resizing the same domain to
      // different sizes produces the same hash.
      int hashCode = 50;
      if (domainId != null) {
         hashCode += domainId.hashCode();
      }
      return hashCode;
   }
   
   @Override
   public String toString()
   {
      // Lists the domain ID and the byte count on separate lines. The server info is not printed.
      StringBuilder builder = new StringBuilder();
      builder.append("ResizeStorageDomainAction [");
      builder.append("\n    Domain ID: " + domainId);
      builder.append("\n    Bytes: " + bytes + ']');
      return builder.toString();
   }
   
   /**
    * Opts out of the secured-session check that ActionImpl applies by default.
    */
   @Override
   public boolean isSecured() {
      return false;
   }
}
