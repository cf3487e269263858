/*
 * GWT UiBinder view for the storage controller details step. The template supplies the target
 * controller list and a grid. The vFiler check box, the vFiler and vServer lists and their labels
 * are built in code and placed into grid rows below the first only when needed. showVFilers and
 * showVServers each swap in their rows and record what is showing in two flags, which
 * clearControllerOptions uses to remove the right number of rows. All three lists are registered
 * for validation, and both virtual lists share the "vController" key.
 */
package com.soltevo.mobius.client.wizard;

import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.validation.ValidatableViewImpl;
import com.soltevo.mobius.client.validation.ViewValidator;
import com.soltevo.mobius.client.widget.HasSingleSelectList;
import com.soltevo.mobius.client.widget.SingleSelectListBox;
import com.soltevo.mobius.shared.data.ProvisioningController;

import java.util.Map;

public class StorageControllerDetailsStepView extends ValidatableViewImpl implements StorageControllerDetailsStepPresenter.MyView {

	public interface Binder extends UiBinder<Widget, StorageControllerDetailsStepView> {
  }
  private Widget widget;
  /**
   * Because of provided=true, this must be constructed before createAndBindUi runs, so the
   * constructor creates it just before binding.
   */
  @UiField(provided=true) SingleSelectListBox<ProvisioningController> targetStorageControllerList;
  @UiField Grid panelGrid;
  
  // State for the grid layout
  private CheckBox setVFilerContext;
  private Label setVFilerContextLabel;
  private SingleSelectListBox<ProvisioningController> vFilerList;
  private Label vFilerListLabel;
  private SingleSelectListBox<ProvisioningController> vServerList;
  private Label vServerListLabel;
  /**
   * These flags record which option rows are currently in the grid. They are set by showVFilers
   * and showVServers and reset only by clearControllerOptions.
   */
  private boolean showingVFilers;
  private boolean showingVServers;

  @Inject
  public StorageControllerDetailsStepView(final Binder binder, MobiusConstants constants,
		  																			ViewValidator viewValidator) {
  	super(viewValidator);
  	targetStorageControllerList = new SingleSelectListBox<ProvisioningController>();
  	this.widget = binder.createAndBindUi(this);
  	
  	setVFilerContext = new CheckBox();
  	setVFilerContext.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
			@Override
  		public void onValueChange(ValueChangeEvent<Boolean> event) {
				// The vFiler list is enabled only while the context box is checked, and it starts
				// disabled below.
				vFilerList.setEnabled(event.getValue());
			}
		});
  	setVFilerContextLabel = new Label(constants.wizSetVFilerContext());
  	vFilerList = new SingleSelectListBox<ProvisioningController>();
  	vFilerList.setEnabled(false);
  	vFilerListLabel = new Label(constants.wizVFiler());
  	vServerList = new SingleSelectListBox<ProvisioningController>();
  	vServerListLabel = new Label(constants.wizVServer());
  	
  	// Identify all fields that should be validated
  	addValidatedValueHolder(targetStorageControllerList, "controller");
  	// Both virtual lists validate against the same "vController" property, matching the model's
  	// single virtual controller.
  	addValidatedValueHolder(vFilerList, "vController");
  	addValidatedValueHolder(vServerList, "vController");

  }

  public Widget asWidget() {
  	return this.widget;
  }

  public HasSingleSelectList<ProvisioningController> getTargetStorageControllerList() {
  	return targetStorageControllerList;
  }

  public void setTargetStorageControllers(Map<String,String> controllers) {
  	targetStorageControllerList.clear();
  	// Each map key becomes the item value and its mapped string becomes the visible text.
  	for(String controllerId : controllers.keySet() ) {
  		targetStorageControllerList.addItem(controllers.get(controllerId), controllerId);
    }
  }

	@Override
	public HasValue<Boolean> isVFilerContext() {
		return setVFilerContext;
	}

	@Override
	public HasValueChangeHandlers<Boolean> getVFilerContextHandlers() {
		return setVFilerContext;
	}
	
	@Override
	public SingleSelectListBox<ProvisioningController> getVFilerList() {
		return vFilerList;
	}

	@Override
	public SingleSelectListBox<ProvisioningController> getVServerList() {
		return vServerList;
	}

	@Override
	public void showVFilers() {
		clearControllerOptions();
		// Row 0 is kept, and rows 1 and 2 take the check box and the vFiler list with their
		// labels.
		panelGrid.resize(3, 2);
		panelGrid.setWidget(1, 0, setVFilerContextLabel);
  	panelGrid.setWidget(1, 1, setVFilerContext);
  	panelGrid.setWidget(2, 0, vFilerListLabel);
  	panelGrid.setWidget(2, 1, vFilerList);
  	showingVFilers = true;
	}

	@Override
	public void showVServers() {
		clearControllerOptions();
		panelGrid.resize(2, 2);
  	panelGrid.setWidget(1, 0, vServerListLabel);
  	panelGrid.setWidget(1, 1, vServerList);
  	showingVServers = true;
	}
	
	@Override
	public void clearControllerOptions() {
		// Remove previous controller options if any
  	if( showingVServers || showingVFilers ) {
  		panelGrid.removeRow(1);
  	}
  	if( showingVFilers ) {
  		panelGrid.removeRow(1);
  	}
  	showingVFilers = false;
  	showingVServers = false;
	}
	
}
