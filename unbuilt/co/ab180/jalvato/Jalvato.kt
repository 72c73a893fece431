/*
 * Exposes the SDK's whole public API as static calls on the Jalvato class. The companion holds one
 * JalvatoInterface, created when the companion is first initialized. All but one override pass
 * their arguments unchanged to the same-named method of the same arity on it, and return that
 * method's result. No member here checks input, catches exceptions, keeps state of its own or
 * enforces any order of calls, so behaviour on null, empty or failing input is decided entirely by
 * INSTANCE.
 */
package co.ab180.jalvato

import result.ClickResult
import push.PushMessage

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebView

import co.ab180.jalvato.common.AdvertisingIdInfo
import co.ab180.jalvato.common.JalvatoTrackingBlocklist
import co.ab180.jalvato.common.JalvatoTrackingLink
import co.ab180.jalvato.common.OnFailure
import co.ab180.jalvato.common.OnSuccess
import co.ab180.jalvato.common.ReferrerDetails
import co.ab180.jalvato.internal.JalvatoFunctions

/**
 * Static entry point for the SDK. Every member below forwards to one shared JalvatoInterface, so
 * state set through one call is seen by all the others.
 */
class Jalvato {
    /**
     * The companion implements JalvatoFunctions itself. A new function added to that interface
     * must get a forwarding override here, or this object no longer compiles.
     */
    companion object Interface : JalvatoFunctions {
        @JvmField
        val INSTANCE = JalvatoInterface()

        @JvmStatic
        override fun click(uri: Uri): Boolean {
            // The uri parameter is non-null, so Kotlin inserts a parameter check, and a Java
            // caller passing null gets a NullPointerException before INSTANCE is reached. The
            // Boolean comes back exactly as INSTANCE reports it.
            return INSTANCE.click(uri)
        }

        @JvmStatic
        override fun createTrackingLink(
            category: String?,
            option: Map<String, Any>?,
            onSuccess: OnSuccess<JalvatoTrackingLink>?
        ) {
            // Returns nothing, so any result reaches the caller only through onSuccess, which may
            // be null. This form takes no onFailure, so a caller who needs a failure callback must
            // use the four-argument form.
            INSTANCE.createTrackingLink(category, option, onSuccess)
        }

        @JvmStatic
        override fun fetchJalvatoGeneratedUUID(onSuccess: OnSuccess<String>?): Boolean {
            // Each fetch method returns a Boolean at once, while the fetched value itself is
            // delivered only through the onSuccess callback.
            return INSTANCE.fetchJalvatoGeneratedUUID(onSuccess)
        }

        @JvmStatic
        override fun fetchAmazonAdvertisingIdInfo(onSuccess: OnSuccess<AdvertisingIdInfo>?): Boolean {
            return INSTANCE.fetchAmazonAdvertisingIdInfo(onSuccess)
        }

        @JvmStatic
        override fun fetchDeviceUUID(onSuccess: OnSuccess<String>?): Boolean {
            return INSTANCE.fetchDeviceUUID(onSuccess)
        }

        @JvmStatic
        override fun fetchGalaxyStoreInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails?>?): Boolean {
            // The referrer fetches (Galaxy Store, Google, Huawei, Meta) use
            // OnSuccess<ReferrerDetails?>, so the delivered value may be null. The advertising-id
            // fetches use OnSuccess<AdvertisingIdInfo> instead.
            return INSTANCE.fetchGalaxyStoreInstallReferrerDetails(onSuccess)
        }

        @JvmStatic
        override fun fetchGoogleAdvertisingIdInfo(onSuccess: OnSuccess<AdvertisingIdInfo>?): Boolean {
            return INSTANCE.fetchGoogleAdvertisingIdInfo(onSuccess)
        }

