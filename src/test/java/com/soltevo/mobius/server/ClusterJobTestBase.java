package com.soltevo.mobius.server;

import com.gwtplatform.dispatch.shared.ActionException;
import com.gwtplatform.dispatch.shared.ServiceException;
import com.soltevo.mobius.shared.action.LoadDataCentersAction;
import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.offtap.data.NtapController;

import org.junit.BeforeClass;

/**
 * Adds the simulated cluster1 for the RHEV-backed jobs. Its data vserver svm1 holds the volume
 * rhev_sd1 behind the storage domain of the same name in the RHEV-M stand-in.
 */
public abstract class ClusterJobTestBase extends JobTestBase {

	protected static final String RHEV_SD1_ID = "11111111-1111-4111-8111-111111111111";

	protected static ProvisioningController cluster1;
	protected static ProvisioningController svm1;

	@BeforeClass
	public static void addCluster() throws Exception {
		cluster1 = addController("127.0.0.20", "admin", "secret");
		for (ProvisioningController vserver : cluster1.getVControllers().values()) {
			if ("svm1".equals(vserver.getName())) {
				svm1 = vserver;
			}
		}
	}

	/**
	 * The data center Default, as the wizards load it.
	 */
	protected static DataCenterDto loadDataCenter() throws ActionException, ServiceException {
		return execute(new LoadDataCentersAction(serverInfo)).getDataCenters().get(0);
	}

	/**
	 * The controller's live model in the NetApp stand-in.
	 */
	protected static NtapController device(ProvisioningController controller) {
		return injector.getInstance(ControllerManagerInstance.class).getControllerManager()
				.getController(controller.getId());
	}
}
