package com.soltevo.mobius.client.wizard;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.user.client.ui.HasText;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.gwtplatform.mvp.client.annotations.ContentSlot;
import com.gwtplatform.mvp.client.proxy.Proxy;
import com.gwtplatform.mvp.client.proxy.RevealContentHandler;
import com.soltevo.mobius.client.core.OkCancelPresenter;
import com.soltevo.mobius.client.event.ValidatableValueChangedEvent;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.utils.NativeJSUtil;
import com.soltevo.mobius.client.validation.Validatable;
import com.soltevo.mobius.shared.validation.ClientGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;
import javax.validation.groups.Default;

/**
 * The Class WorkflowWizardPresenter.
 *
 * @param <M> the type of the wizard's model. This model must be a common
 *        container for settings collected from all of the steps in this
 *        wizard.
 * @param <P> the generic type
 */
public abstract class WorkflowWizardPresenter<M, P extends Proxy<?>> extends
    OkCancelPresenter<M, WorkflowWizardPresenter.MyView, P> implements ClickHandler,
    ValidatableValueChangedEvent.ValidatableValueChangedHandler {

  /** The Constant TYPE_SetStepContent. */
  @ContentSlot
  public static final GwtEvent.Type<RevealContentHandler<?>> TYPE_SetStepContent =
      new GwtEvent.Type<RevealContentHandler<?>>();

  /** The step entry presenters. */
  private List<StepEntryPresenter<?, M>> stepEntryPresenters =
      new ArrayList<StepEntryPresenter<?, M>>();

  /** The current step presenter. */
  private StepEntryPresenter<?, M> currentStepPresenter;

  /** The highest visited step. */
  private int highestVisitedStep = 0;

  /** The validator. */
  @Inject private Validator validator;

  /** The wizard model. */
  protected M wizardModel;

  private static Logger logger = Logger.getLogger(WorkflowWizardPresenter.class.getName());

  /**
   * A wizard is made up of several StepEntryPresenters. The wizard itself
   * acts as their model and a central validator of its child presenters. It is also
   * responsible for setting up StepEntryPresenters and toggling StepEntryPresenters
   * when a different step is clicked on.
   *
   * @param eventBus the event bus
   * @param view the view
   * @param proxy the proxy
   * @param wizardModel the wizard model
   * @param messages the messages
   * @param dispatcher the dispatcher
   * @param nativeUtil the native util
   */
  @Inject
  public WorkflowWizardPresenter(final EventBus eventBus, final WorkflowWizardPresenter.MyView view,
      final P proxy, final M wizardModel, final MobiusMessages messages,
      final DispatchAsync dispatcher, final NativeJSUtil nativeUtil) {
    super(eventBus, view, proxy, messages, dispatcher, nativeUtil);
    this.wizardModel = wizardModel;
  }

  /* (non-Javadoc)
   * @see com.soltevo.mobius.client.core.OkCancelPresenter#getView()
   */
  @Override
  public MyView getView() {
    return super.getView();
  }

  /**
   * Adds a step entry to the wizard.
   *
   * @param step the step
   */
  protected void addStep(final StepEntryPresenter<?, M> step) {
    // Steps must be added before onBind. bindSteps runs only there, so later steps get no label,
    // model or click handler.
    this.stepEntryPresenters.add(step);
  }

  /**
   * Gets the steps of this wizard.
   *
   * @return the steps
   */
  protected List<StepEntryPresenter<?, M>> getSteps() {
    return this.stepEntryPresenters;
  }

  public interface MyView extends OkCancelPresenter.MyView {
    /**
     * Adds the step.
     *
     * @param stepTitle the step title
     * @return the checks for click handlers
     */
    HasClickHandlers addStep(String stepTitle);

    /**
     * Sets the step violation.
     *
     * @param stepTitle the step title
     * @param violationType the violation type
     */
    void setStepViolation(String stepTitle, Validatable.ViolationType violationType);

    /**
     * Sets the step clickable.
     *
     * @param stepTitle the step title
     * @param clickable the clickable
     */
    void setStepEnabled(String stepTitle, boolean clickable);

    /**
     * Checks if is step clickable.
     *
     * @param stepTitle the step title
     * @return true, if is step clickable
     */
    boolean isStepEnabled(String stepTitle);

    /**
     * Sets the selected.
     *
     * @param stepTitle the step title
     * @param selected the selected
     */
    void setSelected(String stepTitle, boolean selected);

    /**
     * Sets the help title.
     *
     * @param title the new help title
     */
    void setHelpTitle(String title);

    /**
     * Sets the help message.
     *
     * @param message the new help message
     */
    void setHelpMessage(String message);

    /**
     * Sets the dock width.
     * 
     * @param width the width
     */
    void setWidth(String width);

    /**
     * Sets the dock height.
     * 
     * @param height the height
     */
    void setHeight(String height);
  }

  /** {@inheritDoc} */
  @Override
  protected void onBind() {
    super.onBind();

    // Steps must be bound before changeToStep, because the view only knows a step's label once
    // addStep has created it.
    bindSteps();

    // With no current step yet, changeToStep only selects the step; it neither updates the model
    // nor validates it.
    if (!this.stepEntryPresenters.isEmpty()) {
      /*
       * Start with the first step in the wizard.
       */
      changeToStep(this.stepEntryPresenters.get(0));
    }

    // With one or two steps the last step counts as visited from the start, so OK keeps its
    // initial state.
    if (this.stepEntryPresenters.size() > 2) {
      /*
       * Disable OK while the last steps have not been reached yet.
       */
      getView().getOkButton().setEnabled(false);
    }

    getView().getOkButton().addClickHandler(this);
    getView().getCancelButton().addClickHandler(this);

    /*
     * Listen for ValidatableValueChangedEvents.
     */
    addRegisteredHandler(ValidatableValueChangedEvent.getType(), this);
  }

  /**
   * Bind steps.
   */
  private void bindSteps() {
    for (int i = 0; i < this.stepEntryPresenters.size(); i++) {
      StepEntryPresenter<?, M> step = this.stepEntryPresenters.get(i);
      step.setModel(this.wizardModel);
      HasClickHandlers stepEntry = getView().addStep(step.getStepTitle());
      registerHandler(stepEntry.addClickHandler(this));

      // Steps 0 and 1 start enabled. For example, with five steps, steps 2 to 4 stay disabled
      // until reached in order.
      if (i < 2) {
        /*
         * Initially only the first two steps can be clicked on.
         */
        getView().setStepEnabled(step.getStepTitle(), true);
      } else {
        getView().setStepEnabled(step.getStepTitle(), false);
      }
      getView().setSelected(step.getStepTitle(), false);
    }
  }

  /*
   * (non-Javadoc)
   * @see com.google.gwt.event.dom.client.ClickHandler#onClick(
   * com.google.gwt.event.dom.client.ClickEvent)
   */
  @Override
  public void onClick(final ClickEvent event) {
    // OK and Cancel are tested before the HasText branch, so the buttons are never taken for step
    // labels even if they expose text.
    if (event.getSource().equals(getView().getOkButton())) {

      if (this.currentStepPresenter != null) {
        // The current step's inputs must reach the model before it is validated.
        this.currentStepPresenter.updateModel();
      }

      if (validate(this.wizardModel)) {
        /*
         * Complete the wizard if there are no validation errors
         */
        onOk(this.wizardModel);
      }
    } else if (event.getSource().equals(getView().getCancelButton())) {
      closeWindow();
    } else if (event.getSource() instanceof HasText) {
      /*
       * Check to see if this is a step clicked on, that is enabled and change steps
       * appropriately.
       */
      HasText stepEntry = (HasText) event.getSource();
      for (StepEntryPresenter<?, M> stepPresenter : this.stepEntryPresenters) {
        // Steps are matched by title, so titles must be unique; the view keys its labels by title
        // as well.
        if (stepPresenter.getStepTitle().equals(stepEntry.getText())) {
          if (getView().isStepEnabled(stepEntry.getText())) {
            changeToStep(stepPresenter);
          }
          break;
        }
      }
    }
  }

  /**
   * Changes to the step entry presenter.
   *
   * @param stepPresenter the step presenter
   */
  protected void changeToStep(final StepEntryPresenter<?, M> stepPresenter) {
    if (this.currentStepPresenter != null) {
      // Steps count as the same when their titles are equal; the same step is neither reselected
      // nor revalidated.
      if (this.currentStepPresenter.getStepTitle().equals(stepPresenter.getStepTitle())) {
        /*
         * If it's the same step, don't do anything.
         */
        return;
      }

      // This grows by one only, since no step beyond highestVisitedStep + 1 is enabled. For
      // example, going from 0 to 1 enables step 2. An unknown step gives -1 and never counts.
      if (getStepNumber(stepPresenter) > this.highestVisitedStep) {
        this.highestVisitedStep++;
        // Past the last step there is nothing left to enable.
        if (this.highestVisitedStep < this.stepEntryPresenters.size() - 1) {
          getView().setStepEnabled(this.stepEntryPresenters.get(this.highestVisitedStep + 1).getStepTitle(),
              true);
        }
      }

      // The step being left writes its values before validation, so its errors show on the step
      // list.
      this.currentStepPresenter.updateModel();
      validate(this.wizardModel);

      getView().setSelected(this.currentStepPresenter.getStepTitle(), false);
    }

    getView().setHelpTitle(stepPresenter.getHelpTitle());
    getView().setHelpMessage(stepPresenter.getHelpMessage());
    getView().setSelected(stepPresenter.getStepTitle(), true);

    this.currentStepPresenter = stepPresenter;
    // The current step is set before the slot is filled, so updates reach the shown step.
    setInSlot(TYPE_SetStepContent, stepPresenter);
  }

  /**
   * Validates the wizard model together with the steps and marks the steps
   * that have violations.
   *
   * @param wizardModel the wizard model
   * @return true, if there are no errors and nothing is still validating
   */
  protected boolean validate(final M wizardModel) {
    /*
     * Clear all steps of any error conditions.
     */
    clearStepErrors();

    /*
     * Compile a list of all ConstraintViolations from the step presenters.
     */
    Set<ConstraintViolation<M>> violations = gatherPresenterViolations();

    /*
     * Validate the wizard model with the Default and ClientGroup groups.
     */
    violations.addAll(this.validator.validate(wizardModel,
      new Class<?>[] { Default.class, ClientGroup.class }));

    // Only visited steps are asked to handle violations; unvisited steps stay unmarked.
    if (!violations.isEmpty()) {
      boolean violationsHandled = false;
      /*
       * Run through each of the visited presenters and check to see if their views
       * will handle the current violation set. Mark the steps whose views do.
       */
      for (int i = 0; i <= this.highestVisitedStep; i++) {
        StepEntryPresenter<?, M> entryPresenter = this.stepEntryPresenters.get(i);
        Validatable.ViolationType violationType =
            entryPresenter.getView().handleViolations(violations);
        if (Validatable.ViolationType.NONE != violationType) {
          getView().setStepViolation(entryPresenter.getStepTitle(), violationType);
          violationsHandled = true;
        }
      }
      /*
       * We're at the end of the wizard here and we have unhandled violations.
       */
      if (!violationsHandled && this.highestVisitedStep == this.stepEntryPresenters.size() - 1) {
        /*
         * Show the violations if we didn't have another presenter who could
         * deal with it.
         */
        StringBuilder errorMessage = new StringBuilder(this.messages.violationsFound());

        /*
         * Tack the remaining unhandled violations to the message.
         */
        for (ConstraintViolation<M> violation : violations) {
          // No step handled any violation here, so all violations are listed.
          errorMessage.append("\n");
          errorMessage.append(violation.getMessage());
        }
        showMessage(this.messages.violationsFoundTitle(), errorMessage.toString());
      }
    } else {
      /*
       * At this point we don't care which steps we haven't visited as they were cleared
       * before the validation.
       */
      for (int i = 0; i <= this.highestVisitedStep; i++) {
        this.stepEntryPresenters.get(i).getView().resetViolations();
      }
    }

    // Only ERROR and VALIDATING violations block completion; other types still allow OK.
    boolean ready = !Validatable.ViolationType.ERROR.containedIn(violations) &&
        !Validatable.ViolationType.VALIDATING.containedIn(violations);

    if (!ready) {
      getView().getOkButton().setEnabled(false);
      // OK is disabled whenever the model is not ready, but only re-enabled once the last step is
      // reachable.
      if (visitedLastStep()) {
        logger.finest("Last step visited, errors still in model: " + violations);
      }
    } else if (visitedLastStep()) {
      getView().getOkButton().setEnabled(true);
    }
    return ready;
  }

  /**
   * Gather presenter violations. Ask each step to provide (validate) their
   * portion of the wizard model.
   *
   * @return the sets the
   */
  private Set<ConstraintViolation<M>> gatherPresenterViolations() {
    Set<ConstraintViolation<M>> violations = new HashSet<ConstraintViolation<M>>();

    /*
     * Check all of the viewForms to make sure individual step forms are validated.
     */
    for (StepEntryPresenter<?, M> presenter : this.stepEntryPresenters) {
      // Every step validates its part of the model, visited or not, so a step that was never shown
      // can still block OK.
      violations.addAll(presenter.validate());
    }
    return violations;
  }

  private boolean visitedLastStep() {
    // True once the last step is enabled. For example, with 5 steps this holds from
    // highestVisitedStep 3, because 3 + 2 >= 5.
    return (this.highestVisitedStep + 2) >= this.stepEntryPresenters.size();
  }

  /**
   * Clear step errors, this means that from 0 to the highest visited step will
   * all be set to have no errors.
   */
  private void clearStepErrors() {
    /* From 0 to highestVisited */
    for (int i = 0; i <= this.highestVisitedStep; i++) {
      // Only visited steps are cleared, matching the range that the violation loop marks.
      getView().setStepViolation(this.stepEntryPresenters.get(i).getStepTitle(),
        Validatable.ViolationType.NONE);
    }
  }

  /**
   * Gets the step number or index of this step.
   *
   * @param stepPresenter the step presenter
   * @return the step number
   */
  private int getStepNumber(final StepEntryPresenter<?, M> stepPresenter) {
    for (int i = 0; i < this.stepEntryPresenters.size(); i++) {
      if (this.stepEntryPresenters.get(i).equals(stepPresenter)) {
        return i;
      }
    }
    // -1 means the step is not in this wizard.
    return -1;
  }

  /**
   * Implement this method to return the result of a wizard dialog action.
   *
   * @param model the model
   */
  protected abstract void onOk(final M model);

  /* Validator for validating instances at the top level of the wizard.
   * @see com.soltevo.mobius.client.core.OkCancelPresenter#getValidator()
   */
  @Override
  protected Validator getValidator() {
    return this.validator;
  }

  @Override
  public void onValidatableValueChanged(final ValidatableValueChangedEvent event) {
    // The copy is taken before updateModel so that a change can be seen. copyModel must return a
    // separate object and equals must compare contents, or revalidation never happens.
    M originalModel = copyModel(this.wizardModel);
    // A current step must already exist, which holds after onBind when there is at least one step.
    this.currentStepPresenter.updateModel();
    if (!originalModel.equals(this.wizardModel)) {
      validate(this.wizardModel);
    }
  }

  /**
   * Method to give children access to the dock's width.
   * @param width width
   */
  protected void setDockWidth(final String width) {
    getView().setWidth(width);
  }

  /**
   * Method to give children access to the dock's height.
   * @param height height
   */
  protected void setDockHeight(final String height) {
    getView().setHeight(height);
  }

  /**
   * Copy model.
   *
   * @param model the original
   * @return the copy
   */
  protected abstract M copyModel(final M model);
}
