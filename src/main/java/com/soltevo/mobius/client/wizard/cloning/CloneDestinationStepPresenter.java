/*
 * Drives the clone destination step, where cascading data center, cluster and host lists and a VM
 * affinity list are all backed by the shared CloningModel. When data centers arrive through
 * DataCentersLoadedEvent, or when the step is revealed, updateListValues fills the data center
 * list. It then fills the chosen data center's clusters and that cluster's hosts, preferring the
 * model's saved choices and otherwise taking the first entry. Changing the data center or cluster
 * clears the model's downstream choices and refills the lists below it, and changing the host
 * narrows the affinity choices. updateModel copies the four selections back into the model, and
 * validate reports empty data centers or clusters only once loading has happened.
 */
package com.soltevo.mobius.client.wizard.cloning;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.gwtplatform.dispatch.shared.DispatchAsync;
import com.gwtplatform.mvp.client.View;
import com.soltevo.mobius.client.event.DataCentersLoadedEvent;
import com.soltevo.mobius.client.event.ValidatableValueChangedEvent;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.i18n.MobiusMessages;
import com.soltevo.mobius.client.validation.Validatable;
import com.soltevo.mobius.client.widget.HasSingleSelectList;
import com.soltevo.mobius.client.wizard.UpdateControllerStepEntryPresenter;
import com.soltevo.mobius.shared.CloningModel;
import com.soltevo.mobius.shared.VMAffinity;
import com.soltevo.mobius.shared.data.ClusterDto;
import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.data.HostDto;
import com.soltevo.mobius.shared.validation.ConstraintViolationImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.validation.ConstraintViolation;

