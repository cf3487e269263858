/*
 * Controller-selection step of the domain provisioning wizard, working on a shared
 * DomainProvisioningModel. When bound, it sends two independent requests, one for user preferences
 * and one for existing storage domain names. Each request is tracked by an AsyncTask that goes
 * from PENDING to SUCCEEDED or FAILED, and a completion event is fired for it. On success the
 * result is stored in the model. updateModel first lets the base class apply the controller
 * choices, then flags a refresh, picks a matching aggregate and clamps the domain size to it.
 */
package com.soltevo.mobius.client.wizard.domain;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.soltevo.mobius.client.event.AsyncTaskCompletedEvent;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.utils.AsyncTask;
import com.soltevo.mobius.client.wizard.StorageControllerDetailsStepPresenter;
import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.RHEVServerInfo;
import com.soltevo.mobius.shared.action.LoadStorageDomainNames;
import com.soltevo.mobius.shared.action.LoadStorageDomainNamesResult;
import com.soltevo.mobius.shared.action.LoadUserPreferencesAction;
import com.soltevo.mobius.shared.action.LoadUserPreferencesActionResult;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DomainProvisioningSCDetailsStepPresenter extends
        StorageControllerDetailsStepPresenter<DomainProvisioningModel> {

    /**
     * Kept here as well as in the base class because the storage domain names request in onBind is
     * built from it.
     */
    private RHEVServerInfo serverInfo;
    private static Logger logger = Logger
            .getLogger(DomainProvisioningSCDetailsStepPresenter.class
                    .getName());

    @Inject
    public DomainProvisioningSCDetailsStepPresenter(EventBus eventBus,
            MyView view, final DomainProvisioningModel model,
            DispatchAsync dispatcher, MobiusConstants constants,
            RHEVServerInfo serverInfo, MobiusMessages messages) {
        super(eventBus, view, model, dispatcher, constants, serverInfo,
                messages);
        this.serverInfo = serverInfo;
    }

    @Override
    public void onBind() {
        super.onBind();
        // The task is registered and marked PENDING before the request is dispatched, so it shows
        // as pending for as long as the call is outstanding.
        final AsyncTask loadUserPrefsTask = new AsyncTask();
        loadUserPrefsTask.setDescription(messages.loadUserPreferences());
        this.addAsyncTask(loadUserPrefsTask);
        loadUserPrefsTask.setStatus(AsyncTask.Status.PENDING);
        dispatcher.execute(new LoadUserPreferencesAction(),
                new AsyncCallback<LoadUserPreferencesActionResult>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        loadUserPrefsTask.setStatus(AsyncTask.Status.FAILED);
                        // The task carries the exception message on failure, and the completion
                        // event fires on both paths.
                        loadUserPrefsTask.setMessage(caught.getMessage());

                        AsyncTaskCompletedEvent.fire(
                                DomainProvisioningSCDetailsStepPresenter.this
                                        .getEventBus(), loadUserPrefsTask);
                    }

                    @Override
                    public void onSuccess(LoadUserPreferencesActionResult result) {
                        loadUserPrefsTask.setStatus(AsyncTask.Status.SUCCEEDED);

                        AsyncTaskCompletedEvent.fire(
                                DomainProvisioningSCDetailsStepPresenter.this
                                        .getEventBus(), loadUserPrefsTask);
                        // The completion event is fired before the preferences are stored in the
                        // model.
                        model.setPreferences(result.getPreferences());
                    }
                });

        // This second request is dispatched right after the first without waiting for it, so the
        // two callbacks may run in either order; each one touches only its own task and model
        // field.
        final AsyncTask loadDomainNamesTask = new AsyncTask();
        loadDomainNamesTask.setDescription(messages.loadDomainNames());
        this.addAsyncTask(loadDomainNamesTask);
        loadDomainNamesTask.setStatus(AsyncTask.Status.PENDING);
        dispatcher.execute(new LoadStorageDomainNames(this.serverInfo),
                new AsyncCallback<LoadStorageDomainNamesResult>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        logger.log(Level.SEVERE,
                                "Error retrieving storage domain names"
                                        + caught.getMessage());
                        loadDomainNamesTask.setStatus(AsyncTask.Status.FAILED);
                        loadDomainNamesTask.setMessage(caught.getMessage());
                        AsyncTaskCompletedEvent.fire(
                                DomainProvisioningSCDetailsStepPresenter.this
                                        .getEventBus(), loadDomainNamesTask);
                    }

                    public void onSuccess(LoadStorageDomainNamesResult result) {
                        logger.fine("Received storage domain names: "
                                + result.getStorageDomains());
                        loadDomainNamesTask.setStatus(AsyncTask.Status.SUCCEEDED);
                        AsyncTaskCompletedEvent.fire(
                                DomainProvisioningSCDetailsStepPresenter.this
                                        .getEventBus(), loadDomainNamesTask);
                        // The names go into the model as they are received, and the task is marked
                        // SUCCEEDED first.
                        model.setExistingStorageDomainNames(result
                                .getStorageDomains());
                    }
                });
    }

    /**
     * Updates the selected controllers, then adjusts the aggregate and the
     * domain size to match them
     */
    @Override
    public void updateModel() {

        // The two updates are separate statements, so both always run; in a single `||` expression
        // a true first result would skip updateVController.
        boolean controllerUpdated = updateController();

        boolean vControllerUpdated = updateVController();

        // The refresh flag is only ever raised here; nothing in this method clears it.
        if (controllerUpdated || vControllerUpdated)
            model.setNeedRefresh(true);

        // The aggregate must be chosen before the size is clamped, because normalizeDomainSize
        // reads the aggregate picked here.
        normalizeAggregate(controllerUpdated, vControllerUpdated);
        normalizeDomainSize();
    }

    /**
     * Selects the first aggregate of the changed controller, if it has any
     */
    private void normalizeAggregate(
            boolean controllerUpdated, boolean vControllerUpdated) {
        // If neither controller changed, the current aggregate choice is kept.
        if (!vControllerUpdated && !controllerUpdated)
            return;
        // The aggregate is cleared first, so it stays null when no candidate controller has
        // aggregates.
        model.setAggregate(null);

        // The vController is preferred only when it changed and has aggregates. Otherwise the
        // controller is used, even when only the vController changed. Example: vController updated
        // with no aggregates, controller holding aggregates: the controller's first aggregate is
        // chosen.
        if (vControllerUpdated && model.getVController() != null
                && !model.getVController().getAggregates().isEmpty()) {
            // "First" means the first value in the aggregates map's iteration order.
            model.setAggregate(model.getVController().getAggregates().values().iterator().next());
        } else if (model.getController() != null
                && !model.getController().getAggregates().isEmpty()) {
            model.setAggregate(model.getController().getAggregates().values()
                    .iterator().next());
        }
    }

    /**
     * Once an Aggregate is selected, we may need to reset the selected domain
     * size
     */
    private void normalizeDomainSize() {
        // With no aggregate the domain size is left unchanged.
        if (model.getAggregate() == null)
            return;
        // Example: a domain size of 500 with 300 available becomes 300, while 200 stays 200.
        if (model.getDomainSize() > model.getAggregate().getSizeAvailable())
            model.setDomainSize(model.getAggregate().getSizeAvailable());
    }

    @Override
    protected DispatchAsync getDispatcher() {
        return dispatcher;
    }
}
