/*
 * Copies the identity, storage location and space figures of an oVirt SDK StorageDomain into a
 * StorageDomainDto. getStorage() is dereferenced without a check, so it must not return null.
 */
package com.soltevo.mobius.server.util;

import com.soltevo.mobius.shared.data.StorageDomainDto;

import org.ovirt.engine.sdk.entities.StorageDomain;

/**
 * Utility class which defines methods to translate the oVirt SDK entities to DTO objects
 *
 */
public class DtoUtils {
	
    
    public static StorageDomainDto getStorageDomainDto(StorageDomain storageDomain) {
    	
    	StorageDomainDto sd = new StorageDomainDto();
        
        sd.setId(storageDomain.getId());
        sd.setName(storageDomain.getName());
        sd.setAddress(storageDomain.getStorage().getAddress());
        sd.setPath(storageDomain.getStorage().getPath());
        sd.setFreeSpace(storageDomain.getAvailable());
        // Capacity is used plus available space: for example, 30 used and 70 available give a
        // capacity of 100 and free space of 70.
        sd.setCapacity(storageDomain.getUsed() + storageDomain.getAvailable());
        
        return sd;
    }
}
