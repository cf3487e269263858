/*
 * Sets up GIN dependency injection for the GWT client. configure() lists classes that need static
 * injection, installs GWTP's DefaultModule with ClientPlaceManager, and binds each presenter to
 * its view interface and view class. The @Provides methods build validators and the server
 * connection info when they are requested. Presenters bound with a proxy sit at page level, while
 * the rest are presenter widgets for dialogs, popups and wizard steps. The two wizard models are
 * singletons, so every presenter that injects one of them shares the same instance.
 */
package com.soltevo.mobius.client.gin;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.validation.client.impl.Validation;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.gwtplatform.mvp.client.gin.AbstractPresenterModule;
import com.gwtplatform.mvp.client.gin.DefaultModule;
import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.client.CommonMobiusTemplates;
import com.soltevo.mobius.client.core.AddControllerPresenter;
import com.soltevo.mobius.client.core.AddControllerView;
import com.soltevo.mobius.client.core.ControllerPresenter;
import com.soltevo.mobius.client.core.ControllerView;
import com.soltevo.mobius.client.core.DestroyStorageDomainPresenter;
import com.soltevo.mobius.client.core.DestroyStorageDomainView;
import com.soltevo.mobius.client.core.EditControllerPresenter;
import com.soltevo.mobius.client.core.EditControllerView;
import com.soltevo.mobius.client.core.ManageResourcesPresenter;
import com.soltevo.mobius.client.core.ManageResourcesView;
import com.soltevo.mobius.client.core.ResizeStorageDomainPresenter;
import com.soltevo.mobius.client.core.ResizeStorageDomainView;
import com.soltevo.mobius.client.core.SupportDialogPresenter;
import com.soltevo.mobius.client.core.SupportDialogView;
import com.soltevo.mobius.client.core.UserPreferencesPresenter;
import com.soltevo.mobius.client.core.UserPreferencesView;
import com.soltevo.mobius.client.dialog.ConfirmCredentialsPresenter;
import com.soltevo.mobius.client.dialog.ConfirmCredentialsView;
import com.soltevo.mobius.client.dialog.OkMessageDialogPresenter;
import com.soltevo.mobius.client.dialog.OkMessageDialogView;
import com.soltevo.mobius.client.dialog.ProgressDialogPresenter;
import com.soltevo.mobius.client.dialog.ProgressDialogView;
import com.soltevo.mobius.client.dialog.YesNoDialogPresenter;
import com.soltevo.mobius.client.dialog.YesNoDialogView;
import com.soltevo.mobius.client.place.ClientPlaceManager;
import com.soltevo.mobius.client.place.DefaultPlace;
import com.soltevo.mobius.client.utils.NativeJSUtil;
import com.soltevo.mobius.client.utils.NativeJSUtilImpl;
import com.soltevo.mobius.client.validation.ViewValidator;
import com.soltevo.mobius.client.wizard.StorageControllerDetailsStepPresenter;
import com.soltevo.mobius.client.wizard.StorageControllerDetailsStepView;
import com.soltevo.mobius.client.wizard.SummaryStepPresenter;
import com.soltevo.mobius.client.wizard.SummaryStepView;
import com.soltevo.mobius.client.wizard.WorkflowWizardPresenter;
import com.soltevo.mobius.client.wizard.WorkflowWizardView;
import com.soltevo.mobius.client.wizard.cloning.CloneDestinationStepPresenter;
import com.soltevo.mobius.client.wizard.cloning.CloneDestinationStepView;
import com.soltevo.mobius.client.wizard.cloning.CloningWizardPresenter;
import com.soltevo.mobius.client.wizard.cloning.StorageDomainSelectionStepPresenter;
import com.soltevo.mobius.client.wizard.cloning.StorageDomainSelectionStepView;
import com.soltevo.mobius.client.wizard.cloning.VMDetailsStepPresenter;
import com.soltevo.mobius.client.wizard.cloning.VMDetailsStepView;
import com.soltevo.mobius.client.wizard.cloning.domain.AddStorageDomainPresenter;
import com.soltevo.mobius.client.wizard.cloning.domain.AddStorageDomainView;
import com.soltevo.mobius.client.wizard.domain.DomainProvisioningWizardPresenter;
import com.soltevo.mobius.client.wizard.domain.StorageDomainDetailsStepPresenter;
import com.soltevo.mobius.client.wizard.domain.StorageDomainDetailsStepView;
import com.soltevo.mobius.client.wizard.domain.StorageDomainHostStepPresenter;
import com.soltevo.mobius.client.wizard.domain.StorageDomainHostStepView;
import com.soltevo.mobius.shared.CloningModel;
import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.VMAffinity;
import com.soltevo.mobius.shared.validation.StorageDomainGrowSizesValidator;
import com.soltevo.mobius.shared.volume.StorageDomainType;

