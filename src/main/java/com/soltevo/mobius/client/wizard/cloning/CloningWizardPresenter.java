/*
 * Top-level cloning wizard bound to the "vmCloning" place token. The constructor copies the VM
 * context and template flag from the native page into the shared CloningModel, then adds five step
 * presenters. onOk sends CloneVMAction with the server info and model while a progress message is
 * shown. A failure logs the error, stops progress and shows a message, while success stops
 * progress and closes the window. copyModel gives the base class a new CloningModel built from an
 * existing one.
 */
package com.soltevo.mobius.client.wizard.cloning;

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
import com.soltevo.mobius.shared.CloningModel;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.action.CloneVMAction;
import com.soltevo.mobius.shared.action.CloneVMActionResult;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CloningWizardPresenter extends WorkflowWizardPresenter<CloningModel, CloningWizardPresenter.MyProxy> {
	@ProxyStandard
	@NameToken("vmCloning")
	public interface MyProxy extends ProxyPlace<CloningWizardPresenter>{ }

	/**
	 * Step presenters kept for the getters below; all are also registered as steps in the
	 * constructor.
	 */
	private CloningSCDetailsStepPresenter storageControllerDetailsStepPresenter;
	private CloneDestinationStepPresenter cloneDestinationStepPresenter;
	private VMDetailsStepPresenter vmDetailsStepPresenter;
	private StorageDomainSelectionStepPresenter storageDomainSelectionPresenter;
	private SummaryStepPresenter<CloningModel> summaryStepPresenter;
	private RHEVServerInfo serverInfo;

	private static Logger logger = Logger.getLogger(CloningWizardPresenter.class.getName());

	@Inject
	public CloningWizardPresenter(EventBus eventBus, MyView view, MyProxy proxy, DispatchAsync dispatcher,
								  CloningModel wizardModel, MobiusMessages messages,
								  CloningSCDetailsStepPresenter storageControllerDetailsStepPresenter,
								  CloneDestinationStepPresenter cloneDestinationStepPresenter,
								  VMDetailsStepPresenter vmDetailsStepPresenter,
								  StorageDomainSelectionStepPresenter storageDomainSelectionPresenter,
								  SummaryStepPresenter<CloningModel> summaryStepPresenter,
								  RHEVServerInfo serverInfo, NativeJSUtil nativeUtil) {
		super(eventBus, view, proxy, wizardModel, messages, dispatcher, nativeUtil);
		this.storageControllerDetailsStepPresenter = storageControllerDetailsStepPresenter;
		this.cloneDestinationStepPresenter = cloneDestinationStepPresenter;
		this.vmDetailsStepPresenter = vmDetailsStepPresenter;
		this.storageDomainSelectionPresenter = storageDomainSelectionPresenter;
		this.summaryStepPresenter = summaryStepPresenter;
		this.serverInfo = serverInfo;
		// The context is stored before any step runs because CloningSCDetailsStepPresenter sends
		// both values in LoadVMDetailsAction when it is revealed.
		wizardModel.setVMContext(nativeUtil.getVMContext());
		wizardModel.setTemplateContext(nativeUtil.isTemplateContext());
		// Steps are added in this sequence: controller details, destination, VM details, storage
		// domain selection, summary.
		addStep(storageControllerDetailsStepPresenter);
		addStep(cloneDestinationStepPresenter);
		addStep(vmDetailsStepPresenter);
		addStep(storageDomainSelectionPresenter);
		addStep(summaryStepPresenter);
	}

	@Override
	public void onBind() {
		super.onBind();
		// Fixed dock size applied once at bind time.
		setDockWidth("750px");
		setDockHeight("550px");
	}

	@Override
	protected DispatchAsync getDispatcher() {
		return dispatcher;
	}

	protected CloningSCDetailsStepPresenter getControllerDetailsPresenter() {
		return storageControllerDetailsStepPresenter;
	}

	public CloneDestinationStepPresenter getCloneDestinationStepPresenter() {
		return cloneDestinationStepPresenter;
	}

	public VMDetailsStepPresenter getVmDetailsStepPresenter() {
		return vmDetailsStepPresenter;
	}

	public StorageDomainSelectionStepPresenter getStorageDomainSelectionPresenter() {
		return storageDomainSelectionPresenter;
	}

	public SummaryStepPresenter<CloningModel> getSummaryStepPresenter() {
		return summaryStepPresenter;
	}

	@Override
	protected void onOk(CloningModel wizardModel) {
    	// Server info is sent with the model so the server side receives both the clone settings
    	// and the connection details.
    	CloneVMAction action = new CloneVMAction(serverInfo, wizardModel);
		// Progress starts before dispatch and is stopped in both callbacks, so neither outcome
		// leaves it running.
		startProgress(messages.cloningProgress());

    	dispatcher.execute(action, new AsyncCallback<CloneVMActionResult>() {
    		@Override
    		public void onFailure(Throwable caught) {
    			logger.log(Level.SEVERE, "caught exception: ", caught);
				stopProgress();
				// On failure the window stays open and the error message includes the exception's
				// text.
				showMessage(messages.cloningErrorTitle(),
						messages.cloningErrorMessage(caught.getMessage()));
    		}

			@Override
			public void onSuccess(CloneVMActionResult result) {
				logger.fine("Closing Cloning VM Wizard Window");
				stopProgress();
				// Only a successful clone closes the wizard window.
				closeWindow();
    		}
    	});
	}

	@Override
	protected CloningModel copyModel(CloningModel model) {
		// Built with CloningModel's copy constructor from the given model.
		return new CloningModel(model);
	}
}