public class CloneDestinationStepPresenter extends UpdateControllerStepEntryPresenter<CloneDestinationStepPresenter.MyView, CloningModel>
		implements DataCentersLoadedEvent.DataCentersLoadedHandler, ChangeHandler {

	public interface MyView extends Validatable, View {
		void setDataCenters(Map<String, String> dataCenters, String selectedDataCenter);

		HasSingleSelectList<DataCenterDto> getDataCenterList();
		HasSingleSelectList<ClusterDto> getClusterList();
		HasSingleSelectList<HostDto> getHostList();
		HasSingleSelectList<VMAffinity> getAffinityList();
	}

	/**
	 * Becomes true on the first DataCentersLoadedEvent; until then validate returns no violations,
	 * so an empty model before loading is not reported as an error.
	 */
	private boolean dataCentersLoaded;
	/**
	 * Placeholder placed at the head of every host list built by updateHosts; the constructor
	 * gives it a localized name and a null id, and the same instance is reused for each refill.
	 */
	private final HostDto ANY_CLUSTER_HOST = new HostDto();

	private static Logger logger = Logger.getLogger(CloneDestinationStepPresenter.class.getName());

	@Inject
	public CloneDestinationStepPresenter(EventBus eventBus, MyView view, MobiusConstants constants,
										 MobiusMessages messages, DispatchAsync dispatcher) {
		super(eventBus, view, messages, dispatcher);
		setStepTitle(constants.cwCloneDestination());
		setHelpTitle(constants.cwCloneDestinationHelpTitle());
		setHelpMessage(constants.cwCloneDestinationHelpMessage());
		ANY_CLUSTER_HOST.setName(constants.cwAnyHostSelection());
		ANY_CLUSTER_HOST.setId(null);
		// Starts with every affinity value; updateAffinityList later narrows this depending on the
		// host selection.
		view.getAffinityList().setSelectableList(Arrays.asList(VMAffinity.values()));
	}

	/**
	 * Changes to the data center and cluster lists are handled in onChange. Changes to the host
	 * list are wired up in tieHostToAffinity.
	 */
	@Override
	public void onBind() {
		super.onBind();
		addRegisteredHandler(DataCentersLoadedEvent.getType(), this);
		// Both lists share this presenter's onChange, which tells them apart by comparing the
		// event source.
		registerHandler(getView().getDataCenterList().addChangeHandler(this));
		registerHandler(getView().getClusterList().addChangeHandler(this));
		tieHostToAffinity();
	}

	@Override
	public void onReveal() {
		super.onReveal();
		// Lists are filled first so the host selection exists before updateAffinityList reads it,
		// and the model's affinity is applied before narrowing so it is kept if it is still
		// allowed.
		updateListValues();
		getView().getAffinityList().setValue(model.getAffinity());
		updateAffinityList();
	}

	private void tieHostToAffinity() {
		getView().getHostList().addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				updateAffinityList();
			}
		});
	}

	private void updateAffinityList() {
		List<VMAffinity> affinityList;
		// With no host value only migratable and user_migratable are offered; any host value
		// re-enables every affinity.
		if (getView().getHostList().getValue() == null) {
			affinityList = Arrays.asList(VMAffinity.migratable, VMAffinity.user_migratable);
		} else {
			affinityList = Arrays.asList(VMAffinity.values());
		}
		// Read before the selectable list is replaced so it can be restored afterwards; if the new
		// list lacks it, it is not set again.
		final VMAffinity currentValue = getView().getAffinityList().getValue();
		getView().getAffinityList().setSelectableList(affinityList);
		if (affinityList.contains(currentValue)) {
			getView().getAffinityList().setValue(currentValue);
		}
	}

	private void updateListValues() {
		logger.finer("Updating list values");
		if (model.getDataCenters() != null) {
			updateDataCenters();
			// Fired after the lists change so validators re-check the new selections.
			ValidatableValueChangedEvent.fire(getEventBus());
		}
	}

	private void updateDataCenters() {
		List<DataCenterDto> dataCenters = model.getDataCenters();
		getView().getDataCenterList().setSelectableList(dataCenters);
		// A data center saved in the model wins over the default; with no saved choice and an
		// empty list, nothing is selected and the cluster list is left untouched.
		if (model.getDataCenter() != null) {
			getView().getDataCenterList().setValue(model.getDataCenter());
			updateClusters(model.getDataCenter());
		} else if (dataCenters.size() > 0) {
			getView().getDataCenterList().setValue(dataCenters.get(0));
			updateClusters(dataCenters.get(0));
		}
	}

	/**
	 * Uses dataCenter.getClusters() directly, so it expects a non-null data center; the saved
	 * model cluster is preferred, else the first cluster, and an empty cluster list leaves the
	 * host list untouched.
	 */
	private void updateClusters(DataCenterDto dataCenter) {
		getView().getClusterList().setSelectableList(dataCenter.getClusters());
		if (model.getCluster() != null) {
			getView().getClusterList().setValue(model.getCluster());
			updateHosts(model.getCluster());
		} else if (dataCenter.getClusters().size() > 0) {
			getView().getClusterList().setValue(dataCenter.getClusters().get(0));
			updateHosts(dataCenter.getClusters().get(0));
		}
	}

	private void updateHosts(ClusterDto cluster) {
		ArrayList<HostDto> hostList = new ArrayList<HostDto>();
		hostList.add(ANY_CLUSTER_HOST);
		hostList.addAll(cluster.getHosts());
		getView().getHostList().setSelectableList(hostList);
		// The model's host may be null, as it is after onChange clears it.
		getView().getHostList().setValue(model.getHost());
	}

	@Override
	public void updateModel() {
		model.setDataCenter(getView().getDataCenterList().getValue());
		model.setCluster(getView().getClusterList().getValue());
		model.setHost(getView().getHostList().getValue());
		model.setAffinity(getView().getAffinityList().getValue());
	}

	@Override
	public void onChange(ChangeEvent event) {
		// Clearing the model's cluster and host first makes updateClusters fall back to the new
		// data center's first cluster instead of reapplying a choice from the old one.
		if (event.getSource().equals(getView().getDataCenterList())) {
			model.setCluster(null);
			model.setHost(null);
			updateClusters(getView().getDataCenterList().getValue());
		} else if (event.getSource().equals(getView().getClusterList())) {
			// Same reasoning one level down: the cleared host means the refilled host list gets a
			// null value.
			model.setHost(null);
			updateHosts(getView().getClusterList().getValue());
		}
	}

	@Override
	public Set<ConstraintViolation<CloningModel>> validate() {
		Set<ConstraintViolation<CloningModel>> violations = new HashSet<ConstraintViolation<CloningModel>>();

		if (dataCentersLoaded) {
			if (model.getDataCenters() == null || model.getDataCenters().isEmpty()) {
				ConstraintViolationImpl<CloningModel> violation = new ConstraintViolationImpl<CloningModel>(
						"dataCenter", messages.noValidDataCenters());
				violations.add(violation);
			} else {
				DataCenterDto dataCenter = getView().getDataCenterList().getValue();
				// A selected data center whose cluster list is null or empty is reported against
				// the "dataCenter" property, the same property used for a missing data center
				// list.
				if (dataCenter != null && (dataCenter.getClusters() == null || dataCenter.getClusters().isEmpty())) {
					ConstraintViolationImpl<CloningModel> violation = new ConstraintViolationImpl<CloningModel>(
							"dataCenter", messages.noValidClusters());
					violations.add(violation);
				}
			}
		}

		return violations;
	}

	@Override
	public void onDataCentersLoaded(DataCentersLoadedEvent event) {
		logger.fine("Data centers loaded, updating list values.");
		// Set before updating so the ValidatableValueChangedEvent fired inside updateListValues
		// validates with loading already marked done.
		dataCentersLoaded = true;
		updateListValues();
	}
	
}
