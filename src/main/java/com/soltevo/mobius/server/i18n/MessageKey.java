/*
 * Names the server message texts; Messages.getString looks each one up by its constant name, so
 * renaming a constant needs the same rename in the bundle, or the lookup fails.
 */
package com.soltevo.mobius.server.i18n;

/**
 * Keys of the server messages; each name is a key in Messages.properties.
 */
public enum MessageKey {
	/**
	 * Messages looks keys up by name, so a new constant may go anywhere in this list.
	 */
	errorsWhileValidating,
	controllerAlreadyPresent,
	adminVServerPresent,
	errorWhileAddingController,
	invalidControllerType,
	invalidClusterConnectLIF,
	vServerUnderClusterLIFAlreadyPresent,
	invalidControllerInfo,
	invalidControllerCredentials,
	noUsableVcontrollers,
	invalidControllerInfoOnFile,
	controllerConnectError,
	errorWhileSavingPreferences,
	volumeInfoUnavailable,
	domainHasDeleteProtected,
	templateLocked,
	diskLocked,
	ipNetworksDoNotMatch,
	noNetworkDirectPath,
	controllerError,
	noMatchingNetworks,
	defaultExportPolicyFailed,
	qtreeSecurityFailed,
	exportVolumeFailed,
	hostNetworkRetrieveFailed,
	hostAddressesEmpty,
	configureUnixUserFailed,
	permissionSetFailed,
	isoAlreadyExists,
	exportAlreadyExists,
	registerInRhevFailedWithReason,
	registerInRhevFailed
}
