package co.ab180.jalvato.core.thirdparty.huawei.installreferrer

import co.ab180.jalvato.core.common.parser.RuleWith
import co.ab180.jalvato.core.common.parser.SerializedName
import co.ab180.jalvato.core.thirdparty.parser.define.HuaweiReferrerDetailsRule

/**
 * Fields are filled by the named rule from the Huawei keys in SerializedName; each stays null when
 * its key is absent.
 */
@RuleWith(HuaweiReferrerDetailsRule::class)
internal data class ReferrerDetails(
    /**
     * Referrer url, as included in the original install referral.
     */
    @SerializedName("channelInfo")
    val installReferrer: String?,

    /**
     * Timestamp (milliseconds since 1970) that a referral was clicked.
     */
    @SerializedName("clickTimestamp")
    val referrerClickTimestampMillis: Long?,

    /**
     * Install start timestamp (milliseconds since 1970).
     */
    @SerializedName("installTimestamp")
    val installBeginTimestampMillis: Long?,
)
