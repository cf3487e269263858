package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;
import com.soltevo.mobius.shared.data.ProvisioningController;

/**
 * Dispatch result of AddControllerAction, carrying the controller that was added.
 */
public class AddControllerActionResult implements Result {

    /**
     * Set only by the public constructor. There is no setter.
     */
    private ProvisioningController controller;

    /**
     * For serialization only. Do not use.
     */
    @SuppressWarnings("unused")
    protected AddControllerActionResult() {
        // Possibly for serialization.
    }

    /**
     * 
     * @param controller
     *      The controller that was added.
     */
    public AddControllerActionResult(ProvisioningController controller) {
        this.controller = controller;
    }

    /**
     * 
     * @return The controller that was added.
     */
    public ProvisioningController getController() {
        return controller;
    }
}
