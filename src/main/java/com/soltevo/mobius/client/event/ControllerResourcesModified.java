/*
 * Declares a controller-resources payload; the @Order values match the parameter order of the
 * event's constructor and fire method.
 */
package com.soltevo.mobius.client.event;

import com.gwtplatform.dispatch.annotation.Order;

import java.util.Set;

public class ControllerResourcesModified {

    @Order(1)
    String controllerId;

    @Order(2)
    Set<String> usableInterfaces;

    @Order(3)
    Set<String> usableVolumes;

    @Order(4)
    Set<String> usableAggregates;

    @Order(5)
    boolean locked;
}
