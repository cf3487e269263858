package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;
import com.soltevo.mobius.shared.data.ProvisioningController;

/**
 * Dispatch result of EditControllerAction, carrying the controller after the edit.
 */
public class EditControllerActionResult implements Result {

    /**
     * Set only by the public constructor. There is no setter.
     */
    private ProvisioningController controller;

    /**
     * For serialization only. Do not use.
     */
    @SuppressWarnings("unused")
    protected EditControllerActionResult() {
        // Possibly for serialization.
    }

    /**
     * 
     * @param controller
     *      The controller that was edited.
     */
    public EditControllerActionResult(ProvisioningController controller) {
        this.controller = controller;
    }

    /**
     * 
     * @return The controller that was edited.
     */
    public ProvisioningController getController() {
        return controller;
    }

}
