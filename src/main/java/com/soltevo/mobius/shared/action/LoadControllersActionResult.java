package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.mobius.shared.util.Utils;

import java.util.List;

/**
 * Result of {@link LoadControllersAction} holding the controllers.<br><br>
 */
public class LoadControllersActionResult implements Result {

    /** List of controllers. */
    private List<ProvisioningController> controllerList;

    /** For serialization only. Do not use. */
    @SuppressWarnings("unused")
    private LoadControllersActionResult() {
        // Default constructor
    }

    /**
     * Create the action with the list of controllers.
     * 
     * @param controllerList
     *      List of {@link ProvisioningController}.
     */
    public LoadControllersActionResult(
            List<ProvisioningController> controllerList) {
        
        // The list is kept by reference, not copied.
        this.controllerList = controllerList;
    }

    /**
     * 
     * @return List of {@link ProvisioningController}.
     */
    public List<ProvisioningController> getControllerList() {
        return this.controllerList;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        
        // A null list prints as "null" instead of throwing.
        builder.append(Utils.getSimpleName(LoadControllersActionResult.class.getName()))
               .append(": ")
               .append(controllerList == null ? "null" : controllerList.toString());
        
        return builder.toString();
    }
}
