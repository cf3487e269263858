package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.ActionImpl;

/**
 * Confirm the login credentials of the controller.<br><br>
 */
public class ConfirmCredentialsAction extends
        ActionImpl<ConfirmCredentialsActionResult> {

    /** Controller ID. */
    private String controllerId;
    
    /** Controller username. */
    private String username;
    
    /** Controller password. */
    private String password;
    
    /** For serialization only. Do not use. */
    @SuppressWarnings("unused")
    private ConfirmCredentialsAction() {
        // Default constructor
    }

    /**
     * Create the action with the given parameters.
     * 
     * @param controllerId
     *      controllerId
     * @param username
     *      username
     * @param password
     *      password
     */
    public ConfirmCredentialsAction(String controllerId,
            String username, String password) {
        // Values are stored as given, without checks, and travel with the action when it is
        // serialized. equals and hashCode are not overridden, so two actions with the same values
        // are distinct.
        this.controllerId = controllerId;
        this.username = username;
        this.password = password;
    }

    /**
     * 
     * @return The controller ID.
     */
    public String getControllerId() {
        return this.controllerId;
    }
    
    /**
     * 
     * @return The controller username.
     */
    public String getUsername() {
        return this.username;
    }
    
    /**
     * 
     * @return The controller password.
     */
    public String getPassword() { 
        return this.password;
    }
    
    /**
     * This call does not need to be secured.
     * 
     * @return false as no class call needs to be secured
     */
    public boolean isSecured() {
        return false;
    }
}
