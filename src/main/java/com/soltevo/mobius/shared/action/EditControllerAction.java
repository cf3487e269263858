package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.ActionImpl;
import com.soltevo.mobius.shared.ConnectionInfoDto;

import javax.validation.constraints.NotNull;

/**
 * This action is responsible for editing the controller info.<br><br>
 */
public class EditControllerAction extends
        ActionImpl<EditControllerActionResult> {

    /** Connection information for the RHEV server. */
    private ConnectionInfoDto connectionInfo;
    
    /** controller id  */
    private String controllerId;

    /** For serialization only. Do not use. */
    @SuppressWarnings("unused")
    private EditControllerAction() {
        // Do nothing
    }

    /**
     * Create the action with the connection information for a RHEV server.
     * 
     * @param connectionInfo
     *      The connection information for the RHEV server.
     * @param controllerId
     *      The controller Id.
     *      
     */
    public EditControllerAction(@NotNull ConnectionInfoDto connectionInfo, 
            @NotNull String controllerId) {
        // The @NotNull marks are not checked here. Values are stored as given.
        this.connectionInfo = connectionInfo;
        this.controllerId = controllerId;
    }

    /**
     * Returns the connection information for the RHEV server.
     * 
     * 
     * @return The connection information for the RHEV server.
     */
    public ConnectionInfoDto getConnectionInfo() {
        return connectionInfo;
    }
    
    /**
     * Returns the controller Id.
     * 
     * @return The controller Id.
     */
    public String getControllerId() {
        return controllerId;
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
     *      the object to be compared with the current object.
     * 
     * @return true true if the current and given object are logically equal, <br>
     *         otherwise, return false.
     */
    @Override
    public boolean equals(Object otherObj) {

        if (otherObj != null && otherObj instanceof EditControllerAction) {
            EditControllerAction otherAction = (EditControllerAction) otherObj;
            
            // Both fields are dereferenced directly, so equals relies on the non-null arguments
            // the constructor asks for.
            if(!connectionInfo.equals(otherAction.getConnectionInfo())) {
                return false;
            }
            
            if(!controllerId.equals(otherAction.getControllerId())) {
                return false;
            }
            return true;
        }
        return super.equals(otherObj);
    }

    @Override
    public int hashCode() {
        // Order matters, because each step multiplies by 37 before adding, and a null field counts
        // as 1. Example: both null gives 37*23+1 = 852, then 37*852+1 = 31525.
        int hashCode = 23;
        hashCode = 37 * hashCode + (connectionInfo == null ? 1 : connectionInfo.hashCode());
        hashCode = 37 * hashCode + (controllerId == null ? 1 : controllerId.hashCode());
        return hashCode;
    }
}