import javax.validation.Validator;

/**
 * The client side Gin module that configures the MobiusClient app.
 */

public class ClientModule extends AbstractPresenterModule {
  @Override
  protected void configure() {
    // configure byte converter
    requestStaticInjection(ByteConverter.Unit.class);
    // Only classes listed here get their static @Inject members filled when the injector is built;
    // a static @Inject member of a class left off the list stays unset.
    requestStaticInjection(StorageDomainType.class);
    requestStaticInjection(VMAffinity.class);
    requestStaticInjection(StorageDomainGrowSizesValidator.class);

    // DefaultModule supplies GWTP's core bindings, and ClientPlaceManager is given as the place
    // manager class.
    install(new DefaultModule(ClientPlaceManager.class));

    bind(CommonMobiusTemplates.class).in(Singleton.class);
    // No scope is given, so each injection point gets its own NativeJSUtilImpl.
    bind(NativeJSUtil.class).to(NativeJSUtilImpl.class);
    
    // models
    bind(DomainProvisioningModel.class).in(Singleton.class);
    // Singleton scope means every wizard step presenter that injects one of these models reads and
    // writes that one object, so state entered in one step is seen by later steps.
    bind(CloningModel.class).in(Singleton.class);    
    
    // popup dialogs
    bindPresenterWidget(YesNoDialogPresenter.class,
        YesNoDialogPresenter.MyView.class, YesNoDialogView.class);
    // bindPresenterWidget takes a presenter, its nested MyView interface and the view class, but
    // no proxy, unlike the bindPresenter calls further down.
    bindPresenterWidget(OkMessageDialogPresenter.class,
        OkMessageDialogPresenter.MyView.class, OkMessageDialogView.class);
    bindPresenterWidget(ProgressDialogPresenter.class,
        ProgressDialogPresenter.MyView.class, ProgressDialogView.class);

    // main page and popups on the main page
    bindConstant().annotatedWith(DefaultPlace.class).to("controller");
    // Any @DefaultPlace String injection receives the constant "controller" bound just above.
    // ControllerPresenter is bound with a proxy, so GWTP creates and reveals it through that
    // proxy, while the popups after it are plain presenter widgets.
    bindPresenter(ControllerPresenter.class, ControllerPresenter.MyView.class,
        ControllerView.class, ControllerPresenter.MyProxy.class);
    bindPresenterWidget(ConfirmCredentialsPresenter.class, ConfirmCredentialsPresenter.MyView.class,
                        ConfirmCredentialsView.class);
    bindPresenterWidget(AddControllerPresenter.class, AddControllerPresenter.MyView.class,
        AddControllerView.class);
    bindPresenterWidget(EditControllerPresenter.class, EditControllerPresenter.MyView.class,
        EditControllerView.class);
    bindPresenterWidget(ManageResourcesPresenter.class, ManageResourcesPresenter.MyView.class,
        ManageResourcesView.class);
    bindPresenterWidget(UserPreferencesPresenter.class, UserPreferencesPresenter.MyView.class,
        UserPreferencesView.class);
    bindPresenterWidget(SupportDialogPresenter.class, SupportDialogPresenter.MyView.class,
        SupportDialogView.class);

    // domain provisioning wizard
    bindPresenter(DomainProvisioningWizardPresenter.class, WorkflowWizardPresenter.MyView.class,
        WorkflowWizardView.class, DomainProvisioningWizardPresenter.MyProxy.class);
    // The provisioning wizard presenter bound just above reuses the generic
    // WorkflowWizardPresenter.MyView and WorkflowWizardView rather than a view of its own. Each of
    // its steps is bound as a separate presenter widget.
    bindPresenterWidget(StorageDomainHostStepPresenter.class, StorageDomainHostStepPresenter.MyView.class,
        StorageDomainHostStepView.class);
    bindPresenterWidget(StorageDomainDetailsStepPresenter.class, StorageDomainDetailsStepPresenter.MyView.class,
        StorageDomainDetailsStepView.class);
    bindPresenterWidget(SummaryStepPresenter.class, SummaryStepPresenter.MyView.class,
        SummaryStepView.class);

    // destroy domain popup
    bindPresenter(DestroyStorageDomainPresenter.class, DestroyStorageDomainPresenter.MyView.class,
        DestroyStorageDomainView.class, DestroyStorageDomainPresenter.MyProxy.class);

    // resize domain popup
    bindPresenter(ResizeStorageDomainPresenter.class, ResizeStorageDomainPresenter.MyView.class,
        ResizeStorageDomainView.class, ResizeStorageDomainPresenter.MyProxy.class);

    // cloning wizard
    bindPresenter(CloningWizardPresenter.class, CloningWizardPresenter.MyProxy.class);
    // CloningWizardPresenter, bound just above, uses the two-argument form that names only the
    // presenter and its proxy, so no view class is given for it in this call.
    bindPresenterWidget(AddStorageDomainPresenter.class, AddStorageDomainPresenter.MyView.class,
        AddStorageDomainView.class);



    // note: the storage controller details view is bound as a shared view
    bindSharedView(StorageControllerDetailsStepPresenter.MyView.class, StorageControllerDetailsStepView.class);
    // StorageControllerDetailsStepPresenter itself gets no binding in this module; only its view
    // interface is mapped, through bindSharedView, apart from any single presenter.
    bindPresenterWidget(CloneDestinationStepPresenter.class, CloneDestinationStepPresenter.MyView.class,
        CloneDestinationStepView.class);
    bindPresenterWidget(VMDetailsStepPresenter.class, VMDetailsStepPresenter.MyView.class,
        VMDetailsStepView.class);
    bindPresenterWidget(StorageDomainSelectionStepPresenter.class, StorageDomainSelectionStepPresenter.MyView.class,
        StorageDomainSelectionStepView.class);
  }

