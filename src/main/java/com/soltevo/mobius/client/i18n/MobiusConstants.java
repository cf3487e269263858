/*
 * Declares the client's fixed, argument-free UI strings as a GWT Constants interface. GWT.create
 * generates an implementation whose methods return the text stored under each method's name in the
 * interface's localized properties files. Each method name is a lookup key, so renaming or adding
 * a method needs a matching key in the properties files. Strings that must include runtime values
 * belong in MobiusMessages, because these methods take no parameters.
 */
package com.soltevo.mobius.client.i18n;

import com.google.gwt.i18n.client.Constants;

/**
 * Constants for Mobius.
 */
public interface MobiusConstants extends Constants {
    
  /**
   * Generic captions and button texts. A key such as ok() returns the same text wherever it is
   * called.
   */
  String addStorageController();
  String preventChanges();
  String confirmCredentials();
  String cancel();
  String ok();
  String reset();
  String errorsWhileAddingControllerTitle();
  String deleteConfirmationTitle();
  String destroyConfirmationTitle();

  
  /**
   * The three keys after this one name the resource kinds, each as a bare label.
   */
  String manageResources();
  
  String interfaces();
  String volumes();
  String aggregates();
  
  /**
   * Button labels end in Button; the controller table headers that follow end in Column.
   */
  String addButton();
  String editButton();
  String deleteButton();
  String manageResourcesButton();
  String userPreferencesButton();
  String exportLogsButton();
  
  /**
   * Each header is plain text with no count or unit attached.
   */
  String controllerColumn();
  String ipAddressColumn();
  String versionColumn();
  String statusColumn();
  String freeCapacityColumn();
  String supportedProtocolColumn();
  String onlineStatusColumn();
  String vServerNameColumn();
  String filerNameColumn();
  String filerTypeColumn();
  
  /**
   * These come in pairs, physical/virtual here and available/unavailable just below. A caller
   * picks one half by method, so both halves need property entries.
   */
  String physical();
  String virtual();
  
  String available();
  String unavailable();
  
  // Add/edit controller popup
  String modifyStorageController();
  String errorWhileModifyingController();
  String modifyingControllerResources();
  String confirmingCredentials();
  String targetHostname();
  String targetPort();
  String targetUsername();
  String targetPassword();
  String useSSL();
  String managementAddress();

  /**
   * yes(), no() and invalid() return fixed words and take no value to describe.
   */
  String yes();
  String no();
  String invalid();
  
  // storage controller details wizard page
  String storageControllerDetails();
  /**
   * HelpTitle and HelpMessage keys come in pairs for each wizard page. The pattern repeats for the
   * summary, clone destination, VM details, storage domain selection, storage domain details and
   * storage domain host pages. The asd popup has only a HelpMessage key.
   */
  String storageControllerDetailsHelpTitle();
  String storageControllerDetailsHelpMessage();
  
  // setting v-filer context wizard page
  String wizTargetStorageController();
  String wizSetVFilerContext();
  String wizVFiler();
  String wizVServer();
  
  // wizard summary page
  String wizSummary();
  String wizSummaryHelpTitle();
  String wizSummaryHelpMessage();
  String wizPropertyColumn();
  String wizValueColumn();
  
  // add storage domain popup
  String asdTitle();
  String asdHelpMessage();
  String asdDomainSize();
  String asdDomainName();
  String asdAggregate();
  String asdThinProvision();
  String asdAutoGrow();
  String asdGrowIncrement();
  String asdMaxDomainSize();
  String asdStorageDomainCount();
  String asdSetStorageDomainName();
  String asdStorageDomainNames();
  String asdDomainNameColumnHeader();
  String asdAddingStorageDomain();
  
  // resize storage domain popup
  String rsdTitle();
  
  /**
   * The rsd keys split into a volume block and a domain block, each led by its own Caption key.
   */
  String rsdVolumeSettingsCaption();
  String rsdVolumeName();
  String rsdTotalSize();
  String rsdUsedSize();
  String rsdSnapshotReserve();
  String rsdThinProvisionedFormat();
  
  String rsdDomainCaption();
  String rsdDomainName();
  String rsdCurrentDomainSize();
  String rsdMinimumDomainSize();
  String rsdMaximumDomainSize();  
  String rsdNewDomainSize();
  
  
  // destroy storage domain popup
  String dsdTitle();
  
  /**
   * These are column headers for the VM list of the dsd popup.
   */
  String dsdVMNameColumn();
  String dsdVMStatusColumn();
  
  // cloning wizard: clone destination step
  String cwCloneDestination();
  String cwCloneDestinationHelpTitle();
  String cwCloneDestinationHelpMessage();
  String cwRunOn();
  String cwDataCenter();
  String cwCluster();
  String cwHost();
  /**
   * This is a fixed label for choosing any host rather than a named one.
   */
  String cwAnyHostSelection();
  String cwMigrationOptions();
  String cwMigratable();
  String cwUserMigratable(); 
  String cwPinned();
  