        @JvmStatic
        override fun fetchGoogleInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails?>?): Boolean {
            return INSTANCE.fetchGoogleInstallReferrerDetails(onSuccess)
        }

        @JvmStatic
        override fun fetchHuaweiAdvertisingIdInfo(onSuccess: OnSuccess<AdvertisingIdInfo>?): Boolean {
            return INSTANCE.fetchHuaweiAdvertisingIdInfo(onSuccess)
        }

        @JvmStatic
        override fun fetchHuaweiInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails?>?): Boolean {
            return INSTANCE.fetchHuaweiInstallReferrerDetails(onSuccess)
        }

        @JvmStatic
        override fun fetchMetaInstallReferrerDetails(onSuccess: OnSuccess<ReferrerDetails?>?): Boolean {
            return INSTANCE.fetchMetaInstallReferrerDetails(onSuccess)
        }

        @JvmStatic
        override fun handleDeeplink(intent: Intent?, onSuccess: OnSuccess<Uri>?): Boolean {
            // A null intent is accepted here and passed on as is; any handling of it is left to
            // INSTANCE.
            return INSTANCE.handleDeeplink(intent, onSuccess)
        }

        @JvmStatic
        override fun handleDeferredDeeplink(onSuccess: OnSuccess<Uri>?): Boolean {
            return INSTANCE.handleDeferredDeeplink(onSuccess)
        }

        @JvmStatic
        override fun impression(uri: Uri): Boolean {
            return INSTANCE.impression(uri)
        }

        @JvmStatic
        override fun isUninstallTrackingNotification(pushMessage: PushMessage?): Boolean {
            // The push message is nullable and forwarded unchanged; the answer is whatever
            // INSTANCE returns.
            return INSTANCE.isUninstallTrackingNotification(pushMessage)
        }

        /**
         * Kotlin picks the setUserAttribute overload by the value's static type. For example,
         * ("age", 3) goes to Int, 3L to Long, 3.0 to Double, 3.0f to Float and true to Boolean. A
         * literal null resolves to the String? overload, the only one whose value is nullable.
         */
        @JvmStatic
        override fun setUserAttribute(key: String?, value: Double) {
            INSTANCE.setUserAttribute(key, value)
        }

        @JvmStatic
        override fun trackEvent(category: String?) {
            // Only the category is forwarded. Options and custom attributes reach INSTANCE only
            // through the two- and three-argument trackEvent forms.
            INSTANCE.trackEvent(category)
        }

        @JvmStatic
        override fun click(uri: Uri, onSuccess: OnSuccess<ClickResult?>?): Boolean {
            // Fills in no default for the missing onFailure. It calls the two-argument click on
            // INSTANCE, so what happens on failure is left to that overload.
            return INSTANCE.click(uri, onSuccess)
        }

        @JvmStatic
        override fun createTrackingLink(
            category: String?, 
            option: Map<String, Any>?, 
            onSuccess: OnSuccess<JalvatoTrackingLink>?, 
            onFailure: OnFailure?
        ) {
            // Both callbacks are nullable and passed on as given; passing null for both is allowed
            // at this layer.
            INSTANCE.createTrackingLink(category, option, onSuccess, onFailure)
        }

        @JvmStatic
        override fun fetchJalvatoGeneratedUUID(
            onSuccess: OnSuccess<String>?, 
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.fetchJalvatoGeneratedUUID(onSuccess, onFailure)
        }

        @JvmStatic
        override fun fetchAmazonAdvertisingIdInfo(
            onSuccess: OnSuccess<AdvertisingIdInfo>?, 
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.fetchAmazonAdvertisingIdInfo(onSuccess, onFailure)
        }

        @JvmStatic
        override fun fetchDeviceUUID(onSuccess: OnSuccess<String>?, onFailure: OnFailure?): Boolean {
            return INSTANCE.fetchDeviceUUID(onSuccess, onFailure)
        }

        @JvmStatic
        override fun fetchGalaxyStoreInstallReferrerDetails(
            onSuccess: OnSuccess<ReferrerDetails?>?, 
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.fetchGalaxyStoreInstallReferrerDetails(onSuccess, onFailure)
        }

        @JvmStatic
        override fun fetchGoogleAdvertisingIdInfo(
            onSuccess: OnSuccess<AdvertisingIdInfo>?, 
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.fetchGoogleAdvertisingIdInfo(onSuccess, onFailure)
        }

        @JvmStatic
        override fun fetchGoogleInstallReferrerDetails(
            onSuccess: OnSuccess<ReferrerDetails?>?, 
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.fetchGoogleInstallReferrerDetails(onSuccess, onFailure)
        }

        @JvmStatic
        override fun fetchHuaweiAdvertisingIdInfo(
            onSuccess: OnSuccess<AdvertisingIdInfo>?, 
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.fetchHuaweiAdvertisingIdInfo(onSuccess, onFailure)
        }

        @JvmStatic
        override fun fetchHuaweiInstallReferrerDetails(
            onSuccess: OnSuccess<ReferrerDetails?>?, 
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.fetchHuaweiInstallReferrerDetails(onSuccess, onFailure)
        }

        @JvmStatic
        override fun fetchMetaInstallReferrerDetails(
            onSuccess: OnSuccess<ReferrerDetails?>?, 
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.fetchMetaInstallReferrerDetails(onSuccess, onFailure)
        }

        @JvmStatic
        override fun handleDeeplink(
            intent: Intent?, 
            onSuccess: OnSuccess<Uri>?, 
            onFailure: OnFailure?
        ): Boolean {
            // The three arguments go straight through. A null intent, a null onSuccess and a null
            // onFailure are all accepted here.
            return INSTANCE.handleDeeplink(intent, onSuccess, onFailure)
        }

        @JvmStatic
        override fun handleDeferredDeeplink(
            onSuccess: OnSuccess<Uri>?, 
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.handleDeferredDeeplink(onSuccess, onFailure)
        }

        @JvmStatic
        override fun impression(uri: Uri, onSuccess: OnSuccess<ClickResult?>?): Boolean {
            // Impression callbacks use the same OnSuccess<ClickResult?> type as click, so the
            // delivered result may be null.
            return INSTANCE.impression(uri, onSuccess)
        }

        @JvmStatic
        override fun setUserAttribute(key: String?, value: Float) {
            INSTANCE.setUserAttribute(key, value)
        }

        @JvmStatic
        override fun trackEvent(category: String?, option: Map<String, Any>?) {
            INSTANCE.trackEvent(category, option)
        }

        @JvmStatic
        override fun click(
            uri: Uri, 
            onSuccess: OnSuccess<ClickResult?>?, 
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.click(uri, onSuccess, onFailure)
        }

        @JvmStatic
        override fun handleDeferredDeeplink(
            options: List<JalvatoInterface>, 
            onSuccess: OnSuccess<Uri>?
        ): Boolean {
            // This is the only call here that changes arity. It passes an explicit null onFailure
            // to the three-argument handleDeferredDeeplink on INSTANCE. Calling this form is
            // therefore the same as calling the three-argument form with onFailure set to null.
            return INSTANCE.handleDeferredDeeplink(options, onSuccess, null)
        }

        @JvmStatic
        override fun impression(uri: Uri, onSuccess: OnSuccess<ClickResult?>?, onFailure: OnFailure?): Boolean {
            return INSTANCE.impression(uri, onSuccess, onFailure)
        }

        @JvmStatic
        override fun setUserAttribute(key: String?, value: Int) {
            INSTANCE.setUserAttribute(key, value)
        }

        @JvmStatic
        override fun trackEvent(category: String?, option: Map<String, Any>?, customAttributes: Map<String, Any>?) {
            // Both maps are nullable and passed by reference; this layer neither copies nor checks
            // them.
            INSTANCE.trackEvent(category, option, customAttributes)
        }

        @JvmStatic
        override fun handleDeferredDeeplink(
            options: List<JalvatoInterface>, 
            onSuccess: OnSuccess<Uri>?, 
            onFailure: OnFailure?
        ): Boolean {
            return INSTANCE.handleDeferredDeeplink(options, onSuccess, onFailure)
        }

        @JvmStatic
        override fun setUserAttribute(key: String?, value: Long) {
            INSTANCE.setUserAttribute(key, value)
        }

        @JvmStatic
        override fun setUserAttribute(key: String?, value: String?) {
            // The String? value may be null, and the key is nullable for every setUserAttribute
            // overload.
            INSTANCE.setUserAttribute(key, value)
        }

        @JvmStatic
        override fun setUserAttribute(key: String?, value: Boolean) {
            INSTANCE.setUserAttribute(key, value)
        }

        @JvmStatic
        override fun allowTrackingItem(item: JalvatoTrackingBlocklist) {
            // The item type is non-null, so a Java caller passing null fails the inserted
            // parameter check before INSTANCE is called. The same applies to blockTrackingItem.
            INSTANCE.allowTrackingItem(item)
        }

        @JvmStatic
        override fun blockTrackingItem(item: JalvatoTrackingBlocklist) {
            INSTANCE.blockTrackingItem(item)
        }

        @JvmStatic
        override fun clearDeviceAlias() {
            INSTANCE.clearDeviceAlias()
        }

        @JvmStatic
        override fun clearUser() {
            // clearUser is forwarded on its own. This layer does not call clearUserID,
            // clearUserEmail, clearUserPhone, clearUserAlias or clearUserAttributes for it.
            INSTANCE.clearUser()
        }

        @JvmStatic
        override fun clearUserAlias() {
            INSTANCE.clearUserAlias()
        }

        @JvmStatic
        override fun clearUserAttributes() {
            INSTANCE.clearUserAttributes()
        }

        @JvmStatic
        override fun clearUserEmail() {
            INSTANCE.clearUserEmail()
        }

        @JvmStatic
        override fun clearUserID() {
            INSTANCE.clearUserID()
        }

        @JvmStatic
        override fun clearUserPhone() {
            INSTANCE.clearUserPhone()
        }

        @JvmStatic
        override fun createWebInterfaceScript(
            publicFunctionName: String?, 
            onAction: String?
        ): String {
            // Returns a non-null String built by INSTANCE, even though both arguments may be null.
            return INSTANCE.createWebInterfaceScript(publicFunctionName, onAction)
        }

        @JvmStatic
        override fun disableSDK() {
            // disableSDK and enableSDK write to the same INSTANCE that isSDKEnabled reads, so no
            // copy of the flag is held here.
            INSTANCE.disableSDK()
        }

        @JvmStatic
        override fun enableSDK() {
            INSTANCE.enableSDK()
        }

        @JvmStatic
        override fun handleWebInterfaceCommand(uriString: String?) {
            // A null or malformed uriString is passed on unparsed; this wrapper does no URI
            // parsing.
            INSTANCE.handleWebInterfaceCommand(uriString)
        }

        @JvmStatic
        override fun initializeSDK(application: Application, option: JalvatoOption?) {
            // The application is non-null and checked by Kotlin's parameter check, while option
            // may be null. Nothing here stops other members from being called before this one.
            INSTANCE.initializeSDK(application, option)
        }

        @JvmStatic
        override fun isInAppPurchaseTrackingEnabled(): Boolean {
            // Reads from the same INSTANCE that startInAppPurchaseTracking and
            // stopInAppPurchaseTracking act on.
            return INSTANCE.isInAppPurchaseTrackingEnabled()
        }

        @JvmStatic
        override fun isSDKEnabled(): Boolean {
            return INSTANCE.isSDKEnabled()
        }

        @JvmStatic
        override fun isTrackingEnabled(): Boolean {
            // Reads from the same INSTANCE that startTracking and stopTracking act on.
            return INSTANCE.isTrackingEnabled()
        }

        @JvmStatic
        override fun registerPushToken(token: String?) {
            INSTANCE.registerPushToken(token)
        }

        @JvmStatic
        override fun removeDeviceAlias(key: String?) {
            INSTANCE.removeDeviceAlias(key)
        }

        @JvmStatic
        override fun removeUserAlias(key: String?) {
            INSTANCE.removeUserAlias(key)
        }

        @JvmStatic
        override fun removeUserAttribute(key: String?) {
            INSTANCE.removeUserAttribute(key)
        }

        @JvmStatic
        override fun setDeviceAlias(key: String?, value: String?) {
            // Both key and value are nullable. setDeviceAlias, removeDeviceAlias and
            // clearDeviceAlias all act on INSTANCE with no caching here.
            INSTANCE.setDeviceAlias(key, value)
        }

        @JvmStatic
        override fun setUserAlias(key: String?, value: String?) {
            INSTANCE.setUserAlias(key, value)
        }

        @JvmStatic
        override fun setUserEmail(email: String?) {
            INSTANCE.setUserEmail(email)
        }

        @JvmStatic
        override fun setUserID(userID: String?) {
            INSTANCE.setUserID(userID)
        }

        @JvmStatic
        override fun setUserPhone(phone: String?) {
            INSTANCE.setUserPhone(phone)
        }

        @JvmStatic
        override fun setWebInterface(webView: WebView?, publicFunctionName: String?) {
            // The WebView is passed by reference and may be null. publicFunctionName is the same
            // kind of nullable name that createWebInterfaceScript takes.
            INSTANCE.setWebInterface(webView, publicFunctionName)
        }

        @JvmStatic
        override fun startInAppPurchaseTracking() {
            INSTANCE.startInAppPurchaseTracking()
        }

        @JvmStatic
        override fun startTracking() {
            // startTracking and stopTracking are separate forwards. Calling either twice in a row
            // is not guarded against at this layer.
            INSTANCE.startTracking()
        }

        @JvmStatic
        override fun stopInAppPurchaseTracking() {
            INSTANCE.stopInAppPurchaseTracking()
        }

        @JvmStatic
        override fun stopTracking() {
            // Adding a function to JalvatoFunctions needs a matching forwarding override in this
            // companion, in the same style as the ones above.
            INSTANCE.stopTracking()
        }
    }
}
