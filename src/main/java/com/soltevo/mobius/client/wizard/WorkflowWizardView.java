/*
 * Renders a wizard dialog: a list of clickable step labels, a help title and text, and a panel
 * holding the current step's content. Each step label is kept in a map keyed by its title. Every
 * per-step state (enabled, selected, error, warning, validating) lives only in the label's CSS
 * class names, which the setters add and remove and isStepEnabled reads back. The presenter
 * creates labels through addStep, then addresses them by title and puts step content into
 * TYPE_SetStepContent, which setInSlot routes to the step entry panel.
 */
package com.soltevo.mobius.client.wizard;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;
import com.soltevo.mobius.client.CommonMobiusResources;
import com.soltevo.mobius.client.core.OkCancelPanel;
import com.soltevo.mobius.client.core.OkCancelView;
import com.soltevo.mobius.client.validation.Validatable;
import com.soltevo.mobius.client.validation.ViewValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * The view of a (dialog) wizard.
 *
 */
public class WorkflowWizardView extends OkCancelView implements WorkflowWizardPresenter.MyView {

  /**
   * Interface for this view's binder.
   */
  public interface Binder extends UiBinder<OkCancelPanel, WorkflowWizardView> {
  }

  /** The info panel. */
  @UiField
  VerticalPanel infoPanel;

  /** The step list panel. */
  @UiField
  VerticalPanel stepListPanel;

  /** The step entry panel. */
  @UiField
  HTMLPanel stepEntryPanel;

  /** The help title. */
  @UiField
  Label helpTitle;

  /** The help text. */
  @UiField
  Label helpText;

  /** The dock panel. */
  @UiField
  DockLayoutPanel dockPanel;

  /** The resources. */
  private CommonMobiusResources resources;

  /**
   * Instantiates a new wizard view.
   *
   * @param resources the resources
   * @param uiBinder the ui binder
   * @param viewValidator the view validator
   */
  @Inject
  public WorkflowWizardView(final CommonMobiusResources resources, final Binder uiBinder,
      final ViewValidator viewValidator) {
    super(viewValidator);
    // Injects the wizard stylesheet before any label is styled; without it the class names added
    // below would have no visible effect.
    resources.wizardCss().ensureInjected();
    this.resources = resources;
    // Creates the bound widget tree and fills the @UiField panels and labels; every other method
    // relies on these fields being set.
    initWidget(uiBinder.createAndBindUi(this));
  }

  /** The Map for the added steps, resolves the step title to a step label. */
  Map<String, Label> steps = new HashMap<String, Label>();

  /* (non-Javadoc)
   * @see com.soltevo.mobius.client.wizard.WorkflowWizardPresenter.MyView#addStep(java.lang.String)
   */
  @Override
  public HasClickHandlers addStep(final String stepText) {
    // The title is both the label text and the map key, so a second step with the same title
    // replaces the map entry while the first label stays in the panel.
    Label newStepLabel = new Label(stepText);
    newStepLabel.addStyleName(this.resources.wizardCss().wizardStep());
    this.stepListPanel.add(newStepLabel);
    this.steps.put(stepText, newStepLabel);

    // Every new label starts unclickable and deselected; the presenter decides which steps to
    // enable afterwards.
    setStepEnabled(stepText, false);
    setSelected(stepText, false);

    return newStepLabel;
  }

  /* (non-Javadoc)
   * @see com.soltevo.mobius.client.wizard.WorkflowWizardPresenter.MyView#setStepViolation(
   * java.lang.String, com.soltevo.mobius.client.validation.Validatable.ViolationType)
   */
  @Override
  public void setStepViolation(final String stepTitle,
      final Validatable.ViolationType violationType) {
    // An unknown title yields null here and the next call then throws NullPointerException; the
    // same holds for the other per-title methods.
    Label step = getStepLabel(stepTitle);
    // All three state classes are removed first so at most one remains; ViolationType.NONE, or any
    // type not matched below, leaves the label with none.
    step.removeStyleName(this.resources.wizardCss().error());
    step.removeStyleName(this.resources.wizardCss().warning());
    step.removeStyleName(this.resources.wizardCss().validating());
    if (violationType == Validatable.ViolationType.ERROR) {
      step.addStyleName(this.resources.wizardCss().error());
    } else if (violationType == Validatable.ViolationType.WARNING) {
      step.addStyleName(this.resources.wizardCss().warning());
    } else if (violationType == Validatable.ViolationType.VALIDATING) {
      step.addStyleName(this.resources.wizardCss().validating());
    }
  }