  // vm details
  String cwVMDetails();
  String cwVMDetailsHelpTitle();
  String cwVMDetailsHelpMessage();
  String cwVirtualProcessors();
  String cwMemorySize();
  String cwNumberOfClones();
  String cwCloneName();
  String cwStartingCloneNumber();
  String cwCloneNumberIncrement();
  String cwPowerOn();
  String cwSampleCloneNames();
  
  // storage domain selection step
  String cwStorageDomainSelection();
  String cwStorageDomainSelectionHelpTitle();
  String cwStorageDomainSelectionHelpMessage();
  String cwStorageDomainSelectionDescription();
  String cwAddDomain();
  String cwEditDomain();
  String cwDeleteDomain();
  String cwDomainNameColumn();
  String cwDomainTypeColumn();
  String cwClusterColumn();
  String cwCapacityColumn();
  String cwFreeSpaceColumn();
  String cwStorageDomainColumn();
  
  // cloning wizard summary step
  
  String cwSummarySourceVMName();
  String cwSummarySourceTemplateName();
  String cwSummaryNumberOfClones();
  String cwSummaryCloneName();
  String cwSummaryStartingCloneNumber();
  String cwSummaryDiskFormat();
  String cwSummaryPowerOn();
  
  /**
   * Destination-side summary labels, kept apart from the source-side summary keys just above.
   */
  String cwSummaryCloneDestination();
  String cwSummaryTargetStorageController();
  String cwSummaryDataCenter();
  String cwSummaryCluster();
  String cwSummaryHost();
  String cwSummaryVirtualProcessors();
  String cwSummaryMemorySize();
  String cwSummaryImportIntoConnectionBroker();
  
  // storage domain details wizard page
  String dpwStorageDomainDetails();
  String dpwStorageDomainDetailsHelpTitle();
  String dpwStorageDomainDetailsHelpMessage();
  /**
   * dpwNoLoadControllers and dpwLoadingControllers are separate keys, so a failed load and a load
   * still running show different texts.
   */
  String dpwNoLoadControllers();
  String dpwDomainSize();
  String dpwDomainFunction();
  String dpwDomainName();
  String dpwAggregate();
  String dpwThinProvision();
  String dpwAutoGrow();
  String dpwGrowIncrement();
  String dpwMaxDomainSize();
  
  // storage host wizard page
  String dpwStorageDomainHost();
  String dpwStorageDomainHostHelpTitle();
  String dpwStorageDomainHostHelpMessage();
  
  // summary wizard page, when doing a domain provisioning workflow
  String dpwSummaryDescription();
  String dpwLoadingControllers();
  String dpwSummaryProvisioningDestination();
  String dpwSummaryTargetController();
  String dpwSummaryDataCenter();
  String dpwSummaryHost();
  String dpwSummaryDomainType();
  String dpwSummaryDomainName();
  String dpwSummaryDomainFunction();
  String dpwSummaryDomainSize();
  String dpwSummaryAggregate();
  String dpwSummaryThinProvision();
  String dpwSummaryAutoGrow();
  String dpwSummaryGrowIncrement();
  String dpwSummaryMaxDomainSize();
  
  // diverse
  String noVolumeMaximums();
  
  // User preferences
  String upRefreshPreferencesButton();
  String upSavePreferencesButton();
  String upUserPreferencePanelTitle();
  String upNameColumnTitle();
  String upValueColumnTitle();
  String upDescriptionColumnTitle();

  /**
   * Each preference has a name key and a matching Desc key. Adding a preference means adding both
   * keys and their property entries.
   */
  String upControllerDiscoveryTimeout();
  String upControllerDiscoveryTimeoutDesc();
  String upDefaultVolumeDedupe();
  String upDefaultVolumeDedupeDesc();
  String upDestroyParentVolume();
  String upDestroyParentVolumeDesc();
  String upExportToAllNics();
  String upExportToAllNicsDesc();
  String upFractionalReserve();
  String upFractionalReserveDesc();
  String upMinimumReadAhead();
  String upMinimumReadAheadDesc();
  String upMountUsingHostname();
  String upMountUsingHostnameDesc();
  String upNFSExportNetworks();
  String upNFSExportNetworksDesc();
  String upNFSRestrictExportNetworks();
  String upNFSRestrictExportNetworksDesc();
  String upNFSMountNetworks();
  String upNFSMountNetworksDesc();
  String upNFSRestrictMountNetworks();
  String upNFSRestrictMountNetworksDesc();
  String upNoATimeUpdate();
  String upNoATimeUpdateDesc();
  String upNoSnap();
  String upNoSnapDesc();
  String upOnlyOffline();
  String upOnlyOfflineDesc();
  String upVolumeSnapReserve();
  String upVolumeSnapReserveDesc();
  
  /**
   * This status text takes no argument, so it cannot name the preference being saved.
   */
  String upSavingPreferences();
  
  // size units
  String free();
  /**
   * These are unit labels only. Any number shown beside them is formatted by the caller, since the
   * methods take no argument.
   */
  String kilobytes();
  String megabytes();
  String gigabytes();
  String terabytes();
  
  // domain types
  String domainTypeData();
  /**
   * There is one label per domain type key: data, iso and export.
   */
  String domainTypeIso();
  String domainTypeExport();
}
