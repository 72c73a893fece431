/*
 * Holds an app set ID together with its integer scope value.
 */
package co.ab180.jalvato.core.collecting.advertisementid.dto

data class AppSetInfoDto(
    val appSetIDScope: Int,
    val appSetID: String
)
