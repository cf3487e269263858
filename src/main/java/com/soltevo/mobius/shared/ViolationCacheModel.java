package com.soltevo.mobius.shared;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Model class for caching violations.
 */
public class ViolationCacheModel implements Serializable {
    
    /** Generated serial version UID. */
    private static final long serialVersionUID = 88534499718141497L;
    
    /** Violation cache. */
    private transient Map<String, CachedViolation> violationCache 
            = new HashMap<String, CachedViolation>();

    /**
     * Adds the new CachedViolation to the cache.
     * 
     * @param violation
     *      The violation to add to the cache.
     */
    public void addViolation(final CachedViolation violation) {
        // Violations are keyed by property. A second violation for the same property replaces the
        // first. The map is transient, so it is not carried through Java serialization.
        violationCache.put(violation.getProperty(), violation);
    }

    /**
     * Retrieves the CachedViolation for the given property.
     * 
     * @param property
     *      The property to retrieve the CachedViolation for.
     *      
     * @return The CachedViolation for the given property.
     */
    public CachedViolation getViolation(final String property) {
        // Returns null when no violation is cached for the property.
        return violationCache.get(property);
    }
}
