package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.UnsecuredActionImpl;
import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.RHEVServerInfo;

/**
 * This action is responsible for creating a new
 *  storage domain for a RHEV Server.<br><br>
 */
public class CreateStorageDomainAction
    extends UnsecuredActionImpl<CreateStorageDomainActionResult> {

    /** The RHEV Server Info. */
    private RHEVServerInfo serverInfo;
    
    /** The Domain Provisioning Model. */
    private DomainProvisioningModel domainProvisioningModel;

    
    /**
     * Creates the action with the specified parameters.
     * 
     * @param domainProvisioningModel
     *      The DomainProvisioningModel to be used to specify attributes for
     *      the storage domain that should be created.     
     * @param serverInfo
     *      The server info     
     */
    public CreateStorageDomainAction(
            DomainProvisioningModel domainProvisioningModel,
            RHEVServerInfo serverInfo) {

        // The model comes first and the server info second, which is the reverse of the getter
        // order. Both are stored as given.
        this.domainProvisioningModel = domainProvisioningModel;
        this.serverInfo = serverInfo;
    }

    /**
     * Creates an empty action.
     */
    public CreateStorageDomainAction() {
        // Used by Dispatch RPC
    }
    
    /**
     * 
     * @return The domain provisioning model.
     */
    public DomainProvisioningModel getDomainProvisioningModel() {
        return domainProvisioningModel;
    }

    /**
     * 
     * @return The RHEV server info.
     */
    public RHEVServerInfo getServerInfo() {
        return serverInfo;
    }

    /**
     * 
     * @param otherObj
     *      the object to be compared with the current object.
     *
     * @return true if the current and given object are logically equal, <br>
     *      otherwise, return false.
     */
    @Override
    public boolean equals(Object otherObj) {
        // Only the provisioning model decides equality, and serverInfo is not compared. Two
        // actions with null models are equal. Other types, including null, fall through to
        // Object.equals and get false.
        if (otherObj != null && otherObj instanceof CreateStorageDomainAction) {
            CreateStorageDomainAction otherAction =
                (CreateStorageDomainAction) otherObj;

            if (domainProvisioningModel == null) {
                // Check that other action has null provisioning model
                return otherAction.getDomainProvisioningModel() == null;
            }

            return domainProvisioningModel.equals(
                    otherAction.getDomainProvisioningModel());
        }

        // If the objects are not equal
        return super.equals(otherObj);
    }

    /**
     * This is overridden just because we override equals. This calculates
     * the hash using provisioning model hash.
     * @return hash code 
     */
    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, on a base of 50. A null model gives
        // exactly 50.
        int hashCode = 50;
        
        if (domainProvisioningModel != null) {
            hashCode += domainProvisioningModel.hashCode();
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

        builder.append("CreateStorageDomainAction [");
        
        // Each field is printed as "null" when absent, so toString works on an action built with
        // the empty constructor.
        builder.append("\n    RHEVServerInfo: " + (serverInfo == null
                ? "null"
                : serverInfo.toString()));
        
        builder.append("\n    DomainProvisioningModel: " + (domainProvisioningModel == null
                ? "null"
                : domainProvisioningModel.toString()) + ']');

        return builder.toString();
    }
}
