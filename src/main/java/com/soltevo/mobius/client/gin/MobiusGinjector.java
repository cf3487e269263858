/*
 * Declares the injector that the entry point creates with GWT.create. The listed modules supply
 * the bindings, and each getter becomes a generated method returning the bound object. Providers
 * defer building each presenter until its proxy calls get.
 */
package com.soltevo.mobius.client.gin;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;
import com.google.inject.Provider;
import com.gwtplatform.dispatch.client.gin.DispatchAsyncModule;
import com.gwtplatform.mvp.client.proxy.PlaceManager;
import com.soltevo.mobius.client.core.ControllerPresenter;
import com.soltevo.mobius.client.core.DestroyStorageDomainPresenter;
import com.soltevo.mobius.client.core.ResizeStorageDomainPresenter;
import com.soltevo.mobius.client.wizard.cloning.CloningWizardPresenter;
import com.soltevo.mobius.client.wizard.domain.DomainProvisioningWizardPresenter;

/**
 * The client's Ginjector. The generated proxies of GWT-Platform call the event bus and place
 * manager getters and find each presenter's provider by its return type.
 */
@GinModules({DispatchAsyncModule.class, ClientModule.class})
public interface MobiusGinjector extends Ginjector {

	EventBus getEventBus();

	PlaceManager getPlaceManager();

	// Each get asks the injector again. Whether it returns one shared presenter or a new one
	// depends on the scope of that binding.
	Provider<ControllerPresenter> getControllerPresenter();

	Provider<DomainProvisioningWizardPresenter> getDomainProvisioningWizardPresenter();

	Provider<DestroyStorageDomainPresenter> getDestroyStorageDomainPresenter();

	Provider<ResizeStorageDomainPresenter> getResizeStorageDomainPresenter();

	Provider<CloningWizardPresenter> getCloningWizardPresenter();
}
