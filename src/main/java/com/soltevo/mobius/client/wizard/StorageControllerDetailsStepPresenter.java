/*
 * Wizard step for picking a target storage controller and, when that controller has virtual
 * controllers, a vServer (cluster mode) or a vFiler. onBind shows a placeholder entry, registers
 * the view handlers, and dispatches two server actions, one loading controllers and one loading
 * data centers. Each action is wrapped in an AsyncTask so the base class shows progress and
 * errors. When the controllers arrive, those with flags are dropped, the first remaining one is
 * selected, and switchController fills the matching virtual-controller list. updateController and
 * updateVController copy the view's selections into the model and report whether they changed, and
 * subclasses supply updateModel.
 */
package com.soltevo.mobius.client.wizard;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HasValue;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.gwtplatform.mvp.client.View;
import com.soltevo.mobius.client.event.AsyncTaskCompletedEvent;
import com.soltevo.mobius.client.event.DataCentersLoadedEvent;
import com.soltevo.mobius.client.event.ValidatableValueChangedEvent;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.utils.AsyncTask;
import com.soltevo.mobius.client.validation.Validatable;
import com.soltevo.mobius.client.widget.HasSingleSelectList;
import com.soltevo.mobius.shared.ControllerModel;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.action.LoadControllersAction;
import com.soltevo.mobius.shared.action.LoadControllersActionResult;
import com.soltevo.mobius.shared.action.LoadDataCentersAction;
import com.soltevo.mobius.shared.action.LoadDataCentersActionResult;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.mobius.shared.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class StorageControllerDetailsStepPresenter<M extends ControllerModel> 
																										extends UpdateControllerStepEntryPresenter<StorageControllerDetailsStepPresenter.MyView, M>
																										implements ChangeHandler, ValueChangeHandler<Boolean> {

	/**
	 * The view offers a controller list, a vFiler-context check box, and vFiler and vServer lists,
	 * with at most one of the two virtual layouts shown at a time.
	 */
	public interface MyView extends Validatable, View {
		public HasSingleSelectList<ProvisioningController> getTargetStorageControllerList();
		public void setTargetStorageControllers(Map<String,String> controllers);
		public HasValue<Boolean> isVFilerContext();
		public HasValueChangeHandlers<Boolean> getVFilerContextHandlers();
		public HasSingleSelectList<ProvisioningController> getVFilerList();
		public HasSingleSelectList<ProvisioningController> getVServerList();
		public void showVFilers();
		public void showVServers();
		public void clearControllerOptions();
	}
	private final MobiusConstants constants;
	private final RHEVServerInfo serverInfo;
	/**
	 * Prefix used in the failure log messages below.
	 */
	private static final String className = Utils.getSimpleName(StorageControllerDetailsStepPresenter.class);
	private static Logger logger = Logger.getLogger(StorageControllerDetailsStepPresenter.class.getName());

	@Inject
	public StorageControllerDetailsStepPresenter(final EventBus eventBus, MyView view,
			M model,
			DispatchAsync dispatcher, MobiusConstants constants,
			RHEVServerInfo serverInfo, MobiusMessages messages) {
		
		super(eventBus, view, messages, dispatcher);
		// Stores the injected model in the base class field that the dispatch callbacks and update
		// methods below read.
		setModel(model);
		this.constants = constants;
		this.serverInfo = serverInfo;
		setStepTitle(constants.storageControllerDetails());
		setHelpTitle(constants.storageControllerDetailsHelpTitle());
		setHelpMessage(constants.storageControllerDetailsHelpMessage());
	}

	public void onBind() {
		super.onBind();
		// Placeholder entry whose key and label are the same loading text. It stays shown until
		// the loaded controllers are set on the list.
		Map<String,String> loadingMap = new HashMap<String,String>();
		loadingMap.put(constants.dpwLoadingControllers(), constants.dpwLoadingControllers());
		getView().setTargetStorageControllers(loadingMap);
  	registerHandler(getView().getTargetStorageControllerList().addChangeHandler(this));
  	registerHandler(getView().getVFilerContextHandlers().addValueChangeHandler(this));
  	
  	// Create AsyncTasks
  	final AsyncTask loadControllersTask = new AsyncTask();
  	loadControllersTask.setDescription(messages.loadNetAppControllers());
  	addAsyncTask(loadControllersTask);
  	final AsyncTask loadDataCentersTask = new AsyncTask();
  	loadDataCentersTask.setDescription(messages.loadRHEVDataCenters());
  	addAsyncTask(loadDataCentersTask);
  	
		// Load storage controllers and RHEV data centers
  	
		LoadControllersAction lcAction = new LoadControllersAction();
		// Marked PENDING before dispatch so allTasksCompleted treats it as outstanding until one
		// of the callbacks sets a final status.
		loadControllersTask.setStatus(AsyncTask.Status.PENDING);
		dispatcher.execute(lcAction, new AsyncCallback<LoadControllersActionResult>() {
  		
  		public void onFailure(Throwable caught) {
  		  logger.log(Level.SEVERE, className+" LoadControllersAction.execute", caught);
  		  loadControllersTask.setStatus(AsyncTask.Status.FAILED);
  		  // The exception message becomes the task message that the base class shows in its error
  		  // dialog.
  		  loadControllersTask.setMessage(caught.getMessage());
  		  AsyncTaskCompletedEvent.fire(getEventBus(), loadControllersTask);
  		}
  		public void onSuccess(LoadControllersActionResult result) {
  			loadControllersTask.setStatus(AsyncTask.Status.SUCCEEDED);
  			AsyncTaskCompletedEvent.fire(getEventBus(), loadControllersTask);
  			List<ProvisioningController> controllerList = result.getControllerList();
  			Iterator<ProvisioningController> iter = controllerList.iterator();
  			while( iter.hasNext() ) {
  				ProvisioningController c = iter.next();
  				// Controllers with any flags are removed through the iterator, so only flag-free
  				// controllers are offered.
  				if( c.getFlags().size() > 0 ) {
  					iter.remove();
  				}
  			}
  			getView().getTargetStorageControllerList().setSelectableList(controllerList);
  			// With an empty list nothing is selected, no vFiler or vServer options appear, and no
  			// re-validation event is fired.
  			if( !controllerList.isEmpty() ) {
  				getView().getTargetStorageControllerList().setValue(controllerList.get(0));
  				// Builds the virtual-controller options for the preselected first controller. The
  				// event on the next line then announces the changed value for validation.
  				switchController(getView().getTargetStorageControllerList().getValue());
  				ValidatableValueChangedEvent.fire(getEventBus());
  			}
  			// Set whether or not any controller remained after filtering.
  			model.setNeedRefresh(true);
  		}
  	});

  	LoadDataCentersAction ldcAction = new LoadDataCentersAction(serverInfo);
  	loadDataCentersTask.setStatus(AsyncTask.Status.PENDING);
		dispatcher.execute(ldcAction, new AsyncCallback<LoadDataCentersActionResult>() {
  		
  		public void onFailure(Throwable caught) {
  		  logger.log(Level.SEVERE, className+" LoadDataCentersAction.execute", caught);
  		  loadDataCentersTask.setStatus(AsyncTask.Status.FAILED);
  		  loadDataCentersTask.setMessage(caught.getMessage());
  		  AsyncTaskCompletedEvent.fire(getEventBus(), loadDataCentersTask);
  		}
  		public void onSuccess(LoadDataCentersActionResult result) {
  			loadDataCentersTask.setStatus(AsyncTask.Status.SUCCEEDED);
  			AsyncTaskCompletedEvent.fire(getEventBus(), loadDataCentersTask);
  			// The data centers are stored on the model and also broadcast through
  			// DataCentersLoadedEvent to other listeners.
  			model.setDataCenters(result.getDataCenters());
  			DataCentersLoadedEvent.fire(getEventBus(), result.getDataCenters());
  			logger.fine("Received RHEV Data Centers: " + result.getDataCenters());
  		}
  	});

	}

	/**
	 * @return true if the controller selection was updated.
	 */
	protected boolean updateController() {
		boolean controllerUpdated = false;
		ProvisioningController controller = getView().getTargetStorageControllerList().getValue();
		
		// && binds tighter than ||, so this reads as (new value is non-null and differs from the
		// model) or (new value is null while the model has one). Both null gives false, and equal
		// non-null values give false.
		if( controller != null && !controller.equals(model.getController()) || (controller == null && model.getController() != null) ) {
			// Controller selection has changed
			controllerUpdated = true;
		}
		// The model is written even when nothing changed; the return value only reports whether it
		// differed.
		model.setController(controller);
		return controllerUpdated;
	}

	/**
	 * @return true if the virtual controller selection was updated.
	 */
	protected boolean updateVController() {
		boolean vControllerUpdated = false;
		ProvisioningController vController = null;
		// vController stays null when no controller is set, when the controller has no virtual
		// controllers, or when a non-cluster controller has the vFiler-context box unchecked.
		if( model.getController() != null && !model.getController().getVControllers().isEmpty() ) {
			if( model.getController().isClusterMode() ) {
				vController = getView().getVServerList().getValue();
			} else if( getView().isVFilerContext().getValue() ) {
				vController = getView().getVFilerList().getValue();
			} 
		}
		// Uses the same change test as updateController, applied to the virtual controller.
		if( vController != null && !vController.equals(model.getVController()) || (vController == null && model.getVController() != null) ) {
			// Virtual controller selection has changed
			vControllerUpdated = true;
		}
		model.setVController(vController);
		return vControllerUpdated;
	}

	@Override
  public void onChange(ChangeEvent event) {
		// Only changes coming from the target controller list switch the virtual options.
		if( getView().getTargetStorageControllerList().equals(event.getSource()) ) {
			ProvisioningController controller = getView().getTargetStorageControllerList().getValue();
			switchController(controller);
		}
  }
	
	@Override
	public void onValueChange(ValueChangeEvent<Boolean> event) {
		// Only check box is the vFiler context, so re-validate
		ValidatableValueChangedEvent.fire(getEventBus());		
	}	

	private void switchController(ProvisioningController controller) {
		// Clears first so options from the previous controller go away, including when the new one
		// is null or has no virtual controllers.
		getView().clearControllerOptions();
		if( controller != null && !controller.getVControllers().isEmpty() ) {
			// The values of the controller's virtual-controller map become the selectable items.
			List<ProvisioningController> controllers = new ArrayList<ProvisioningController>(controller.getVControllers().values());
			if( controller.isClusterMode() ) {
				getView().getVServerList().setSelectableList(controllers);
				getView().showVServers();
			} else {
				getView().getVFilerList().setSelectableList(controllers);
				getView().showVFilers();
			}			
		}
	}

	protected DispatchAsync getDispatcher() {
		return dispatcher;
	}

	protected RHEVServerInfo getServerInfo() {
		return serverInfo;
	}	
}
