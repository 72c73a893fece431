/*
 * Exposes the SDK's public operations by forwarding each one to a single JalvatoCore, after
 * writing an info-level log line through a logging tree planted under this instance's string key.
 * The constructor registers that key with the core and plants the tree; every later method
 * recomputes the same key instead of storing it. Shorter overloads fill the callbacks or maps they
 * omit with null and route through the fullest overload, so each operation logs exactly once.
 * Clear and remove calls mostly become core setters with a null value. trackEvent differs from the
 * rest: it hands the core to EventDispatcher as a USER event rather than calling a core method.
 */
package co.ab180.jalvato;

import app.jalvato.Helpers;

import results.ClickResult;

import collections.CollectionUtils;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import co.ab180.jalvato.common.AdvertisingIdInfo;
import co.ab180.jalvato.common.JalvatoTrackingBlocklist;
import co.ab180.jalvato.common.JalvatoTrackingLink;
import co.ab180.jalvato.common.Event;
import co.ab180.jalvato.common.OnFailure;
import co.ab180.jalvato.common.OnSuccess;
import co.ab180.jalvato.common.ReferrerDetails;
import co.ab180.jalvato.core.common.log.AbTimber;
import co.ab180.jalvato.internal.JalvatoCore;
import co.ab180.jalvato.internal.JalvatoFunctions;
import co.ab180.jalvato.internal.tracking.EventDispatcher;
import co.ab180.jalvato.internal.network.model.EventType;
import co.ab180.jalvato.internal.util.JalvatoHelper;
import co.ab180.jalvato.internal.log.TreeTagKt;

import deferred.DeferredDeeplink;

import push.PushMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Public facade over one JalvatoCore. Every public call logs at info level through this
 * instance's own tree and then delegates to the core; no state besides the core is kept here, so
 * behaviour changes belong in the core, not in this class.
 */
public class JalvatoInterface implements JalvatoFunctions {

    /**
     * The only state: final, set once in the constructor, used by every delegating method and
     * returned by getInstance$jalvato_release.
     */
    private final JalvatoCore core;

    /**
     * Builds its own core with fixed arguments and then, through this(...), runs the same
     * registration and tree planting as the one-argument constructor.
     */
    public JalvatoInterface() {
        this(new JalvatoCore(null, 1, null));
    }

    /**
     * Each interface built over a given core registers its own key with that core, even when
     * several interfaces receive the same core instance.
     */
    public JalvatoInterface(JalvatoCore core) {
        this.core = core;

        // Registration and tree planting both key on JalvatoHelper.asString(this), so every log
        // call below must look up the tree with the same key or it will not find the one planted
        // here.
        core.registerInterface(JalvatoHelper.asString(this));
        // getClass() returns the runtime class, so an instance of a subclass gets a tag derived
        // from the subclass, not from JalvatoInterface.
        AbTimber.Forest.plant(JalvatoHelper.asString(this), new AbTimber.Tree(TreeTagKt.tagFor(getClass()), 0, 2, null));
    }

    @Override
    public final void allowTrackingItem(JalvatoTrackingBlocklist trackingBlocklist) {
        // Building the message calls trackingBlocklist.getValue(), so a null argument throws
        // NullPointerException here and the core is never called.
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{allowTrackingItem} is called: {" + (trackingBlocklist.getValue()) + "}");
        this.core.allowTrackingItem(trackingBlocklist);
    }

    @Override
    public final void blockTrackingItem(JalvatoTrackingBlocklist trackingBlocklist) {
        // As in allowTrackingItem, a null blocklist item fails while the message is built, before
        // the core is reached.
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{blockTrackingItem} is called: {" + (trackingBlocklist.getValue()) + "}");
        this.core.blockTrackingItem(trackingBlocklist);
    }

    @Override
    public final void clearDeviceAlias() {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{clearDeviceAlias} is called");
        // The device alias is cleared through a dedicated core method. The user ID, email and
        // phone clears below go through setters instead.
        this.core.clearDeviceAlias();
    }

    @Override
    public final void clearUser() {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{clearUser} is called");
        // Clears through the core's own clearUser rather than through the individual user setters.
        this.core.clearUser();
    }

