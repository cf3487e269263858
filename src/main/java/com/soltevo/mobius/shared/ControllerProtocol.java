package com.soltevo.mobius.shared;

/**
 * The communication protocol for the connection type between the hypervisors and the ONTAP array.
 */
public enum ControllerProtocol
{
   /**
    * Reordering these constants changes their ordinal() and compareTo results.
    */
   NFS, ISCSI, FCP;
}
