/*
 * Handles uncaught exceptions. When the home screen activity is in front, it relaunches
 * MainActivity in a cleared task with a crash extra, then hands the exception to the previous
 * handler.
 */
package com.zentelor.chancellor.utils

import android.content.Intent
import com.zentelor.chancellor.activities.BaseActivity
import com.zentelor.chancellor.activities.FWBoxHomeActivity
import com.zentelor.chancellor.activities.MainActivity
import com.orhanobut.logger.Logger

class CustomCrashHandler(private val defaultHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        try {
            if (BaseActivity.currentActivity is FWBoxHomeActivity) {
                val i = Intent(MainApplication.appContext, MainActivity::class.java)
                i.putExtra("crash", true)
                // Started from outside an Activity, so it needs its own task.
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                MainApplication.appContext.startActivity(i)
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        } finally {
            // This runs in finally so the previous handler still receives the crash even when the
            // relaunch throws.
            defaultHandler?.uncaughtException(thread, ex)
        }
    }
}
