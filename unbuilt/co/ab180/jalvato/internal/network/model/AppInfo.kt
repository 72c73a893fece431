/*
 * Holds an app's version, version code and package name; all three are non-null strings.
 */
package co.ab180.jalvato.internal.network.model

import co.ab180.jalvato.core.common.parser.RuleWith
import co.ab180.jalvato.core.common.parser.SerializedName
import co.ab180.jalvato.internal.parser.rule.AppInfoRule

/**
 * RuleWith names AppInfoRule as this type's rule, and versionCode is kept as a String.
 */
@RuleWith(AppInfoRule::class)
data class AppInfo(
    @SerializedName("version")
    val version: String,
    @SerializedName("versionCode")
    val versionCode: String,
    @SerializedName("packageName")
    val packageName: String
)
