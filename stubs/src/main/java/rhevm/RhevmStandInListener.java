/*
 * Stand-in for RHEV-M, the oVirt engine: starts the RHEV-M stand-in inside the web application's JVM, where the
 * simulated NetApp controllers are, for the README's start. Registered only by stubs/src/main/jetty/override-web.xml.
 */
package rhevm;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Starts {@link RhevmStandIn} on the port named by the system property rhevm.standin.port with the web application,
 * and stops it with the application. Without the property it does nothing.
 */
public class RhevmStandInListener implements ServletContextListener {

	private RhevmStandIn standIn;

	@Override
	public void contextInitialized(ServletContextEvent event) {
		String port = System.getProperty("rhevm.standin.port");
		if (port != null) {
			try {
				standIn = RhevmStandIn.start(Integer.parseInt(port));
			} catch (Exception e) {
				throw new IllegalStateException("Cannot start the RHEV-M stand-in on port " + port, e);
			}
			event.getServletContext().log("RHEV-M stand-in serving http://127.0.0.1:" + standIn.getPort() + "/api");
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		if (standIn != null) {
			standIn.stop();
		}
	}
}
