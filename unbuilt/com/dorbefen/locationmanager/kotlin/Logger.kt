/*
 * Kotlin facade over TSLog and the logger section of TSConfig. The level methods call TSLog.logger
 * synchronously. destroyLog, emailLog, getLog and uploadLog wrap TSLog callbacks in
 * suspendCancellableCoroutine, resume on success and throw a RuntimeException with a fallback
 * message on failure. The query-based calls share buildQuery, which turns the optional start, end,
 * order and limit arguments into one SQLQuery. logLevel and setLogLevel read and write the stored
 * level, with the LogLevel enum on the Kotlin side.
 */
package com.dorbefen.locationmanager.kotlin

import android.app.Activity
import android.content.Context
import com.dorbefen.locationmanager.adapter.BackgroundGeolocation
import com.dorbefen.locationmanager.adapter.callback.TSCallback
import com.dorbefen.locationmanager.adapter.callback.TSEmailLogCallback
import com.dorbefen.locationmanager.adapter.callback.TSGetLogCallback
import com.dorbefen.locationmanager.config.TSConfig
import com.dorbefen.locationmanager.data.SQLQuery
import com.dorbefen.locationmanager.kotlin.config.LogLevel
import com.dorbefen.locationmanager.logger.TSLog
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

@Suppress("unused")
class Logger(private val context: Context) {
    companion object {
        /**
         * Values for the order parameter. The default of 1 in the query methods equals ORDER_ASC.
         */
        const val ORDER_ASC = 1
        const val ORDER_DESC = -1
    }

    private val adapter: BackgroundGeolocation
        get() = BackgroundGeolocation.getInstance(context)

    /**
     * Zero or negative start, end and limit leave those fields as SQLQuery.create set them, while
     * order is always copied. For example, buildQuery(0, 5000, -1, 0) sets only end to 5000 and
     * order to -1.
     */
    private fun buildQuery(start: Long, end: Long, order: Int, limit: Int): SQLQuery {
        val query = SQLQuery.create()
        if (start > 0) query.start = start
        if (end > 0) query.end = end
        query.order = order
        if (limit > 0) query.limit = limit
        return query
    }

    /**
     * Read from TSConfig on each access and mapped through LogLevel.fromValue.
     */
    val logLevel: LogLevel
        get() {
            val value = TSConfig.getInstance(context).logger().logLevel
            return LogLevel.fromValue(value)
        }

    fun debug(message: String) = TSLog.logger.debug(message)

    suspend fun destroyLog() {
        suspendCancellableCoroutine<Unit> { cont ->
            TSLog.destroyLog(object : TSCallback {
                override fun onSuccess() {
                    cont.resume(Unit)
                }

                override fun onFailure(errorMsg: String?) {
                    cont.resumeWithException(RuntimeException(errorMsg ?: "destroyLog failed"))
                }

            })
        }
    }

    /**
     * Argument order differs from the TSLog call, which takes activity first and email second.
     * Null values for either are passed on unchanged.
     */
    suspend fun emailLog(email: String?, activity: Activity?, start: Long = 0, end: Long = 0, order: Int = 1, limit: Int = 0) {
        suspendCancellableCoroutine<Unit> { cont ->
            TSLog.emailLog(activity, email, buildQuery(start, end, order, limit), object : TSEmailLogCallback {
                override fun onSuccess() {
                    cont.resume(Unit)
                }

                override fun onFailure(message: String?) {
                    cont.resumeWithException(RuntimeException(message ?: "emailLog failed"))
                }
            })
        }
    }

    fun error(message: String) = TSLog.logger.error(message)

    /**
     * Resumes with the log for the requested range as a single String.
     */
    suspend fun getLog(start: Long = 0, end: Long = 0, order: Int = 1, limit: Int = 0): String {
        return suspendCancellableCoroutine { cont ->
            TSLog.getLog(buildQuery(start, end, order, limit), object : TSGetLogCallback {
                override fun onSuccess(log: String) {
                    cont.resume(log)
                }

                override fun onFailure(message: String?) {
                    cont.resumeWithException(RuntimeException(message ?: "getLog failed"))
                }
            })
        }
    }

    fun info(message: String) = TSLog.logger.info(message)

    fun log(level: String, message: String) {
        // Matching ignores case through lowercase(). Both "warn" and "warning" log at warn, and
        // any other level, such as "trace", falls back to debug.
        when (level.lowercase()) {
            "info" -> TSLog.logger.info(message)
            "debug" -> TSLog.logger.debug(message)
            "warn" -> TSLog.logger.warn(message)
            "error" -> TSLog.logger.error(message)
            "warning" -> TSLog.logger.warn(message)
            else -> TSLog.logger.debug(message)
        }
    }

    /**
     * There is no separate notice level, so this logs at info.
     */
    fun notice(message: String) = TSLog.logger.info(message)

    fun playSound(soundId: Int) {
        adapter.startTone(soundId)
    }

    /**
     * The change is written through a TSConfig editor and applies only after commit runs. The
     * enum's value is what gets stored, and logLevel maps it back through fromValue.
     */
    fun setLogLevel(value: LogLevel) {
        val editor = TSConfig.getInstance(context).edit()
        editor.logger().setLogLevel(value.value)
        editor.commit()
    }

    /**
     * Unlike emailLog, this passes the context rather than an Activity. A null url is forwarded as
     * it is.
     */
    suspend fun uploadLog(url: String?, start: Long = 0, end: Long = 0, order: Int = 1, limit: Int = 0) {
        suspendCancellableCoroutine<Unit> { cont ->
            TSLog.uploadLog(context, url, buildQuery(start, end, order, limit), object : TSCallback {
                override fun onSuccess() {
                    cont.resume(Unit)
                }

                override fun onFailure(errorMsg: String?) {
                    cont.resumeWithException(RuntimeException(errorMsg ?: "uploadLog failed"))
                }
            })
        }
    }

    fun warn(message: String) = TSLog.logger.warn(message)

}
