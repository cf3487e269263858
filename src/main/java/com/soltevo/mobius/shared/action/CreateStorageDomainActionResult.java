package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;

/**
 * Result of {@link CreateStorageDomainAction}.<br><br>
 */
public class CreateStorageDomainActionResult implements Result {
    
    /** The data store name. */
    private String datastoreName;
    
    /** For serialization only. Do not use. */
    @SuppressWarnings("unused")
    private CreateStorageDomainActionResult() {
        // Possibly for serialization.
    }
    
    /**
     * Creates the action result with the specified data store name.
     * 
     * @param datastoreName
     *      Name of the storage domain that was created
     */
    public CreateStorageDomainActionResult(String datastoreName) { 
        // The storage domain name is stored as given. The field is named datastoreName, but it
        // holds the domain name.
        this.datastoreName = datastoreName;
    }

    /**
     * 
     * @return The storage domain name.
     */   
    public String getDatastoreName() {
        return datastoreName;
    }
}
