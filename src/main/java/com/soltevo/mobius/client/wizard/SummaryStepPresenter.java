/*
 * Final wizard step that shows the model's summary items through a ListDataProvider bound to the
 * view's display. onBind attaches the display, and each reveal refills the provider's list from
 * model.getSummary, so the list is rebuilt from the model's current state every time. The step has
 * no inputs, so updateModel does nothing. The model must be set through setModel before the step
 * is revealed, because the constructor does not set it.
 */
package com.soltevo.mobius.client.wizard;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.ListDataProvider;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.gwtplatform.mvp.client.View;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.validation.Validatable;
import com.soltevo.mobius.shared.ControllerModel;

public class SummaryStepPresenter<M extends ControllerModel>
																					extends UpdateControllerStepEntryPresenter<SummaryStepPresenter.MyView, M> {

	public interface MyView extends Validatable, View {
		public HasData<SummaryItem> getSummaryData();
	}
	private final ListDataProvider<SummaryItem> summaryProvider;
	private final MobiusConstants constants;

	@Inject
	public SummaryStepPresenter(final EventBus eventBus, MyView view, MobiusMessages messages,
			MobiusConstants constants, DispatchAsync dispatcher) {
		
		super(eventBus, view, messages, dispatcher);
		this.constants = constants;
		setStepTitle(constants.wizSummary());
		setHelpTitle(constants.wizSummaryHelpTitle());
		setHelpMessage(constants.wizSummaryHelpMessage());
		summaryProvider = new ListDataProvider<SummaryItem>();
  }

	public void onBind() {
		// Attaches the view's display once; later edits to the provider's list are pushed to that
		// display.
		summaryProvider.addDataDisplay(getView().getSummaryData());  	
  }
	
	@Override
	public void onReveal() {
		super.onReveal();		
		// Cleared before refilling so repeated reveals do not duplicate items.
		summaryProvider.getList().clear();
		summaryProvider.getList().addAll(model.getSummary(constants));
	}

	@Override
	public void updateModel() {
		// Nothing to do here
	}

}
