package com.soltevo.mobius.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.gwtplatform.mvp.client.DelayedBindRegistry;
import com.soltevo.mobius.client.gin.MobiusGinjector;

/**
 * Starts the client: binds the presenter proxies and reveals the place named by the URL fragment
 * (the controller list when there is none).
 */
public class Mobius implements EntryPoint {

	private final MobiusGinjector ginjector = GWT.create(MobiusGinjector.class);

	@Override
	public void onModuleLoad() {
		DelayedBindRegistry.bind(ginjector);
		ginjector.getPlaceManager().revealCurrentPlace();
	}
}
