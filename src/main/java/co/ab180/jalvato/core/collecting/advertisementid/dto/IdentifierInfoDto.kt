/*
 * Pairs a possibly null advertising identifier with its limit-ad-tracking flag.
 */
package co.ab180.jalvato.core.collecting.advertisementid.dto

data class IdentifierInfoDto(
    val uuid: String?,
    val limitAdTracking: Boolean
)
