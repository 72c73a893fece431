/*
 * Gathers the device's IP addresses from the connectivity service and sorts them by network type,
 * then by address family. Each address is tagged as VPN, Wi-Fi or cellular. collectHostAddresses
 * then walks that sorted list, drops loopback and link-local entries, and splits the rest into
 * IPv4 and IPv6 string lists. Within each list the sorted order is kept.
 */
package co.ab180.jalvato.internal.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.util.Collections

internal object AddressResolver {

    /**
     * Collects host IPv4 and IPv6 addresses, skipping loopback and link-local ones.
     */
    fun collectHostAddresses(context: Context): Map<IpVersion, List<String>> {
        val ipv4Addresses = mutableListOf<String>()
        val ipv6Addresses = mutableListOf<String>()
        // Both keys are always present, so a caller gets an empty list rather than a missing entry
        // when a family has no addresses.
        val resultsByIpVersion = mapOf(
            IpVersion.IPv4 to ipv4Addresses,
            IpVersion.IPv6 to ipv6Addresses
        )

        for (typedAddress in getSortedAddresses(context)) {
            if (typedAddress.address.isLoopbackAddress || typedAddress.address.isLinkLocalAddress) {
                continue
            }
            val ipVersion = when (typedAddress.address) {
                is Inet4Address -> IpVersion.IPv4
                is Inet6Address -> IpVersion.IPv6
                else -> continue
            }
            // An address whose textual form is null is skipped rather than added as an empty
            // entry.
            val address = typedAddress.address.hostAddress ?: continue
            resultsByIpVersion[ipVersion]?.add(address)
        }

        return resultsByIpVersion
    }

    private fun getInterfaceAddresses(): List<TypedInetAddress> {
        val resultAddresses = mutableListOf<TypedInetAddress>()

        runCatching {
            Collections.list(NetworkInterface.getNetworkInterfaces()).forEach { intf ->
                // Classify interface type by its name
                val networkType = when {
                    intf.name.lowercase().contains("tun") ||
                        intf.name.lowercase().contains("ppp") -> NetworkType.VPN

                    intf.name.lowercase().contains("wlan") -> NetworkType.WIFI

                    intf.name.lowercase().contains("rmnet") ||
                        intf.name.lowercase().contains("ccmni") ||
                        intf.name.lowercase().contains("pdp") -> NetworkType.CELLULAR

                    else -> return@forEach
                }

                Collections.list(intf.inetAddresses).forEach {
                    resultAddresses.add(TypedInetAddress(it, networkType))
                }
            }
        }

        return resultAddresses
    }

    private fun getConnectivityAddresses(context: Context): List<TypedInetAddress> {
        val resultAddresses = mutableListOf<TypedInetAddress>()

        // Any exception stops the scan, and the addresses gathered so far are still returned, so a
        // failure can yield a partial or empty list.
        runCatching {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            for (network in connectivityManager.allNetworks) {
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                // The VPN check comes first, so a VPN carried over Wi-Fi is still tagged VPN. When
                // capabilities are null, every comparison below is false, and the network is
                // skipped.
                val networkType = if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) == false) {
                    NetworkType.VPN
                } else if (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
                    NetworkType.WIFI
                } else if (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true) {
                    NetworkType.CELLULAR
                } else {
                    continue
                }

                // Every link address of the network gets the same type, and networks without link
                // properties add nothing.
                connectivityManager.getLinkProperties(network)?.linkAddresses?.forEach {
                    resultAddresses.add(TypedInetAddress(it.address, networkType))
                }
            }
        }
        return resultAddresses
    }

    fun getSortedAddresses(context: Context): List<TypedInetAddress> {
        // Sort addresses by network type, then by address family.
        val addresses = getConnectivityAddresses(context)
        // sortedWith is stable, so addresses with equal type and family keep the order in which
        // the connectivity service reported them.
        return addresses.sortedWith(AddressFamilyComparator(TransportComparator()))
    }

    private class TransportComparator : Comparator<TypedInetAddress> {
        override fun compare(o1: TypedInetAddress, o2: TypedInetAddress): Int {
            // Ordering follows the numeric value of each NetworkType, not the declaration order of
            // the enum constants.
            return o1.type.value.compareTo(o2.type.value)
        }
    }

    private class AddressFamilyComparator(private val comparator: Comparator<TypedInetAddress>) :
        Comparator<TypedInetAddress> {
        override fun compare(o1: TypedInetAddress, o2: TypedInetAddress): Int {
            // The wrapped comparator decides first. Address family only breaks ties.
            val result = comparator.compare(o1, o2)
            if (result != 0) {
                return result
            }

            // IPv4 ranks before IPv6, and any other address kind ranks last. So two Wi-Fi entries,
            // one IPv6 (code 1) and one IPv4 (code 0), sort with the IPv4 entry first.
            val firstAddressFamilyCode = when (o1.address) {
                is Inet4Address -> 0
                is Inet6Address -> 1
                else -> 2
            }

            val secondAddressFamilyCode = when (o2.address) {
                is Inet4Address -> 0
                is Inet6Address -> 1
                else -> 2
            }

            return firstAddressFamilyCode.compareTo(secondAddressFamilyCode)
        }
    }
}
