/*
 * Stand-in for RHEV-M, the oVirt engine: a small HTTP server that answers the REST (API version 3) calls the
 * oVirt engine SDK makes for this project, on 127.0.0.1 only, with state kept in memory.
 */
package rhevm;

import com.soltevo.offtap.sim.World;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumMap;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.ovirt.engine.sdk.entities.API;
import org.ovirt.engine.sdk.entities.Action;
import org.ovirt.engine.sdk.entities.BaseDevice;
import org.ovirt.engine.sdk.entities.BaseResource;
import org.ovirt.engine.sdk.entities.CdRom;
import org.ovirt.engine.sdk.entities.CdRoms;
import org.ovirt.engine.sdk.entities.Cluster;
import org.ovirt.engine.sdk.entities.Clusters;
import org.ovirt.engine.sdk.entities.DataCenter;
import org.ovirt.engine.sdk.entities.DataCenters;
import org.ovirt.engine.sdk.entities.Disk;
import org.ovirt.engine.sdk.entities.Disks;
import org.ovirt.engine.sdk.entities.Fault;
import org.ovirt.engine.sdk.entities.Host;
import org.ovirt.engine.sdk.entities.HostNIC;
import org.ovirt.engine.sdk.entities.HostNics;
import org.ovirt.engine.sdk.entities.Hosts;
import org.ovirt.engine.sdk.entities.NIC;
import org.ovirt.engine.sdk.entities.Nics;
import org.ovirt.engine.sdk.entities.OperatingSystem;
import org.ovirt.engine.sdk.entities.Status;
import org.ovirt.engine.sdk.entities.StorageDomain;
import org.ovirt.engine.sdk.entities.StorageDomains;
import org.ovirt.engine.sdk.entities.Tag;
import org.ovirt.engine.sdk.entities.Tags;
import org.ovirt.engine.sdk.entities.Template;
import org.ovirt.engine.sdk.entities.Templates;
import org.ovirt.engine.sdk.entities.VM;
import org.ovirt.engine.sdk.entities.VMs;
import org.ovirt.engine.sdk.utils.SerializationHelper;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the RHEV-M / oVirt engine REST API under /api. It keeps data centers, clusters, hosts with their
 * NICs, storage domains with their state in each data center they are attached to, VMs, templates, disks, VM NICs,
 * tags and CD-ROMs in memory, seeded from the classpath resource rhevm/rhevm-standin.xml, whose entries are the
 * engine's own entity XML. Responses are the SDK's entity classes marshalled to XML, and request
 * bodies are read the same way, so what it serves is what the SDK parses. Only the session ids and user/password
 * pairs of the data file are accepted.
 * <p>
 * It works on the simulated NetApp volumes of its own JVM, so it runs inside the web application
 * ({@link RhevmStandInListener}) or the tests: {@code RhevmStandIn.start(0)}, then {@link #getPort()} and
 * {@link #stop()}.
 */
public class RhevmStandIn implements HttpHandler {

	/** The kinds of stored entity: data-file element, URL collection name, entity class and collection class. */
	private enum Kind {
		DATA_CENTERS("data_center", "datacenters", DataCenter.class, DataCenters.class),
		CLUSTERS("cluster", "clusters", Cluster.class, Clusters.class),
		HOSTS("host", "hosts", Host.class, Hosts.class),
		STORAGE_DOMAINS("storage_domain", "storagedomains", StorageDomain.class, StorageDomains.class),
		VMS("vm", "vms", VM.class, VMs.class),
		TEMPLATES("template", "templates", Template.class, Templates.class),
		HOST_NICS("host_nic", "nics", HostNIC.class, HostNics.class),
		DISKS("disk", "disks", Disk.class, Disks.class),
		NICS("nic", "nics", NIC.class, Nics.class),
		TAGS("tag", "tags", Tag.class, Tags.class),
		CDROMS("cdrom", "cdroms", CdRom.class, CdRoms.class);

		final String element;
		final String path;
		final Class<? extends BaseResource> type;
		final Class<?> list;

		Kind(String element, String path, Class<? extends BaseResource> type, Class<?> list) {
			this.element = element;
			this.path = path;
			this.type = type;
			this.list = list;
		}

		/** The top-level collection (the first six kinds) with the given URL name. */
		static Kind top(String path) {
			for (Kind k : values()) {
				if (k.ordinal() < HOST_NICS.ordinal() && k.path.equals(path)) {
					return k;
				}
			}
			throw new Failure(404, "Not found: /api/" + path);
		}
	}

	/** Sub-collections: "parent/name" to the kind they hold. */
	private static final Map<String, Kind> SUBS = new HashMap<String, Kind>();
	static {
		SUBS.put("hosts/nics", Kind.HOST_NICS);
		SUBS.put("vms/disks", Kind.DISKS);
		SUBS.put("vms/nics", Kind.NICS);
		SUBS.put("vms/tags", Kind.TAGS);
		SUBS.put("vms/cdroms", Kind.CDROMS);
		SUBS.put("templates/disks", Kind.DISKS);
		SUBS.put("storagedomains/disks", Kind.DISKS);
		SUBS.put("datacenters/storagedomains", Kind.STORAGE_DOMAINS);
	}

	/** A request the engine refuses: answered with a fault carrying the status and detail. */
	private static class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Failure(int code, String detail) {
			super(detail);
			this.code = code;
		}
	}

	/** A reply: status code and XML body (null for none). */
	private static class Reply {
		final int code;
		final String xml;

		Reply(int code, String xml) {
			this.code = code;
			this.xml = xml;
		}
	}

	private final Map<Kind, Map<String, BaseResource>> store = new EnumMap<Kind, Map<String, BaseResource>>(Kind.class);
	private final Set<String> sessions = new HashSet<String>();
	private final Map<String, String> users = new HashMap<String, String>();
	private HttpServer server;
	private ExecutorService executor;

	/**
	 * Starts a stand-in on 127.0.0.1 with fresh state from the shipped rhevm/rhevm-standin.xml.
	 *
	 * @param port the port, 0 for a free one
	 */
	public static RhevmStandIn start(int port) throws Exception {
		RhevmStandIn standIn = new RhevmStandIn();
		try (InputStream in = RhevmStandIn.class.getResourceAsStream("rhevm-standin.xml")) {
			standIn.load(in);
		}
		standIn.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		standIn.server.createContext("/api", standIn);
		standIn.executor = Executors.newFixedThreadPool(8);
		standIn.server.setExecutor(standIn.executor);
		standIn.server.start();
		return standIn;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Reads sessions, users and entities from the data file. */
	private void load(InputStream in) throws Exception {
		for (Kind k : Kind.values()) {
			store.put(k, new LinkedHashMap<String, BaseResource>());
		}
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			if (e.getTagName().equals("session")) {
				sessions.add(e.getTextContent().trim());
			} else if (e.getTagName().equals("user")) {
				users.put(e.getAttribute("name"), e.getAttribute("password"));
			} else {
				Kind kind = null;
				for (Kind k : Kind.values()) {
					if (k.element.equals(e.getTagName())) {
						kind = k;
					}
				}
				if (kind == null) {
					throw new IllegalArgumentException("Unknown element in data file: " + e.getTagName());
				}
				StringWriter xml = new StringWriter();
				transformer.transform(new DOMSource(e), new StreamResult(xml));
				put(kind, SerializationHelper.unmarshall(kind.type, xml.toString()));
			}
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			if (!authenticated(exchange)) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"RESTAPI\"");
				throw new Failure(401, "A valid session cookie or user name and password is required.");
			}
			// Matrix parameters (;max=10) follow the path, the search the '?'.
			String[] pathAndMatrix = exchange.getRequestURI().getRawPath().split(";");
			Map<String, String> params = new HashMap<String, String>();
			List<String> pairs = new ArrayList<String>(Arrays.asList(pathAndMatrix).subList(1, pathAndMatrix.length));
			if (exchange.getRequestURI().getRawQuery() != null) {
				pairs.addAll(Arrays.asList(exchange.getRequestURI().getRawQuery().split("&")));
			}
			for (String pair : pairs) {
				String[] kv = pair.split("=", 2);
				params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
			}
			String path = pathAndMatrix[0];
			if (!path.equals("/api") && !path.startsWith("/api/")) {
				throw new Failure(404, "Not found: " + path);
			}
			String[] segments = path.substring(4).replaceAll("^/+|/+$", "").split("/");
			if (segments[0].isEmpty()) {
				segments = new String[0];
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			for (int b; (b = in.read()) >= 0;) {
				body.write(b);
			}
			reply = route(exchange.getRequestMethod(), segments, params, body.toString("UTF-8"));
		} catch (Failure f) {
			reply = fault(f.code, f.getMessage());
		} catch (RuntimeException e) {
			reply = fault(400, e.toString());
		}
		exchange.getResponseHeaders().set("Content-Type", "application/xml;charset=UTF-8");
		byte[] bytes = reply.xml == null ? new byte[0] : reply.xml.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** True for a known session in any JSESSIONID cookie or a known user in Basic authentication. */
	private boolean authenticated(HttpExchange exchange) {
		for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList())) {
			for (String cookie : header.split(";")) {
				String[] kv = cookie.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("JSESSIONID")
						&& (sessions.contains(kv[1]) || sessions.contains(decode(kv[1])))) {
					return true;
				}
			}
		}
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("Basic ")) {
			String[] user = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8)
					.split(":", 2);
			return user.length == 2 && user[1].equals(users.get(user[0]));
		}
		return false;
	}

	/**
	 * Dispatches a POST or DELETE on its method and path, with each id segment replaced by a star. Every GET is
	 * served generically from the store.
	 */
	private Reply route(String method, String[] s, Map<String, String> params, String body) {
		for (BaseResource e : store.get(Kind.STORAGE_DOMAINS).values()) {
			readSpace((StorageDomain) e);
		}
		if (method.equals("GET")) {
			return get(s, params);
		}
		StringBuilder pattern = new StringBuilder(method).append(' ');
		for (int i = 0; i < s.length; i++) {
			pattern.append(i == 0 ? "" : "/").append(i % 2 == 1 ? "*" : s[i]);
		}
		switch (pattern.toString()) {
		case "POST storagedomains":
			return created("storagedomains", addStorageDomain(read(StorageDomain.class, body)));
		case "POST datacenters/*/storagedomains":
			return attach(find(Kind.DATA_CENTERS, s[1]), resolve(Kind.STORAGE_DOMAINS, read(StorageDomain.class, body)));
		case "POST datacenters/*/storagedomains/*/activate":
		case "POST datacenters/*/storagedomains/*/deactivate":
			return setDomainState(s[1], find(Kind.STORAGE_DOMAINS, s[3]), s[4].equals("activate"), body);
		case "DELETE datacenters/*/storagedomains/*":
			return detach(s[1], find(Kind.STORAGE_DOMAINS, s[3]));
		case "DELETE storagedomains/*":
			return deleteStorageDomain(find(Kind.STORAGE_DOMAINS, s[1]), body);
		case "POST storagedomains/*/disks":
			return registerDisk(find(Kind.STORAGE_DOMAINS, s[1]), read(Disk.class, body));
		case "DELETE storagedomains/*/disks/*":
			store.get(Kind.DISKS).remove(child(s, Kind.DISKS).getId());
			return new Reply(200, null);
		case "POST vms":
			return created("vms", addVm(read(VM.class, body)));
		case "POST vms/*/start":
		case "POST vms/*/stop":
			return setVmState(find(Kind.VMS, s[1]), s[2].equals("start"), body);
		case "DELETE vms/*":
			return deleteVm(find(Kind.VMS, s[1]));
		case "POST vms/*/nics":
			return addVmNic(find(Kind.VMS, s[1]), read(NIC.class, body));
		case "POST vms/*/disks":
			return attachDisk(find(Kind.VMS, s[1]), resolve(Kind.DISKS, read(Disk.class, body)));
		case "POST vms/*/disks/*/activate":
			this.<Disk>child(s, Kind.DISKS).setActive(true);
			return done(body);
		case "POST templates":
			return created("templates", addTemplate(read(Template.class, body)));
		case "DELETE templates/*":
			removeWithChildren(find(Kind.TEMPLATES, s[1]));
			return new Reply(200, null);
		case "POST templates/*/disks/*/copy":
			return copyDisk(child(s, Kind.DISKS), read(Action.class, body));
		default:
			throw new Failure(404, "Not found: " + method + " /api/" + String.join("/", s));
		}
	}

	/** GET of the entry point, a collection (with search), an entity, a sub-collection or one of its entries. */
	private Reply get(String[] s, Map<String, String> params) {
		if (s.length == 0) {
			API api = new API();
			try {
				api.setTime(DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return new Reply(200, xml(API.class, api));
		}
		Kind kind = Kind.top(s[0]);
		if (s.length == 1) {
			List<BaseResource> found = search(kind, params);
			for (BaseResource e : found) {
				e.setHref("/api/" + kind.path + "/" + e.getId());
			}
			return new Reply(200, xmlList(kind, found));
		}
		if (s.length == 2) {
			return new Reply(200, view(kind.path, find(kind, s[1])));
		}
		Kind sub = subKind(s);
		if (s.length == 3) {
			return new Reply(200, xmlList(sub, children(s[0], s[1], s[2])));
		}
		if (s.length == 4) {
			return new Reply(200, xml(sub.type, child(s, sub)));
		}
		throw new Failure(404, "Not found: /api/" + String.join("/", s));
	}

	/** The entities of a collection matching the search ("field = value [or ...]"), at most max of them. */
	private List<BaseResource> search(Kind kind, Map<String, String> params) {
		List<BaseResource> all = new ArrayList<BaseResource>(store.get(kind).values());
		String query = params.get("search");
		if (query == null || query.trim().isEmpty()) {
			return all;
		}
		boolean caseSensitive = !"false".equalsIgnoreCase(params.get("case_sensitive"));
		int max = params.containsKey("max") ? Integer.parseInt(params.get("max")) : Integer.MAX_VALUE;
		List<String[]> terms = new ArrayList<String[]>();
		for (String term : query.trim().split("(?i)\\s+or\\s+")) {
			String[] fieldValue = term.split("=", 2);
			if (fieldValue.length != 2) {
				throw new Failure(400, "Search query syntax error: " + query);
			}
			terms.add(new String[] { fieldValue[0].trim().toLowerCase(), fieldValue[1].trim() });
		}
		List<BaseResource> found = new ArrayList<BaseResource>();
		for (BaseResource e : all) {
			if (found.size() == max) {
				break;
			}
			boolean matches = false;
			for (String[] term : terms) {
				for (String value : values(kind, e, term[0])) {
					matches |= caseSensitive ? term[1].equals(value) : term[1].equalsIgnoreCase(value);
				}
			}
			if (matches) {
				found.add(e);
			}
		}
		return found;
	}

	/** The values of a search field for an entity: name, type, datacenter (host, SD) or storage.name (VM). */
	private List<String> values(Kind kind, BaseResource e, String field) {
		List<String> values = new ArrayList<String>();
		if (field.equals("name")) {
			values.add(e.getName());
		} else if (field.equals("type") && kind == Kind.DATA_CENTERS) {
			values.add(((DataCenter) e).getStorageType());
		} else if (field.equals("type") && kind == Kind.STORAGE_DOMAINS) {
			values.add(((StorageDomain) e).getType());
		} else if (field.equals("datacenter") && kind == Kind.HOSTS) {
			Cluster cluster = find(Kind.CLUSTERS, ((Host) e).getCluster().getId());
			values.add(find(Kind.DATA_CENTERS, cluster.getDataCenter().getId()).getName());
		} else if (field.equals("datacenter") && kind == Kind.STORAGE_DOMAINS) {
			for (DataCenter attachment : attachments((StorageDomain) e)) {
				values.add(find(Kind.DATA_CENTERS, attachment.getId()).getName());
			}
		} else if (field.equals("storage.name") && kind == Kind.VMS) {
			for (BaseResource disk : children("vms", e.getId(), "disks")) {
				for (StorageDomain sd : ((Disk) disk).getStorageDomains().getStorageDomains()) {
					values.add(find(Kind.STORAGE_DOMAINS, sd.getId()).getName());
				}
			}
		} else {
			throw new Failure(400, "Cannot search " + kind.path + " by " + field + ".");
		}
		return values;
	}

	/** The kind held by the sub-collection s[2] of s[0]. */
	private static Kind subKind(String[] s) {
		Kind sub = SUBS.get(s[0] + "/" + s[2]);
		if (sub == null) {
			throw new Failure(404, "Not found: /api/" + String.join("/", s));
		}
		return sub;
	}

	/**
	 * The entries of a sub-collection, with hrefs below the parent. A data center's storage domains are copies
	 * carrying the domain's state in that data center.
	 */
	private List<BaseResource> children(String parentPath, String parentId, String name) {
		Kind sub = subKind(new String[] { parentPath, parentId, name });
		find(Kind.top(parentPath), parentId);
		List<BaseResource> found = new ArrayList<BaseResource>();
		for (BaseResource e : store.get(sub).values()) {
			BaseResource owner = null;
			if (parentPath.equals("hosts")) {
				owner = ((HostNIC) e).getHost();
			} else if (parentPath.equals("vms")) {
				owner = e instanceof Tag ? ((Tag) e).getVm() : ((BaseDevice) e).getVm();
			} else if (parentPath.equals("templates")) {
				owner = ((BaseDevice) e).getTemplate();
			} else if (parentPath.equals("storagedomains")) {
				for (StorageDomain sd : ((Disk) e).getStorageDomains().getStorageDomains()) {
					owner = parentId.equals(sd.getId()) ? sd : owner;
				}
			} else if (attachment((StorageDomain) e, parentId) != null) {
				StorageDomain inDataCenter = copy(StorageDomain.class, (StorageDomain) e);
				inDataCenter.setStatus(attachment((StorageDomain) e, parentId).getStatus());
				inDataCenter.setDataCenter(ref(DataCenter.class, parentId));
				inDataCenter.setDataCenters(null);
				owner = inDataCenter.getDataCenter();
				e = inDataCenter;
			}
			if (owner != null && parentId.equals(owner.getId())) {
				e.setHref("/api/" + parentPath + "/" + parentId + "/" + name + "/" + e.getId());
				found.add(e);
			}
		}
		return found;
	}

	/** The entry s[3] of the sub-collection s[0]/s[1]/s[2]. */
	@SuppressWarnings("unchecked")
	private <T extends BaseResource> T child(String[] s, Kind kind) {
		for (BaseResource e : children(s[0], s[1], s[2])) {
			if (e.getId().equals(s[3])) {
				return (T) e;
			}
		}
		throw new Failure(404, "Entity not found: " + kind.element + " " + s[3]);
	}

	// ---- storage domains

	private StorageDomain addStorageDomain(StorageDomain sd) {
		need(sd.getName() != null && sd.getStorage() != null && sd.getStorage().getAddress() != null
				&& sd.getStorage().getPath() != null, "Storage domain name, storage address and path are required.");
		need(Arrays.asList("data", "iso", "export").contains(sd.getType()), "Unknown storage domain type " + sd.getType());
		resolve(Kind.HOSTS, sd.getHost());
		need(volume(sd) != null, "Cannot add Storage. Problem while trying to mount target "
				+ sd.getStorage().getAddress() + ":" + sd.getStorage().getPath() + ".");
		for (BaseResource e : store.get(Kind.STORAGE_DOMAINS).values()) {
			StorageDomain other = (StorageDomain) e;
			conflict(other.getName().equals(sd.getName()), "Cannot add Storage. The Storage Domain name is already in use.");
			conflict(other.getStorage().getAddress().equals(sd.getStorage().getAddress())
					&& other.getStorage().getPath().equals(sd.getStorage().getPath()),
					"Cannot add Storage Connection. Storage connection already exists.");
		}
		sd.setId(newId());
		sd.setHost(null);
		sd.setDataCenter(null);
		sd.setDataCenters(new DataCenters());
		sd.setMaster(false);
		sd.setCommitted(0L);
		return put(Kind.STORAGE_DOMAINS, readSpace(sd));
	}

	/** Sets a domain's used and available space from its volume, as the engine reads them from the mounted export. */
	private static StorageDomain readSpace(StorageDomain sd) {
		World.Vol vol = volume(sd);
		if (vol != null) {
			sd.setUsed(vol.used());
			sd.setAvailable(vol.size - sd.getUsed());
		}
		return sd;
	}

	/** Attaches a domain to a data center, in maintenance there. */
	private Reply attach(DataCenter dc, StorageDomain sd) {
		conflict(attachment(sd, dc.getId()) != null, "Cannot attach Storage. The Storage Domain is already attached to this Data Center.");
		conflict(!sd.getType().equals("iso") && !attachments(sd).isEmpty(),
				"Cannot attach Storage. The Storage Domain is already attached to another Data Center.");
		conflict(sd.getType().equals("data") && !dc.getStorageType().equals(sd.getStorage().getType()),
				"Cannot attach Storage. The Storage Domain's type does not match the Data Center's storage type.");
		for (BaseResource e : store.get(Kind.STORAGE_DOMAINS).values()) {
			conflict(!sd.getType().equals("data") && sd.getType().equals(((StorageDomain) e).getType())
					&& attachment((StorageDomain) e, dc.getId()) != null,
					"Cannot attach Storage. There is already an " + sd.getType() + " domain attached to the Data Center.");
		}
		DataCenter attachment = ref(DataCenter.class, dc.getId());
		attachment.setStatus(status("maintenance"));
		sd.getDataCenters().getDataCenters().add(attachment);
		for (BaseResource e : children("datacenters", dc.getId(), "storagedomains")) {
			if (e.getId().equals(sd.getId())) {
				return new Reply(201, xml(StorageDomain.class, e));
			}
		}
		throw new IllegalStateException();
	}

	/** Detaches a domain that is not active from the data center. */
	private Reply detach(String dcId, StorageDomain sd) {
		DataCenter attachment = attachment(sd, dcId);
		if (attachment == null) {
			throw new Failure(404, "Entity not found: storage domain " + sd.getId() + " in data center " + dcId);
		}
		conflict(attachment.getStatus().getState().equals("active"),
				"Cannot detach Storage. The Storage Domain is active; deactivate it first.");
		attachments(sd).remove(attachment);
		return new Reply(200, null);
	}

	private Reply setDomainState(String dcId, StorageDomain sd, boolean activate, String body) {
		DataCenter attachment = attachment(sd, dcId);
		if (attachment == null) {
			throw new Failure(404, "Entity not found: storage domain " + sd.getId() + " in data center " + dcId);
		}
		boolean active = attachment.getStatus().getState().equals("active");
		conflict(activate == active, "Cannot " + (activate ? "activate" : "deactivate")
				+ " Storage. The Storage Domain is " + attachment.getStatus().getState() + ".");
		for (BaseResource e : store.get(Kind.VMS).values()) {
			conflict(!activate && !state(e).equals("down") && values(Kind.VMS, e, "storage.name").contains(sd.getName()),
					"Cannot deactivate Storage. VM " + e.getName() + " using the Storage Domain is running.");
		}
		attachment.setStatus(status(activate ? "active" : "maintenance"));
		return done(body);
	}

	/** Removes a domain that is not active anywhere, and the disks only it held. */
	private Reply deleteStorageDomain(StorageDomain sd, String body) {
		StorageDomain request = body.trim().isEmpty() ? new StorageDomain() : read(StorageDomain.class, body);
		need(request.getHost() != null, "Cannot remove Storage. A host is required.");
		resolve(Kind.HOSTS, request.getHost());
		for (DataCenter attachment : attachments(sd)) {
			conflict(attachment.getStatus().getState().equals("active"),
					"Cannot remove Storage. The Storage Domain is active; deactivate it first.");
		}
		store.get(Kind.STORAGE_DOMAINS).remove(sd.getId());
		for (BaseResource e : new ArrayList<BaseResource>(store.get(Kind.DISKS).values())) {
			List<StorageDomain> on = ((Disk) e).getStorageDomains().getStorageDomains();
			on.removeIf(d -> d.getId().equals(sd.getId()));
			if (on.isEmpty()) {
				store.get(Kind.DISKS).remove(e.getId());
			}
		}
		return new Reply(200, null);
	}

	/** Registers a disk whose files already lie on the domain, under the id it is given. */
	private Reply registerDisk(StorageDomain sd, Disk disk) {
		need(disk.getId() != null, "Cannot register Disk. The disk id is required.");
		conflict(store.get(Kind.DISKS).containsKey(disk.getId()), "Cannot register Disk. The disk already exists.");
		StorageDomains on = new StorageDomains();
		on.getStorageDomains().add(ref(StorageDomain.class, sd.getId()));
		disk.setStorageDomains(on);
		disk.setStatus(status("ok"));
		disk.setVm(null);
		disk.setTemplate(null);
		put(Kind.DISKS, disk);
		disk.setHref("/api/storagedomains/" + sd.getId() + "/disks/" + disk.getId());
		return new Reply(201, xml(Disk.class, disk));
	}

	// ---- VMs and templates

	private VM addVm(VM vm) {
		need(vm.getName() != null && vm.getCluster() != null, "Cannot add VM. Name and cluster are required.");
		conflict(named(Kind.VMS, vm.getName()), "Cannot add VM. The VM name is already in use.");
		vm.setCluster(ref(Cluster.class, resolve(Kind.CLUSTERS, vm.getCluster()).getId()));
		vm.setId(newId());
		vm.setStatus(status("down"));
		if (vm.getDeleteProtected() == null) {
			vm.setDeleteProtected(false);
		}
		if (vm.getOs() == null) {
			vm.setOs(new OperatingSystem());
			vm.getOs().setType("other");
		}
		if (vm.getCdRoms() != null) {
			for (CdRom cdRom : ((CdRoms) vm.getCdRoms()).getCdRoms()) {
				cdRom.setId(newId());
				cdRom.setVm(ref(VM.class, vm.getId()));
				put(Kind.CDROMS, cdRom);
			}
		}
		vm.setCdroms(null);
		vm.setTags(null);
		vm.setNics(null);
		vm.setDisks(null);
		return put(Kind.VMS, vm);
	}

	private Reply setVmState(VM vm, boolean start, String body) {
		conflict(start != state(vm).equals("down"), "Cannot " + (start ? "run" : "stop") + " VM. The VM is "
				+ state(vm) + ".");
		vm.setStatus(status(start ? "up" : "down"));
		return done(body);
	}

	/** Removes a VM that is down and not delete-protected, with its disks, NICs, tags and CD-ROMs. */
	private Reply deleteVm(VM vm) {
		conflict(!state(vm).equals("down"), "Cannot remove VM. The VM is running.");
		conflict(Boolean.TRUE.equals(vm.getDeleteProtected()), "Cannot remove VM. Delete protection is enabled.");
		removeWithChildren(vm);
		return new Reply(200, null);
	}

	private Reply addVmNic(VM vm, NIC nic) {
		need(nic.getName() != null, "Cannot add NIC. The name is required.");
		nic.setId(newId());
		nic.setVm(ref(VM.class, vm.getId()));
		put(Kind.NICS, nic);
		nic.setHref("/api/vms/" + vm.getId() + "/nics/" + nic.getId());
		return new Reply(201, xml(NIC.class, nic));
	}

	/** Attaches an existing disk, inactive. */
	private Reply attachDisk(VM vm, Disk disk) {
		conflict(disk.getTemplate() != null, "Cannot attach Disk. The disk belongs to a template.");
		conflict(disk.getVm() != null && !Boolean.TRUE.equals(disk.getShareable()),
				"Cannot attach Disk. The disk is already attached to a VM.");
		disk.setVm(ref(VM.class, vm.getId()));
		disk.setActive(false);
		disk.setHref("/api/vms/" + vm.getId() + "/disks/" + disk.getId());
		return new Reply(201, xml(Disk.class, disk));
	}

	/** Makes a template of a VM that is down, with copies of its disks on the same domains. */
	private Template addTemplate(Template request) {
		need(request.getName() != null && request.getVm() != null, "Cannot add Template. Name and VM are required.");
		VM vm = find(Kind.VMS, request.getVm().getId());
		conflict(!state(vm).equals("down"), "Cannot add Template. The VM is running.");
		conflict(named(Kind.TEMPLATES, request.getName()), "Cannot add Template. The name is already in use.");
		// VM and template share their base: the VM's XML read as a template keeps its settings.
		Template template = SerializationHelper.unmarshall(Template.class, xml(VM.class, vm));
		template.setId(newId());
		template.setName(request.getName());
		template.setStatus(status("ok"));
		template.setVm(ref(VM.class, vm.getId()));
		if (request.getDeleteProtected() != null) {
			template.setDeleteProtected(request.getDeleteProtected());
		}
		put(Kind.TEMPLATES, template);
		for (BaseResource e : children("vms", vm.getId(), "disks")) {
			Disk disk = copy(Disk.class, (Disk) e);
			disk.setId(newId());
			disk.setImageId(newId());
			StorageDomain sd = find(Kind.STORAGE_DOMAINS, disk.getStorageDomains().getStorageDomains().get(0).getId());
			copyImage(sd, (Disk) e, sd, disk);
			disk.setVm(null);
			disk.setActive(null);
			disk.setTemplate(ref(Template.class, template.getId()));
			put(Kind.DISKS, disk);
		}
		return template;
	}

	/** Copies a template disk to an active domain: the domain joins the disk's domains. */
	private Reply copyDisk(Disk disk, Action action) {
		StorageDomain sd = resolve(Kind.STORAGE_DOMAINS, action.getStorageDomain());
		boolean active = false;
		for (DataCenter attachment : attachments(sd)) {
			active |= attachment.getStatus().getState().equals("active");
		}
		conflict(!active, "Cannot copy Disk. The target Storage Domain is not active.");
		for (StorageDomain on : disk.getStorageDomains().getStorageDomains()) {
			conflict(on.getId().equals(sd.getId()), "Cannot copy Disk. The disk is already on the Storage Domain.");
		}
		copyImage(find(Kind.STORAGE_DOMAINS, disk.getStorageDomains().getStorageDomains().get(0).getId()), disk, sd, disk);
		disk.getStorageDomains().getStorageDomains().add(ref(StorageDomain.class, sd.getId()));
		action.setStatus(status("complete"));
		return new Reply(200, xml(Action.class, action));
	}

	/**
	 * Writes the volume file of a disk and its metadata (naming the new domain and image) as another disk's on a
	 * domain, as the engine does through its NFS mounts of the domains. The storage is that of the simulated NetApp
	 * controllers of this JVM (com.soltevo.offtap.sim.World): the volume behind the export at the domain's storage
	 * address and path. A domain has its images in "&lt;export&gt;/&lt;domain id&gt;/images/&lt;disk id&gt;/&lt;image id&gt;".
	 */
	private static void copyImage(StorageDomain from, Disk source, StorageDomain to, Disk target) {
		World.Vol fromVol = volume(from), toVol = volume(to);
		String file = images(from, fromVol) + source.getId() + "/" + source.getImageId();
		String copy = images(to, toVol) + target.getId() + "/" + target.getImageId();
		World.Entry data = fromVol.files.get(file), meta = fromVol.files.get(file + ".meta");
		need(data != null && meta != null, "Cannot copy Disk. Its image is missing from Storage Domain " + from.getName() + ".");
		for (int i = copy.indexOf('/'); i >= 0; i = copy.indexOf('/', i + 1)) {
			toVol.files.putIfAbsent(copy.substring(0, i), new World.Entry(null, "0755"));
		}
		toVol.files.put(copy, data.copy());
		String text = new String(meta.data, StandardCharsets.UTF_8).replaceFirst("DOMAIN=.*\n", "DOMAIN=" + to.getId() + "\n")
				.replaceFirst("IMAGE=.*\n", "IMAGE=" + target.getId() + "\n");
		toVol.files.put(copy + ".meta", new World.Entry(text.getBytes(StandardCharsets.UTF_8), meta.mode));
	}

	/** The simulated volume exported at the domain's storage address and path, null where there is none. */
	private static World.Vol volume(StorageDomain sd) {
		World.Lif lif = World.get().addresses.get(sd.getStorage().getAddress());
		String name = lif == null ? null : lif.owner.exports.get(sd.getStorage().getPath());
		return name == null ? null : lif.owner.device.vols.get(name);
	}

	/** The domain's images directory inside the volume: on 7-mode the export is /vol/&lt;volume&gt;/..., else the junction. */
	private static String images(StorageDomain sd, World.Vol vol) {
		String path = sd.getStorage().getPath();
		String dir = path.substring(path.startsWith("/vol/" + vol.name) ? vol.name.length() + 5 : vol.junction.length())
				.replaceAll("^/+|/+$", "");
		return (dir.isEmpty() ? "" : dir + "/") + sd.getId() + "/images/";
	}

	/** Removes a VM or template with the disks, NICs, tags and CD-ROMs it owns. */
	private void removeWithChildren(BaseResource owner) {
		String path = owner instanceof VM ? "vms" : "templates";
		for (String sub : path.equals("vms") ? new String[] { "disks", "nics", "tags", "cdroms" } : new String[] { "disks" }) {
			for (BaseResource e : children(path, owner.getId(), sub)) {
				store.get(SUBS.get(path + "/" + sub)).remove(e.getId());
			}
		}
		store.get(Kind.top(path)).remove(owner.getId());
	}

	// ---- helpers

	private static String newId() {
		return UUID.randomUUID().toString();
	}

	private <T extends BaseResource> T put(Kind kind, T e) {
		if (e.getId() == null) {
			throw new IllegalArgumentException(kind.element + " without id");
		}
		store.get(kind).put(e.getId(), e);
		return e;
	}

	@SuppressWarnings("unchecked")
	private <T extends BaseResource> T find(Kind kind, String id) {
		BaseResource e = store.get(kind).get(id);
		if (e == null) {
			throw new Failure(404, "Entity not found: " + kind.element + " " + id);
		}
		return (T) e;
	}

	/** The stored entity a reference names, by id or else by name. */
	@SuppressWarnings("unchecked")
	private <T extends BaseResource> T resolve(Kind kind, BaseResource ref) {
		need(ref != null && (ref.getId() != null || ref.getName() != null), "A " + kind.element + " id or name is required.");
		if (ref.getId() != null) {
			return find(kind, ref.getId());
		}
		for (BaseResource e : store.get(kind).values()) {
			if (ref.getName().equals(e.getName())) {
				return (T) e;
			}
		}
		throw new Failure(404, "Entity not found: " + kind.element + " " + ref.getName());
	}

	private boolean named(Kind kind, String name) {
		for (BaseResource e : store.get(kind).values()) {
			if (name.equals(e.getName())) {
				return true;
			}
		}
		return false;
	}

	/** A domain's attachments: one data center entry each, with the domain's state there. */
	private static List<DataCenter> attachments(StorageDomain sd) {
		return sd.getDataCenters() == null ? Collections.<DataCenter>emptyList() : sd.getDataCenters().getDataCenters();
	}

	private static DataCenter attachment(StorageDomain sd, String dcId) {
		for (DataCenter dc : attachments(sd)) {
			if (dc.getId().equals(dcId)) {
				return dc;
			}
		}
		return null;
	}

	private static String state(BaseResource vm) {
		return ((VM) vm).getStatus().getState();
	}

	private static Status status(String state) {
		Status status = new Status();
		status.setState(state);
		return status;
	}

	private static <T extends BaseResource> T ref(Class<T> type, String id) {
		try {
			T ref = type.getDeclaredConstructor().newInstance();
			ref.setId(id);
			return ref;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void need(boolean condition, String detail) {
		if (!condition) {
			throw new Failure(400, detail);
		}
	}

	private static void conflict(boolean condition, String detail) {
		if (condition) {
			throw new Failure(409, detail);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> T read(Class<T> type, String body) {
		need(!body.trim().isEmpty(), "A " + type.getSimpleName() + " body is required.");
		return SerializationHelper.unmarshall(type, body);
	}

	private static <T> T copy(Class<T> type, T e) {
		return SerializationHelper.unmarshall(type, xml(type, e));
	}

	@SuppressWarnings("unchecked")
	private static String xml(Class<?> type, Object e) {
		return SerializationHelper.marshall((Class<Object>) type, e);
	}

	/** A collection document of the kind holding the given entities. */
	@SuppressWarnings("unchecked")
	private static String xmlList(Kind kind, List<BaseResource> entities) {
		try {
			Object list = kind.list.getDeclaredConstructor().newInstance();
			for (Method m : kind.list.getDeclaredMethods()) {
				if (m.getReturnType() == List.class) {
					((List<Object>) m.invoke(list)).addAll(entities);
				}
			}
			return xml(kind.list, list);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A top-level entity with its href. */
	private static String view(String path, BaseResource e) {
		e.setHref("/api/" + path + "/" + e.getId());
		return xml(e.getClass(), e);
	}

	private static Reply created(String path, BaseResource e) {
		return new Reply(201, view(path, e));
	}

	/** The reply to an action: the request's action, complete. */
	private static Reply done(String body) {
		Action action = body.trim().isEmpty() ? new Action() : read(Action.class, body);
		action.setStatus(status("complete"));
		return new Reply(200, xml(Action.class, action));
	}

	private static Reply fault(int code, String detail) {
		Fault fault = new Fault();
		fault.setReason(code == 401 ? "Unauthorized" : code == 404 ? "Not Found" : code == 409 ? "Operation Failed" : "Bad Request");
		fault.setDetail("[" + detail + "]");
		return new Reply(code, xml(Fault.class, fault));
	}
}
