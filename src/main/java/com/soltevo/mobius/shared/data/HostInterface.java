/*
 * Pairs an interface address with its netmask as plain strings, carried by GWT RPC and Java
 * serialization; nothing checks their format.
 */
package com.soltevo.mobius.shared.data;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

/**
 * The IPv4 address and netmask of a host network interface.
 */
public class HostInterface implements Serializable, IsSerializable {

	private static final long serialVersionUID = 5209113856630142071L;

	private String ipAddress;

	private String netmask;

	/** For serialization only. */
	@SuppressWarnings("unused")
	private HostInterface() {
	}

	public HostInterface(String ipAddress, String netmask) {
		this.ipAddress = ipAddress;
		this.netmask = netmask;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getNetmask() {
		return netmask;
	}

	@Override
	public String toString() {
		// Joins the two parts with a slash; a missing part prints as null.
		return ipAddress + "/" + netmask;
	}
}