  /**
   * Unscoped, so each injection gets a new ViewValidator built around the injected EventBus.
   */
  @Provides
  public ViewValidator getViewValidator(EventBus eventBus) {
    return new ViewValidator(eventBus);
  }

  @Provides
  public Validator getValidator() {
    // Unscoped, so the default validator factory is built again each time a Validator is injected.
    return Validation.buildDefaultValidatorFactory().getValidator();
  }

  /**
   * Singleton scope means the browser values below are read once, and every injection after that
   * receives the same RHEVServerInfo.
   */
  @Provides
  @Singleton
  public RHEVServerInfo getServerInfo(NativeJSUtil nativeUtil) {
    // Get the window's host and protocol as the server url
    String url = nativeUtil.getOrigin();
    // A null origin becomes an empty string, so RHEVServerInfo never receives a null url.
    if (url == null) {
      url = "";
    }
    String sessionId = nativeUtil.getRestSession();
    // A session id wins. When getRestSession returns a value, the user name and password are never
    // read. When it returns null, the credential constructor is used with whatever the two getters
    // return, including null.
    if (sessionId != null) {
      return new RHEVServerInfo(url, sessionId);
    }
    String username = nativeUtil.getRestUserName();
    String password = nativeUtil.getRestPassword();
    return new RHEVServerInfo(url, username, password);
  }
}
