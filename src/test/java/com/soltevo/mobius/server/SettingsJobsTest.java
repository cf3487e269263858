package com.soltevo.mobius.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.server.i18n.MessageKey;
import com.soltevo.mobius.server.i18n.Messages;
import com.soltevo.mobius.shared.UserPreferences;
import com.soltevo.mobius.shared.action.LoadUserPreferencesAction;
import com.soltevo.mobius.shared.action.LoadVolumeMaximumsAction;
import com.soltevo.mobius.shared.action.SaveUserPreferencesAction;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.mobius.shared.volume.VolumeMaximumManager;

import org.junit.Test;

/**
 * The user preference and volume maximum jobs, through the dispatch.
 */
public class SettingsJobsTest extends JobTestBase {

	@Test
	public void userPreferencesStartAtTheDefaultsAndSurviveARestart() throws Exception {
		// A new UserPreferences holds the defaults, so equality shows that nothing has been stored
		// yet.
		assertEquals(new UserPreferences(), execute(new LoadUserPreferencesAction()).getPreferences());
		UserPreferences prefs = new UserPreferences(true, false, true, "127.0.0.0/24", "", "127.0.0.0/24", "",
				true, false, true, 5);
		// The save job returns the stored preferences, which must equal those sent.
		assertEquals(prefs, execute(new SaveUserPreferencesAction(prefs)).getUserPreferences());
		// newDispatch builds a separate injector, so this value cannot come from the first
		// injector's objects.
		assertEquals(prefs, newDispatch().execute(new LoadUserPreferencesAction()).getPreferences());
	}

	@Test
	public void saveUserPreferencesRejectsNoPreferences() throws Exception {
		try {
			// A null preferences object makes the job fail with the localized error for saving
			// preferences.
			execute(new SaveUserPreferencesAction(null));
			fail();
		} catch (ActionException e) {
			assertEquals(Messages.getString(MessageKey.errorWhileSavingPreferences), e.getMessage());
		}
	}

	@Test
	public void loadVolumeMaximumsReadsTheShippedTable() throws Exception {
		ProvisioningController filer = addController("127.0.0.10", "root", "secret");
		// The job returns the raw table, and VolumeMaximumManager looks up the limit for a
		// controller and aggregate; 71680 GB is 70 × 1024 GB, the 70 TB named below.
		VolumeMaximumManager maximums = new VolumeMaximumManager(
				execute(new LoadVolumeMaximumsAction()).getVolumeMaximums());
		// 8.1 on a FAS3240, 64-bit aggregate: 70 TB instead of the default 14 TB
		assertEquals(ByteConverter.fromGB(71680),
				maximums.getMaxDenseVolSize(filer, filer.getModel().getAggregates().get("aggr1")));
	}
}
