package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.ActionImpl;

/**
 * This action is responsible for loading the controllers.<br><br>
 */
public class LoadControllersAction
    extends ActionImpl<LoadControllersActionResult> {

    /** Flag used to indicate that the data should be refreshed. */
    private boolean refresh;

    /** Default constructor. */
    public LoadControllersAction() {
        // Do nothing
    }

    /**
     * Creates the action with the specified data refresh flag.
     * 
     * @param refresh
     *        Specify if the data should be refreshed.
     */
    public LoadControllersAction(boolean refresh) {
        // The no-argument constructor leaves refresh false.
        this.refresh = refresh;
    }

    /**
     * 
     * @return The data refresh flag
     */
    public boolean isRefresh() {
        return refresh;
    }

    /**
     * 
     * 
     * @return <code>true</code> if the {@code otherObj} is
     *          {@link LoadControllersAction} and the refresh flag is
     *          equal, otherwise the result of the default check.
     */
    @Override
    public boolean equals(Object otherObj) {
        if (otherObj != null && otherObj instanceof LoadControllersAction) {
            LoadControllersAction otherAction = (LoadControllersAction)
                otherObj;
            
            // Equal whenever the refresh flags match. A different flag falls through to
            // Object.equals, which is false because the argument cannot be this object.
            if (otherAction.refresh == refresh) {
                return true;
            }
        }
        return super.equals(otherObj);
    }
    
    /**
     * Uses the {@link #refresh} flag for computing a hashcode.
     * 
     * 
     * @return The computed hash code.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        
        int result = 1;
        // true gives 31, and false gives 31*1+31 = 62. The hash depends only on the flag that
        // equals compares.
        result = prime * result + (refresh ? 0 : prime);
        
        return result;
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
