package com.soltevo.mobius.server.domain;

import com.soltevo.offtap.data.NtapController;
import com.soltevo.offtap.data.NtapInterface;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Helpers for resolving addresses and finding controller network interfaces.
 */
public class InterfaceUtil {
    private static Logger logger = Logger.getLogger(InterfaceUtil.class.getSimpleName());

    // regex for ip address
    private static final String _255 = "(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";
    private static final Pattern IPV4_PATTERN = Pattern.compile("^(?:" + _255 + "\\.){3}" + _255 + "$");

    /**
     * Is this address an IPV4 address?
     * @param address to test
     * @return true if IPV4
     */
    public static boolean isIPV4(String address) {
        // A null address is not handled here; the matcher call fails on it.
        return IPV4_PATTERN.matcher(address).matches();
    }

    /**
     * Convert address to ipv4.
     * @param host or ip
     * @return ip
     */
    public static String toIPV4(String host) {
        // If resolution fails, the input is returned unchanged after a warning, so callers may get
        // a host name back.
        String ipAddress = host;
        if (!IPV4_PATTERN.matcher(host).matches()) {
            try {
                // getByName can return an IPv6 address, so the result is not guaranteed to be
                // IPv4.
                ipAddress = InetAddress.getByName(host).getHostAddress();
                logger.finest(String.format("Resolving %s to %s", host, ipAddress));
            } catch (UnknownHostException uhe) {
                logger.log(Level.WARNING, uhe.getMessage(), uhe);
            }
        }
        return ipAddress;
    }
    /**
     * This method looks through the given controller object's network
     * interfaces and returns the name of the network interface that
     * matches the given ip address.
     *
     * @param controller
     *            to look at.
     * @param ipAddress
     *            to search with.
     * @return networkDev, could also be null.
     */
    public String getNetworkDev(NtapController controller, String ipAddress) {

        // If the string is null then return null.
        if (ipAddress != null) {
            // Make sure the ip address is actually an ip address.
            ipAddress = toIPV4(ipAddress);

            // This looks the address up as a map key. getInterface instead compares each
            // interface's own address.
            Map<String, NtapInterface> ipInterfaces = controller.getInterfaces();
            if (ipInterfaces.containsKey(ipAddress)) {
                // The hash map contains an entry with the ipAddress String as
                // key, return its net dev.
                return ipInterfaces.get(ipAddress).getInterfaceName();
            }
        }
        return null;
    }

    /**
     * This method looks through the given controller object's network
     * interfaces and returns the network interface whose address
     * matches the given ip address.
     *
     * @param controller
     *            to look at.
     * @param ipAddress
     *            to search with.
     * @return the matching interface, could also be null.
     */
    public static NtapInterface getInterface(NtapController controller, String ipAddress) {

        // If the string is null then return null.
        if (ipAddress != null) {
            // Make sure the ip address is actually an ip address.
            ipAddress = toIPV4(ipAddress);

            // This is a linear scan on the interface's reported address, so it also finds
            // interfaces whose map key differs from that address.
            for (NtapInterface inter : controller.getInterfaces().values()) {
                if (ipAddress.equals(inter.getIpAddress())) {
                    return inter;
                }
            }
        }
        return null;
    }

    /**
     * This method looks through the given controller object's network
     * interfaces and returns the name of the iSCSI network interface that
     * matches the given ip address.
     *
     * @param controller
     *            to look at.
     * @param ipAddress
     *            to search with.
     * @return networkDev, could also be null.
     */
    public static String getiSCSINetworkDev(NtapController controller, String ipAddress) {

        // If the string is null then return null.
        if (ipAddress != null) {
            // Make sure the ip address is actually an ip address.
            ipAddress = toIPV4(ipAddress);

            Map<String, NtapInterface> interfaces = controller.getInterfaces();
            if (interfaces.containsKey(ipAddress)) {
                // The hash map contains an entry with the ipAddress String as
                // key, return its net dev.
                NtapInterface inter = interfaces.get(ipAddress);
                // An interface that matches the address but is not iSCSI-enabled gives null, the
                // same as no match.
                if (inter.isIscsiEnabled()) {
                    return inter.getInterfaceName();
                }
            }
        }
        return null;
    }
}
