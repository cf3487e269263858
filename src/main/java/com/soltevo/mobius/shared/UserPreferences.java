package com.soltevo.mobius.shared;

import com.google.gwt.user.client.rpc.IsSerializable;
import com.soltevo.mobius.shared.util.Utils;

import java.io.Serializable;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.Pattern;

/**
 * User Preferences model class.
 */
public class UserPreferences implements Serializable, IsSerializable {

    /** Unique ID required by {@link Serializable}. */
    private static final long serialVersionUID = -8784761078959957227L;
    
    /** Default timeout. */
    public static final int DEFAULT_TIMEOUT = 250;
    
    /** Default fractional reserve value. */
    public static final int DEFAULT_FRACTIONAL_RESERVE = 0;
    
    /** Default NFS mount networks. */
    public static final String DEFAULT_NFS_MOUNT_NETWORKS = "";
    
    /** Default restricted NFS mount networks. */
    public static final String DEFAULT_RESTRICTED_NFS_MOUNT_NETWORKS = "";
    
    /** Default NFS export networks. */
    public static final String DEFAULT_NFS_EXPORT_NETWORKS = "";
    
    /** Default restricted NFS export networks. */
    public static final String DEFAULT_RESTRICTED_NFS_EXPORT_NETWORKS = "";
    
    /** Default volume snapshot reserve value. */
    public static final int DEFAULT_VOL_SNAP_RESERVE = 0;
    
    /** Regular Expression for validating CIDR format network addresses. */
    public static final String CIDR_ADDRESS_REGEX =
        "(;?((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}"
           + "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)"
           + "\\/([0-9]|[1-2][0-9]|3[0-2]))*$";
    
    /**
     * The class has no setters, so every field keeps the value it got at construction. Boolean
     * flags start as false under the no-argument constructor.
     */
    @PreferenceBool
    private boolean volumeDedupeEnabled;
    
    @PreferenceBool
    private boolean exportToAllNicsEnabled;

    @PreferenceBool
    private boolean mountUsingHostnameEnabled;

    @PreferenceString("")
    @Pattern(regexp = CIDR_ADDRESS_REGEX, message = "{invalidNetwork}")
    private String nfsExportNetworks = "";

    /** Name of prefs field. */
    public static final String NFS_EXPORT_NETWORKS = "nfsExportNetworks";

    /**
     * Same ";"-separated CIDR format and validation as nfsExportNetworks.
     */
    @PreferenceString("")
    @Pattern(regexp = CIDR_ADDRESS_REGEX, message = "{invalidNetwork}")
    private String nfsRestrictedExportNetworks = "";

    /** Name of prefs field. */
    public static final String RESTRICTED_NFS_EXPORT_NETWORKS =
        "nfsRestrictedExportNetworks";

    /**
     * Same format as the export lists. Blank means all networks, as the constructor documents.
     */
    @PreferenceString("")
    @Pattern(regexp = CIDR_ADDRESS_REGEX, message = "{invalidNetwork}")
    private String nfsMountNetworks = "";

    /** Name of prefs field. */
    public static final String NFS_MOUNT_NETWORKS = "nfsMountNetworks";

    /**
     * Same ";"-separated CIDR format and validation as nfsMountNetworks.
     */
    @PreferenceString("")
    @Pattern(regexp = CIDR_ADDRESS_REGEX, message = "{invalidNetwork}")
    private String nfsRestrictedMountNetworks = "";

    /** Name of prefs field. */
    public static final String NFS_RESTRICTED_MOUNT_NETWORKS =
        "nfsRestrictedMountNetworks";

    @PreferenceBool
    private boolean noATimeUpdate;

    @PreferenceBool
    private boolean noSnap;
    
    @PreferenceBool
    private boolean onlyOffline;
    
    /**
     * The 0-100 range is inclusive and is enforced only when the bean is validated. The
     * constructor accepts any int.
     */
    @PreferenceInt
    @Min(value = 0, message = "{invalidReserveRange}")
    @Max(value = 100, message = "{invalidReserveRange}")
    private int volumeSnapReserve = DEFAULT_VOL_SNAP_RESERVE;

    /** Name of prefs field. */
    public static final String VOLUME_SNAP_RESERVE = "volumeSnapReserve";

    /** Empty constructor needed for serialization. */
    public UserPreferences() {
        // Do nothing
    }

