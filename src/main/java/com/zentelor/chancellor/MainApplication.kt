/*
 * Sets up process-wide state at startup. onCreate publishes the application and the analytics
 * instance through companion fields, sets up logging, turns on crash reporting, and blocks until
 * stored preferences are migrated or initialized. It then registers the store and BlueToothManager
 * for events and loads validation data, online config, public suffix data and port descriptions on
 * an IO coroutine. The lateinit companion fields are set only in onCreate, so reading them earlier
 * throws.
 */
package com.zentelor.chancellor

import android.content.res.Configuration

import androidx.multidex.MultiDexApplication

import com.zentelor.chancellor.common.AppStore
import com.zentelor.chancellor.data.PortDescriptionsLoader
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.google.common.net.InternetDomainName
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.orhanobut.logger.Logger

import kotlinx.coroutines.runBlocking

import org.greenrobot.eventbus.EventBus

class MainApplication: MultiDexApplication() {
    companion object {
        /**
         * Assigned in onCreate; any access before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: MainApplication

        val appVersion: String
            get() = "1.61.88 (1740)"

        lateinit var firebaseAnalytics: FirebaseAnalytics

        @JvmName("appContextOf") fun getAppContext() = appContext

        @JvmName("firebaseAnalyticsOf") fun getFirebaseAnalytics() = firebaseAnalytics

        /**
         * Masks uiMode down to its night bits, so only UI_MODE_NIGHT_YES gives true; NO or
         * UNDEFINED count as light.
         */
        val isDarkMode: Boolean
            get() {
                val nightMode =
                    appContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                return nightMode == Configuration.UI_MODE_NIGHT_YES
            }
    }

    val store = AppStore()

    override fun onCreate() {
        super.onCreate()
        // Set before the managers below run, so they can already reach appContext.
        appContext = this

        LocalConfigManager.getInstance().updateLogAdapters(this)

        firebaseAnalytics = Firebase.analytics
        val crashlytics = Firebase.crashlytics
        crashlytics.setCrashlyticsCollectionEnabled(true)

        // Blocks the main thread until migration finishes, so later code sees migrated
        // preferences.
        runBlocking {
            DataStoreManager.migrateOrInit(this@MainApplication)
        }

        store.register()
        EventBus.getDefault().register(BlueToothManager)

        CoroutinesUtil.coroutineIO {
            try {
                InputValidator.initData()
                OnlineConfigManager.getInstance().load(this@MainApplication)
                // result unused; the call preloads the public suffix data
                InternetDomainName.isValid("abc.com")
                PortDescriptionsLoader.instance.load()
            } catch (err: Exception) {
                Logger.e("$err")
            }
        }
    }
}
