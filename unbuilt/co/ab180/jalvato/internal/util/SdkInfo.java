/*
 * Singleton reporting the SDK's identity: a fixed tag string, and name and version pairs passed to
 * y_2.e, whose result is returned as the map.
 */
package co.ab180.jalvato.internal.util;

import co.ab180.jalvato.BuildConfig;

import kotlin.Pair;

import I8.y_2;

import java.util.Map;

public final class SdkInfo {
    public static final SdkInfo INSTANCE = new SdkInfo();

    public final String getTag() {
        return "M_A_v4.10.0";
    }

    public final Map<String, String> getParams() {
        // The name gets the restricted suffix only when BuildConfig.RESTRICTED is true.
        String name = BuildConfig.RESTRICTED.booleanValue() ? "jalvato-android-sdk-restricted" : "jalvato-android-sdk";
        return y_2.e(new Pair("name", name), new Pair("version", "4.10.0"));
    }

    private SdkInfo() {
    }
}
