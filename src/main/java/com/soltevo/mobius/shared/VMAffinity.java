package com.soltevo.mobius.shared;

import com.google.inject.Inject;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.shared.data.NamedResource;

/**
 * "Enum" of VM affinities including "human readable names."
 */
public enum VMAffinity implements NamedResource {
    migratable,
    user_migratable,
    pinned,
    ;
    
    /**
     * getName dereferences this static field, so it must be injected before any name is requested.
     */
    @Inject private static MobiusConstants constants;
    
    /** @return name of the VM affinity from global translation constants */
    @Override
    public String getName() {
        switch(this) {
            case migratable:
                return constants.cwMigratable();
            case user_migratable:
                return constants.cwUserMigratable();
            case pinned:
                return constants.cwPinned();
        }
        
        // Reached only for a constant without a case above. It falls back to the raw constant
        // name.
        return name();
    }
    
    @Override
    public String getId() {
        // The ID is the constant name, such as "user_migratable", and does not depend on
        // translation.
        return name();
    }
}
