/*
 * Turns a purchase's raw JSON and signature into a Purchase, attaching the top-level JSON fields
 * as an extras map. The extras are best effort: unparsable JSON still produces a Purchase, only
 * with no extras.
 */
package co.ab180.jalvato.internal.util

import co.ab180.jalvato.common.Purchase
import co.ab180.jalvato.core.common.parser.json.JSONTo
import co.ab180.jalvato.internal.billing.PurchaseWrapper
import org.json.JSONObject

fun parsePurchase(purchaseWrapper: PurchaseWrapper) =
    runCatching { parsePurchaseJson(purchaseWrapper.originalJson, purchaseWrapper.signature) }.getOrNull()

fun parsePurchaseJson(originalJson: String, signature: String): Purchase {
    val extras = try {
        (JSONTo.toMapNullableValue(JSONObject(originalJson)) as Map<*, *>)
            .entries.mapNotNull {
                // Only string keys are kept, so the result can be typed as a String-keyed map.
                // Values pass through unchanged, including nulls.
                if (it.key is String) {
                    it.key.toString() to it.value
                } else {
                    null
                }
            }
            .toMap()
    } catch (e: Exception) {
        // Malformed JSON, or a result that is not a map, gives empty extras. The raw JSON is still
        // kept in the Purchase.
        emptyMap()
    }

    return Purchase(originalJson, signature, extras)
}
