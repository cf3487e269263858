/*
 * Top-level domain provisioning wizard, revealed through the "provisionDomain" place token. It
 * registers four step presenters in order: controller details, domain host, domain details and
 * summary. On OK it sends a CreateStorageDomainAction built from the wizard model and the server
 * info, with a progress indicator showing while the call runs. It closes the window on success and
 * shows an error message on failure. copyModel produces model copies through
 * DomainProvisioningModel's copy constructor.
 */
package com.soltevo.mobius.client.wizard.domain;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.gwtplatform.mvp.client.annotations.NameToken;
import com.gwtplatform.mvp.client.annotations.ProxyStandard;
import com.gwtplatform.mvp.client.proxy.ProxyPlace;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.utils.NativeJSUtil;
import com.soltevo.mobius.client.wizard.SummaryStepPresenter;
import com.soltevo.mobius.client.wizard.WorkflowWizardPresenter;
import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.action.CreateStorageDomainAction;
import com.soltevo.mobius.shared.action.CreateStorageDomainActionResult;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DomainProvisioningWizardPresenter
    extends WorkflowWizardPresenter<DomainProvisioningModel, DomainProvisioningWizardPresenter.MyProxy>
{
  private DomainProvisioningSCDetailsStepPresenter storageControllerDetailsStepPresenter;
  private StorageDomainHostStepPresenter storageDomainHostStepPresenter;
  private StorageDomainDetailsStepPresenter storageDomainDetailsStepPresenter;
  private SummaryStepPresenter<DomainProvisioningModel> summaryStepPresenter;
  private RHEVServerInfo serverInfo;
  private static Logger logger = Logger
      .getLogger(DomainProvisioningWizardPresenter.class.getName());

  /**
   * The GWTP standard proxy with this name token lets the presenter be revealed by navigating to
   * "provisionDomain".
   */
  @ProxyStandard
  @NameToken("provisionDomain")
  public interface MyProxy
      extends ProxyPlace<DomainProvisioningWizardPresenter>
  {
  }

  @Inject
  public DomainProvisioningWizardPresenter(EventBus eventBus, MyView view,
      MyProxy proxy, DispatchAsync dispatcher, DomainProvisioningModel wizardModel,
      MobiusMessages messages, RHEVServerInfo serverInfo, NativeJSUtil nativeUtil,
      DomainProvisioningSCDetailsStepPresenter storageControllerDetailsStepPresenter,
      StorageDomainHostStepPresenter storageDomainHostStepPresenter,
      StorageDomainDetailsStepPresenter storageDomainDetailsStepPresenter,
      SummaryStepPresenter<DomainProvisioningModel> summaryStepPresenter)
  {
    super(eventBus, view, proxy, wizardModel, messages, dispatcher, nativeUtil);
    this.serverInfo = serverInfo;
    this.storageControllerDetailsStepPresenter = storageControllerDetailsStepPresenter;
    this.storageDomainHostStepPresenter = storageDomainHostStepPresenter;
    this.storageDomainDetailsStepPresenter = storageDomainDetailsStepPresenter;
    this.summaryStepPresenter = summaryStepPresenter;

    // The steps are passed to the base wizard in this sequence, so reordering these calls reorders
    // the steps handed to it.
    addStep(storageControllerDetailsStepPresenter);
    addStep(storageDomainHostStepPresenter);
    addStep(storageDomainDetailsStepPresenter);
    addStep(summaryStepPresenter);
  }

  @Override
  public void onBind()
  {
    super.onBind();

  }

  /**
   * These getters expose the injected step presenters to subclasses and to classes in the same
   * package.
   */
  protected DomainProvisioningSCDetailsStepPresenter getControllerDetailsPresenter()
  {
    return storageControllerDetailsStepPresenter;
  }

  protected StorageDomainHostStepPresenter getDomainHostPresenter()
  {
    return storageDomainHostStepPresenter;
  }

  protected StorageDomainDetailsStepPresenter getDomainDetailsPresenter()
  {
    return storageDomainDetailsStepPresenter;
  }

  protected SummaryStepPresenter<DomainProvisioningModel> getSummaryStepPresenter()
  {
    return summaryStepPresenter;
  }

  @Override
  protected DispatchAsync getDispatcher()
  {
    return this.dispatcher;
  }

  /**
   * The action is built from the model passed in as the argument, not from a field, so the caller
   * decides which model instance is submitted.
   */
  protected void onOk(DomainProvisioningModel wizardModel)
  {
    CreateStorageDomainAction action = new CreateStorageDomainAction(
        wizardModel, serverInfo);
    // The progress text includes the domain name being created.
    startProgress(messages.provisionDomainProgress(wizardModel.getDomainName()));
    dispatcher.execute(action, new AsyncCallback<CreateStorageDomainActionResult>()
    {

      @Override
      public void onFailure(Throwable caught)
      {
        logger.log(Level.SEVERE, "caught exception: ", caught);
        // Progress is stopped on both paths before any message is shown or the window closes.
        stopProgress();
        showMessage(messages.provisionDomainErrorTitle(), messages
            .provisionDomainErrorMessage(caught.getMessage()));
      }

      @Override
      public void onSuccess(CreateStorageDomainActionResult result)
      {
        logger.finest("Closing Domain Provisioning Wizard Window");
        stopProgress();
        // The window closes only on success; after a failure it stays open with the error message
        // shown.
        closeWindow();
      }

    });
  }

  /**
   * Returns a new model instance, so how deep the copy goes depends on the copy constructor.
   */
  protected DomainProvisioningModel copyModel(DomainProvisioningModel original)
  {
    return new DomainProvisioningModel(original);
  }
}
