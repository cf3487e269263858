/*
 * Checks which of the names a clone request would produce already belong to VMs on the engine. It
 * opens a connection with the action's server info, builds the candidate names with
 * Utils.buildCloneNames, and then runs one name search per batch of up to VM_CHECK_MAX names
 * through checkNames. The names of the VMs found are gathered into the result. Any exception along
 * the way is logged and rethrown as an ActionException, and undo does nothing.
 */
package com.soltevo.mobius.server;

import com.google.inject.Inject;
import com.gwtplatform.dispatch.server.ExecutionContext;
import com.gwtplatform.dispatch.server.actionhandler.ActionHandler;
import com.gwtplatform.dispatch.shared.ActionException;
import com.soltevo.mobius.server.rhev.RHEVConnectionManager;
import com.soltevo.mobius.shared.action.ValidateCloneNameAction;
import com.soltevo.mobius.shared.action.ValidateCloneNameActionResult;
import com.soltevo.mobius.shared.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import org.apache.http.client.ClientProtocolException;
import org.ovirt.engine.sdk.Api;
import org.ovirt.engine.sdk.decorators.VM;
import org.ovirt.engine.sdk.exceptions.ServerException;

/**
 * Validates the Names of VMs to be cloned. It will create the names to be generated
 * based on the prefix, starting number and increment and return a list of any names
 * that already exist.
 *
 */
public class ValidateCloneNameActionHandler implements
		ActionHandler<ValidateCloneNameAction, ValidateCloneNameActionResult> {
	private static final String className = LoadVMDetailsActionHandler.class
			.getSimpleName();
	private static final Logger logger = Logger
			.getLogger(LoadVMDetailsActionHandler.class.getName());
	/**
	 * Batch size: it caps how many names go into one search query, and it is also the maximum
	 * number of VMs one search may return.
	 */
	private static final int VM_CHECK_MAX = 40;

	@Inject
	public ValidateCloneNameActionHandler() {
	}

	@SuppressWarnings("deprecation")
	@Override
	public ValidateCloneNameActionResult execute(ValidateCloneNameAction action,
			ExecutionContext context) throws ActionException {
		logger.entering(className, "execute", action);
		try {
			Api rhevApi = RHEVConnectionManager.createConnection(action
					.getServerInfo());
			List<String> cloneNames = Utils.buildCloneNames(
					action.getCloneName(), action.getNumberOfClones(),
					action.getStartingNumber(), action.getIncrement());
			List<String> cloneNameViolations = new ArrayList<String>();
			// Walks the names in fixed-size windows. For example, 95 names give the ranges [0,40),
			// [40,80) and [80,95), and the end is clamped for the last partial batch.
			for (int i = 0; i < cloneNames.size(); i += VM_CHECK_MAX) {
				int end = i + VM_CHECK_MAX;
				if (end > cloneNames.size()) {
					end = cloneNames.size();
				}
				// subList returns a view backed by cloneNames, so cloneNames must not be changed
				// while the loop runs.
				List<String> cloneNameSub = cloneNames.subList(i, end);
				cloneNameViolations.addAll(checkNames(cloneNameSub, rhevApi));
			}
			ValidateCloneNameActionResult result = new ValidateCloneNameActionResult(
					cloneNameViolations);
			logger.exiting(className, "execute", result);
			return result;
		} catch (Exception e) {
			logger.throwing(className, "execute", e);
			throw new ActionException(e);
		}
	}

	private List<String> checkNames(List<String> names, Api rhevApi)
			throws ClientProtocolException, ServerException, IOException {
		StringBuilder query = new StringBuilder();
		for (String name : names) {
			if (query.length() != 0) {
				query.append(" or ");
			}
			query.append("name = ");
			// Names are appended without quoting. For example, names a1 and a2 build the query
			// "name = a1 or name = a2".
			query.append(name);
		}
		// The result cap equals VM_CHECK_MAX, which matches the largest batch checkNames receives.
		List<VM> vms = rhevApi.getVMs().list(query.toString(), true,
				VM_CHECK_MAX);
		if (!vms.isEmpty()) {
			List<String> nameViolations = new ArrayList<String>();
			for (VM vm : vms) {
				nameViolations.add(vm.getName());
			}
			return nameViolations;
		}
		// Returns an immutable empty list when nothing matches. The caller only reads it through
		// addAll, so this is fine.
		return Collections.emptyList();
	}

	@Override
	public void undo(ValidateCloneNameAction action,
			ValidateCloneNameActionResult result, ExecutionContext context)
			throws ActionException {
		// No Op
	}

	@Override
	public Class<ValidateCloneNameAction> getActionType() {
		return ValidateCloneNameAction.class;
	}

}
