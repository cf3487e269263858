package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.ActionImpl;
import com.soltevo.mobius.shared.ConnectionInfoDto;

/**
 * This action is responsible for adding a new RHEV server.<br><br> 
 */
public class AddControllerAction extends
        ActionImpl<AddControllerActionResult> {

    /** Connection information for the RHEV server. */
    private ConnectionInfoDto connectionInfo;

    /** For serialization only. Do not use. */
    @SuppressWarnings("unused")
    private AddControllerAction() {
        // Do nothing
    }

    /**
     * Create the action with the connection information for a RHEV server.
     * 
     * @param rhevServerConnectionInfo
     *      The connection information for the RHEV server.
     */
    public AddControllerAction(
            ConnectionInfoDto rhevServerConnectionInfo) {
        // Stored as given, without a null check.
        this.connectionInfo = rhevServerConnectionInfo;
    }

    /**
     * Returns the connection information for the RHEV server.
     * 
     * @return The connection information for the RHEV server.
     */
    public ConnectionInfoDto getConnectionInfo() {
        return connectionInfo;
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
     *      the object to compare.
     * 
     * @return true true if the objects are logically equal, <br>
     *         otherwise, return false.
     */
    @Override
    public boolean equals(Object otherObj) {

        // Only connectionInfo decides equality, and two actions with null connection info are
        // equal. Arguments of any other type, including null, fall through to Object.equals, which
        // returns false.
        if (otherObj != null && otherObj instanceof AddControllerAction) {
            AddControllerAction otherAction = (AddControllerAction) otherObj;

            if (connectionInfo == null) {
                // Check that other action has null connection info.
                return otherAction.getConnectionInfo() == null;
            }

            return connectionInfo.equals(otherAction.getConnectionInfo());
        }

        // The objects are not equal.
        return super.equals(otherObj);
    }

    /**
     * This is overridden just because we override equals. This calculates
     * the hash using connection info hash.
     */   
    @Override
    public int hashCode() {
        // The hash uses the same single field as equals, added to a base of 50. Null connection
        // info gives exactly 50.
        int hashCode = 50;
        
        if (connectionInfo != null) {
            hashCode += connectionInfo.hashCode();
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

        builder.append("AddControllerAction [");
        builder.append("    Connection Info: "
                + connectionInfo + ']');

        return builder.toString();
    }
}
