/*
 * Base presenter for a wizard step that holds the step's title, help text and model, and tracks
 * background loading tasks so it can show progress and error popups. Subclasses register tasks
 * with addAsyncTask. When the step is revealed, onReveal shows a progress popup naming a pending
 * task, and onAsyncTaskCompleted updates or hides that popup as AsyncTaskCompletedEvent arrives.
 * Once no task is PENDING, the non-empty task messages are joined and shown in a message dialog,
 * and the task set is cleared. validate reports no violations unless overridden, and updateModel
 * is left to subclasses.
 */
package com.soltevo.mobius.client.wizard;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.gwtplatform.mvp.client.PresenterWidget;
import com.gwtplatform.mvp.client.View;
import com.soltevo.mobius.client.dialog.OkMessageDialogPresenter;
import com.soltevo.mobius.client.dialog.ProgressDialogPresenter;
import com.soltevo.mobius.client.event.AsyncTaskCompletedEvent;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.utils.AsyncTask;
import com.soltevo.mobius.client.utils.NativeJSUtil;
import com.soltevo.mobius.client.validation.Validatable;
import com.soltevo.mobius.shared.util.Utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.validation.ConstraintViolation;

public abstract class StepEntryPresenter<V extends Validatable & View, M> extends PresenterWidget<V>
																	  implements AsyncTaskCompletedEvent.AsyncTaskCompletedHandler {
  private String helpTitle="";
  private String helpMessage="";
  private String stepTitle="";
  protected M model;
  /**
   * Tasks registered by the subclass. The set is emptied once none is PENDING and any errors have
   * been shown, so a later reveal does nothing for them.
   */
  private final Set<AsyncTask> asyncTasks = new HashSet<AsyncTask>();
  @Inject private ProgressDialogPresenter progressPresenter;
  @Inject private OkMessageDialogPresenter messagePresenter;
  @Inject private NativeJSUtil jsUtil;
  protected MobiusMessages messages;
  
  @Inject
	public StepEntryPresenter(final EventBus eventBus, V view, MobiusMessages messages) {
    super(eventBus, view);
    this.messages = messages;
  }
  
  @Override
  protected void onBind() {
  	super.onBind();
  }	

  @Override
	public void onReveal() {
  	super.onReveal();
  	// An empty set means nothing was registered or it was already reported. If tasks finished
  	// while the step was hidden, their errors are reported here instead of in
  	// onAsyncTaskCompleted.
  	if( !asyncTasks.isEmpty() ) {
	  	if( !allTasksCompleted() ) {
		  	// This is non-null because allTasksCompleted just returned false, so at least one task
		  	// is PENDING.
		  	AsyncTask task = getUnfinishedTask();
		  	progressPresenter.getView().setMessage(task.getDescription());
		  	progressPresenter.getView().setWidth("300px");
		  	progressPresenter.getView().setHeight("200px");
		  	addToPopupSlot(progressPresenter);	  	
	  	} else {
	  		showAsyncErrors();
	  		asyncTasks.clear();
	  	}
  	}
	}

  /**
	 * @return the helpTitle
	 */
	public String getHelpTitle() {
		return helpTitle;
	}

	/**
	 * @param helpTitle the helpTitle to set
	 */
	public void setHelpTitle(String helpTitle) {
		this.helpTitle = helpTitle;
	}

	/**
	 * @return the helpMessage
	 */
	public String getHelpMessage() {
		return helpMessage;
	}	

	/**
	 * @param helpMessage the helpMessage to set
	 */
	public void setHelpMessage(String helpMessage) {
		this.helpMessage = helpMessage;
	}

	/**
	 * @return the stepTitle
	 */
	public String getStepTitle() {
		return stepTitle;
	}

	/**
	 * @param stepTitle the stepTitle to set
	 */
	public void setStepTitle(String stepTitle) {
		this.stepTitle = stepTitle;
	}

  /**
	 * @param model the model to set
	 */
	public void setModel(M model) {
		this.model = model;
	}

	protected void addAsyncTask(AsyncTask loadingTask) {
		asyncTasks.add(loadingTask);
  	// Subscribes this presenter to AsyncTaskCompletedEvent so that task completions reach
  	// onAsyncTaskCompleted.
  	addHandler(AsyncTaskCompletedEvent.getType(), this);	
	}
  
  @Override
	public void onAsyncTaskCompleted(AsyncTaskCompletedEvent event) {
  	// This only acts while the progress popup is up. Tasks that complete while the step is not
  	// revealed are handled by onReveal on the next reveal.
  	if( progressPresenter.getView().isShowing() ) {
	  	if( allTasksCompleted() ) {
	  		progressPresenter.getView().hide();
	  		showAsyncErrors();
	  		asyncTasks.clear();
	  	} else {
	  		progressPresenter.getView().setMessage(getUnfinishedTask().getDescription());
	  	}
  	}
	}

	private void showAsyncErrors() {
		String failureMessages = buildTaskMessages();
		// Nothing is shown when every task message is empty, as when all tasks succeeded without a
		// message.
		if( !Utils.isEmpty(failureMessages) ) {
			messagePresenter.getView().setTitle(messages.errorsInitializingPage());
			messagePresenter.getView().setMessage(failureMessages);
			messagePresenter.getView().setWidth("500px");
			messagePresenter.getView().setHeight("300px");
			// If any joined message contains this marker, pressing OK closes the browser window
			// through jsUtil.
			if( failureMessages.contains("MVSCFE") ) {
				// User cannot proceed
				messagePresenter.getView().getOkButton().addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {
						jsUtil.closeWindow();
					}
				});
			}
			addToPopupSlot(messagePresenter);
		}
	}

	private boolean allTasksCompleted() {
  	for( AsyncTask task : asyncTasks ) {
  		// Any status other than PENDING counts as done, and an empty set yields true.
  		if( task.getStatus() == AsyncTask.Status.PENDING ) {
  			return false;
  		}
  	}
  	return true;
	}

	/**
	 * Puts one message per line and skips empty ones. For example, messages "A", "" and "B" give
	 * "A\nB\n", in the set's iteration order.
	 */
	private String buildTaskMessages() {
  	StringBuilder builder = new StringBuilder();
  	for( AsyncTask task : asyncTasks ) {
  		if( !Utils.isEmpty(task.getMessage()) ) {
  			builder.append(task.getMessage());
  			builder.append("\n");
  		}
  	}
  	return builder.toString();
	}

	/**
	 * Returns whichever pending task the HashSet iterates to first, since its order is
	 * unspecified, or null when none is pending.
	 */
	private AsyncTask getUnfinishedTask() {
  	for( AsyncTask task : asyncTasks ) {
  		if( task.getStatus() == AsyncTask.Status.PENDING ) {
  			return task;
  		}
  	}
  	return null;
	}	  

  /**
   * Default for steps without model validation: the empty set, so the step never reports
   * violations.
   */
  public Set<ConstraintViolation<M>> validate() {
  	return Collections.emptySet();
  }  
	
	/**
	 * Called to update the current model with the user selections.
	 */
	public abstract void updateModel();

}
