// Stand-in for the NetApp controller library: works on the simulated NetApp controllers of com.soltevo.offtap.sim.World.
package com.soltevo.offtap;

import com.soltevo.offtap.data.NtapAdminVServer;
import com.soltevo.offtap.data.NtapAggregate;
import com.soltevo.offtap.data.NtapConnectionInfo;
import com.soltevo.offtap.data.NtapController;
import com.soltevo.offtap.data.NtapDataVServer;
import com.soltevo.offtap.data.NtapExport;
import com.soltevo.offtap.data.NtapExportRule;
import com.soltevo.offtap.data.NtapFile;
import com.soltevo.offtap.data.NtapFiler;
import com.soltevo.offtap.data.NtapInterface;
import com.soltevo.offtap.data.NtapNodeVServer;
import com.soltevo.offtap.data.NtapUnixGroup;
import com.soltevo.offtap.data.NtapUnixUser;
import com.soltevo.offtap.data.NtapVFiler;
import com.soltevo.offtap.data.NtapVServer;
import com.soltevo.offtap.data.NtapVolume;
import com.soltevo.offtap.sim.World;
import com.soltevo.offtap.sim.World.Aggr;
import com.soltevo.offtap.sim.World.Device;
import com.soltevo.offtap.sim.World.Entry;
import com.soltevo.offtap.sim.World.Lif;
import com.soltevo.offtap.sim.World.Owner;
import com.soltevo.offtap.sim.World.Vol;

import java.io.IOException;
import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import netapp.manage.NaAPIFailedException;
import netapp.manage.NaAuthenticationException;
import netapp.manage.NaProtocolException;

/**
 * Connects to controllers and works on them. Keeps one live model object per connected controller id and refreshes
 * it in place after every change and on update.
 */
public class ControllerManager {

	private static final int E_FAILED = 13001;
	private static final int E_NOT_FOUND = 13040;
	private static final int E_EXISTS = 13041;
	private static final int E_NO_SPACE = 13042;
	private static final int E_OFFLINE = 13043;
	private static final int E_LOGIN = 13044;

	private final World world = World.get();
	/** Every filer, vFiler, cluster and data vserver of the world by id. */
	private final Map<String, Owner> owners = new HashMap<String, Owner>();
	/** Models handed out, by id. */
	private final Map<String, NtapController> held = new LinkedHashMap<String, NtapController>();

	ControllerManager() {
		for (Device d : world.devices.values()) {
			for (Owner o : d.owners.values()) {
				owners.put(o.id(), o);
			}
		}
	}