    @Override
    public final void clearUserAlias() {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{clearUserAlias} is called");
        this.core.clearUserAlias();
    }

    @Override
    public final void clearUserAttributes() {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{clearUserAttributes} is called");

        // Clears every user attribute in one core call, whereas removeUserAttribute clears a
        // single key by writing null to it.
        this.core.clearUserAttributes();
    }

    @Override
    public final void clearUserEmail() {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{clearUserEmail} is called");
        // Clearing is expressed as setUserEmail(null). The core therefore receives exactly what a
        // direct setUserEmail(null) sends, and only the log line differs.
        this.core.setUserEmail(null);
    }

    @Override
    public final void clearUserID() {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{clearUserID} is called");
        // As with the email, the ID is cleared by writing null through the same core setter that
        // setUserID uses.
        this.core.setUserID(null);
    }

    @Override
    public final void clearUserPhone() {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{clearUserPhone} is called");
        // The phone is cleared by writing null through the setter that setUserPhone uses.
        this.core.setUserPhone(null);
    }

    @Override
    public final boolean click(Uri trackingLinkUri, OnSuccess<ClickResult> callback, OnFailure failureCallback) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{click} is called");
        // The Uri is converted to a String for the core. A null Uri throws NullPointerException
        // here, after the log line has been written, and the core's boolean is returned unchanged.
        return this.core.click(trackingLinkUri.toString(), callback, failureCallback);
    }

    @Override
    public final boolean click(Uri trackingLinkUri) {
        // Both callbacks are null, and logging and delegation happen once, in the three-argument
        // overload.
        return click(trackingLinkUri, null, null);
    }

    @Override
    public final boolean click(Uri trackingLinkUri, OnSuccess<ClickResult> callback) {
        // Only the failure callback is left null.
        return click(trackingLinkUri, callback, null);
    }

    @Override
    public final void createTrackingLink(String channel, Map<String, ? extends Object> campaignInfo, OnSuccess<JalvatoTrackingLink> callback, OnFailure failureCallback) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{createTrackingLink} is called");
        // Only the method name is logged. The channel and campaignInfo map go to the core
        // untouched.
        this.core.createTrackingLink(channel, campaignInfo, callback, failureCallback);
    }

    @Override
    public final void createTrackingLink(String channel, Map<String, ? extends Object> campaignInfo, OnSuccess<JalvatoTrackingLink> callback) {
        // Supplies a null failure callback and delegates, so the log line comes from the
        // four-argument overload.
        createTrackingLink(channel, campaignInfo, callback, null);
    }

    @Override
    public final void disableSDK() {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{disableSDK} is called");
        // The log line is written before the core call, so it appears whether or not the core acts
        // on the request.
        this.core.disableSDK();
    }

    @Override
    public final void enableSDK() {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{enableSDK} is called");
        this.core.enableSDK();
    }

    /**
     * Returns the wrapped core without writing a log line, unlike the overridden operations.
     */
    public final JalvatoCore getInstance$jalvato_release() {
        return core;
    }

    @Override
    public final boolean fetchJalvatoGeneratedUUID(OnSuccess<String> successCallback, OnFailure failureCallback) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{fetchJalvatoGeneratedUUID} is called");
        // The core's boolean result is returned as is; this class adds no outcome of its own.
        return core.fetchJalvatoGeneratedUUID(successCallback, failureCallback);
    }

    @Override
    public final boolean fetchJalvatoGeneratedUUID(OnSuccess<String> successCallback) {
        return fetchJalvatoGeneratedUUID(successCallback, null);
    }

    @Override
    public final boolean fetchAmazonAdvertisingIdInfo(OnSuccess<AdvertisingIdInfo> successCallback, OnFailure failureCallback) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{fetchAmazonAdvertisingIdInfo} is called");
        // The Amazon, Google and Huawei advertising-ID fetches all reach one core method and
        // differ only in the string key passed first, here "amazon".
        return core.fetchAdvertisingIdInfo("amazon", successCallback, failureCallback);
    }

    @Override
    public final boolean fetchAmazonAdvertisingIdInfo(OnSuccess<AdvertisingIdInfo> successCallback) {
        return fetchAmazonAdvertisingIdInfo(successCallback, null);
    }

    @Override
    public final boolean fetchDeviceUUID(OnSuccess<String> successCallback, OnFailure failureCallback) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{fetchDeviceUUID} is called");
        return core.fetchDeviceUUID(successCallback, failureCallback);
    }

    @Override
    public final boolean fetchDeviceUUID(OnSuccess<String> successCallback) {
        return fetchDeviceUUID(successCallback, null);
    }

    @Override
    public final boolean fetchGalaxyStoreInstallReferrerDetails(OnSuccess<ReferrerDetails> successCallback, OnFailure failureCallback) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{fetchGalaxyStoreInstallReferrerDetails} is called");
        // The install-referrer fetches share one core method keyed by a string: "galaxy_store"
        // here, then "google", "huawei" and "meta" below.
        return core.fetchInstallReferrerDetails("galaxy_store", successCallback, failureCallback);
    }

    @Override
    public final boolean fetchGalaxyStoreInstallReferrerDetails(OnSuccess<ReferrerDetails> successCallback) {
        return fetchGalaxyStoreInstallReferrerDetails(successCallback, null);
    }

    @Override
    public final boolean fetchGoogleAdvertisingIdInfo(OnSuccess<AdvertisingIdInfo> successCallback, OnFailure failureCallback) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{fetchGoogleAdvertisingIdInfo} is called");
        // "google" also keys fetchGoogleInstallReferrerDetails, but that call goes to
        // fetchInstallReferrerDetails, so the same string selects within two different core
        // methods.
        return core.fetchAdvertisingIdInfo("google", successCallback, failureCallback);
    }

    @Override
    public final boolean fetchGoogleAdvertisingIdInfo(OnSuccess<AdvertisingIdInfo> successCallback) {
        return fetchGoogleAdvertisingIdInfo(successCallback, null);
    }

    @Override
    public final boolean fetchGoogleInstallReferrerDetails(OnSuccess<ReferrerDetails> successCallback, OnFailure failureCallback) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{fetchGoogleInstallReferrerDetails} is called");
        return core.fetchInstallReferrerDetails("google", successCallback, failureCallback);
    }

    @Override
    public final boolean fetchGoogleInstallReferrerDetails(OnSuccess<ReferrerDetails> successCallback) {
        return fetchGoogleInstallReferrerDetails(successCallback, null);
    }

    @Override
    public final boolean fetchHuaweiAdvertisingIdInfo(OnSuccess<AdvertisingIdInfo> successCallback, OnFailure failureCallback) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{fetchHuaweiAdvertisingIdInfo} is called");
        // Same key as fetchHuaweiInstallReferrerDetails, but it goes to the advertising-ID method.
        return core.fetchAdvertisingIdInfo("huawei", successCallback, failureCallback);
    }

    @Override
    public final boolean fetchHuaweiAdvertisingIdInfo(OnSuccess<AdvertisingIdInfo> successCallback) {
        return fetchHuaweiAdvertisingIdInfo(successCallback, null);
    }

    @Override
    public final boolean fetchHuaweiInstallReferrerDetails(OnSuccess<ReferrerDetails> successCallback, OnFailure failureCallback) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{fetchHuaweiInstallReferrerDetails} is called");
        return core.fetchInstallReferrerDetails("huawei", successCallback, failureCallback);
    }

    @Override
    public final boolean fetchHuaweiInstallReferrerDetails(OnSuccess<ReferrerDetails> successCallback) {
        return fetchHuaweiInstallReferrerDetails(successCallback, null);
    }

    @Override
    public final boolean fetchMetaInstallReferrerDetails(OnSuccess<ReferrerDetails> successCallback, OnFailure failureCallback) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{fetchMetaInstallReferrerDetails} is called");
        // "meta" is used only for the install referrer; no advertising-ID fetch uses that key.
        return core.fetchInstallReferrerDetails("meta", successCallback, failureCallback);
    }

    @Override
    public final boolean fetchMetaInstallReferrerDetails(OnSuccess<ReferrerDetails> successCallback) {
        return fetchMetaInstallReferrerDetails(successCallback, null);
    }

    @Override
    public final boolean handleDeeplink(Intent intent, OnSuccess<Uri> callback, OnFailure failureCallback) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{handleDeeplink} is called");
        // The Intent and both callbacks pass to the core untouched, and the core's boolean is
        // returned.
        return core.handleDeeplink(intent, callback, failureCallback);
    }

    @Override
    public final boolean handleDeeplink(Intent intent, OnSuccess<Uri> callback) {
        return handleDeeplink(intent, callback, null);
    }

    @Override
    public final boolean handleDeferredDeeplink(OnSuccess<Uri> callback, OnFailure failureCallback) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{handleDeferredDeeplink} is called");
        // The single-interface form uses the core's two-argument handleDeferredDeeplink, not the
        // list-taking overload that the method below calls.
        return core.handleDeferredDeeplink(callback, failureCallback);
    }

    @Override
    public final boolean handleDeferredDeeplink(OnSuccess<Uri> callback) {
        return handleDeferredDeeplink(callback, null);
    }

    @Override
    public final boolean handleDeferredDeeplink(List<? extends JalvatoInterface> interfaces, OnSuccess<Uri> successCallback, OnFailure failureCallback) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{handleDeferredDeeplink} is called");
        List<? extends JalvatoInterface> handlerInterfaces;

        // contains uses equals, and a null list throws NullPointerException here. When this
        // instance is already present, the caller's list reference goes to the core unchanged.
        if (interfaces.contains(this)) {
            handlerInterfaces = interfaces;
        } else {
            // this interface always takes part in the deferred deeplink handling
            ArrayList<JalvatoInterface> extendedInterfaces = CollectionUtils.toArrayList(interfaces);
            // The assignment happens before the add, but both names refer to the same ArrayList,
            // so the core still sees the appended element.
            handlerInterfaces = extendedInterfaces;
            extendedInterfaces.add(this);
        }

        // Example: called on c with [a, b], the core receives [a, b, c], with this instance
        // appended last. Called with [a, c], it receives [a, c] as passed.
        return core.handleDeferredDeeplink(handlerInterfaces, successCallback, failureCallback);
    }

    @Override
    public final boolean handleDeferredDeeplink(List<? extends JalvatoInterface> interfaces, OnSuccess<Uri> callback) {
        // Supplies a null failure callback to the list-taking overload.
        return handleDeferredDeeplink(interfaces, callback, null);
    }

    public final DeferredDeeplink requestDeferredDeeplink$jalvato_release() {
        // Returns the core's DeferredDeeplink directly, with no log line and no callbacks
        // involved.
        return core.requestDeferredDeeplink();
    }

    @Override
    public final void handleWebInterfaceCommand(String event) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i(Helpers.buildWithChar("{handleWebInterfaceCommand} is called: {", event, '}'));
        // The event string is passed raw; this class neither parses nor validates it.
        this.core.handleWebInterfaceCommand(event);
    }

    @Override
    public final boolean impression(Uri trackingLinkUri, OnSuccess<ClickResult> callback, OnFailure failureCallback) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{impression} is called");
        // Mirrors click: a null Uri fails at toString after logging, and success is reported with
        // the same ClickResult type.
        return core.impression(trackingLinkUri.toString(), callback, failureCallback);
    }

    @Override
    public final boolean impression(Uri trackingLinkUri) {
        // Both callbacks are null, and the three-argument overload does the logging.
        return impression(trackingLinkUri, null, null);
    }

    @Override
    public final boolean impression(Uri trackingLinkUri, OnSuccess<ClickResult> callback) {
        // Only the failure callback is left null.
        return impression(trackingLinkUri, callback, null);
    }

    @Override
    public final String createWebInterfaceScript(String interfaceName, String channelName) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{createWebInterfaceScript} is called: {" + interfaceName + "} {" + channelName + "}");
        // Both names are logged, and the core's script string is returned unchanged.
        return this.core.createWebInterfaceScript(interfaceName, channelName);
    }

    @Override
    public final void initializeSDK(Application application, JalvatoOption option) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{initializeSDK} is called");
        // The application and option are passed straight through. This class itself enforces no
        // order between initialization and the other calls.
        this.core.initializeSDK(application, option);
    }

    @Override
    public final boolean isInAppPurchaseTrackingEnabled() {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{isInAppPurchaseTrackingEnabled} is called");
        // Each query is logged as well, so polling any of these getters writes one log line per
        // call.
        return this.core.isInAppPurchaseTrackingEnabled();
    }

    @Override
    public final boolean isSDKEnabled() {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{isSDKEnabled} is called");
        // Returns the core's flag directly; nothing is cached here.
        return this.core.isSDKEnabled();
    }

    @Override
    public final boolean isTrackingEnabled() {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{isTrackingEnabled} is called");
        // Like the other getters, the result comes from the core on every call.
        return this.core.isTrackingEnabled();
    }

    @Override
    public final boolean isUninstallTrackingNotification(PushMessage pushMessage) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{isUninstallTrackingNotification} is called: {" + pushMessage + "}");
        // The message is built by string concatenation, so a null pushMessage logs as "null" and
        // is still passed to the core.
        return this.core.isUninstallTrackingNotification(pushMessage);
    }

    @Override
    public final void registerPushToken(String pushToken) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i(Helpers.buildWithChar("{registerPushToken} is called: {", pushToken, '}'));
        // The full token appears in the log line before it is handed to the core.
        this.core.registerPushToken(pushToken);
    }

    @Override
    public final void removeDeviceAlias(String aliasKey) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i(Helpers.buildWithChar("{removeDeviceAlias} is called: {", aliasKey, '}'));
        // Device aliases are removed through a dedicated core method, while removeUserAlias below
        // goes through setUserAlias with null.
        this.core.removeDeviceAlias(aliasKey);
    }

    @Override
    public final void removeUserAlias(String aliasKey) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i(Helpers.buildWithChar("{removeUserAlias} is called: {", aliasKey, '}'));
        // Removal is setUserAlias(aliasKey, null), so a caller passing null to setUserAlias
        // reaches the core the same way.
        this.core.setUserAlias(aliasKey, null);
    }

    @Override
    public final void removeUserAttribute(String userAttributeKey) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i(Helpers.buildWithChar("{removeUserAttribute} is called: {", userAttributeKey, '}'));
        // Removal writes null for the key through the core's setUserAttribute, not through a
        // separate remove method.
        this.core.setUserAttribute(userAttributeKey, null);
    }

    @Override
    public final void setDeviceAlias(String aliasKey, String aliasValue) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{setDeviceAlias} is called: {" + aliasKey + "} {" + aliasValue + "}");
        // Key and value are logged together and forwarded unchanged.
        this.core.setDeviceAlias(aliasKey, aliasValue);
    }

    @Override
    public final void setUserAlias(String aliasKey, String aliasValue) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{setUserAlias} is called: {" + aliasKey + "} {" + aliasValue + "}");
        // A null aliasValue here has the same effect in the core as removeUserAlias.
        this.core.setUserAlias(aliasKey, aliasValue);
    }

    @Override
    public final void setUserAttribute(String key, int value) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{setUserAttribute} is called: {" + key + "} {" + value + "}");
        // Each primitive overload forwards to the core overload of the same type. For example,
        // setUserAttribute("age", 30) resolves here, logs "{setUserAttribute} is called: {age}
        // {30}", and sends the int 30.
        this.core.setUserAttribute(key, value);
    }

    @Override
    public final void setUserAttribute(String key, float value) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{setUserAttribute} is called: {" + key + "} {" + value + "}");
        // A literal written 1.5f selects this overload and is sent as a float. A plain 1.5 selects
        // the double overload below.
        this.core.setUserAttribute(key, value);
    }

    @Override
    public final void setUserAttribute(String key, double value) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{setUserAttribute} is called: {" + key + "} {" + value + "}");
        // Unsuffixed decimal literals land here, and the value keeps double precision in both the
        // log line and the core call.
        this.core.setUserAttribute(key, value);
    }

    @Override
    public final void setUserAttribute(String key, long value) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{setUserAttribute} is called: {" + key + "} {" + value + "}");
        // Only a long-typed value, such as 30L, reaches this overload. A plain 30 goes to the int
        // overload.
        this.core.setUserAttribute(key, value);
    }

    @Override
    public final void setUserAttribute(String key, boolean value) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{setUserAttribute} is called: {" + key + "} {" + value + "}");
        // The boolean logs as true or false and is forwarded unchanged.
        this.core.setUserAttribute(key, value);
    }

    @Override
    public final void setUserAttribute(String key, String value) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{setUserAttribute} is called: {" + key + "} {" + value + "}");
        // String is the only reference-typed value parameter, so an uncast null value resolves to
        // this overload, and the core receives a null for the key.
        this.core.setUserAttribute(key, value);
    }

    @Override
    public final void setUserEmail(String email) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i(Helpers.buildWithChar("{setUserEmail} is called: {", email, '}'));
        // The email is logged in full and forwarded. A null here matches clearUserEmail apart from
        // the log text.
        this.core.setUserEmail(email);
    }

    @Override
    public final void setUserID(String userID) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i(Helpers.buildWithChar("{setUserID} is called: {", userID, '}'));
        // The ID is logged in full. A null here matches clearUserID apart from the log text.
        this.core.setUserID(userID);
    }

    @Override
    public final void setUserPhone(String phone) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i(Helpers.buildWithChar("{setUserPhone} is called: {", phone, '}'));
        // The phone is logged in full. A null here matches clearUserPhone apart from the log text.
        this.core.setUserPhone(phone);
    }

    @Override
    public final void setWebInterface(WebView webView, String channelName) {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{setWebInterface} is called: {" + webView + "} {" + channelName + "}");
        // The WebView appears in the log through its toString, and both arguments go to the core
        // unchanged.
        this.core.setWebInterface(webView, channelName);
    }

    @Override
    public final void startInAppPurchaseTracking() {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{startInAppPurchaseTracking} is called");
        // Starts in-app purchase tracking; isInAppPurchaseTrackingEnabled reads its flag back from
        // the core.
        this.core.startInAppPurchaseTracking();
    }

    @Override
    public final void startTracking() {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{startTracking} is called");
        // Like the other toggles, this only logs and delegates. The tracking flag lives in the
        // core and is read back by isTrackingEnabled.
        this.core.startTracking();
    }

    @Override
    public final void stopInAppPurchaseTracking() {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{stopInAppPurchaseTracking} is called");
        // The counterpart to startInAppPurchaseTracking; both only log and delegate.
        this.core.stopInAppPurchaseTracking();
    }

    @Override
    public final void stopTracking() {
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{stopTracking} is called");
        // The counterpart to startTracking, with the state again kept in the core.
        this.core.stopTracking();
    }

    @Override
    public final void trackEvent(String semanticEventCategory) {
        // Example: trackEvent("signup") becomes trackEvent("signup", null, null), so only the
        // three-argument version logs and dispatches.
        trackEvent(semanticEventCategory, null, null);
    }

    @Override
    public final void trackEvent(String semanticEventCategory, Map<String, ? extends Object> semanticAttributes) {
        // Custom attributes are left null.
        trackEvent(semanticEventCategory, semanticAttributes, null);
    }

    @Override
    public final void trackEvent(String semanticEventCategory, Map<String, ? extends Object> semanticAttributes, Map<String, ? extends Object> customAttributes) {
        // The maps are logged through their toString, so every attribute key and value shown there
        // appears in the log line.
        AbTimber.Forest.getTree(JalvatoHelper.asString(this)).i("{trackEvent} is called: {" + semanticEventCategory + "} {" + semanticAttributes + "} {" + customAttributes + "}");
        // Unlike the other operations, the core is passed as the dispatch target, with
        // EventType.USER, rather than called through a method of its own. The Event carries the
        // category and both maps, either of which may be null when coming from the shorter
        // overloads.
        EventDispatcher.DefaultImpls.dispatch(core, EventType.USER, new Event(semanticEventCategory, semanticAttributes, customAttributes), null, 4, null);
    }
}
