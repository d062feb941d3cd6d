/*
 * Picks a local IPv4 address for the host. It scans the interfaces in the order the platform
 * enumerates them, and the first usable address wins. Only if none qualifies is the host name
 * resolved. The class holds only static members.
 */
package ru.oblavan.core.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public final class UtilOS {

    /**
     * The first IPv4 address of an up, non-loopback interface that is neither loopback nor
     * link-local; without one, the address the host name resolves to.
     */
    public static InetAddress getAddress() throws SocketException, UnknownHostException {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces.hasMoreElements()) {
            NetworkInterface networkInterface = interfaces.nextElement();
            // Interfaces that are down or loopback are skipped whole, before any of their
            // addresses are read.
            if (!networkInterface.isUp() || networkInterface.isLoopback()) continue;
            Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress address = addresses.nextElement();
                if (address instanceof Inet4Address && !address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                    return address;
                }
            }
        }
        return InetAddress.getLocalHost();
    }

    /**
     * Throwing here also stops instantiation through reflection.
     */
    private UtilOS() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
