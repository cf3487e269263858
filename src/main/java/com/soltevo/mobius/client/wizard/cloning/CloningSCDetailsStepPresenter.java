/*
 * Cloning wizard step for storage controller details that also loads the source VM's details from
 * the server. onBind registers a pending AsyncTask, and each onReveal dispatches
 * LoadVMDetailsAction for the model's VM context and template flag. The callback marks that task
 * succeeded or failed and announces it with AsyncTaskCompletedEvent. On success the VM's
 * architecture, size, memory, CPU count and name are copied into the shared CloningModel, and a
 * powered-on VM brings up an error dialog whose OK button closes the window. updateModel clears
 * the storage domain choices whenever a controller selection changes.
 */
package com.soltevo.mobius.client.wizard.cloning;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.soltevo.mobius.client.dialog.DialogType;
import com.soltevo.mobius.client.dialog.OkMessageDialogPresenter;
import com.soltevo.mobius.client.event.AsyncTaskCompletedEvent;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.utils.AsyncTask;
import com.soltevo.mobius.client.utils.NativeJSUtil;
import com.soltevo.mobius.client.wizard.StorageControllerDetailsStepPresenter;
import com.soltevo.mobius.shared.CloningModel;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.action.LoadVMDetailsAction;
import com.soltevo.mobius.shared.action.LoadVMDetailsActionResult;

public class CloningSCDetailsStepPresenter extends StorageControllerDetailsStepPresenter<CloningModel> {
    /**
     * Package-private task shared by onBind, which registers it, and the load callback, which sets
     * its result.
     */
    final AsyncTask loadVMDetailsTask = new AsyncTask();
    private final OkMessageDialogPresenter messagePresenter;
    private final NativeJSUtil jsUtil;

    @Inject
    public CloningSCDetailsStepPresenter(EventBus eventBus, MyView view, CloningModel model,
                                         DispatchAsync dispatcher, MobiusConstants constants, final RHEVServerInfo serverInfo,
                                         MobiusMessages messages, OkMessageDialogPresenter messagePresenter, NativeJSUtil jsUtil) {
        super(eventBus, view, model, dispatcher, constants, serverInfo, messages);
        this.messagePresenter = messagePresenter;
        this.jsUtil = jsUtil;
    }

    @Override
    public void onBind() {
        super.onBind();
        loadVMDetailsTask.setDescription(messages.loadVMDetails());
        addAsyncTask(loadVMDetailsTask);
        // Stays PENDING until the first load response arrives.
        loadVMDetailsTask.setStatus(AsyncTask.Status.PENDING);
    }

    @Override
    public void onReveal() {
        super.onReveal();

        // Sent on every reveal, so returning to this step reloads the details and fires the
        // completion event again.
        dispatcher.execute(new LoadVMDetailsAction(model.getVMContext(), model.isTemplateContext(), getServerInfo()),
                new AsyncCallback<LoadVMDetailsActionResult>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        loadVMDetailsTask.setStatus(AsyncTask.Status.FAILED);
                        // The failure text shown for the task is the exception's own message.
                        loadVMDetailsTask.setMessage(caught.getMessage());
                        AsyncTaskCompletedEvent.fire(getEventBus(), loadVMDetailsTask);
                    }

                    @Override
                    public void onSuccess(LoadVMDetailsActionResult result) {
                        loadVMDetailsTask.setStatus(AsyncTask.Status.SUCCEEDED);
                        AsyncTaskCompletedEvent.fire(getEventBus(), loadVMDetailsTask);

                        // A powered-on VM only triggers the dialog; the model fields below are
                        // still filled in.
                        if (result.getVM().getPoweredOn()) {
                            handleVMNotDown();
                        }
                        model.set64bit(result.getVM().is64Bit());
                        model.setVMSize(result.getVM().getSize());
                        model.setMemorySize(result.getVM().getMemory());
                        model.setVirtualProcessors(result.getVM().getCpus());
                        model.setSourceVMName(result.getVM().getName());
                    }
                });
    }

    /**
     * Shows a 350x150 error dialog saying the VM is not down; pressing OK closes the window
     * through jsUtil, ending the wizard.
     */
    private void handleVMNotDown() {
        messagePresenter.getView().setHeight("150px");
        messagePresenter.getView().setWidth("350px");
        messagePresenter.getView().setMessage(messages.vmNotDown());
        messagePresenter.getView().setDialogType(DialogType.ERROR);

        messagePresenter.getView().getOkButton().addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                jsUtil.closeWindow();
            }
        });

        addToPopupSlot(messagePresenter);
    }

    @Override
    public void updateModel() {
        // Both updates run before being combined, because writing them inside a single || would
        // skip updateVController whenever updateController returned true.
        boolean controllerUpdated = updateController();
        boolean vControllerUpdated = updateVController();

        if (controllerUpdated || vControllerUpdated) {
            // Controller changed: clear the storage domain choices and mark them for reload.
            model.setNewStorageDomain(null, null);
            model.setDestinationStorageDomain(null);
            model.setNeedRefresh(true);
        }
    }

    @Override
    protected DispatchAsync getDispatcher() {
        return dispatcher;
    }
}
