package com.soltevo.mobius.shared;

/**
 * Reasons a controller request was refused or could not be served. UNKNOWN covers any other
 * failure.
 */
public enum ControllerFlags
{
   /** The controller denied the request because of invalid credentials */
   FAILED_AUTHENTICATION,
   
   /** The controller runs an unmanaged ONTAP version */
   UNMANAGED_ONTAP,

   /** The user did not have enough rights on the storage controller for the request */
   INSUFFICIENT_PRIVELEGE,

   /** No usable vcontrollers were available */
   NO_USABLE_VCONTROLLERS,

   /** The controller request failed due to unknown reasons */
   UNKNOWN
}
