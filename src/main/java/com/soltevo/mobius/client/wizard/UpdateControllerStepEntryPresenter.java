/*
 * Refreshes the wizard model's controller through the dispatcher each time a step built on this
 * class is revealed, provided the model asks for a refresh. onReveal picks what to refresh from
 * the active controller. When the active controller's model is an NtapVFiler, both
 * model.getController() and the active controller are refreshed as two separate
 * RefreshControllerAction calls; otherwise only the active controller is. Each call gets its own
 * AsyncTask, which is registered, marked PENDING, later set to SUCCEEDED or FAILED, and announced
 * with an AsyncTaskCompletedEvent on the event bus.
 */
package com.soltevo.mobius.client.wizard;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.gwtplatform.mvp.client.View;
import com.soltevo.mobius.client.event.AsyncTaskCompletedEvent;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.utils.AsyncTask;
import com.soltevo.mobius.client.validation.Validatable;
import com.soltevo.mobius.shared.ControllerModel;
import com.soltevo.mobius.shared.action.RefreshControllerAction;
import com.soltevo.mobius.shared.action.RefreshControllerActionResult;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.offtap.data.NtapVFiler;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A common base for wizard steps that refresh the (NetApp) controller
 * and, if active, its vFiler when revealed.
 *
 */
public abstract class UpdateControllerStepEntryPresenter<V extends Validatable & View,
                                                           M extends ControllerModel>
  extends StepEntryPresenter<V, M> {

  /**
   * Used both as the logger name and as the prefix of the severe log messages in the failure
   * callbacks.
   */
  private static final String className = UpdateControllerStepEntryPresenter.class.getName();
  private static final Logger logger = Logger.getLogger(className);

  protected DispatchAsync dispatcher;

  /**
   * The constructor.
   * @param eventBus the event bus
   * @param view the view
   * @param messages the messages
   * @param dispatcher dispatcher
   */
  @Inject
  public UpdateControllerStepEntryPresenter(final EventBus eventBus,
                                            final V view,
                                            final MobiusMessages messages,
                                            final DispatchAsync dispatcher) {
    super(eventBus, view, messages);
    this.dispatcher = dispatcher;
  }

  @Override
  public void onReveal() {
    // Example: if the active controller wraps an NtapVFiler, controller becomes
    // model.getController() and vFiler the active controller; if it wraps anything else,
    // controller is the active controller and vFiler stays null; with no active controller both
    // are null and nothing is refreshed.
    ProvisioningController controller =
        model.getActiveController() == null ||
          !(model.getActiveController().getModel() instanceof NtapVFiler) ?
              model.getActiveController() : model.getController();
    final ProvisioningController vFiler =
        model.getActiveController() == null ||
          !(model.getActiveController().getModel() instanceof NtapVFiler) ?
              null : model.getActiveController();
    // With needRefresh false the step is revealed without any server call.
    if (model.isNeedRefresh() && controller != null) {
      final AsyncTask refreshControllerTask = new AsyncTask();
      refreshControllerTask.setDescription(messages.refreshNetAppController());
      addAsyncTask(refreshControllerTask);

      RefreshControllerAction rcAction =
          new RefreshControllerAction(controller);
      refreshControllerTask.setStatus(AsyncTask.Status.PENDING);
      // The call returns at once and the callbacks run later, so the vFiler refresh below is
      // dispatched without waiting for this one.
      dispatcher.execute(rcAction,
          new AsyncCallback<RefreshControllerActionResult>() {
        @Override
        public void onSuccess(RefreshControllerActionResult result) {
          refreshControllerTask.setStatus(AsyncTask.Status.SUCCEEDED);
          AsyncTaskCompletedEvent.fire(getEventBus(), refreshControllerTask);
          logger.fine("Successfully refreshed the controller");
          // Either successful callback clears needRefresh, so a later reveal skips the refresh
          // even if the other request failed.
          model.setNeedRefresh(false);
        }

        public void onFailure(Throwable caught) {
          refreshControllerTask.setStatus(AsyncTask.Status.FAILED);
          // The exception message becomes the task's message so listeners of the completed event
          // can show it.
          refreshControllerTask.setMessage(caught.getMessage());
          AsyncTaskCompletedEvent.fire(getEventBus(), refreshControllerTask);
          logger.log(Level.SEVERE, className + " RefreshControllerAction.execute", caught);
        }
      });
      if (vFiler != null) {
        final AsyncTask refreshVFilerTask = new AsyncTask();
        refreshVFilerTask.setDescription("Refreshing NetApp vFiler");
        addAsyncTask(refreshVFilerTask);

        RefreshControllerAction rvAction =
            new RefreshControllerAction(vFiler);
        refreshVFilerTask.setStatus(AsyncTask.Status.PENDING);
        dispatcher.execute(rvAction,
            new AsyncCallback<RefreshControllerActionResult>() {
          @Override
          public void onSuccess(RefreshControllerActionResult result) {
            refreshVFilerTask.setStatus(AsyncTask.Status.SUCCEEDED);
            AsyncTaskCompletedEvent.fire(getEventBus(), refreshVFilerTask);
            logger.fine("Successfully refreshed the vFiler");
            model.setNeedRefresh(false);
          }

          public void onFailure(Throwable caught) {
            refreshVFilerTask.setStatus(AsyncTask.Status.FAILED);
            refreshVFilerTask.setMessage(caught.getMessage());
            AsyncTaskCompletedEvent.fire(getEventBus(), refreshVFilerTask);
            logger.log(Level.SEVERE, className + " RefreshControllerAction.execute", caught);
          }
        });
      }
    }
    // Runs right after the requests are sent, not after they complete, so the base reveal logic
    // never waits for the refresh.
    super.onReveal();
  }

}
