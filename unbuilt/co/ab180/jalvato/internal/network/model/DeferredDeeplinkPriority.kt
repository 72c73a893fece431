/*
 * Wraps the ordered list of DeferredDeeplinkPriorityItem entries found under the key apps.
 */
package co.ab180.jalvato.internal.network.model

import co.ab180.jalvato.core.common.parser.RuleWith
import co.ab180.jalvato.core.common.parser.SerializedName
import co.ab180.jalvato.internal.parser.rule.DeferredDeeplinkPriorityRule

/**
 * The list is non-null, though each item's fields may be null.
 */
@RuleWith(DeferredDeeplinkPriorityRule::class)
data class DeferredDeeplinkPriority(
    @SerializedName("apps")
    val apps: List<DeferredDeeplinkPriorityItem>,
)
