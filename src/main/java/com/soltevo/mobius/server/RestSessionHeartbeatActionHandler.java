/*
 * Checks that the engine still answers for this session: execute opens a connection from the
 * action's server info and calls getTime. Any exception becomes an ActionException, and success
 * returns an empty result.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.rhev.RHEVConnectionManager;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.action.RestSessionHeartbeat;
import com.soltevo.mobius.shared.action.RestSessionHeartbeatResult;

public class RestSessionHeartbeatActionHandler implements ActionHandler<RestSessionHeartbeat, RestSessionHeartbeatResult> {

    @Inject
    public RestSessionHeartbeatActionHandler(){
    }

    @Override
     public RestSessionHeartbeatResult execute(RestSessionHeartbeat action, ExecutionContext context) throws ActionException {

        RHEVServerInfo serverInfo = action.getServerInfo();

        try{
            // Only whether this call completes matters; the returned time is discarded.
            RHEVConnectionManager.createConnection(serverInfo).getTime();

        } catch (Exception e) {
            e.printStackTrace();
            // Catching Exception turns every failure, runtime ones included, into an
            // ActionException with the original as cause.
            throw new ActionException(e);
        }

        return new RestSessionHeartbeatResult();
    }

    @Override
    public void undo(RestSessionHeartbeat action, RestSessionHeartbeatResult result, ExecutionContext context) throws ActionException {
    }

    public Class<RestSessionHeartbeat> getActionType() {
        return RestSessionHeartbeat.class;
    }
}
