/*
 * Acts as an uncaught-exception handler. When a crash happens while FWBoxHomeActivity is current,
 * it relaunches MainActivity in a fresh task with a "crash" extra. It then always passes the crash
 * on to the handler it wrapped.
 */
package com.zentelor.chancellor.helpers

import android.content.Intent
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.MainActivity
import com.zentelor.chancellor.MainApplication
import com.orhanobut.logger.Logger

class CustomCrashHandler(private val mDefaultHandler: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        try {
            // Restart from the main activity when the crash happened on the box home screen
            try {
                if (BaseActivity.currentActivity is FWBoxHomeActivity) {
                    val intent = Intent(
                        MainApplication.appContext,
                        MainActivity::class.java
                    )
                    intent.putExtra("crash", true)
                    // NEW_TASK lets the application context start an activity, and CLEAR_TASK with
                    // CLEAR_TOP drops the existing back stack.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                    MainApplication.appContext.startActivity(intent)
                }
            } catch (e1: Exception) {
                Logger.e(e1.toString())
            }
        } finally {
            // This runs even if the restart throws something the inner catch does not handle; with
            // no wrapped handler, the crash goes no further here.
            mDefaultHandler?.uncaughtException(thread, ex)
        }
    }

}
