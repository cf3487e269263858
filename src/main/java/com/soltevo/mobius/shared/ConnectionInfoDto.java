/*
 * Holds what a user enters to reach a storage controller (display name, address, port, login and
 * SSL flag) as a value object with no setters, carried both by GWT RPC and by Java serialization.
 * The Bean Validation annotations on the fields reject a blank or malformed address, a port
 * outside 1 to 65535 and a blank user name. The constructor checks nothing, so these rules apply
 * only when a validator is run on the object. equals and hashCode cover all six fields, password
 * included, so two entries that differ only in password are different keys in sets and maps.
 */
package com.soltevo.mobius.shared;

import com.google.gwt.user.client.rpc.IsSerializable;
import com.soltevo.mobius.shared.util.Utils;

import java.io.Serializable;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Connection information for a storage controller, as entered by the user.
 */
public class ConnectionInfoDto implements Serializable, IsSerializable {

	private static final long serialVersionUID = 4571386294705612286L;

	/** Host names and IPv4/IPv6 addresses; an empty value is reported by {noHostname} only. */
	private static final String HOSTNAME_REGEX = "[A-Za-z0-9.:\\-]*";

	private String name;

	@NotEmpty(message = "{noHostname}")
	@Pattern(regexp = HOSTNAME_REGEX, message = "{invalidHostname}")
	private String connectIpAddress;

	/** An empty port box is sent as -1, which the range rejects. */
	@Min(value = 1, message = "{invalidPort}")
	@Max(value = 65535, message = "{invalidPort}")
	private int connectPort;

	@NotEmpty(message = "{noUserName}")
	private String connectUserName;

	/**
	 * No constraint here, so an empty or null password passes validation.
	 */
	private String connectPassword;

	private boolean connectSSL;

	/** For serialization only. */
	@SuppressWarnings("unused")
	private ConnectionInfoDto() {
	}

	public ConnectionInfoDto(String name, String connectIpAddress, int connectPort,
			String connectUserName, String connectPassword, boolean connectSSL) {
		this.name = name;
		this.connectIpAddress = connectIpAddress;
		this.connectPort = connectPort;
		this.connectUserName = connectUserName;
		this.connectPassword = connectPassword;
		this.connectSSL = connectSSL;
	}

	public String getName() {
		return name;
	}

	public String getConnectIpAddress() {
		return connectIpAddress;
	}

	public int getConnectPort() {
		return connectPort;
	}

	public String getConnectUserName() {
		return connectUserName;
	}

	public String getConnectPassword() {
		return connectPassword;
	}

	public boolean isConnectSSL() {
		return connectSSL;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so no separate null check is needed.
		if (!(obj instanceof ConnectionInfoDto)) {
			return false;
		}
		ConnectionInfoDto other = (ConnectionInfoDto) obj;
		return Utils.eq(name, other.name) && Utils.eq(connectIpAddress, other.connectIpAddress)
				&& connectPort == other.connectPort
				&& Utils.eq(connectUserName, other.connectUserName)
				&& Utils.eq(connectPassword, other.connectPassword) && connectSSL == other.connectSSL;
	}

	@Override
	public int hashCode() {
		// Seeds the hash with the port plus 1 when SSL is on, so port 443 with SSL starts at 444.
		// Each string is then folded in with the multiplier 31, a null field counting as 0. The
		// password takes part just as it does in equals.
		int hash = connectPort + (connectSSL ? 1 : 0);
		hash = 31 * hash + (name == null ? 0 : name.hashCode());
		hash = 31 * hash + (connectIpAddress == null ? 0 : connectIpAddress.hashCode());
		hash = 31 * hash + (connectUserName == null ? 0 : connectUserName.hashCode());
		return 31 * hash + (connectPassword == null ? 0 : connectPassword.hashCode());
	}

	/**
	 * The password is left out, since this text is logged.
	 */
	@Override
	public String toString() {
		return "ConnectionInfoDto [name=" + name + ", connectIpAddress=" + connectIpAddress
				+ ", connectPort=" + connectPort + ", connectUserName=" + connectUserName
				+ ", connectSSL=" + connectSSL + ']';
	}
}
