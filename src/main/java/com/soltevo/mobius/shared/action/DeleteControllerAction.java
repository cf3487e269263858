package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.ActionImpl;
import com.soltevo.mobius.shared.data.ProvisioningController;

import java.util.Set;

/**
 * Action for deleting controllers.
 */
public class DeleteControllerAction extends ActionImpl<DeleteControllerActionResult> {
    
    /** The controllers to delete. */
    private Set<ProvisioningController> controllers;
    
    /** Default constructor for serialization. */
    @SuppressWarnings("unused")
    private DeleteControllerAction() {
        // Do nothing.
    }
    
    /**
     * Creates the action for deleting the controllers.
     * 
     * @param controllers
     *      The controllers to delete.
     */
    public DeleteControllerAction(Set<ProvisioningController> controllers) {
        // The set is kept by reference, not copied, so later changes by the caller show up in this
        // action.
        this.controllers = controllers;
    }
    
    /**
     * 
     * @return The controllers to delete.
     */
    public Set<ProvisioningController> getControllers() {
        return controllers;
    }
    
    /** This call is never secured. */
    public boolean isSecured() {
        return false;
    }
    
    /**
     * 
     * @param otherObj
     *      The object to be compared with the current object.
     * 
     * @return true <br>
     *            if the objects are logically equal, and <br>
     *         false <br>
     *            otherwise.
     */
    @Override
    public boolean equals(Object otherObj) {
        if (otherObj != null && otherObj instanceof DeleteControllerAction) {
            DeleteControllerAction controllerAction =
                (DeleteControllerAction) otherObj;
            Set<ProvisioningController> controllersToBeDeleted = controllerAction.getControllers();
            
            // Both null counts as equal, and only the other side null counts as unequal. Otherwise
            // the other set's equals decides. Under the Set contract that compares elements
            // regardless of order and returns false when controllers is null.
            if (controllersToBeDeleted == null && controllers == null) {
                return true;
            } else if (controllersToBeDeleted == null) {
                return false;
            } else if (controllersToBeDeleted.equals(controllers)) {
                return true;
            } else {
                return false;
            }
        }
        
        return super.equals(otherObj);
    }
    
    /**
     * This is overridden just because we override equals. Returns the hash code
     * of the controllers.
     * 
     * @return The hash code of the controllers.
     */
    @Override
    public int hashCode() {
        // The set's own hash matches its element-based equality. 31 stands in for a null set.
        if (controllers != null) {
            return controllers.hashCode();
        } else {
            return 31;
        }
    }
    
    /**
     * 
     * @return The string representation of the class object
     *        including all the fields.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // One line per controller, each ending in a newline, in the set's iteration order. An
        // empty set gives "".
        for (ProvisioningController controller : controllers) {
            builder.append(controller.toString() + '\n');
        }
        
        return builder.toString();
    }
}
