/*
 * Sets the global application context, applies saved logging and appearance settings, registers
 * the store and Bluetooth listener, and starts loading the online configuration in the background.
 * The companion object exposes that context and a lazily created analytics tracker to the rest of
 * the app, so onCreate must run before either is used.
 */
package com.zentelor.chancellor.utils

import android.content.res.Configuration
import androidx.multidex.MultiDexApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.AppStore
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.common.net.InternetDomainName
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus

class MainApplication: MultiDexApplication() {

    val store = AppStore()

    override fun onCreate() {
        super.onCreate()
        // Assigned first so later code that reads appContext, such as LocalizationUtil, finds it
        // set.
        appContext = this
        LocalConfigManager.getInstance().updateLogAdapters()
        LocalConfigManager.getInstance().setDarkMode(
            SharedPreferenceUtil.getInstance().getString("appearance", "system")
        )
        // Must be set before getDefaultTracker is called, since sAnalytics is lateinit.
        sAnalytics = GoogleAnalytics.getInstance(this)

        store.register()

        EventBus.getDefault().register(BlueToothManager)

        validateMagicMode()

        try {
            CoroutinesUtil.async {
                CoroutinesUtil.coroutineIO {
                    // result unused; the call only initializes InternetDomainName
                    InternetDomainName.isValid("abc.com")

                    OnlineConfigManager.getInstance().load()
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    private fun validateMagicMode() {
        val magicExpire = SharedPreferenceUtil.getInstance().getLong("developer_mode_expire", 0)
        // The stored expiry is in epoch seconds; a missing value defaults to 0, so developer mode
        // is turned off unless an unexpired time was saved.
        if (magicExpire < System.currentTimeMillis() / 1000) {
            LocalConfigManager.getInstance().disableDeveloperMode()
        }
    }

    @Synchronized
    fun getDefaultTracker(): Tracker? {
        // Created once on first call; @Synchronized keeps concurrent first calls from building two
        // trackers.
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker)
        }
        return sTracker
    }

    companion object {
        lateinit var appContext: MainApplication
        private lateinit var sAnalytics: GoogleAnalytics
        private var sTracker: Tracker? = null

        val appVersion: String
            get() = "1.48.103 (926)"

        val isDarkMode: Boolean
            get() {
                // Masks uiMode to its night bits, so UI_MODE_NIGHT_NO and an undefined mode both
                // give false.
                val mode = appContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                return mode == Configuration.UI_MODE_NIGHT_YES
            }
    }
}
