/*
 * Fetches the advertising id and limit-ad-tracking flag from the com.huawei.hwid package through a
 * bound service, built on ServiceClient's binding helpers. request suspends until the connection
 * callback reads both values from the binder through AdvertisingIdService. It resumes with null
 * when binding is refused or the build is restricted. The other overrides supply the intent,
 * package name and log tag for the base class, plus an installed-package check.
 */
package co.ab180.jalvato.core.thirdparty.huawei.identifier

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import co.ab180.jalvato.BuildConfig
import co.ab180.jalvato.core.common.coroutine.resume
import co.ab180.jalvato.core.common.coroutine.suspendCoroutineWithTimeout
import co.ab180.jalvato.core.thirdparty.common.ipc.ServiceClient

/**
 * Retrieves the advertising id (AAID) from the Huawei OpenDevice service.
 */
internal class HuaweiAdvertisingIdClient(context: Context) : ServiceClient<AdvertisingInfo>(context) {
    override suspend fun request(): AdvertisingInfo? {
        return suspendCoroutineWithTimeout(timeoutMillis) { cont ->
            val result = if (!BuildConfig.RESTRICTED) {
                bindService onConnected@{ binder ->
                    val advertisingIdService = AdvertisingIdService(binder)
                    val advertisingInfo = AdvertisingInfo(
                        advertisingIdService.getId(),
                        advertisingIdService.isLimitAdTrackingEnabled()
                    )
                    cont.resume(advertisingInfo)
                }
            } else {
                false
            }
            // Covers both a refused bind and a restricted build, so the coroutine resumes with
            // null instead of waiting.
            if (!result) {
                cont.resume(null)
            }
        }
    }

    override fun getServiceIntent(): Intent {
        return Intent(serviceAction).apply { `package` = huaweiPackageName }
    }

    override fun getPackageName(): String {
        return huaweiPackageName
    }

    override fun getLogTag(): String {
        return "Huawei/AdvertisingIdClient"
    }

    override fun isHuaweiServiceInstalled(): Boolean {
        val pm = context.packageManager
        try {
            // Finding any installed version counts as present; only NameNotFoundException maps to
            // false.
            pm.getPackageInfo(huaweiPackageName, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        return true
    }

    companion object {
        private const val timeoutMillis = 10_000L

        private const val huaweiPackageName = "com.huawei.hwid"
        private const val serviceAction = "com.uodis.opendevice.OPENIDS_SERVICE"
    }
}
