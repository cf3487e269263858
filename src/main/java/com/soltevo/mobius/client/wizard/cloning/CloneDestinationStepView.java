/*
 * Builds the clone destination step's UI from a UiBinder template around four single-select list
 * boxes created here, and hands them to the presenter through the MyView getters. The data center
 * and cluster lists are registered with the view validator under "dataCenter" and "cluster", so
 * violations carrying those property names can be tied to these widgets. setDataCenters offers a
 * second way to fill the data center list from an id-to-name map.
 */
package com.soltevo.mobius.client.wizard.cloning;

import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.validation.ValidatableViewImpl;
import com.soltevo.mobius.client.validation.ViewValidator;
import com.soltevo.mobius.client.widget.HasSingleSelectList;
import com.soltevo.mobius.client.widget.SingleSelectListBox;
import com.soltevo.mobius.shared.VMAffinity;
import com.soltevo.mobius.shared.data.ClusterDto;
import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.data.HostDto;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @see CloneDestinationStepPresenter
 */
public class CloneDestinationStepView extends ValidatableViewImpl implements CloneDestinationStepPresenter.MyView {
	
	public interface Binder extends UiBinder<Widget, CloneDestinationStepView> {}

	Widget widget;
	
	/**
	 * provided = true makes UiBinder use these field instances rather than create its own, so each
	 * must already be constructed when createAndBindUi runs.
	 */
	@UiField(provided = true)
	SingleSelectListBox<DataCenterDto> dataCenterList = new SingleSelectListBox<DataCenterDto>();

	@UiField(provided = true)
	SingleSelectListBox<ClusterDto> clusterList = new SingleSelectListBox<ClusterDto>();

	@UiField(provided = true)
	SingleSelectListBox<HostDto> hostList = new SingleSelectListBox<HostDto>();

	@UiField(provided = true)
	SingleSelectListBox<VMAffinity> affinityList = new SingleSelectListBox<VMAffinity>();

	@Inject
	public CloneDestinationStepView(Binder binder, ViewValidator viewValidator, MobiusConstants constants) {
		super(viewValidator);
		this.widget = binder.createAndBindUi(this);
		// Registered after binding, once the list boxes are part of the built widget tree.
		addValidatedValueHolder(dataCenterList, "dataCenter");
		addValidatedValueHolder(clusterList, "cluster");
	}

	@Override
	public Widget asWidget() {
		return widget;
	}

	@Override
	public void setDataCenters(Map<String, String> dataCenters, String selectedDataCenter) {
		// Existing entries are dropped first, so each call replaces the list rather than appending
		// to it.
		dataCenterList.clear();
		
		Set<String> dataCenterKeys = dataCenters.keySet();
		Iterator<String> dataCenterIterator = dataCenterKeys.iterator();
		
		int selectionIndex = 0;
		// Iterates by count while pulling from the iterator so that i tracks each key's position;
		// entries follow the map's key order.
		for (int i = 0; i < dataCenterKeys.size(); i++) {
			String dataCenterId = dataCenterIterator.next();
			dataCenterList.addItem(dataCenters.get(dataCenterId), dataCenterId);
			
			// The matching id's position becomes the selection, e.g. keys a, b, c with "b"
			// selected gives index 1; with no match the index stays 0, so the first entry is
			// selected.
			if (dataCenterId.equals(selectedDataCenter)) {
				selectionIndex = i;
			}
		}
		
		dataCenterList.setSelectedIndex(selectionIndex);
	}

	@Override
	public HasSingleSelectList<DataCenterDto> getDataCenterList() {
		return dataCenterList;
	}

	@Override
	public HasSingleSelectList<ClusterDto> getClusterList() {
		return clusterList;
	}

	@Override
	public HasSingleSelectList<HostDto> getHostList() {
		return hostList;
	}

	@Override
	public HasSingleSelectList<VMAffinity> getAffinityList() {
		return affinityList;
	}


}
