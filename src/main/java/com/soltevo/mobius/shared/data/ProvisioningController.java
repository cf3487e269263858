package com.soltevo.mobius.shared.data;

import com.google.gwt.user.client.rpc.IsSerializable;
import com.soltevo.mobius.shared.ControllerFlags;
import com.soltevo.mobius.shared.UsageControls;
import com.soltevo.offtap.data.NtapAdminVServer;
import com.soltevo.offtap.data.NtapAggregate;
import com.soltevo.offtap.data.NtapController;
import com.soltevo.offtap.data.NtapDataVServer;
import com.soltevo.offtap.data.NtapFiler;
import com.soltevo.offtap.data.NtapInterface;
import com.soltevo.offtap.data.NtapVFiler;
import com.soltevo.offtap.data.NtapVServer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <p>Provisioning Controller represents an object that
 *   can receive provisioning tasks, such as "create a volume (LUN)" etc.<p>
 *
 * <p>For pass-through units (vFiler for 7-mode, VServer for cDOT) the
 *   connection credentials are taken from the owning controller.</p>
 *
 * <p>This class relies on NtapController to persist Controller-specific
 *   (and technology-specific) data.</p>
 */
public class ProvisioningController implements Serializable, IsSerializable,
        Comparable<ProvisioningController>, NamedResource {

    private static final long   serialVersionUID = 8738399141039682171L;
    
    /**
     * Storage-related constants for convenience
     */
    public static final long KILOBYTE = 1024;
    public static final long MEGABYTE = KILOBYTE * 1024;
    /**
     * Binary multiples: GIGABYTE is 1024^3 = 1,073,741,824 bytes.
     */
    public static final long GIGABYTE = MEGABYTE * 1024;
    public static final long TERABYTE = GIGABYTE * 1024;

    public enum StatusType {
        UNKNOWN,
        NORMAL,
        ALERT
    }
    /**
     * Maps internal Controller flags to client status enumeration.
     *
     * @see ControllerFlags
     */
    public enum Status {
        /**
         * Every Status carries a StatusType; all but UNKNOWN map to ALERT, and no constant maps to
         * NORMAL.
         */
        UNKNOWN (StatusType.UNKNOWN),
        SSL_NOT_CONFIGURED (StatusType.ALERT),
        FAILED_AUTHENTICATION (StatusType.ALERT),
        NO_USABLE_VCONTROLLERS (StatusType.ALERT);

        private StatusType type;
        Status (StatusType type) {
            this.type = type;
        }
        /**
         * Package-private, so only code in this package reads the type.
         */
        StatusType type () {
            return type;
        }
    }

    private NtapController model;
    private UsageControls  usables;
    private Set<String>    privileges;
    private VolumeWrapperPolicy  volumeWrapper;
    private boolean        clusterMode;
    /**
     * Filled only for an admin VServer, with one child per data VServer keyed by its id.
     */
    private Map<String, ProvisioningController> vControllers;
    private Set<ControllerFlags>      flags;
    private boolean isVerified;

    public ProvisioningController () {
    }

    public ProvisioningController (NtapController model) {
        this (model, new HashSet<ControllerFlags> ());
    }

    public ProvisioningController (NtapController model, Set<ControllerFlags> flags) {
        this.model = model;

        usables = new UsageControls();
        volumeWrapper = new VolumeWrapperPolicy ();
        privileges = new HashSet<String>();
        vControllers = new HashMap<String, ProvisioningController>();

        // Anything that is not an NtapFiler counts as cluster mode, including a null model, since
        // instanceof is false for null.
        clusterMode = !(model instanceof NtapFiler);

        // Children are built with the one-argument constructor, so each starts with an empty flag
        // set and counts as verified when its model is non-null.
        if (isAdminVServer()) {
            NtapAdminVServer adminVServer = (NtapAdminVServer) model;
            for (NtapDataVServer vServer : adminVServer.getvServers()) {
                vControllers.put(vServer.getId(), new ProvisioningController (vServer));
            }
        }

        // The set is kept by reference, so later changes to it by the caller change getStatus.
        this.flags = flags;

        // default status assume that a controller whose flag set is zero is verified.
        isVerified = this.flags.size() == 0 && model != null;
    }

    public Map<String, ProvisioningController> getVControllers () {
        return vControllers;
    }

    // proxy methods that manipulate controller model (persistence object)
    
    public NtapController getModel () {
        return model;
    }
    public void setModel (NtapController model) {
        this.model = model;
    }

    public UsageControls getUsables () {
        return usables;
    }
    public void setUsables (UsageControls usables) {
        this.usables = usables;
    }

    /**
     * Returns collection of Aggregates that are allowed (if any)
     */
    public Map<String, NtapAggregate> getAggregates() {
        // Cluster mode returns the model's aggregates unfiltered by usables.
        if (isClusterMode()) {
            return model.getAggregates();
        } else {
            // provides list of aggregates on the physical Filer

            // copy them, we will be modifying the returned collection
            Map<String, NtapAggregate> usableAggregates;
            // A pass-through vFiler draws aggregates from its physical filer; copying lets retainAll
            // filter without touching the model's map.
            if (isPassThroughVFiler()) {
                usableAggregates = new HashMap<String, NtapAggregate> (((NtapFiler) model).getPhysicalFiler().getAggregates());
            } else {
                usableAggregates = new HashMap<String, NtapAggregate> (model.getAggregates());
            }

            // filter out ones that are unallowed, keep usables
            usableAggregates.keySet().retainAll (getUsables().getUsableAggregateNames());

            // Empty when no usable aggregate names match.
            return usableAggregates;
        }
    }

    /**
     * Returns the usable interfaces of the controller. Alias interfaces
     * (names containing a colon, ie interface0:1) are left out.
     */
    public Map<String, NtapInterface> getInterfaces () {
        Map<String, NtapInterface> interfaceMap;
        // Only a physical 7-mode filer is filtered by usable interface names; cluster mode and
        // vFilers take the model's interfaces as they are.
        if (isClusterMode() || isVFiler()) {
            interfaceMap = new HashMap<String, NtapInterface> (model.getInterfaces());
        } else {
            // get them all
            Map<String, NtapInterface> usableInterfaces = new HashMap<String, NtapInterface> (model.getInterfaces());

            // filter them out based on usables
            usableInterfaces.keySet().retainAll(getUsables().getUsableInterfaceNames());

            interfaceMap = usableInterfaces;
        }

        // remove interfaces that are aliases, ie has colon in the name
        Set<String> interfaceSet = interfaceMap.keySet();
        Iterator<String> iter = interfaceSet.iterator();
        while (iter.hasNext()) {
            String ifaceName = iter.next();
            if (ifaceName.contains(":")) iter.remove(); // removes from both set and map
        }

        return interfaceMap;
    }

    /**
     * Returns all interfaces of the model, without alias interfaces.
     *
     * @see #getInterfaces()
     */
    public Map<String, NtapInterface> getAllInterfaces() {
        Map<String, NtapInterface> interfaceMap = new HashMap<String, NtapInterface> (model.getInterfaces());
        // remove interfaces that are aliases, ie has colon in the name
        Set<String> interfaceSet = interfaceMap.keySet();
        Iterator<String> iter = interfaceSet.iterator();
        while (iter.hasNext()) {
            String ifaceName = iter.next();
            if (ifaceName.contains(":")) iter.remove(); // removes from both set and map
        }

        return interfaceMap;
    }

    public boolean isIscsiInterfaceAvailable () {
        // Checks every model interface, including aliases and ones outside the usables; false when
        // there are none.
        for (NtapInterface inter : getModel().getInterfaces().values()) {
            if (inter.isIscsiEnabled()) return true;
        }

        return false;
    }

    public VolumeWrapperPolicy getVolumeWrapper () {
        return volumeWrapper;
    }
    public void setVolumeWrapper (VolumeWrapperPolicy volumeWrapper) {
        this.volumeWrapper = volumeWrapper;
    }


    public boolean isLocked() {
        return getUsables().isLocked();
    }
    public void setLocked (boolean locked) {
        getUsables().setLocked (locked);
    }

    public void setFlags (Set<ControllerFlags> s) {
        this.flags = s;
    }
    public Set<ControllerFlags> getFlags() {
        return flags;
    }

    public boolean isClusterMode() {
        return clusterMode;
    }

    public boolean isVFiler() {
        // Returning early in cluster mode keeps the NtapFiler cast from being reached for VServer
        // models.
        if (isClusterMode()) return false;
        return ((NtapFiler) model).isVfiler();
    }

    /**
     * Direct connect versus pass-through is decided only by whether a parent (physical filer or
     * admin VServer) is set.
     */
    public boolean isDirectConnectVFiler () {
        return isVFiler() && (((NtapFiler) model).getPhysicalFiler() == null);
    }
    public boolean isPassThroughVFiler () {
        return isVFiler() && (((NtapFiler) model).getPhysicalFiler() != null);
    }

    public boolean isPassThroughDataVServer () {
        return isDataVServer() && (((NtapDataVServer) model).getAdminVServer() != null);
    }
    public boolean isDirectConnectVServer () {
        return isDataVServer() && (((NtapDataVServer) model).getAdminVServer() == null);
    }

    public boolean isFiler() {
        // Short-circuit evaluation skips the NtapFiler cast in cluster mode.
        return !isClusterMode() && !((NtapFiler) model).isVfiler();
    }

    public boolean isAdminVServer () {
        return (isClusterMode() && (model instanceof NtapAdminVServer));
    }
    public boolean isDataVServer () {
        return (isClusterMode()) && (model instanceof NtapDataVServer);
    }

    /**
     * Non-vFilers get an empty string, not null.
     */
    public String getEtcVol() {
        if(isVFiler()) 
            return ((NtapFiler) model).getEtcVol();
        else 
            return "";
    }
    
    // proxy methods that convert Controller (persistence borrowing its interface) to client

    /**
     * @return id of the controller model, or null if there is no model
     */
    @Override
    public String getId() {
        return model != null ? model.getId() : null;
    }

    /**
     * @return name of the controller model, or "unknown" if there is no model
     */
    @Override
    public String getName() {
        return model != null ? model.getName() : "unknown";
    }

    /**
     * Returns username for connecting controller.
     *
     * For "Pass Through" mode: returns controller parent's username.
     * For "Direct Connect" mode: returns controller username.
     */
    public String getUsername () {
        // The two pass-through checks exclude each other, one needing 7-mode and the other cluster
        // mode, so their order does not matter.
        if (isPassThroughVFiler()) {
            return ((NtapFiler) model).getPhysicalFiler().getConnectUserName();
        } else if (isPassThroughDataVServer()) {
            return ((NtapDataVServer) model).getAdminVServer().getConnectUserName();
        }

        return model.getConnectUserName();
    }
    /**
     * Returns password for connecting controller.
     *
     * For "Pass Through" mode: returns controller parent's password.
     * For "Direct Connect" mode: returns controller password.
     */
    public String getPassword () {
        if (isPassThroughVFiler()) {
            return ((NtapFiler) model).getPhysicalFiler().getConnectPassword();
        } else if (isPassThroughDataVServer()) {
            return ((NtapDataVServer) model).getAdminVServer().getConnectPassword();
        }

        return model.getConnectPassword();
    }
    /**
     * Returns connection port for the remote controller.
     */
    public int getPort() {
        // Always the model's own port, even for pass-through units whose credentials come from the
        // parent.
        return model.getConnectPort();
    }
    /**
     * @return free space of the allowed aggregates, formatted in GB
     */
    public String getFreeCapacity() {
        long accum = 0;
        for (NtapAggregate aggr : getAggregates().values()) {
            accum += aggr.getFreeSpace();
        }
        return getFormattedCapacity(accum);
    }
    private String getFormattedCapacity(long val) {
        // Integer division truncates: 1,610,612,736 bytes (1.5 GiB) gives "1 GB".
        long value = val / GIGABYTE; // GB
        return String.valueOf(value) + " GB";
    }
    /**
     * @return comma-separated list of enabled protocols
     */
    public String getSupportedProtocols() {
        // Example: NFS and FCP enabled gives "NFS,FCP"; nothing enabled gives "".
        String supportedStr = "";
        supportedStr += model.isNfsEnabled() ? "NFS," : "";
        supportedStr += model.isIscsiEnabled() ? "ISCSI," : "";
        supportedStr += model.isFcpEnabled() ? "FCP," : "";
        if (!supportedStr.equals("")) {
            // stripping the last COMMA ...
            supportedStr = supportedStr.substring (0, supportedStr.length() - 1);
        }
        return supportedStr;
    }

    public boolean isSsl() {
        return model.isConnectSSL();
    }

    public String getIpAddress() {
        return model != null ? model.getConnectIpAddress() : null;
    }

    public Set<String> getPrivileges() {
        return privileges;
    }

    public void setPrivileges (Set<String> privileges) {
        this.privileges = privileges;
    }
    public boolean isCreateStorageAllowed() {
        return privileges.contains(ProvisioningPrivilege.CREATE_STORAGE.getId());
    }
    public boolean isCreateClonesAllowed() {
        return privileges.contains(ProvisioningPrivilege.CREATE_CLONES.getId());
    }

    /**
     * Checks the controller licenses for cloning.
     */
    public boolean isFlexcloneLicensed() {
        Set<String> licenses = model.getLicenses();
        // Either license spelling counts; a null license set means not licensed.
        return licenses != null &&
                (licenses.contains("flex_clone") || licenses.contains("flexclone"));
    }

    public void setStatus (Status status) {
        // NOP: controller status is calculated from flags and settings
    }
    /**
     * Checked in priority order: failed authentication, then no usable vControllers, then missing
     * SSL; UNKNOWN means none of these applies.
     */
    public Status getStatus () {
        // a compound of multiple ControllerFlags and settings

        if (flags.contains(ControllerFlags.FAILED_AUTHENTICATION)) {
            return Status.FAILED_AUTHENTICATION;
        } else if (flags.contains(ControllerFlags.NO_USABLE_VCONTROLLERS)) {
            return Status.NO_USABLE_VCONTROLLERS;
        } else if (!isSsl ()) {
            return Status.SSL_NOT_CONFIGURED;
        }

        return Status.UNKNOWN;
    }

    /**
     * Indicates whether this controller is verified.
     */
    public boolean isVerified() {
        // model must exist
        return model != null && isVerified;
    }


    /**
     * The flag has no effect while model is null; isVerified still returns false.
     */
    public void setVerified (boolean v) {
        isVerified = v;
    }


    public boolean isOnline() {
        // VServers report online only in the running state, vFilers only when their state string
        // is "running"; physical filers fall back to isVerified.
        if (model instanceof NtapVServer) {
            NtapVServer.State state = ((NtapVServer) model).getState();
            return (state == NtapVServer.State.running);
        } else if (isVFiler()) {
            return ((NtapVFiler) model).getVFilerState().equals("running");
        }

        // use filer login status
        return isVerified();
    }

    
    /**
     * Equality is based on the contained model only.
     */

    @Override
    public int hashCode() {
        // Uses only the model, matching equals; a null model hashes to 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((model == null) ? 0 : model.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ProvisioningController))
            return false;
        ProvisioningController other = (ProvisioningController) obj;
        if (model == null) {
            if (other.model != null)
                return false;
        } else if (!model.equals(other.model))
            return false;
        return true;
    }

    @Override
    public int compareTo (ProvisioningController other) {
        // Orders by name alone, so two controllers with different models but the same name compare
        // as 0; model-less ones sort under "unknown".
        return this.getName().compareTo(other.getName());
    }

    @Override
    public String toString() {
        return "ProvisioningController [" + (model != null ? "model=" + model.getName() : "") + "]";
    }
}
