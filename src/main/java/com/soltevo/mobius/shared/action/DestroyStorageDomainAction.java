package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.ActionImpl;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.util.Utils;

/**
 * This action is responsible for destroying given storage domain 
 * for a RHEV server.<br><br>
 */
public class DestroyStorageDomainAction extends
        ActionImpl<DestroyStorageDomainActionResult> {

    /** RHEV server info.  */
    private RHEVServerInfo serverInfo;

    /** the id of the storage domain */
    private String domainId;

    /**
     * Empty constructor for GWT.
     */
    protected DestroyStorageDomainAction() {
        // Possibly for serialization.
    }

    /**
     * 
     * @param serverInfo
     *            info of the server to connect to
     * @param domainId
     *            id of the storage domain. 
     */
    public DestroyStorageDomainAction(RHEVServerInfo serverInfo,
            String domainId) {

        // Both values are stored as given, without null checks.
        this.serverInfo = serverInfo;
        this.domainId = domainId;
    }

    /**
     * @return the serverInfo
     */
    public RHEVServerInfo getServerInfo() {
        return serverInfo;
    }

    /**
     * @return the domain id
     */
    public String getDomainId() {
        return domainId;
    }

    /**
     * This call does not need to be secured.
     * 
     * @return false as no class call needs to be secured
     */
    public boolean isSecured() {
        return false;
    }

    /**
     * 
     * @param otherObj
     *            the object to be compared with the current object.
     * 
     * @return true <br>
     *         if the current and given object are logically equal, <br>
     *         otherwise, return false.
     */
    @Override
    public boolean equals(Object otherObj) {
        // Only domainId decides equality, so the same domain ID on different servers compares
        // equal. Other types, including null, fall through to Object.equals and get false.
        if (otherObj instanceof DestroyStorageDomainAction) {
            DestroyStorageDomainAction otherAction =
                (DestroyStorageDomainAction) otherObj;

            // If the object has the same domain id then both the objects
            // are equal.
            if (!Utils.eq(otherAction.domainId, domainId)) {
                return false;
            }

            // The objects are same.
            return true;
        }

        // The objects are not same.
        return super.equals(otherObj);
    }

    /**
     * This is overridden just because we override equals. This calculates
     * the hash using domain ID.
     * @return hash code 
     */
    @Override
    public int hashCode() {
        // Hashes only domainId, the same field equals uses, on a base of 50. A null ID gives
        // exactly 50.
        int hashCode = 50;
        
        if (domainId != null) {
            hashCode += domainId.hashCode();
        }
        
        return hashCode;
    }
    
    /**
     * 
     * @return The string representation of the class object
     *        including all the fields.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("DestroyStorageDomainAction [");
        // serverInfo is left out. A null domain ID prints as "null".
        builder.append("\n    Domain ID: " + domainId + ']');

        return builder.toString();
    }
}
