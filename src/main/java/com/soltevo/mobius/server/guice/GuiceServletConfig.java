package com.soltevo.mobius.server.guice;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.servlet.GuiceServletContextListener;

/**
 * Manages the injection of dependencies throughout the application.
 */
public class GuiceServletConfig extends GuiceServletContextListener {

	/* (non-Javadoc)
	 * @see com.google.inject.servlet.GuiceServletContextListener#getInjector()
	 */
	@Override
	protected Injector getInjector() {
		// A single injector holds both modules, so the servlets can use bindings from
		// ServerModule.
		return Guice.createInjector(new Module[] {
				new ServerModule(), new DispatchServletModule() });
	}
}
