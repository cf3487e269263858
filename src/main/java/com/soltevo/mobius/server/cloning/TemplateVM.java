/*
 * Presents a Template through the VM API so that code written for VMs can read a template's
 * settings. The constructor copies the template's cluster id and a set of its configuration values
 * into the VM fields. Every other member only delegates to the VM superclass. The sub-collection
 * getters are additionally marked synchronized, and the action methods are left with the
 * superclass behaviour.
 */
package com.soltevo.mobius.server.cloning;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.ovirt.engine.sdk.decorators.Template;
import org.ovirt.engine.sdk.decorators.VM;
import org.ovirt.engine.sdk.decorators.VMCdRoms;
import org.ovirt.engine.sdk.decorators.VMDisks;
import org.ovirt.engine.sdk.decorators.VMNICs;
import org.ovirt.engine.sdk.decorators.VMPermissions;
import org.ovirt.engine.sdk.decorators.VMReportedDevices;
import org.ovirt.engine.sdk.decorators.VMSnapshots;
import org.ovirt.engine.sdk.decorators.VMStatistics;
import org.ovirt.engine.sdk.decorators.VMTags;
import org.ovirt.engine.sdk.entities.Action;
import org.ovirt.engine.sdk.entities.Cluster;
import org.ovirt.engine.sdk.entities.Response;
import org.ovirt.engine.sdk.exceptions.ServerException;

/**
 * Wraps a Template to make it look like a VM. Doing this allows VM
 * manipulation to work against both templates and vms.
 *
 */
public class TemplateVM extends VM {
	/**
	 * Wrap a Template as a VM.
	 *
	 * @param template
	 *            the Template to be wrapped
	 */
	public TemplateVM(Template template) {
		// Passes null to the VM superclass constructor. All template data this object carries
		// comes from the setters that follow.
		super(null);
		// A fresh Cluster holding only the template's cluster id is set, rather than the
		// template's own Cluster object. Any other cluster fields stay unset.
		Cluster cluster = new Cluster();
		// The template must have a cluster; a null getCluster() throws a NullPointerException here
		// and the wrapper is never built.
		cluster.setId(template.getCluster().getId());
		setCluster(cluster);
		// Nine settings are carried over: display, high availability, origin, OS, stateless,
		// timezone, tunnel migration, type and USB. Template fields not named here are not visible
		// through this VM view.
		setDisplay(template.getDisplay());
		setHighAvailability(template.getHighAvailability());
		setOrigin(template.getOrigin());
		setOs(template.getOs());
		setStateless(template.getStateless());
		setTimezone(template.getTimezone());
		setTunnelMigration(template.getTunnelMigration());
		setType(template.getType());
		setUsb(template.getUsb());
	}

	/**
	 * This and the following getters only call the superclass. The synchronized modifier makes
	 * concurrent calls on one TemplateVM instance take turns on its monitor.
	 */
	@Override
	public synchronized VMPermissions getPermissions() {
		return super.getPermissions();
	}

	@Override
	public synchronized VMReportedDevices getReportedDevices() {
		return super.getReportedDevices();
	}

	@Override
	public synchronized VMTags getTags() {
		return super.getTags();
	}

	@Override
	public synchronized VMSnapshots getSnapshots() {
		return super.getSnapshots();
	}

	@Override
	public synchronized VMStatistics getStatistics() {
		return super.getStatistics();
	}

	/**
	 * Disks are read through the same delegating, synchronized path as the other sub-collections.
	 */
	@Override
	public synchronized VMDisks getDisks() {
		return super.getDisks();
	}

	@Override
	public synchronized VMNICs getNics() {
		return super.getNics();
	}

	@Override
	public synchronized VMCdRoms getCdRoms() {
		return super.getCdRoms();
	}

	/**
	 * This and the following action overrides forward the Action argument unchanged to the VM
	 * superclass. They add nothing of their own, so any engine call and any exception come from
	 * the superclass.
	 */
	@Override
	public org.ovirt.engine.sdk.entities.Action suspend(
			org.ovirt.engine.sdk.entities.Action action)
			throws ClientProtocolException, ServerException, IOException {
		return super.suspend(action);
	}

	/**
	 * The overload with a correlation id forwards both arguments unchanged, like the one-argument
	 * form.
	 */
	@Override
	public org.ovirt.engine.sdk.entities.Action suspend(
			org.ovirt.engine.sdk.entities.Action action, String correlationId)
			throws ClientProtocolException, ServerException, IOException {
		return super.suspend(action, correlationId);
	}

	/**
	 * Delegates to the superclass update and returns the VM it produces.
	 */
	@Override
	public VM update() throws ClientProtocolException, ServerException,
			IOException {
		return super.update();
	}

	@Override
	public org.ovirt.engine.sdk.entities.Action stop(
			org.ovirt.engine.sdk.entities.Action action)
			throws ClientProtocolException, ServerException, IOException {
		return super.stop(action);
	}

