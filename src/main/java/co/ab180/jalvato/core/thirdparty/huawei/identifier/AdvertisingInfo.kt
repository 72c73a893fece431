/*
 * Holds an advertising id with its limit-ad-tracking opt-out flag.
 */
package co.ab180.jalvato.core.thirdparty.huawei.identifier

data class AdvertisingInfo(val id: String, val limitAdTrackingEnabled: Boolean)
