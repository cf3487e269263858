package com.soltevo.mobius.server.guice;

import com.google.inject.servlet.ServletModule;
import com.soltevo.mobius.LogFormatter;
import com.soltevo.mobius.server.persistence.LogExportServlet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.apache.log4j.PropertyConfigurator;

/**
 * Binds the Guice Dispatch Servlet(s)
 * 
 */
public class DispatchServletModule extends ServletModule {

	/**
	 * Reads the logging properties, makes sure the directory of the file
	 * handler pattern exists, sets the log formatter on the handlers and
	 * routes log4j output to java.util.logging. Then binds the servlets.
	 */
	@Override
	public void configureServlets() {
		// The configuration is read from the web application root, so the file must be packaged as
		// "/logging.properties".
		try (InputStream loggingProps = getServletContext().getResourceAsStream("/logging.properties")) {
			LogManager.getLogManager().readConfiguration(loggingProps);
			String logLoc = LogManager.getLogManager().getProperty("java.util.logging.FileHandler.pattern");
			// remove any %u, %t, %g tokens from the pattern
			logLoc = logLoc.replace("%u", "").replace("%t", "").replace("%g", "");
			URI uri = URI.create("file://" + logLoc.replace("%h", System.getProperty("user.home")));
			File file = new File(uri.getPath());
			// Creates the log directory before the handlers are fetched below. mkdirs returns
			// false without error when the directory already exists.
			file.getParentFile().mkdirs();
			// set the formatter on the handlers of the nearest ancestor of the "com.soltevo" logger that has any
			Logger logger = Logger.getLogger("com.soltevo");
			LogFormatter formatter = new LogFormatter();
			Logger parentLogger;
			// Stops at the first ancestor with handlers, usually the root logger. If no ancestor
			// has any, no formatter is set.
			for (parentLogger = logger.getParent(); parentLogger != null && parentLogger.getHandlers().length == 0; parentLogger = parentLogger.getParent()) {
				; // do nothing, just traverse up the chain
			}
			if (parentLogger != null) {
				for (Handler handler : parentLogger.getHandlers()) {
					handler.setFormatter(formatter);
				}
			}
			// get the log level from the logging.properties
			String offtapLevel = LogManager.getLogManager().getProperty("com.soltevo.offtap.level");
			// redirect off-tap logging to Mobius logger
			Properties properties = new Properties();
			// With level "INFO" this gives "INFO, Log4jToJULAppender", so all log4j output goes
			// through java.util.logging.
			properties.setProperty("log4j.rootLogger", offtapLevel + ", Log4jToJULAppender");
			properties.setProperty("log4j.appender.Log4jToJULAppender", "com.soltevo.mobius.Log4jToJULAppender");
			PropertyConfigurator.configure(properties);
		} catch (SecurityException | IOException e) {
			// A logging failure is only printed, and the servlets below are still bound.
			e.printStackTrace();
		}
		serve("/dispatch/").with(MyRemoteServiceServlet.class);
		serve("/logs").with(LogExportServlet.class);
	}
}