  /* (non-Javadoc)
   * @see com.soltevo.mobius.client.wizard.WorkflowWizardPresenter.MyView#setStepEnabled(
   * java.lang.String, boolean)
   */
  @Override
  public void setStepEnabled(final String stepTitle, final boolean clickable) {
    Label step = getStepLabel(stepTitle);
    // Enabled is stored only as the absence of the unclickable class, which isStepEnabled checks.
    if (clickable) {
      step.removeStyleName(this.resources.wizardCss().unclickable());
    } else {
      step.addStyleName(this.resources.wizardCss().unclickable());
    }
  }

  /* (non-Javadoc)
   * @see com.soltevo.mobius.client.wizard.WorkflowWizardPresenter.MyView#isStepEnabled(java.lang.String)
   */
  @Override
  public boolean isStepEnabled(final String stepTitle) {
    Label step = getStepLabel(stepTitle);
    // A plain substring search over the whole space-separated class string: the step counts as
    // enabled only if the unclickable class name occurs nowhere in it.
    return step.getStyleName().indexOf(this.resources.wizardCss().unclickable()) == -1;
  }

  /* (non-Javadoc)
   * @see com.soltevo.mobius.client.wizard.WorkflowWizardPresenter.MyView#setSelected(java.lang.String, boolean)
   */
  @Override
  public void setSelected(final String stepTitle, final boolean selected) {
    Label step = getStepLabel(stepTitle);
    // Selected and deselected are swapped together, so after this call the label carries exactly
    // one of the two.
    if (selected) {
      step.removeStyleName(this.resources.wizardCss().deselected());
      step.addStyleName(this.resources.wizardCss().selected());
    } else {
      step.removeStyleName(this.resources.wizardCss().selected());
      step.addStyleName(this.resources.wizardCss().deselected());
    }
  }

  /* (non-Javadoc)
   * @see com.soltevo.mobius.client.wizard.WorkflowWizardPresenter.MyView#setHelpTitle(java.lang.String)
   */
  @Override
  public void setHelpTitle(final String helpTitleText) {
    this.helpTitle.setText(helpTitleText);
  }

  /* (non-Javadoc)
   * @see com.soltevo.mobius.client.wizard.WorkflowWizardPresenter.MyView#setHelpMessage(java.lang.String)
   */
  @Override
  public void setHelpMessage(final String helpMessageText) {
    this.helpText.setText(helpMessageText);
  }

  /* (non-Javadoc)
   * @see com.soltevo.mobius.client.wizard.WorkflowWizardPresenter.MyView#setWidth(java.lang.String)
   */
  @Override
  public void setWidth(final String width) {
    // Sizes the dock panel; the presenter's setDockWidth and setDockHeight forward here.
    this.dockPanel.setWidth(width);
  }

  /* (non-Javadoc)
   * @see com.soltevo.mobius.client.wizard.WorkflowWizardPresenter.MyView#setHeight(java.lang.String)
   */
  @Override
  public void setHeight(final String height) {
    this.dockPanel.setHeight(height);
  }

  /**
   * Gets the step label.
   *
   * @param stepTitle the step title
   * @return the step label
   */
  private Label getStepLabel(final String stepTitle) {
    // Returns null for a title never passed to addStep.
    return this.steps.get(stepTitle);
  }

  /* (non-Javadoc)
   * @see com.gwtplatform.mvp.client.view.AbstractSettableView#setInSlot(
   * java.lang.Object, com.google.gwt.user.client.ui.Widget)
   */
  @Override
  public void setInSlot(final Object slot, final Widget content) {
    // Compared by identity with the presenter's slot constant. Clearing first keeps only one
    // step's content visible, and any other slot is handled by OkCancelView.
    if (slot == WorkflowWizardPresenter.TYPE_SetStepContent) {
      this.stepEntryPanel.clear();
      this.stepEntryPanel.add(content);
    } else {
      super.setInSlot(slot, content);
    }
  }
}
