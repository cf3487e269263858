/*
 * Guice-built singleton GWT dispatch servlet that, when constructed, starts a background thread
 * asking the injected ControllerManagerInstance for discovered controllers. When resolving a
 * serialization policy, it prefers the module base carried in the X-GWT-Module-Base request header
 * over the URL it is given.
 */
package com.soltevo.mobius.server.guice;

import com.google.gwt.user.server.rpc.SerializationPolicy;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.gwtplatform.dispatch.server.Dispatch;
import com.gwtplatform.dispatch.server.RequestProvider;
import com.gwtplatform.dispatch.server.guice.DispatchServiceImpl;
import com.soltevo.mobius.server.ControllerManagerInstance;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Injectable dispatch service. This adds one more implementation to the
 * superclass {@link DispatchServiceImpl} -- it will use the
 * {@code X-GWT-Module-Base} value as the moduleBaseURL if present.
 */
@Singleton
public class MyRemoteServiceServlet extends DispatchServiceImpl {

	/** serialVersionUID */
	private static final long serialVersionUID = -3247676756050012775L;

	@Inject
	public MyRemoteServiceServlet(final Logger logger,
			final Dispatch dispatch, final RequestProvider requestProvider, ControllerManagerInstance cmi) {
        super(logger, dispatch, requestProvider);
        ControllerManagerInstance fcmi = cmi;
        // start controller discovery in the background
        Thread discoverThread = new Thread(new Runnable() {
			@Override
			public void run() {
				fcmi.getDiscoveredControllers();
			}
        });
        // The thread is not joined, so the constructor and injector creation return while
        // discovery may still be running.
        discoverThread.start();
	}
	
    @Override
    protected SerializationPolicy doGetSerializationPolicy(HttpServletRequest request, String moduleBaseURL, String strongName)
    {
        String moduleBaseURLHdr = request.getHeader("X-GWT-Module-Base");
        if (moduleBaseURLHdr != null)
        {
            moduleBaseURL = moduleBaseURLHdr.replace("/dispatch/", "/");
        }
        return super.doGetSerializationPolicy(request, moduleBaseURL, strongName);
    }

}
