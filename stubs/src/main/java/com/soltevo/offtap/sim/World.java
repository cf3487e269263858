// Stand-in for the NetApp controller library: the state of the simulated NetApp controllers.
package com.soltevo.offtap.sim;

import com.soltevo.offtap.data.NtapExportRule;
import com.soltevo.offtap.data.NtapUnixGroup;
import com.soltevo.offtap.data.NtapUnixUser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * All simulated controllers of the JVM, read at first use from the description file named by the system property
 * {@value #FILE_PROPERTY} (default: the classpath resource {@value #DEFAULT_RESOURCE}).
 *
 * <p>Keys: {@code <device>.<attribute>[.<name>]} for a filer or cluster, {@code <device>.vfiler.<vfiler>.<attribute>[.<name>]}
 * and {@code <device>.vserver.<vserver>.<attribute>[.<name>]} for its vFilers and data vservers.</p>
 */
public class World {

	public static final String FILE_PROPERTY = "offtap.sim.file";
	public static final String DEFAULT_RESOURCE = "com/soltevo/offtap/sim/controllers.properties";

	private static World world;

	/** Devices by name. */
	public final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	/** Interfaces by address. */
	public final Map<String, Lif> addresses = new HashMap<String, Lif>();

	public static synchronized World get() {
		if (world == null) {
			world = new World();
			world.load();
		}
		return world;
	}

	/** A 7-mode filer or a cluster. */
	public static class Device {
		public String name;
		public boolean cluster;
		public String version;
		public String platform;
		public String user;
		public String password;
		public boolean https = true;
		public boolean http = true;
		public boolean asup;
		public final Set<String> licenses = new HashSet<String>();
		public final Map<String, Aggr> aggrs = new LinkedHashMap<String, Aggr>();
		/** Node name to platform (cluster). */
		public final Map<String, String> nodes = new LinkedHashMap<String, String>();
		/** vfiler0 or the cluster's admin vserver; the others are vFilers or data vservers. */
		public Owner admin;
		public final Map<String, Owner> owners = new LinkedHashMap<String, Owner>();
		public final Map<String, Vol> vols = new LinkedHashMap<String, Vol>();

		public long free(Aggr aggr) {
			long free = aggr.size;
			for (Vol vol : vols.values()) {
				if (vol.aggr == aggr) {
					free -= vol.thick && vol.online ? vol.size : vol.used();
				}
			}
			return free;
		}
	}

	/** vfiler0, a vFiler, the admin vserver or a data vserver: who owns addresses, volumes, exports and users. */
	public static class Owner {
		public Device device;
		public String name;
		public String user;
		public String password;
		public String state = "running";
		public String etcVol;
		public final Set<String> protocols = new HashSet<String>();
		public final List<Lif> lifs = new ArrayList<Lif>();
		/** Aggregates assigned to a data vserver. */
		public final Set<String> aggrs = new HashSet<String>();
		/** Export path to volume name. */
		public final Map<String, String> exports = new LinkedHashMap<String, String>();
		public final List<NtapExportRule> rules = new ArrayList<NtapExportRule>();
		public final Map<String, NtapUnixUser> users = new LinkedHashMap<String, NtapUnixUser>();
		public final Map<String, NtapUnixGroup> groups = new LinkedHashMap<String, NtapUnixGroup>();

		public boolean isAdmin() {
			return device.admin == this;
		}

		/** Stable id: the same device keeps it across restarts and remove/re-add. */
		public String id() {
			return World.id(device.cluster ? (isAdmin() ? "cluster" : "vserver") : (isAdmin() ? "filer" : "vfiler"),
					isAdmin() ? device.name : device.name + "/" + name);
		}

		/** @return whether the login is accepted here (children without own login take the device's) */
		public boolean accepts(String user, String password) {
			return user != null && password != null
					&& (this.user != null && user.equals(this.user) && password.equals(this.password)
					|| user.equals(device.user) && password.equals(device.password));
		}
	}

	/** A port or logical interface. */
	public static class Lif {
		public Owner owner;
		public String name;
		public String ip;
		public String netmask;
		public String role;
		public Set<String> protocols = new HashSet<String>();
		public String node;
		public boolean iscsi;
	}

	public static class Aggr {
		public String name;
		public long size;
		public String blockType;
		public String homeNode;
	}

	public static class Vol {
		public String name;
		public Aggr aggr;
		public Owner owner;
		public long size;
		public boolean thick = true;
		public boolean online = true;
		public int snapReserve;
		public String junction;
		/** Volume settings: options, security style, sis and autosize policy. */
		public final Map<String, String> options = new HashMap<String, String>();
		/** Path inside the volume ("" is the root) to its entry; the RHEV-M stand-in reads it while clones are written. */
		public final ConcurrentSkipListMap<String, Entry> files = new ConcurrentSkipListMap<String, Entry>();

		public long used() {
			long used = 0;
			for (Entry e : files.values()) {
				used += e.data == null ? 0 : e.data.length;
			}
			return used;
		}
	}

	/** A directory (data null) or file. */
	public static class Entry {
		public byte[] data;
		public String mode;
		public int uid;
		public int gid;

		public Entry(byte[] data, String mode) {
			this.data = data;
			this.mode = mode;
		}

		public Entry copy() {
			Entry e = new Entry(data == null ? null : data.clone(), mode);
			e.uid = uid;
			e.gid = gid;
			return e;
		}
	}

	public static String id(String kind, String name) {
		return UUID.nameUUIDFromBytes((kind + ":" + name).getBytes(StandardCharsets.UTF_8)).toString();
	}

	/** Sizes like 100G, 2T, 512M or plain bytes. */
	public static long bytes(String size) {
		int unit = "KMGT".indexOf(Character.toUpperCase(size.charAt(size.length() - 1)));
		return unit < 0 ? Long.parseLong(size) : Long.parseLong(size.substring(0, size.length() - 1)) << (10 * (unit + 1));
	}

	private void load() {
		Properties p = new Properties();
		String file = System.getProperty(FILE_PROPERTY);
		try (InputStream in = file != null ? new FileInputStream(file)
				: World.class.getClassLoader().getResourceAsStream(DEFAULT_RESOURCE)) {
			p.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the simulated controllers from " + (file != null ? file : DEFAULT_RESOURCE), e);
		}
		// devices first, in a second pass the things that refer to aggregates, owners and volumes
		for (String key : p.stringPropertyNames()) {
			if (key.endsWith(".type") && key.indexOf('.') == key.length() - 5) {
				device(key.substring(0, key.length() - 5), p);
			}
		}
		for (int pass = 0; pass < 3; pass++) {
			for (String key : new TreeSet<String>(p.stringPropertyNames())) {
				String[] k = key.split("\\.", 2);
				Device d = devices.get(k[0]);
				Owner o = d.admin;
				String rest = k[1];
				if (rest.startsWith("vfiler.") || rest.startsWith("vserver.")) {
					String[] r = rest.split("\\.", 3);
					o = owner(d, r[1]);
					rest = r[2];
				}
				String[] a = rest.split("\\.", 2);
				set(pass, d, o, a[0], a.length > 1 ? a[1] : null, p.getProperty(key));
			}
		}
	}

	private void device(String name, Properties p) {
		Device d = new Device();
		d.name = name;
		d.cluster = "cluster".equals(p.getProperty(name + ".type"));
		devices.put(name, d);
		d.admin = owner(d, d.cluster ? name : "vfiler0");
	}

	private Owner owner(Device d, String name) {
		Owner o = d.owners.get(name);
		if (o == null) {
			o = new Owner();
			o.device = d;
			o.name = name;
			d.owners.put(name, o);
			if (d.cluster && d.admin != null) {
				for (String[] u : new String[][] { { "root", "0" }, { "pcuser", "65534" }, { "nobody", "65535" } }) {
					int id = Integer.parseInt(u[1]);
					o.users.put(u[0], new NtapUnixUser(u[0], id, id));
					o.groups.put(u[0], new NtapUnixGroup(u[0], id));
				}
			}
		}
		return o;
	}

	/** Pass 0: device and owner settings, aggregates, interfaces; pass 1: volumes; pass 2: exports and files. */
	private void set(int pass, Device d, Owner o, String attribute, String name, String value) {
		String[] v = value.split(",", -1);
		if (pass == 0) {
			switch (attribute) {
			case "version": d.version = value; break;
			case "platform": d.platform = value; break;
			case "licenses": d.licenses.addAll(Arrays.asList(v)); break;
			case "asup": d.asup = Boolean.parseBoolean(value); break;
			case "https": d.https = Boolean.parseBoolean(value); break;
			case "http": d.http = Boolean.parseBoolean(value); break;
			case "protocols": o.protocols.addAll(Arrays.asList(v)); break;
			case "aggrs": o.aggrs.addAll(Arrays.asList(v)); break;
			case "etcvol": o.etcVol = value; break;
			case "state": o.state = value; break;
			case "node": d.nodes.put(name, value); break;
			case "login":
				// user:password
				String[] login = value.split(":", 2);
				if (o.isAdmin()) {
					d.user = login[0];
					d.password = login[1];
				} else {
					o.user = login[0];
					o.password = login[1];
				}
				break;
			case "aggr":
				// size,block type[,home node]
				Aggr aggr = new Aggr();
				aggr.name = name;
				aggr.size = bytes(v[0]);
				aggr.blockType = v[1];
				aggr.homeNode = v.length > 2 ? v[2] : null;
				d.aggrs.put(name, aggr);
				break;
			case "lif":
				// ip/netmask,role,protocols separated by +,current node[,iscsi]
				Lif lif = new Lif();
				lif.owner = o;
				lif.name = name;
				lif.ip = v[0].split("/")[0];
				lif.netmask = v[0].split("/")[1];
				lif.role = v[1];
				lif.protocols.addAll(Arrays.asList(v[2].split("\\+")));
				lif.node = v[3].isEmpty() ? null : v[3];
				lif.iscsi = v.length > 4 && "iscsi".equals(v[4]);
				o.lifs.add(lif);
				addresses.put(lif.ip, lif);
				break;
			}
		} else if (pass == 1 && "vol".equals(attribute)) {
			// aggregate,size[,thin or thick[,junction path]]
			Vol vol = new Vol();
			vol.name = name;
			vol.owner = o;
			vol.aggr = d.aggrs.get(v[0]);
			vol.size = bytes(v[1]);
			vol.thick = !(v.length > 2 && "thin".equals(v[2]));
			vol.junction = v.length > 3 ? v[3] : null;
			vol.files.put("", new Entry(null, "0755"));
			d.vols.put(name, vol);
		} else if (pass == 2 && "export".equals(attribute)) {
			// export path = volume
			o.exports.put(name, value);
		} else if (pass == 2 && "file".equals(attribute)) {
			// volume/path inside the volume = contents; parent directories are made
			String[] path = name.split("/", 2);
			Vol vol = d.vols.get(path[0]);
			String[] parts = path[1].split("/");
			String dir = "";
			for (int i = 0; i < parts.length - 1; i++) {
				dir += (i == 0 ? "" : "/") + parts[i];
				if (!vol.files.containsKey(dir)) {
					vol.files.put(dir, new Entry(null, "0755"));
				}
			}
			vol.files.put(path[1], new Entry(value.getBytes(StandardCharsets.UTF_8), "0644"));
		}
	}
}
