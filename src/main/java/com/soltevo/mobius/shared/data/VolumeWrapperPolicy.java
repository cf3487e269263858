/*
 * Holds the volume wrapper settings: whether to create a wrapper, reserve volume space,
 * thin-provision clones, and delete the volume with its last LUN, plus an integer buffer. The
 * empty constructor keeps the defaults set at each declaration. equals and hashCode both cover all
 * five fields, so two policies with the same settings compare equal and hash alike.
 */
package com.soltevo.mobius.shared.data;

import java.io.Serializable;

public class VolumeWrapperPolicy implements Serializable  {

    private static final long serialVersionUID = -6756629925095614429L;

    // volume wrapper policy
    private boolean createVolumeWrapper          = false;
    private boolean reserveVolumeSpace           = false;
    /**
     * This is the only flag that starts true, so a fresh policy thin-provisions clones and leaves
     * every other option off.
     */
    private boolean thinProvisionVolumeClones    = true;
    private boolean deleteVolumeIfLastLun        = false;
    /**
     * Defaults to 5; the setter accepts any int, including zero and negatives.
     */
    private int     volumeWrapperBuffer          = 5;

    public VolumeWrapperPolicy () { }

    public boolean isCreateVolumeWrapper () { return createVolumeWrapper; }
    public void setCreateVolumeWrapper (boolean createVolumeWrapper) { this.createVolumeWrapper = createVolumeWrapper; }
    public boolean isReserveVolumeSpace () { return reserveVolumeSpace; }
    public void setReserveVolumeSpace (boolean reserveVolumeSpace) { this.reserveVolumeSpace = reserveVolumeSpace; }
    public boolean isThinProvisionVolumeClones () { return thinProvisionVolumeClones; }
    public void setThinProvisionVolumeClones (boolean thinProvisionVolumeClones) { this.thinProvisionVolumeClones = thinProvisionVolumeClones; }
    public boolean isDeleteVolumeIfLastLun () { return deleteVolumeIfLastLun; }
    public void setDeleteVolumeIfLastLun (boolean deleteVolumeIfLastLun) { this.deleteVolumeIfLastLun = deleteVolumeIfLastLun; }
    public int getVolumeWrapperBuffer () { return volumeWrapperBuffer; }
    public void setVolumeWrapperBuffer (int volumeWrapperBuffer) { this.volumeWrapperBuffer = volumeWrapperBuffer; }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so each flag
        // shifts the running result differently.
        result = prime * result + (createVolumeWrapper ? 1231 : 1237);
        result = prime * result + (deleteVolumeIfLastLun ? 1231 : 1237);
        result = prime * result + (reserveVolumeSpace ? 1231 : 1237);
        result = prime * result + (thinProvisionVolumeClones ? 1231 : 1237);
        // For an int, the unsigned shift by 31 leaves only the sign bit, so the value is XORed
        // with 0 or 1. For example, 5 stays 5 and -1 becomes -2.
        result = prime * result + (volumeWrapperBuffer ^ (volumeWrapperBuffer >>> 31));
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof VolumeWrapperPolicy))
            return false;
        // The fields checked below are exactly the ones hashed above, which keeps hash codes equal
        // for any two equal policies.
        VolumeWrapperPolicy other = (VolumeWrapperPolicy) obj;
        if (createVolumeWrapper != other.createVolumeWrapper)
            return false;
        if (deleteVolumeIfLastLun != other.deleteVolumeIfLastLun)
            return false;
        if (reserveVolumeSpace != other.reserveVolumeSpace)
            return false;
        if (thinProvisionVolumeClones != other.thinProvisionVolumeClones)
            return false;
        if (volumeWrapperBuffer != other.volumeWrapperBuffer)
            return false;
        return true;
    }
}
