/*
 * Declares a connection-change payload; @Order puts the new info first and the controller id
 * second.
 */
package com.soltevo.mobius.client.event;

import com.gwtplatform.dispatch.annotation.Order;
import com.soltevo.mobius.shared.ConnectionInfoDto;

public class ConnectionInfoModified {

    @Order(1)
    ConnectionInfoDto newConnectionInfo;

    @Order(2)
    String controllerId;
}
