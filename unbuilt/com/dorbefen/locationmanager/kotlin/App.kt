/*
 * Starts and stops background tasks through the BackgroundGeolocation adapter, passing the caller
 * the task id on start so it can later be handed to stopBackgroundTask.
 */
package com.dorbefen.locationmanager.kotlin

import android.content.Context
import com.dorbefen.locationmanager.adapter.BackgroundGeolocation
import com.dorbefen.locationmanager.adapter.callback.TSBackgroundTaskCallback

class App(private val context: Context) {
    /**
     * Fetched from getInstance with the stored context on every access, not cached.
     */
    private val adapter
        get() = BackgroundGeolocation.getInstance(context)

    fun startBackgroundTask(callback: (taskId: Int) -> Unit) {
        adapter.startBackgroundTask(object : TSBackgroundTaskCallback {
            override fun onStart(taskId: Int) {
                callback(taskId)
            }

            // The caller's callback hears only of starts.
            override fun onCancel(taskId: Int) {
            }
        })
    }

    fun stopBackgroundTask(taskId: Int) {
        adapter.stopBackgroundTask(taskId)
    }
}
