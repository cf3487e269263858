/*
 * Declares parameterized UI texts as a GWT Messages interface. Each method returns the localized
 * pattern stored under its name, with the {0}, {1} placeholders filled from its arguments in
 * order. Every parameter is a String, so callers must turn counts and sizes into text before
 * passing them.
 */
package com.soltevo.mobius.client.i18n;

import com.google.gwt.i18n.client.Messages;

/**
 * Messages for Mobius.
 */
public interface MobiusMessages extends Messages {
    
  String connectingToController(String hostName);
  
  String addStorageControllerHelp();
  
  String deleteConfirmation();
  
  String connectionInfoNull();
  
  String cannotValidateCredentials();
  
  String dsdPopupConfirmation(String domainName);
  
  String dsdWarningDescription(String numberOfVms);
  
  String violationsFoundTitle();

  // validation messages
  
  /* Common validation errors */
  String violationsFound();
  
  String correctErrors();
  
  /**
   * The limit arrives as finished text, so the pattern only wraps it in words and does no number
   * formatting.
   */
  String maxGrowSize(String maxGrowSize);

  String maxDomainSize(String maxDomainSize);
    
  String minDomainSize(String minDomainSize);
  
  /* cloning error */
  String cloningErrorTitle();
  
  String cloningErrorMessage(String msg);
  
  String cloningProgress();
  
  String noValidClusters();
  
  /* CLONING WIZARD ERRORS */
  /* CLONE DESTINATION STEP */
  
  String loadVMDetails();
  
  
  /* VM DETAILS STEP */
  
  String vmNotDown();
  
  String maxMemorySize(String maxMemorySize);
  
  String minMemorySize(String minMemorySize);
  
  /**
   * The two arguments fill {0} and {1} in order. Swapping them in the call or the pattern puts the
   * clone count where the free size should be.
   */
  String cloningStorageDomainTooSmall(String minClones,String domainFreeSize);
  
  String errorValidatingCloneName();
  
  String cloneNameExists(String cloneName);
  
  String cloneNamesExist(String cloneNameSuffix);
  
  String validatingCloneName();
  
  String invalidCloneNamePattern();
  /* RESIZE DOMAIN ERRORS */
  
  String resizeDomainErrorTitle();
  
  /**
   * All errors arrive as one joined string, so the pattern shows them as a single block.
   */
  String resizeDomainErrorMessage(String errors);
  
  String resizeDomainLoadErrorTitle();
  
  String resizeDomainLoadErrorMessage(String errors);
  
  String resizeDomainInvalidSizeTitle();
  
  String resizeDomainProgress();
  
  String loadStorageDomainInformation();
  
  /* DOMAIN PROVISIONING WIZARD ERRORS */
  
  String provisionDomainErrorTitle();
  
  String provisionDomainErrorMessage(String errorMsg);
  
  String provisionDomainProgress(String domainName);
  
  String noValidHosts();

  String noValidDataCenters();
  
  // User preferences
  String loadUserPreferences();
  
  /* LOAD CONTROLLER ERRORS */
  String loadNetAppControllers();
  String loadRHEVDataCenters();
  String errorsInitializingPage();
  
  /* LOAD DOMAINS NAMES ERRORS */
  String loadDomainNames();
  
  String domainNameExists();
    
  String volumeNameExists();

  /* DESTROY DOMAIN ERROR MESSAGES*/
  
  String destroyDomainErrorTitle();
  
  String destroyDomainErrorMessage(String errorMsg);
  
  String destroyDomainLoadErrorTitle();
  
  String destroyDomainLoadErrorMessage(String errorMsg);
  
  String destroyDomainProgress();

  String refreshNetAppController();

  
}
