package com.soltevo.mobius.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.i18n.MessageKey;
import com.soltevo.mobius.server.i18n.Messages;
import com.soltevo.mobius.shared.data.ProvisioningController;

import org.junit.Test;

/**
 * The controller jobs of the controller page, through the dispatch.
 */
public class ControllerJobsTest extends JobTestBase {

	@Test
	public void addControllerConnectsToTheSimulatedFiler() throws Exception {
		ProvisioningController controller = addController("127.0.0.10", "root", "secret");
		assertEquals("filer1", controller.getName());
		assertTrue(controller.getVControllers().size() > 0);
	}

	@Test
	public void addControllerRejectsAWrongPassword() throws Exception {
		try {
			addController("127.0.0.20", "admin", "wrong");
			fail();
		} catch (ActionException e) {
			assertEquals(Messages.getString(MessageKey.invalidControllerCredentials), e.getMessage());
		}
	}
}
