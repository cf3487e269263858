package com.soltevo.mobius.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.shared.CloningModel;
import com.soltevo.mobius.shared.DomainProvisioningModel;
import com.soltevo.mobius.shared.UserPreferences;
import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.data.HostDto;
import com.soltevo.mobius.shared.data.HostInterface;
import com.soltevo.offtap.data.NtapAggregate;
import com.soltevo.offtap.data.NtapInterface;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The validation rules of the wizard models, grouped by rule, with the Validator the server
 * builds. Only rules that report without MobiusValidator's client-side messages are run here.
 */
public class ValidationRulesTest extends ClusterJobTestBase {

	private static DataCenterDto dataCenter;
	private Validator validator;
	private DomainProvisioningModel domain;

	@BeforeClass
	public static void loadHosts() throws Exception {
		dataCenter = loadDataCenter();
	}

	@Before
	public void buildDomainModel() {
		validator = injector.getInstance(Validator.class);
		domain = new DomainProvisioningModel();
		domain.setController(cluster1);
		domain.setVController(svm1);
		domain.setAggregate(svm1.getAggregates().get("n1_aggr1"));
		domain.setDataCenter(dataCenter);
		domain.setHost(dataCenter.getHosts().get(0));
	}

	@Test
	public void storageDomainNameMustBeAShortIdentifier() {
		assertEquals("[]", templates(validator.validateValue(DomainProvisioningModel.class, "domainName", "sd_1")));
		// A name starting with a digit breaks only the pattern rule. An empty name breaks both the
		// pattern rule and the emptiness rule.
		assertEquals("[{invalidDomainName}]",
				templates(validator.validateValue(DomainProvisioningModel.class, "domainName", "1sd")));
		assertEquals("[{invalidDomainName}, {noDomainName}]",
				templates(validator.validateValue(DomainProvisioningModel.class, "domainName", "")));
		// "sd" plus 49 'x' gives a 51-character name that still matches the pattern, so only the
		// length rule fires.
		assertEquals("[{maxDomainNameSize}]", templates(validator.validateValue(DomainProvisioningModel.class,
				"domainName", "sd" + new String(new char[49]).replace('\0', 'x'))));
	}

	@Test
	public void storageDomainSizeMustFitTheAggregateAndBeAtLeast2GB() {
		assertEquals("[]", templates(validator.validate(domain)));
		domain.setDomainSize(domain.getAggregate().getSizeAvailable() + 1);
		assertEquals("[{invalidStorageDomainSize}]", templates(validator.validate(domain)));
		// One byte under 2 GB reports only the minimum-size rule.
		domain.setDomainSize(ByteConverter.fromGB(2) - 1);
		assertEquals("[{minDomainSize}]", templates(validator.validate(domain)));
	}

	@Test
	public void growSizesMustBeOrdered() {
		domain.setAutoGrow(true);
		domain.setMaxGrowSize(ByteConverter.fromGB(20));
		domain.setGrowIncrement(ByteConverter.fromGB(1));
		assertEquals("[]", templates(validator.validate(domain)));
		// With a 5 GB maximum and a 99 MB increment, two rules fail at once. Their templates come
		// back sorted alphabetically.
		domain.setMaxGrowSize(ByteConverter.fromGB(5));
		domain.setGrowIncrement(ByteConverter.fromMB(99));
		assertEquals("[{maxGrowSizeLessThanDomainSize}, {minGrowIncrement}]", templates(validator.validate(domain)));
		domain.setMaxGrowSize(ByteConverter.fromGB(20));
		// An increment equal to the maximum grow size (20 GB each) already counts as too large.
		domain.setGrowIncrement(ByteConverter.fromGB(20));
		assertEquals("[{growIncGreaterThanGrowSize}]", templates(validator.validate(domain)));
	}

	/**
	 * A size field left empty or holding no whole number gives null, which only its own rule reports.
	 */
	@Test
	public void growSizesLeaveAnEmptySizeToItsOwnRule() {
		domain.setAutoGrow(true);
		domain.setDomainSize(null);
		// A null size reports only the whole-number rule, not the size or ordering rules that
		// compare it.
		assertEquals("[{invalidWholeNumber}]", templates(validator.validate(domain)));
		domain.setDomainSize(ByteConverter.fromGB(10));
		domain.setMaxGrowSize(null);
		assertEquals("[{invalidWholeNumber}]", templates(validator.validate(domain)));
		domain.setMaxGrowSize(ByteConverter.fromGB(20));
		domain.setGrowIncrement(null);
		assertEquals("[{invalidWholeNumber}]", templates(validator.validate(domain)));
	}

	@Test
	public void cloneNameAndMemoryMustBeGiven() {
		assertEquals("[{noCloneName}]", templates(validator.validateValue(CloningModel.class, "cloneName", "")));
		assertEquals("[{invalidWholeNumber}]",
				templates(validator.validateValue(CloningModel.class, "memorySize", null)));
	}

	@Test
	public void controllerNetworksMustReachTheHostsOnTheAggregateNode() {
		domain.setPreferences(new UserPreferences());
		domain.setDataCenters(Arrays.asList(domain.getDataCenter()));
		// the rule leaves out an alias interface of the vserver, which stays in its model
		Map<String, NtapInterface> interfaces = svm1.getModel().getInterfaces();
		interfaces.put("e0a:1", new NtapInterface());
		assertEquals("[]", templates(validator.validate(domain)));
		assertNotNull(interfaces.remove("e0a:1"));
		// A missing aggregate reports only noAggregate; the network rule adds nothing of its own.
		domain.setAggregate(null);
		assertEquals("[{noAggregate}]", templates(validator.validate(domain)));
		// An aggregate with 1 TB free on node cluster1-03 passes the size rules, so the only
		// failure left is the network one.
		domain.setAggregate(new NtapAggregate("n3_aggr1", ByteConverter.fromTB(1), "cluster1-03", "64_bit"));
		assertEquals("[{noNetworkDirectPath}]", templates(validator.validate(domain)));
		DataCenterDto otherNetwork = new DataCenterDto();
		HostDto host = new HostDto();
		host.setNics(Arrays.asList(new HostInterface("127.0.0.200", "255.255.255.128")));
		otherNetwork.addHost(host);
		domain.setDataCenter(otherNetwork);
		assertEquals("[{ipNetworksDoNotMatch}]", templates(validator.validate(domain)));
	}

	@Test
	public void virtualProcessorsMustSplitIntoSocketsAndCores() {
		assertEquals("[]", templates(validator.validateValue(CloningModel.class, "virtualProcessors", 32)));
		assertEquals("[{invalidCpuTotal}]",
				templates(validator.validateValue(CloningModel.class, "virtualProcessors", 17)));
		assertEquals("[{outOfRangeCpuTotal}]",
				templates(validator.validateValue(CloningModel.class, "virtualProcessors", 0)));
	}

	/**
	 * Collects the message templates into a TreeSet, which sorts them and drops duplicates. For
	 * example, "{invalidDomainName}" comes before "{noDomainName}", and no violations give "[]".
	 */
	private static String templates(Set<? extends ConstraintViolation<?>> violations) {
		Set<String> templates = new TreeSet<String>();
		for (ConstraintViolation<?> violation : violations) {
			templates.add(violation.getMessageTemplate());
		}
		return templates.toString();
	}
}