	public synchronized NtapController addConnection(NtapConnectionInfo info) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Lif lif = world.addresses.get(info.getConnectIpAddress());
		// data LIFs of a cluster take no management connections
		if (lif == null || lif.owner.device.cluster && "data".equals(lif.role)) {
			throw new ConnectException("Connection refused: " + info.getConnectIpAddress());
		}
		Owner o = lif.owner;
		if (info.isConnectSSL() ? !o.device.https : !o.device.http) {
			throw new NaProtocolException((info.isConnectSSL() ? "HTTPS" : "HTTP") + " is not enabled on " + o.device.name);
		}
		if (!o.accepts(info.getConnectUserName(), info.getConnectPassword())) {
			throw new NaAuthenticationException("Authorization failed for " + info.getConnectUserName() + " on " + info.getConnectIpAddress());
		}
		NtapController model = model(o);
		model.setConnection(info);
		fill(model, o);
		return model;
	}

	public synchronized Collection<NtapController> getControllers() {
		return new ArrayList<NtapController>(held.values());
	}

	public synchronized NtapController getController(String id) {
		return held.get(id);
	}

	/**
	 * Forgets the controller and the vFilers or data vservers reached through it.
	 */
	public synchronized boolean removeController(NtapController controller) {
		if (controller == null || held.remove(controller.getId()) == null) {
			return false;
		}
		for (Iterator<NtapController> i = held.values().iterator(); i.hasNext();) {
			NtapController child = i.next();
			NtapController parent = child instanceof NtapFiler ? ((NtapFiler) child).getPhysicalFiler()
					: child instanceof NtapDataVServer ? ((NtapDataVServer) child).getAdminVServer() : null;
			if (parent != null && parent.getId().equals(controller.getId())) {
				i.remove();
			}
		}
		return true;
	}

	/**
	 * Re-reads the device of the controller into all its held models, after checking that the stored connection is
	 * still accepted.
	 */
	public synchronized void updateController(String id) throws NaAPIFailedException {
		NtapController model = held.get(id);
		if (model == null) {
			throw new NaAPIFailedException(E_NOT_FOUND, "Controller " + id + " is not connected.");
		}
		Device d = owners.get(id).device;
		Lif lif = world.addresses.get(model.getConnectIpAddress());
		if (lif == null || lif.owner.device != d) {
			throw new NaAPIFailedException(E_FAILED, "Cannot reach " + model.getName() + " at " + model.getConnectIpAddress());
		}
		if (!lif.owner.accepts(model.getConnectUserName(), model.getConnectPassword())) {
			throw new NaAPIFailedException(E_LOGIN, "Authorization failed for " + model.getConnectUserName() + " on " + d.name);
		}
		refresh(d);
	}

	/**
	 * Fills the ASUP flag of a filer or of the nodes of a cluster.
	 */
	public synchronized void getAsupInfo(NtapController controller) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Device d = owner(controller.getId()).device;
		if (controller instanceof NtapFiler) {
			((NtapFiler) controller).setAsupEnabled(d.asup);
		} else if (controller instanceof NtapAdminVServer) {
			for (NtapNodeVServer node : ((NtapAdminVServer) controller).getNodeVServers().values()) {
				node.setAsupEnabled(d.asup);
			}
		}
	}

	public void updateAdapters(String id) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		updateController(id);
	}

	public void updateAggregates(String id) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		updateController(id);
	}

	public void updateExports(String id) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		updateController(id);
	}

	public void updateIGroups(String id) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		updateController(id);
	}

	public void updateISCSIConnections(String id) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		updateController(id);
	}

	public void updateLuns(String id) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		updateController(id);
	}

	public void updateSystemInfo(String id) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		updateController(id);
	}

	public void updateSnapshots(String id) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		updateController(id);
	}

	public void updateVolumes(String id) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		updateController(id);
	}

	public void updateLicenses(String id) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		updateController(id);
	}

	public void updateServices(String id) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		updateController(id);
	}

	public void updateVolume(String id, String volumeName) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		updateController(id);
	}

	public void updateAggregate(String id, String aggregateName) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		updateController(id);
	}

	/**
	 * Creates an online volume.
	 *
	 * @return the name of the volume
	 */
	public synchronized String createVolume(String id, NtapVolumeSpec spec) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Owner o = owner(id);
		Device d = o.device;
		if (d.vols.containsKey(spec.name)) {
			throw new NaAPIFailedException(E_EXISTS, "Volume " + spec.name + " already exists.");
		}
		Aggr aggr = d.aggrs.get(spec.aggregateName);
		if (aggr == null || d.cluster && !o.aggrs.contains(aggr.name)) {
			throw new NaAPIFailedException(E_NOT_FOUND, "Aggregate " + spec.aggregateName + " is not available to " + o.name + ".");
		}
		Vol vol = new Vol();
		vol.name = spec.name;
		vol.aggr = aggr;
		vol.owner = o;
		vol.size = spec.sizeMb << 20;
		vol.thick = spec.spaceReserve == SpaceReserve.volume;
		vol.junction = spec.junctionPath;
		vol.options.put("security", spec.securityStyle.name());
		vol.files.put("", new Entry(null, "0755"));
		if (vol.thick && vol.size > d.free(aggr)) {
			throw new NaAPIFailedException(E_NO_SPACE, "Not enough space in aggregate " + aggr.name + ".");
		}
		d.vols.put(vol.name, vol);
		refresh(d);
		return vol.name;
	}

	public synchronized void setVolumeSis(String id, String volume, boolean enabled, boolean compression, boolean inline) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		vol(owner(id), volume).options.put("sis", enabled + "," + compression + "," + inline);
	}

	public synchronized void setVolumeSnapReserve(String id, String volume, int percent) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Owner o = owner(id);
		vol(o, volume).snapReserve = percent;
		refresh(o.device);
	}

	public synchronized void setVolumeAutoSize(String id, String volume, long incrementMb, long maximumMb, boolean enabled) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		vol(owner(id), volume).options.put("autosize", incrementMb + "," + maximumMb + "," + enabled);
	}

	public synchronized void setVolumeOptions(String id, String volume, String[][] options) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Vol vol = vol(owner(id), volume);
		for (String[] option : options) {
			vol.options.put(option[0], option[1]);
		}
	}

	/**
	 * Moves a volume of the physical filer to one of its vFilers.
	 */
	public synchronized void addToVFiler(String physicalFilerId, String vFilerName, String volume) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Owner o = owner(physicalFilerId);
		Owner vFiler = o.device.owners.get(vFilerName);
		if (o.device.cluster || !o.isAdmin() || vFiler == null || vFiler.isAdmin()) {
			throw new NaAPIFailedException(E_NOT_FOUND, "No vFiler " + vFilerName + " on " + o.name + ".");
		}
		vol(o, volume).owner = vFiler;
		refresh(o.device);
	}

	public synchronized void resizeVolume(String id, String volume, String newSizeMb) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Owner o = owner(id);
		Vol vol = vol(o, volume);
		long size;
		try {
			size = Long.parseLong(newSizeMb) << 20;
		} catch (NumberFormatException e) {
			throw new NaAPIFailedException(E_FAILED, "Invalid size " + newSizeMb + ".");
		}
		if (size < vol.used()) {
			throw new NaAPIFailedException(E_FAILED, "Volume " + volume + " holds more than " + newSizeMb + "MB.");
		}
		if (vol.thick && vol.online && size - vol.size > o.device.free(vol.aggr)) {
			throw new NaAPIFailedException(E_NO_SPACE, "Not enough space in aggregate " + vol.aggr.name + ".");
		}
		vol.size = size;
		refresh(o.device);
	}

	public synchronized void offlineVolume(String id, String volume) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Owner o = owner(id);
		vol(o, volume).online = false;
		refresh(o.device);
	}

	/**
	 * Destroys a volume with its files and exports.
	 */
	public synchronized void destroyVolume(String id, String volume) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Owner o = owner(id);
		o.device.vols.remove(vol(o, volume).name);
		for (Owner owner : o.device.owners.values()) {
			owner.exports.values().removeAll(Arrays.asList(volume));
		}
		refresh(o.device);
	}

	public synchronized void setVolumeUnixPermissions(String id, String volume, String mode, int uid, int gid) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Vol vol = online(vol(owner(id), volume));
		Entry root = vol.files.get("");
		root.mode = mode(mode);
		root.uid = uid;
		root.gid = gid;
	}

	public synchronized void setQtreeSecurity(String id, String path, SecurityStyle style) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Loc loc = loc(owner(id), path);
		entry(loc, true);
		loc.vol.options.put(loc.rel.isEmpty() ? "security" : "security:" + loc.rel, style.name());
	}

	/**
	 * Exports a volume over NFS: on 7-mode a directory of the volume, on a cluster its junction path.
	 */
	public synchronized void exportVolume(String id, String volume, String exportPath, boolean readWrite, boolean root, boolean persistent, boolean sync, Set<String> hosts) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Owner o = owner(id);
		Vol vol = vol(o, volume);
		if (o.device.cluster) {
			if (!exportPath.equals(vol.junction)) {
				throw new NaAPIFailedException(E_FAILED, exportPath + " is not the junction path of " + volume + ".");
			}
		} else {
			Loc loc = loc(o, exportPath);
			entry(loc, true);
			if (loc.vol != vol) {
				throw new NaAPIFailedException(E_FAILED, exportPath + " is not in volume " + volume + ".");
			}
		}
		o.exports.put(exportPath, volume);
		refresh(o.device);
	}

	public synchronized List<NtapExportRule> getExportRules(String id) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		return new ArrayList<NtapExportRule>(owner(id).rules);
	}

	public synchronized void createExportPolicyRule(String id, String policyName, String clientMatch, String roRule, String rwRule, boolean allowDevices, boolean allowSuid, String superUser, String anonUser, String ntfsUnixSecurity, int ruleIndex) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		owner(id).rules.add(new NtapExportRule(policyName, clientMatch, ruleIndex));
	}

	public synchronized Map<String, NtapUnixGroup> getUnixGroups(String id) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		return new HashMap<String, NtapUnixGroup>(owner(id).groups);
	}

	public synchronized Map<String, NtapUnixUser> getUnixUsers(String id) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		return new HashMap<String, NtapUnixUser>(owner(id).users);
	}

	public synchronized void createUnixGroup(String id, String name, int gid) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Owner o = owner(id);
		if (o.groups.containsKey(name)) {
			throw new NaAPIFailedException(E_EXISTS, "Group " + name + " already exists.");
		}
		o.groups.put(name, new NtapUnixGroup(name, gid));
	}

	public synchronized void createUnixUser(String id, String name, int uid, int gid) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Owner o = owner(id);
		if (o.users.containsKey(name)) {
			throw new NaAPIFailedException(E_EXISTS, "User " + name + " already exists.");
		}
		o.users.put(name, new NtapUnixUser(name, uid, gid));
	}

	public synchronized void addUserToGroup(String id, String group, String user) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Owner o = owner(id);
		NtapUnixGroup g = o.groups.get(group);
		if (g == null || !o.users.containsKey(user)) {
			throw new NaAPIFailedException(E_NOT_FOUND, "No group " + group + " or user " + user + ".");
		}
		if (!g.getUsers().contains(user)) {
			g.getUsers().add(user);
		}
	}

	/**
	 * Makes a directory and any missing parents inside the volume.
	 */
	public synchronized void mkdir(String id, String path, String mode) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Loc loc = loc(owner(id), path);
		if (loc.vol.files.containsKey(loc.rel)) {
			throw new NaAPIFailedException(E_EXISTS, path + " already exists.");
		}
		for (int i = loc.rel.indexOf('/'); i >= 0; i = loc.rel.indexOf('/', i + 1)) {
			if (!loc.vol.files.containsKey(loc.rel.substring(0, i))) {
				loc.vol.files.put(loc.rel.substring(0, i), new Entry(null, mode(mode)));
			}
		}
		loc.vol.files.put(loc.rel, new Entry(null, mode(mode)));
	}

	public synchronized void rmdir(String id, String path, boolean recursive) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Loc loc = loc(owner(id), path);
		entry(loc, true);
		Map<String, Entry> below = loc.vol.files.subMap(loc.rel + "/", loc.rel + "0");
		if (loc.rel.isEmpty() || !recursive && !below.isEmpty()) {
			throw new NaAPIFailedException(E_FAILED, "Cannot remove " + path + ".");
		}
		below.clear();
		loc.vol.files.remove(loc.rel);
		refresh(loc.vol.owner.device);
	}

	/**
	 * Copies a file within its volume.
	 */
	public synchronized void sisClone(String id, String sourcePath, String destinationPath, boolean ignoreStreams) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Owner o = owner(id);
		Loc source = loc(o, sourcePath);
		Loc destination = loc(o, destinationPath);
		if (source.vol != destination.vol) {
			throw new NaAPIFailedException(E_FAILED, "A clone must stay in its volume.");
		}
		copy(source, destination);
		refresh(o.device);
	}

	/**
	 * Copies a file or directory tree, also between volumes and controllers.
	 */
	public synchronized void ndmpCopyDirect(String sourceId, String sourcePath, String destinationId, String destinationPath) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Loc source = loc(owner(sourceId), sourcePath);
		Loc destination = loc(owner(destinationId), destinationPath);
		copy(source, destination);
		for (Map.Entry<String, Entry> e : new ArrayList<Map.Entry<String, Entry>>(source.vol.files.subMap(source.rel + "/", source.rel + "0").entrySet())) {
			destination.vol.files.put(destination.rel + e.getKey().substring(source.rel.length()), e.getValue().copy());
		}
		refresh(destination.vol.owner.device);
	}

	public synchronized NtapFile getFile(String id, String path) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		return new NtapFile(path, entry(loc(owner(id), path), false).data.length);
	}

	/**
	 * @return the bytes [offset, offset + length) of the file as text
	 */
	public synchronized String fileReadFile(String id, NtapFile file, long length, long offset) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		byte[] data = entry(loc(owner(id), file.getPath()), false).data;
		int from = (int) Math.min(offset, data.length);
		return new String(data, from, (int) Math.min(length, data.length - from), StandardCharsets.UTF_8);
	}

	public synchronized void fileWriteFile(String id, String path, String data) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Loc loc = loc(owner(id), path);
		parent(loc);
		Entry entry = loc.vol.files.get(loc.rel);
		if (entry == null) {
			loc.vol.files.put(loc.rel, new Entry(data.getBytes(StandardCharsets.UTF_8), "0644"));
		} else {
			entry(loc, false).data = data.getBytes(StandardCharsets.UTF_8);
		}
		refresh(loc.vol.owner.device);
	}

	public synchronized boolean fileExists(String id, String path) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Loc loc = loc(owner(id), path);
		return loc.vol.files.containsKey(loc.rel);
	}

	public synchronized void fileDeleteFile(String id, String path) throws NaAPIFailedException, NaAuthenticationException, NaProtocolException, IOException {
		Loc loc = loc(owner(id), path);
		entry(loc, false);
		loc.vol.files.remove(loc.rel);
		refresh(loc.vol.owner.device);
	}

	/** A place in a volume: "" is its root. */
	private static class Loc {
		Vol vol;
		String rel;
	}

	/** The connected controller of the id. */
	private Owner owner(String id) throws NaAPIFailedException {
		if (!held.containsKey(id)) {
			throw new NaAPIFailedException(E_NOT_FOUND, "Controller " + id + " is not connected.");
		}
		return owners.get(id);
	}

	/** A volume the owner may work on: the filer or cluster reaches every volume of its device. */
	private Vol vol(Owner o, String name) throws NaAPIFailedException {
		Vol vol = o.device.vols.get(name);
		if (vol == null || !o.isAdmin() && vol.owner != o) {
			throw new NaAPIFailedException(E_NOT_FOUND, "No volume " + name + " on " + o.name + ".");
		}
		return vol;
	}

	private Vol online(Vol vol) throws NaAPIFailedException {
		if (!vol.online) {
			throw new NaAPIFailedException(E_OFFLINE, "Volume " + vol.name + " is offline.");
		}
		return vol;
	}

	/** Resolves /vol/&lt;volume&gt;/&lt;path&gt; or /&lt;owner name&gt;/&lt;volume&gt;/&lt;path&gt; in an online volume. */
	private Loc loc(Owner o, String path) throws NaAPIFailedException {
		String[] parts = path.split("/", 4);
		if (parts.length < 3 || !parts[0].isEmpty() || !parts[1].equals("vol") && !parts[1].equals(o.name)) {
			throw new NaAPIFailedException(E_NOT_FOUND, "Invalid path " + path + ".");
		}
		Loc loc = new Loc();
		loc.vol = online(vol(o, parts[2]));
		loc.rel = parts.length > 3 ? parts[3].replaceAll("/+$", "") : "";
		return loc;
	}

	/** The entry, which must exist and be a directory or a file. */
	private Entry entry(Loc loc, boolean directory) throws NaAPIFailedException {
		Entry entry = loc.vol.files.get(loc.rel);
		if (entry == null || (entry.data == null) != directory) {
			throw new NaAPIFailedException(E_NOT_FOUND, "No " + (directory ? "directory " : "file ") + loc.rel + " in volume " + loc.vol.name + ".");
		}
		return entry;
	}

	/** Checks that the parent directory exists. */
	private void parent(Loc loc) throws NaAPIFailedException {
		Loc parent = new Loc();
		parent.vol = loc.vol;
		parent.rel = loc.rel.contains("/") ? loc.rel.substring(0, loc.rel.lastIndexOf('/')) : "";
		entry(parent, true);
	}

	/** Copies one entry to a new place whose parent exists. */
	private void copy(Loc source, Loc destination) throws NaAPIFailedException {
		Entry entry = source.vol.files.get(source.rel);
		if (entry == null) {
			throw new NaAPIFailedException(E_NOT_FOUND, "No " + source.rel + " in volume " + source.vol.name + ".");
		}
		parent(destination);
		if (destination.vol.files.containsKey(destination.rel)) {
			throw new NaAPIFailedException(E_EXISTS, destination.rel + " already exists in volume " + destination.vol.name + ".");
		}
		destination.vol.files.put(destination.rel, entry.copy());
	}

	private static String mode(String mode) {
		return mode.startsWith("0") ? mode : "0" + mode;
	}

	/** The held model of the owner, made if new. */
	private NtapController model(Owner o) {
		NtapController model = held.get(o.id());
		if (model == null) {
			model = o.device.cluster ? (o.isAdmin() ? new NtapAdminVServer() : new NtapDataVServer())
					: (o.isAdmin() ? new NtapFiler() : new NtapVFiler());
			model.setId(o.id());
			held.put(o.id(), model);
		}
		return model;
	}

	/** Refreshes every held model of the device. */
	private void refresh(Device d) {
		for (NtapController model : new ArrayList<NtapController>(held.values())) {
			Owner o = owners.get(model.getId());
			if (o.device == d) {
				fill(model, o);
			}
		}
	}

	/** Writes the state of the owner into its model, in place; a filer or cluster also fills its children. */
	private void fill(NtapController model, Owner o) {
		Device d = o.device;
		model.setName(o.isAdmin() ? d.name : o.name);
		model.setVersion(d.version);
		model.setModel(o.isAdmin() && !d.cluster ? d.platform : null);
		model.getLicenses().clear();
		model.getLicenses().addAll(d.licenses);
		model.setServices(o.protocols.contains("nfs"), o.protocols.contains("iscsi"), o.protocols.contains("fcp"));
		model.getAggregates().clear();
		for (Aggr aggr : d.aggrs.values()) {
			if (!d.cluster || o.isAdmin() || o.aggrs.contains(aggr.name)) {
				model.getAggregates().put(aggr.name, aggregate(d, aggr));
			}
		}
		model.getInterfaces().clear();
		for (Owner owner : d.owners.values()) {
			for (Lif lif : owner.lifs) {
				if (owner == o || d.cluster && o.isAdmin()) {
					model.getInterfaces().put(lif.ip, new NtapInterface(lif.name, lif.ip, lif.netmask, lif.role, lif.protocols, lif.node, lif.iscsi));
				}
			}
		}
		model.getVolumes().clear();
		for (Vol vol : d.vols.values()) {
			if (o.isAdmin() || vol.owner == o) {
				model.getVolumes().put(vol.name, new NtapVolume(vol.name, vol.aggr.name, vol.size, vol.used(), vol.snapReserve, !vol.thick));
			}
		}
		model.getExports().clear();
		for (Map.Entry<String, String> export : o.exports.entrySet()) {
			model.getExports().put(export.getKey(), new NtapExport(export.getKey(), export.getValue()));
		}
		if (model instanceof NtapVServer) {
			((NtapVServer) model).setState(NtapVServer.State.valueOf(o.state));
		}
		if (model instanceof NtapFiler) {
			((NtapFiler) model).setEtcVol(o.etcVol);
		}
		if (model instanceof NtapVFiler) {
			((NtapVFiler) model).setVFilerState(o.state);
		}
		if (!o.isAdmin()) {
			return;
		}
		if (model instanceof NtapAdminVServer) {
			fillNodes((NtapAdminVServer) model, d);
			((NtapAdminVServer) model).getvServers().clear();
		}
		for (Owner child : d.owners.values()) {
			if (child.isAdmin()) {
				continue;
			}
			NtapController childModel = model(child);
			if (childModel instanceof NtapDataVServer && ((NtapDataVServer) childModel).getAdminVServer() == null) {
				((NtapDataVServer) childModel).setAdminVServer((NtapAdminVServer) model);
				childModel.setConnection(model);
			} else if (childModel instanceof NtapFiler && ((NtapFiler) childModel).getPhysicalFiler() == null) {
				((NtapFiler) childModel).setPhysicalFiler((NtapFiler) model);
				childModel.setConnection(model);
			}
			fill(childModel, child);
			if (model instanceof NtapAdminVServer) {
				((NtapAdminVServer) model).getvServers().add((NtapDataVServer) childModel);
			}
		}
	}

	private void fillNodes(NtapAdminVServer cluster, Device d) {
		cluster.getNodeVServers().keySet().retainAll(d.nodes.keySet());
		for (Map.Entry<String, String> n : d.nodes.entrySet()) {
			NtapNodeVServer node = cluster.getNodeVServers().get(n.getKey());
			if (node == null) {
				node = new NtapNodeVServer();
				node.setId(World.id("node", d.name + "/" + n.getKey()));
				node.setName(n.getKey());
				cluster.getNodeVServers().put(n.getKey(), node);
			}
			node.setConnection(cluster);
			node.setVersion(d.version);
			node.setModel(n.getValue());
			node.setState(NtapVServer.State.running);
			node.getLicenses().clear();
			node.getLicenses().addAll(d.licenses);
			node.getAggregates().clear();
			for (Aggr aggr : d.aggrs.values()) {
				if (n.getKey().equals(aggr.homeNode)) {
					node.getAggregates().put(aggr.name, aggregate(d, aggr));
				}
			}
			node.getInterfaces().clear();
			for (NtapInterface intf : cluster.getInterfaces().values()) {
				if (n.getKey().equals(intf.getCurrentNodeName())) {
					node.getInterfaces().put(intf.getIpAddress(), intf);
				}
			}
		}
	}

	private static NtapAggregate aggregate(Device d, Aggr aggr) {
		return new NtapAggregate(aggr.name, d.free(aggr), aggr.homeNode, aggr.blockType);
	}
}
