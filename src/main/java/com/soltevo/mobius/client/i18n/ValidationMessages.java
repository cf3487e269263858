package com.soltevo.mobius.client.i18n;

import com.google.gwt.i18n.client.ConstantsWithLookup;

/**
 * ConstantsWithLookup also allows a lookup by key string at runtime. A renamed method then fails
 * only when that key is requested, not at compile time.
 */
public interface ValidationMessages extends ConstantsWithLookup {
  /* Storage controller ERRORS */
  String noHostname();
  String noUserName();
  String invalidPort();
  String invalidHostname();
  
  /* no controller selected */
  String noController();
  
  String noAggregate();
  
  String noDomainName();
  
  String negativeTimeout();

  String invalidReserveRange();

  String invalidNetwork();
  
  /* STORAGE DOMAIN WIZARD ERROR STRINGS*/
  
  String invalidDomainName();

  String maxDomainNameSize();
  
  /**
   * This key shares a name with MobiusMessages.minDomainSize, but it is a separate entry with no
   * argument.
   */
  String minDomainSize();

  
  String invalidStorageDomainSize();
    
  String minGrowIncrement();

  String growIncGreaterThanGrowSize();
  
  String invalidStorageDomainNameCount();
  
  String noMountHost();

  String noDataCenter();

  String minStorageDomainCount();

  /* NFS DATA MOVER */
  String nfsNotAvailable();
 

  /* CLONING WIZARD ERRORS */
  /* CLONE DESTINATION STEP */

  String invalidCloneDestination();
  
  String haveBothCloneDestinations();
  
  /* VM DETAILS STEP */
 
  String invalidCpuTotal();
  
  String outOfRangeCpuTotal();
  
  /* Storage Controller Details wizard page*/
  
  String ipNetworksDoNotMatch();
  
  /* Storage Domain Selection step of cloning wizard */
  
  String noNetworkDirectPath();
  
  /* Resize storage domain popup errors */
  
  String maxGrowSizeLessThanDomainSize();

  String invalidWholeNumber();
  
  String invalidMemorySize();
  
  String minStartingCloneNumber();
  
  String maxStartingCloneNumber();
  
  String maxNumberOfClones();
  
  String minNumberOfClones();
  
  String minCloneIncrementNumber();
  
  String noCloneName();
  
  String noCluster();
  
}
// end ValidationMessages
