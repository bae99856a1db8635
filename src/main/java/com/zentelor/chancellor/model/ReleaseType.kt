/*
 * Models a box's release channel by its name string and maps it to localized titles and messages
 * for switching to that channel. Instances are cached per name in the companion, and equality
 * compares names only. Title and message choice depends on the channel and on whether the box
 * reports the multiple_network_interfaces feature. For prod, the message can also depend on the
 * box's alpha flag and an online config value.
 */
package com.zentelor.chancellor.model

import android.text.TextUtils
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.OnlineConfigManager
import java.util.HashMap
import java.util.Locale

/**
 * The private constructor means instances come only from getByName, which keeps one object per
 * name.
 */
class ReleaseType private constructor(val name: String) {
    val isDev: Boolean
        get() = DEV == name

    val isBeta: Boolean
        get() = BETA == name

    /**
     * Checks beta, dev, then alpha, and treats any other name as prod, not only prod itself; boxes
     * with multiple_network_interfaces get the gold title for beta, alpha and prod, while dev has
     * a single title.
     */
    fun getSwitchConfirmTitle(box: FWBox): String {
        return if (isBeta) {
            if (box.hasFeature("multiple_network_interfaces")) {
                LocalizationUtil.getString(R.string.settings_release_beta_gold_title)
            } else {
                LocalizationUtil.getString(R.string.settings_release_beta_title)
            }
        } else if (isDev) {
            LocalizationUtil.getString(R.string.settings_release_dev_title)
        } else if (isAlpha) {
            if (box.hasFeature("multiple_network_interfaces")) {
                LocalizationUtil.getString(R.string.settings_release_alpha_gold_title)
            } else {
                LocalizationUtil.getString(R.string.settings_release_alpha_title)
            }
        } else if (box.hasFeature("multiple_network_interfaces")) {
            LocalizationUtil.getString(R.string.settings_release_prod_gold_title)
        } else {
            LocalizationUtil.getString(R.string.settings_release_prod_title)
        }
    }

    val isProd: Boolean
        get() = STABLE == name

    val isAlpha: Boolean
        get() = ALPHA == name

    /**
     * Builds a resource name from the channel, e.g. beta gives settings_release_type_beta; if that
     * lookup throws, the raw name is returned instead.
     */
    val releaseName: String get() {
        return try {
            LocalizationUtil.getString("settings_release_type_$name")
        } catch (e: java.lang.Exception) {
            name
        }
    }

    val releaseDisplay: String get() {
        if (TextUtils.isEmpty(name)) {
            return ""
        }
        // Uppercases only the first character in the default locale, e.g. beta becomes Beta.
        return name.substring(0, 1).uppercase(Locale.getDefault()) + name.substring(1)
    }

    /**
     * Uses the same channel order as the title, so unknown names get prod messages.
     */
    fun getSwitchConfirmMessage(box: FWBox): String {
        return if (isBeta) {
            if (box.hasFeature("multiple_network_interfaces")) {
                LocalizationUtil.getString(R.string.settings_release_beta_gold_message)
            } else {
                LocalizationUtil.getString(R.string.settings_release_beta_message)
            }
        } else if (isDev) {
            LocalizationUtil.getString(R.string.settings_release_dev_message)
        } else if (isAlpha) {
            if (box.hasFeature("multiple_network_interfaces")) {
                LocalizationUtil.getString(R.string.settings_release_alpha_gold_message)
            } else {
                LocalizationUtil.getString(R.string.settings_release_alpha_message)
            }
        } else {
            if (box.hasFeature("multiple_network_interfaces")) {
                // On a gold box that has alpha enabled, a warning replaces the gold prod message
                // only if the config APP_GOLD_WARN_ALPHA_TO_STABLE exists and its value is true;
                // otherwise the gold message is used.
                if (box.isAlphaEnabled) {
                    val onlineConfig = OnlineConfigManager.getInstance().getConfig(
                            "APP_GOLD_WARN_ALPHA_TO_STABLE")
                    if (onlineConfig != null && onlineConfig.value == true) {
                        return LocalizationUtil.getString(R.string.settings_release_prod_warning)
                    }
                }
                LocalizationUtil.getString(R.string.settings_release_prod_gold_message)
            } else {
                LocalizationUtil.getString(R.string.settings_release_prod_message)
            }
        }
    }

    /**
     * The dev text is hard-coded in English, while the other channels use localized resources.
     */
    val switchingMessage: String get() {
        return if (isBeta) {
            LocalizationUtil.getString(R.string.settings_release_beta_switching)
        } else if (isDev) {
            "Switching to development release, it may take several minutes to complete.\n" +
                    "Do not turn off device."
        } else if (isAlpha) {
            LocalizationUtil.getString(R.string.settings_release_alpha_switching)
        } else {
            LocalizationUtil.getString(R.string.settings_release_prod_switching)
        }
    }

    val switchingDoneMessage: String get() {
        return if (isBeta) {
            LocalizationUtil.getString(R.string.settings_release_beta_switched_title)
        } else if (isDev) {
            LocalizationUtil.getString(R.string.settings_release_dev_switched_title)
        } else if (isAlpha) {
            LocalizationUtil.getString(R.string.settings_release_alpha_switched_title)
        } else {
            LocalizationUtil.getString(R.string.settings_release_prod_switched_title)
        }
    }

    override fun equals(other: Any?): Boolean {
        // A null argument gives false; a non-null argument that is not a ReleaseType makes this
        // cast throw ClassCastException.
        val releaseType = other as ReleaseType?
        return if (releaseType?.name != null) {
            name == releaseType.name
        } else false
    }

    companion object {
        const val DEV = "dev"
        const val BETA = "beta"
        const val ALPHA = "alpha"
        const val STABLE = "prod"
        /**
         * Cache keyed by name and never cleared, so each distinct name keeps its instance for as
         * long as the companion lives.
         */
        private val all: MutableMap<String, ReleaseType?> = HashMap()
        /**
         * Creates and stores an instance on first request, so calling getByName("beta") twice
         * returns the same object.
         */
        fun getByName(name: String): ReleaseType {
            if (!all.containsKey(name)) {
                all[name] = ReleaseType(name)
            }
            return all[name] ?: ReleaseType(name)
        }
    }
}