	@Override
	public org.ovirt.engine.sdk.entities.Action stop(
			org.ovirt.engine.sdk.entities.Action action, String correlationId)
			throws ClientProtocolException, ServerException, IOException {
		return super.stop(action, correlationId);
	}

	@Override
	public org.ovirt.engine.sdk.entities.Action cancelmigration(
			org.ovirt.engine.sdk.entities.Action action)
			throws ClientProtocolException, ServerException, IOException {
		return super.cancelmigration(action);
	}

	/**
	 * Export, in both overloads, is forwarded unchanged to the superclass.
	 */
	@Override
	public org.ovirt.engine.sdk.entities.Action exportVm(
			org.ovirt.engine.sdk.entities.Action action)
			throws ClientProtocolException, ServerException, IOException {
		return super.exportVm(action);
	}

	@Override
	public org.ovirt.engine.sdk.entities.Action exportVm(
			org.ovirt.engine.sdk.entities.Action action, String correlationId)
			throws ClientProtocolException, ServerException, IOException {
		return super.exportVm(action, correlationId);
	}

	@Override
	public org.ovirt.engine.sdk.entities.Action detach(
			org.ovirt.engine.sdk.entities.Action action)
			throws ClientProtocolException, ServerException, IOException {
		return super.detach(action);
	}

	@Override
	public org.ovirt.engine.sdk.entities.Action detach(
			org.ovirt.engine.sdk.entities.Action action, String correlationId)
			throws ClientProtocolException, ServerException, IOException {
		return super.detach(action, correlationId);
	}

	@Override
	public org.ovirt.engine.sdk.entities.Action ticket(
			org.ovirt.engine.sdk.entities.Action action)
			throws ClientProtocolException, ServerException, IOException {
		return super.ticket(action);
	}

	@Override
	public org.ovirt.engine.sdk.entities.Action ticket(
			org.ovirt.engine.sdk.entities.Action action, String correlationId)
			throws ClientProtocolException, ServerException, IOException {
		return super.ticket(action, correlationId);
	}

	@Override
	public org.ovirt.engine.sdk.entities.Action start(
			org.ovirt.engine.sdk.entities.Action action)
			throws ClientProtocolException, ServerException, IOException {
		return super.start(action);
	}

	@Override
	public org.ovirt.engine.sdk.entities.Action start(
			org.ovirt.engine.sdk.entities.Action action, String correlationId)
			throws ClientProtocolException, ServerException, IOException {
		return super.start(action, correlationId);
	}

	@Override
	public org.ovirt.engine.sdk.entities.Action migrate(
			org.ovirt.engine.sdk.entities.Action action)
			throws ClientProtocolException, ServerException, IOException {
		return super.migrate(action);
	}

	@Override
	public org.ovirt.engine.sdk.entities.Action migrate(
			org.ovirt.engine.sdk.entities.Action action, String correlationId)
			throws ClientProtocolException, ServerException, IOException {
		return super.migrate(action, correlationId);
	}

	/**
	 * All three delete overloads delegate to the superclass and return its Response. Their
	 * exceptions propagate unchanged.
	 */
	@Override
	public Response delete() throws ClientProtocolException, ServerException,
			IOException {
		return super.delete();
	}

	@Override
	public Response delete(Boolean async, String correlationId)
			throws ClientProtocolException, ServerException, IOException {
		return super.delete(async, correlationId);
	}

	/**
	 * The Action, async flag and correlation id are all passed through as given, including null
	 * values.
	 */
	@Override
	public Response delete(org.ovirt.engine.sdk.entities.Action action,
			Boolean async, String correlationId) throws ClientProtocolException,
			ServerException, IOException {
		return super.delete(action, async, correlationId);
	}

	@Override
	public org.ovirt.engine.sdk.entities.Action move(
			org.ovirt.engine.sdk.entities.Action action)
			throws ClientProtocolException, ServerException, IOException {
		return super.move(action);
	}

	@Override
	public org.ovirt.engine.sdk.entities.Action move(
			org.ovirt.engine.sdk.entities.Action action, String correlationId)
			throws ClientProtocolException, ServerException, IOException {
		return super.move(action, correlationId);
	}

	/**
	 * Shutdown delegates like the other lifecycle actions above.
	 */
	@Override
	public org.ovirt.engine.sdk.entities.Action shutdown(
			org.ovirt.engine.sdk.entities.Action action)
			throws ClientProtocolException, ServerException, IOException {
		return super.shutdown(action);
	}

	/**
	 * Last delegating override; the correlation id goes to the superclass unchanged.
	 */
	@Override
	public org.ovirt.engine.sdk.entities.Action shutdown(
			org.ovirt.engine.sdk.entities.Action action, String correlationId)
			throws ClientProtocolException, ServerException, IOException {
		return super.shutdown(action, correlationId);
	}
}