    /**
     * Creates the User Preferences model using the provided values.
     * 
     * @param enableVolumeDedup
     *      Flag for enabling volume deduplication.
     * @param enableExportToAllNics
     *      Flag for enabling export to all NICs.
     * @param enableMountUsingHostname   
     *      Flag for enabling mount using hostname.     
     * @param nfsExportNet
     *      NFS Export Networks (";" separated list of CIDR specified   
     *      IP addresses or blank to use all networks 
     * @param nfsRestrictedExportNet    
     *      Restricted NFS Export networks (";" separated list of CIDR specified   
     *      IP addresses.
     * @param nfsMountNet
     *      NFS Mount Networks (";" separated list of CIDR specified   
     *      IP addresses or blank to use all networks.
     * @param nfsRestrictedMountNet 
     *      Restricted NFS Mount networks (";" separated list of CIDR specified   
     *      IP addresses.
     * @param noATimeUpdate
     *      Flag to skip access time updates.
     * @param noSnap
     *      Flag to skip snapshots.
     * @param onlyOffline
     *      Flag to mark volume offline.
     * @param volSnapReserve    
     *      Value of volume Snap reserve.
     */
    public UserPreferences(boolean enableVolumeDedup,
            boolean enableExportToAllNics,
            boolean enableMountUsingHostname,
            String nfsExportNet, String nfsRestrictedExportNet,
            String nfsMountNet, String nfsRestrictedMountNet,
            boolean noATimeUpdate, boolean noSnap,
            boolean onlyOffline, int volSnapReserve) {
        
        // No checks are made here. Each argument is stored as given, so a null network string
        // replaces the "" default.
        this.volumeDedupeEnabled = enableVolumeDedup;
        this.exportToAllNicsEnabled = enableExportToAllNics;
        this.mountUsingHostnameEnabled = enableMountUsingHostname;
        
        this.nfsExportNetworks = nfsExportNet;
        this.nfsRestrictedExportNetworks = nfsRestrictedExportNet;
        this.nfsMountNetworks = nfsMountNet;
        this.nfsRestrictedMountNetworks = nfsRestrictedMountNet;

        this.noATimeUpdate = noATimeUpdate;
        this.noSnap = noSnap;
        
        this.onlyOffline = onlyOffline;
        this.volumeSnapReserve = volSnapReserve;
    }

    /**
     * Returns the unique ID required by {@link Serializable}.
     * 
     * @return The unique ID required by {@link Serializable}.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Returns the {@link #volumeDedupeEnabled} flag value.
     * 
     * @return The {@link #volumeDedupeEnabled} flag value.
     */
    public boolean isVolumeDedupeEnabled() {
        return volumeDedupeEnabled;
    }

    /**
     * Returns the {@link #exportToAllNicsEnabled} flag value.
     * 
     * @return The {@link #exportToAllNicsEnabled} flag value.
     */
    public boolean isExportToAllNicsEnabled() {
        return exportToAllNicsEnabled;
    }    
    
    /**
     * Returns the {@link #mountUsingHostnameEnabled} flag value.
     * 
     * @return The {@link #mountUsingHostnameEnabled} flag value.
     */
    public boolean isMountUsingHostnameEnabled() {
        return mountUsingHostnameEnabled;
    }    
    

    /**
     * Returns the NFS export networks value.
     * 
     * @return The {@link #nfsExportNetworks} string
     */
    public String getNfsExportNetworks() {
        return nfsExportNetworks;
    }

    /**
     * Returns the restricted NFS export networks value.
     * 
     * @return The {@link #nfsRestrictedExportNetworks} string
     */
    public String getNfsRestrictedExportNetworks() {
        return nfsRestrictedExportNetworks;
    }

    /**
     * Returns the NFS Mount networks.
     * 
     * @return The {@link #nfsMountNetworks} string
     */
    public String getNfsMountNetworks() {
        return nfsMountNetworks;
    }

    /**
     * Returns the restricted NFS mount networks.
     * 
     * @return The {@link #nfsRestrictedMountNetworks} string
     */
    public String getNfsRestrictedMountNetworks() {
        return nfsRestrictedMountNetworks;
    }

    /**
     * Returns the {@link #noATimeUpdate} flag.
     * 
     * @return the {@link #noATimeUpdate} flag.
     */
    public boolean isNoATimeUpdate() {
        return noATimeUpdate;
    }

