/*
 * Pairs an IP address with the network type it was classified under.
 */
package co.ab180.jalvato.internal.util

import java.net.InetAddress

internal data class TypedInetAddress(
    val address: InetAddress,
    val type: NetworkType
)
