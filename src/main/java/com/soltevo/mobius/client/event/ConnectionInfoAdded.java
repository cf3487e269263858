/*
 * Declares the payload of a connection-added event: one ConnectionInfoDto.
 */
package com.soltevo.mobius.client.event;

import com.soltevo.mobius.shared.ConnectionInfoDto;

public class ConnectionInfoAdded {

    ConnectionInfoDto connectionInfo;
}
