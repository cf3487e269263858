package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.ActionImpl;
import com.soltevo.mobius.shared.CloningModel;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.util.Utils;

/**
 * Action for creating a clone of a VM.
 * 
 */
public class CloneVMAction extends ActionImpl<CloneVMActionResult> {
    
    /** RHEV server info.  */
    private RHEVServerInfo serverInfo;

    /** The model. */
    private CloningModel model;

    /**
     * Empty constructor for GWT.
     */
    protected CloneVMAction() {
        // Possibly for serialization.
    }
    
    /**
     * 
     * @param serverInfo
     *      the RHEV server info
     * @param model
     *      the cloning model
     */
    public CloneVMAction(RHEVServerInfo serverInfo,
            CloningModel model) {
        
        // Both values are stored as given, without null checks.
        this.serverInfo = serverInfo;
        this.model = model;
    }

    /**
     * @return the server info
     */
    public RHEVServerInfo getServerInfo() {
        return serverInfo;
    }
    
    /**
     * @return the model
     */
    public CloningModel getModel() {
        return model;
    }

    /**
     * 
     * @param otherObj
     *      the object to be compared with the current object.
     *
     * @return true if the current and given object are logically equal, <br>
     *        otherwise, return false.
     */
    @Override
    public boolean equals(Object otherObj) {
        // Equality depends on the cloning model and the server info, the two parts of the hash.
        // Two actions with null models are equal. Any other argument returns false.
        if (otherObj instanceof CloneVMAction && Utils.eq(((CloneVMAction) otherObj).getServerInfo(), serverInfo)) {
            CloneVMAction otherAction = (CloneVMAction) otherObj;
            
            if (otherAction.getModel() == null) {
                if (model == null) {
                    return true;
                }
            } else if (otherAction.getModel().equals(model)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * This is overridden just because we override equals. This calculates
     * the hash using cloning model and server info.
     * @return hash code 
     */
    @Override
    public int hashCode() {
        // Adds the model and server info hashes to a base of 89. A null part adds nothing, so both
        // null gives 89.
        int hashCode = 89;
        
        if (model != null) {
            hashCode += model.hashCode();
        }
        
        if (serverInfo != null) {
            hashCode += serverInfo.hashCode();
        }
        
        return hashCode;
    }
    
    /** Never secured */
    public boolean isSecured() {
        return false;
    }
}
