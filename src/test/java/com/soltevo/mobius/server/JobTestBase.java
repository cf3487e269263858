package com.soltevo.mobius.server;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.servlet.ServletModule;
import com.gwtplatform.dispatch.server.Dispatch;
import com.gwtplatform.dispatch.shared.Action;
import com.gwtplatform.dispatch.shared.ActionException;
import com.gwtplatform.dispatch.shared.Result;
import com.gwtplatform.dispatch.shared.ServiceException;
import com.soltevo.mobius.server.guice.ServerModule;
import com.soltevo.mobius.shared.ConnectionInfoDto;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.action.AddControllerAction;
import com.soltevo.mobius.shared.action.AddControllerActionResult;
import com.soltevo.mobius.shared.data.ProvisioningController;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import rhevm.RhevmStandIn;

/**
 * Starts the RHEV-M stand-in and builds the server's own Guice injector, as GuiceServletConfig
 * does, so each test runs a job through the dispatch. The NetApp stand-in reads its shipped data
 * file; its devices keep their state for the whole test run.
 */
public abstract class JobTestBase {

	protected static RhevmStandIn rhevm;
	protected static RHEVServerInfo serverInfo;
	protected static Injector injector;
	protected static Dispatch dispatch;

	@BeforeClass
	public static void startServer() throws Exception {
		new File("controllers.dat").delete();
		new File("preferences.properties").delete();
		rhevm = RhevmStandIn.start(0);
		serverInfo = new RHEVServerInfo("http://127.0.0.1:" + rhevm.getPort(), "test-session");
		injector = Guice.createInjector(new ServerModule(), new ServletModule());
		dispatch = injector.getInstance(Dispatch.class);
	}

	@AfterClass
	public static void stopServer() {
		rhevm.stop();
	}

	protected static <A extends Action<R>, R extends Result> R execute(A action)
			throws ActionException, ServiceException {
		return dispatch.execute(action);
	}

	/**
	 * @return the dispatch of a new injector, as after a restart of the server
	 */
	protected static Dispatch newDispatch() {
		return Guice.createInjector(new ServerModule(), new ServletModule()).getInstance(Dispatch.class);
	}

	/**
	 * Adds a simulated controller through the add-controller job.
	 */
	protected static ProvisioningController addController(String address, String user, String password)
			throws ActionException, ServiceException {
		AddControllerActionResult result = execute(new AddControllerAction(
				new ConnectionInfoDto(address, address, 443, user, password, true)));
		return result.getController();
	}
}
