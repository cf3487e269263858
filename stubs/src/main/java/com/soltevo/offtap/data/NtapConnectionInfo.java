// Stand-in for the NetApp controller library (simulated NetApp controllers); not the vendor code.
package com.soltevo.offtap.data;

import java.io.Serializable;

/**
 * Where and how to connect to a controller.
 */
public class NtapConnectionInfo implements Serializable {

	private String connectIpAddress;
	private int connectPort;
	private String connectUserName;
	private String connectPassword;
	private boolean connectSSL;
	private String name;

	public NtapConnectionInfo() {
	}

	public String getConnectIpAddress() {
		return connectIpAddress;
	}

	public void setConnectIpAddress(String connectIpAddress) {
		this.connectIpAddress = connectIpAddress;
	}

	public int getConnectPort() {
		return connectPort;
	}

	public void setConnectPort(int connectPort) {
		this.connectPort = connectPort;
	}

	public String getConnectUserName() {
		return connectUserName;
	}

	public void setConnectUserName(String connectUserName) {
		this.connectUserName = connectUserName;
	}

	public String getConnectPassword() {
		return connectPassword;
	}

	public void setConnectPassword(String connectPassword) {
		this.connectPassword = connectPassword;
	}

	public boolean isConnectSSL() {
		return connectSSL;
	}

	public void setConnectSSL(boolean connectSSL) {
		this.connectSSL = connectSSL;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Copies the connect settings (not the name) from another connection.
	 */
	public void setConnection(NtapConnectionInfo info) {
		connectIpAddress = info.connectIpAddress;
		connectPort = info.connectPort;
		connectUserName = info.connectUserName;
		connectPassword = info.connectPassword;
		connectSSL = info.connectSSL;
	}

	@Override
	public String toString() {
		return name + " (" + connectUserName + "@" + connectIpAddress + ":" + connectPort + (connectSSL ? ", ssl)" : ")");
	}
}
