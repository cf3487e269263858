package com.soltevo.mobius.shared.util;

import com.soltevo.offtap.data.NtapInterface;

import java.util.Set;
import java.util.logging.Logger;

public class NetworkUtil {
    private static final Logger logger = Logger.getLogger(NetworkUtil.class.getName());
    private static final String className = Utils.getSimpleName(NetworkUtil.class);

    /**
     * Computes if two IP addresses are in the same network.
     *
     * @param ipAddr1 The first IP address to use.
     * @param ipAddr2 The second IP address to use.
     * @param netmask The netmask to apply to each IP address before comparison.
     * @return {@code true} if the given IP addresses are in the same network
     * when masked with the given netmask; {@code false} otherwise.
     */
    public static boolean inSameNetwork(String ipAddr1, String ipAddr2, String netmask) {
        logger.finest("Entering " + className + ":inSameNetwork(" + ipAddr1 + ", " + ipAddr2 + ", " + netmask + ")");
        int ipAddr1Num = getIPNumeric(ipAddr1);
        int ipAddr2Num = getIPNumeric(ipAddr2);
        int netmaskNum = getIPNumeric(netmask);
        // Both addresses are masked with the same netmask. An empty address or mask converts to 0,
        // so an empty netmask makes any two valid addresses match.
        boolean result = (ipAddr1Num & netmaskNum) == (ipAddr2Num & netmaskNum);
        logger.finest("Exiting " + className + ":inSameNetwork() result = " + result);
        return result;

    }

    /**
     * Converts an IP address to a numeric value.
     * @param ipAddress The IP address to convert.
     * @return An integer value representing the given IP address, or {@code 0}
     * if the given address is {@code null} or empty.
     * @throws IllegalArgumentException If the passed in String is not a valid
     * IP address.
     */
    public static int getIPNumeric(String ipAddress) {
        logger.finest("Entering " + className + ":getIPNumeric(" + ipAddress + ")");
        if (Utils.isEmpty(ipAddress)) {
            return 0;
        }

        final String[] ipParts = ipAddress.split("\\.");
        if (ipParts.length != 4) {
            throw new IllegalArgumentException("The value " + ipAddress + " is not a valid IP address.");
        }

        int result = 0;
        int shifter = 24;
        for (String ipPart : ipParts) {
            // A non-numeric part throws NumberFormatException, which is an
            // IllegalArgumentException, so the documented exception still covers it.
            final int value = Integer.parseInt(ipPart);
            // This holds only for 0..255, so negative or larger octets are rejected.
            if (value != (value & 255)) {
                throw new IllegalArgumentException("The value " + ipAddress + " is not a valid IP address.");
            }
            result += (value << shifter);
            shifter -= 8;
        }

        logger.finest("Exiting " + className + ":getIPNumeric() result = " + result);
        return result;
    }

    /**
     * Computes the CIDR format of an IP address and a netmask.
     * @param ipAddress The IP address to use.
     * @param netmask The netmask of the network (mask of {@code 255.255.255.0}
     * will yield a CIDR of {@code 24}).
     * @return CIDR representation of the IP address and a netmask
     * @throws IllegalArgumentException If either passed in String is not a valid
     * IP address.
     */
    public static String getCIDRAddress(String ipAddress, String netmask) {
        logger.finest("Entering " + className + ":getCIDRAddress(" + ipAddress + ", " + netmask + ")");
        final int ipAddressNum = getIPNumeric(ipAddress);
        final int netmaskNum = getIPNumeric(netmask);

        int shifter;
        for (shifter = 0; shifter < 32; shifter++) {
            if ((netmaskNum << shifter) == 0) break;
        }

        final String result = getIPString(ipAddressNum & netmaskNum) + "/" + shifter;
        logger.finest("Exiting " + className + ":getCIDRAddress() result = " + result);
        return result;
    }

    /**
     * Converts an integer based IP address to a String value.
     *
     * @param ipAddressNum A numeric representation of an IP address.
     * @return A String representation of the numeric value passed in.
     */
    public static String getIPString(int ipAddressNum) {
        logger.finest("Entering " + className + ":getIPString(" + ipAddressNum + ")");
        final StringBuffer ipAddress = new StringBuffer(15);
        // The unsigned shift keeps the top octet from sign-extending. Three octets are written
        // here with a trailing dot, and the last one is appended after the loop.
        for (int shift = 24; shift > 0; shift -=8) {
            ipAddress.append(Integer.toString((ipAddressNum >>> shift) & 0xFF));
            ipAddress.append('.');
        }
        ipAddress.append(Integer.toString(ipAddressNum & 0xFF));
        final String result = ipAddress.toString();
        logger.finest("Exiting " + className + ":getIPString() result = " + result);
        return result;
    }

    /**
     * Checks if the interface is acceptable.
     *
     * @param clusterMode Whether the controller is in Cluster Mode.
     * @param intf The interface to check.
     * @param nfsNets The set of networks defined in user preferences.
     * @param hostNets The set of networks defined from the hosts.
     * @return {@code true} if the interface resides in a network defined in
     * either the preferences or host list (and, in Cluster Mode, is a data
     * interface supporting NFS); {@code false} otherwise.
     */
    public static boolean checkControllerNetwork(boolean clusterMode, NtapInterface intf, Set<String> nfsNets, Set<String> hostNets) {
        logger.finest("Entering " + className + ":checkNetwork(" + intf + ")");
        // In Cluster Mode, only data-role interfaces listing "nfs" qualify. Otherwise role and
        // protocols are not checked.
        if (clusterMode && (!"data".equals(intf.getRole()) || !intf.getProtocols().contains("nfs"))) {
            logger.finest("Exiting " + className + ":checkNetwork() result = false - interface is not data or does not support NFS.");
            return false;
        }

        final String intfNetwork = getCIDRAddress(intf.getIpAddress(), intf.getNetmask());
        if (!nfsNets.contains(intfNetwork) && !hostNets.contains(intfNetwork)) {
            logger.finest("Exiting " + className + ":checkNetwork() result = false - interface is not contained in either the user prefs or host networks.");
            return false;
        }

        logger.finest("Exiting " + className + ":checkNetwork() result = true");
        return true;
    }

    public static boolean isIpv6(String ip) {
        if (ip == null) return false;
        // Any colon counts as IPv6, with no further parsing. Null is not IPv6.
        if (ip.contains(":")) return true;
        return false;
    }
}