    /**
     * Returns the {@link #noSnap} flag.
     * 
     * @return the {@link #noSnap} flag.
     */
    public boolean isNoSnap() {
        return noSnap;
    }

    /**
     * Gets the {@link #onlyOffline} flag.
     * 
     * @return the {@link #onlyOffline} flag.
     */
    public boolean isOnlyOffline() {
        return onlyOffline;
    }

    /**
     * Returns the {@link #volumeSnapReserve} value.
     * 
     * @return the {@link #volumeSnapReserve} value.
     */
    public int getVolumeSnapReserve() {
        return volumeSnapReserve;
    }

    /**
     * Checks if UserPreferences is same as this object.
     * 
     * @param otherObj
     *            the object to be compared.
     * 
     * @return true if the object are same. else false.
     */
    @Override
    public boolean equals(Object otherObj) {
        // Every preference field is compared, and the first difference returns false. Any argument
        // that is not a UserPreferences, including null, goes to Object.equals, which returns
        // false for it.
        if (otherObj instanceof UserPreferences) {
            UserPreferences otherPrefs = (UserPreferences) otherObj;
            
            if (volumeDedupeEnabled
                    != otherPrefs.isVolumeDedupeEnabled()) {
                return false;
            }
            
            if (exportToAllNicsEnabled
                    != otherPrefs.isExportToAllNicsEnabled()) {
                return false;
            }

            if (mountUsingHostnameEnabled
                    != otherPrefs.isMountUsingHostnameEnabled()) {
                return false;
            }
            
            if (!Utils.eq(nfsExportNetworks, otherPrefs.nfsExportNetworks)) {
                return false;
            }

            if (!Utils.eq(nfsRestrictedExportNetworks,
                    otherPrefs.nfsRestrictedExportNetworks)) {
                return false;
            }

            if (!Utils.eq(nfsMountNetworks, otherPrefs.nfsMountNetworks)) {
                return false;
            }

            if (!Utils.eq(nfsRestrictedMountNetworks,
                    otherPrefs.nfsRestrictedMountNetworks)) {
                return false;
            }

            if (noATimeUpdate != otherPrefs.isNoATimeUpdate()) {
                return false;
            }

            if (noSnap != otherPrefs.isNoSnap()) {
                return false;
            }
            
            if (onlyOffline != otherPrefs.isOnlyOffline()) {
                return false;
            }
            
            if (volumeSnapReserve != otherPrefs.getVolumeSnapReserve()) {
                return false;
            }
            
            // The objects are equal.
            return true;
        }

        // The objects are not same.
        return super.equals(otherObj);
    }

    /**
     * This is overridden just because we override equals. This calculates
     * the hash using snap reserve and nfs mounting network info.
     * 
     * @return hash code
     */   
    @Override
    public int hashCode() {
        // Only fields that equals also compares are mixed in, so equal objects hash equally.
        // Adding a field here that equals skips would break that. Example: reserve 20 with null
        // mount networks gives 21 + 20 + 0 = 41.
        int hash = 21;
        hash +=  volumeSnapReserve;
        hash += (nfsMountNetworks == null) ? 0 : nfsMountNetworks.hashCode();
        return hash;
    }    
    
    /**
     * Returns a string representation of the object.
     * 
     * @return String representation of the object.
     */
    @Override
    public String toString() {
        // The output is multi-line, one field per line. Null network strings print as "null"
        // through string concatenation.
        StringBuilder builder = new StringBuilder();

        builder.append("UserPreferences [");
        builder.append("\n    Volume Dedupe? " + isVolumeDedupeEnabled());
        builder.append("\n    Export to All Nics? " + isExportToAllNicsEnabled());
        builder.append("\n    Mount Using Hostname? " + isMountUsingHostnameEnabled());
        builder.append("\n    NFS Export Networks: " + getNfsExportNetworks());
        builder.append("\n    NFS Restricted Export Networks: "
                + getNfsRestrictedExportNetworks());
        builder.append("\n    NFS Mount Networks: " + getNfsMountNetworks());
        builder.append("\n    NFS Restricted Mount Networks: "
                + getNfsRestrictedMountNetworks());
        builder.append("\n    No A Time Update? " + isNoATimeUpdate());
        builder.append("\n    No Snap? " + isNoSnap());
        builder.append("\n    Only Offline? " + isOnlyOffline());
        builder.append("\n    Volume Snap Reserve: " + getVolumeSnapReserve()
                + ']');

        return builder.toString();
    }
}
