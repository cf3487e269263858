/*
 * Adds to the GWTP place manager a way to go to one start place: the injected token is wrapped
 * once in a request at construction and revealed on demand.
 */
package com.soltevo.mobius.client.place;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.gwtplatform.mvp.client.proxy.PlaceManagerImpl;
import com.gwtplatform.mvp.client.proxy.PlaceRequest;
import com.gwtplatform.mvp.client.proxy.TokenFormatter;

/**
 * Extends PlaceManagerImpl, specifying behavior for this particular
 * application.
 */
public class ClientPlaceManager extends PlaceManagerImpl {
	private final PlaceRequest defaultPlaceRequest;

	@Inject
	public ClientPlaceManager(EventBus eventBus, TokenFormatter tokenFormatter,
			@DefaultPlace String defaultPlaceNameToken) {
		super(eventBus, tokenFormatter);
		// The request holds only the name token, with no parameters, and is reused on every
		// reveal.
		this.defaultPlaceRequest = new PlaceRequest(defaultPlaceNameToken);
	}

	/**
	 * Reveal the default place.
	 */
	public void revealDefaultPlace() {
		// Passing false asks revealPlace not to update the browser URL.
		revealPlace(defaultPlaceRequest, false);
	}
}
