package com.soltevo.mobius.server.persistence;

import com.soltevo.mobius.shared.ConnectionInfoDto;
import com.soltevo.mobius.shared.UsageControls;
import com.soltevo.mobius.shared.data.VolumeWrapperPolicy;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

/**
 * The stored settings of one storage controller: how to connect to it and what the user allowed
 * on it. Instances are kept in controllers.dat, and equality is identity, since the id changes
 * once the controller is discovered.
 */
public class ControllerConfiguration implements Serializable {

	private static final long serialVersionUID = -5166734503716398162L;

	private String id;
	private final String name;
	private final String address;
	private final int port;
	private final String username;
	private final String password;
	private final boolean ssl;

	/** Null until restricted: every resource of the controller is then usable. */
	private UsageControls usageControls;

	/** Null when never set: the controller keeps the default policy. */
	private VolumeWrapperPolicy volumeWrapperPolicy;

	/** Ids of the {@link com.soltevo.mobius.shared.data.ProvisioningPrivilege}s; null leaves them unchanged. */
	private Set<String> userPrivileges;

	/**
	 * Creates the configuration of a controller entered by the user. It gets a new random id,
	 * which discovery replaces by the controller's own.
	 * @param dto The connection information
	 */
	public ControllerConfiguration(ConnectionInfoDto dto) {
		this(UUID.randomUUID().toString(), dto.getName(), dto.getConnectIpAddress(),
				dto.getConnectPort(), dto.getConnectUserName(), dto.getConnectPassword(),
				dto.isConnectSSL());
	}

	public ControllerConfiguration(String id, String name, String address, int port,
			String username, String password, boolean ssl) {
		this.id = id;
		this.name = name;
		this.address = address;
		this.port = port;
		this.username = username;
		this.password = password;
		this.ssl = ssl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public boolean isSsl() {
		return ssl;
	}

	public UsageControls getUsageControls() {
		return usageControls;
	}

	public void setUsageControls(UsageControls usageControls) {
		this.usageControls = usageControls;
	}

	public VolumeWrapperPolicy getVolumeWrapperPolicy() {
		return volumeWrapperPolicy;
	}

	public Set<String> getUserPrivileges() {
		return userPrivileges;
	}

	/**
	 * The password is left out, since this text is logged.
	 */
	@Override
	public String toString() {
		return "ControllerConfiguration [id=" + id + ", name=" + name + ", address=" + address
				+ ", port=" + port + ", username=" + username + ", ssl=" + ssl + ']';
	}
}
