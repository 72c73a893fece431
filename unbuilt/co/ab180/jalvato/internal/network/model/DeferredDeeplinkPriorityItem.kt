/*
 * One entry of DeferredDeeplinkPriority.apps, holding an app name, an encrypted click timestamp
 * and a generated UUID, all as strings.
 */
package co.ab180.jalvato.internal.network.model

import co.ab180.jalvato.core.common.parser.RuleWith
import co.ab180.jalvato.core.common.parser.SerializedName
import co.ab180.jalvato.internal.parser.rule.DeferredDeeplinkPriorityItemRule

/**
 * Every field is nullable, so an entry may hold any subset of the three.
 */
@RuleWith(DeferredDeeplinkPriorityItemRule::class)
data class DeferredDeeplinkPriorityItem(
    @SerializedName("appName")
    val appName: String?,
    @SerializedName("encryptedClickTimestamp")
    val encryptedClickTimestamp: String?,
    @SerializedName("jalvatoGeneratedUUID")
    val jalvatoGeneratedUUID: String?,
)
