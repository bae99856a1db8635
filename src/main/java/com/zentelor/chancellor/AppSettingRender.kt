/*
 * Renders the app-wide settings screen into the host activity provided by AbstractSettingRender.
 * setupViews fills read-only value rows, wires click handlers that open dialogs or start an
 * activity, and shows or hides rows for developer mode and device authentication. The clear-cache
 * and reset actions each go through a confirm dialog, then a main-thread coroutine that shows a
 * waiting indicator, does the storage work on the IO context, and returns to the main thread for
 * UI updates. The kid lock switch never writes its setting directly: it posts an EventBus request,
 * and the result handler either flips the setting or rebuilds the views. refreshUI and the
 * denied-authentication path call setupViews again, so it re-reads every value and re-registers
 * every listener each time it runs.
 */
package com.zentelor.chancellor

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import com.bumptech.glide.Glide
import com.zentelor.chancellor.common.FWRefreshAppSettingsEvent
import com.zentelor.chancellor.common.FWShowAuthenticationScreenEvent
import com.zentelor.chancellor.common.FWShowAuthenticationScreenResultEvent
import com.zentelor.chancellor.data.FWInitializer
import com.zentelor.chancellor.data.UserInfo
import com.zentelor.chancellor.delegate.LocalAuthenticationDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.PlainTextDialog
import com.zentelor.chancellor.dialogs.appsettings.AppLogDialog
import com.zentelor.chancellor.dialogs.appsettings.BoxTroubleshootingDialog
import com.zentelor.chancellor.dialogs.appsettings.LanguageDialog
import com.zentelor.chancellor.dialogs.appsettings.LegalDialog
import com.zentelor.chancellor.dialogs.appsettings.MagicModeOptionsDialog
import com.zentelor.chancellor.helpers.AppUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FileUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.SecureUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.view.ButtonItemView
import com.zentelor.chancellor.view.ClickableRowItemSwitchView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zentelor.chancellor.activities.settings.AbstractSettingRender

class AppSettingRender : AbstractSettingRender() {
    override fun getNavBarTitle(): String =
        LocalizationUtil.getString(R.string.about_app_title)

    private var mDialog: AbstractBottomDialog? = null

    override fun setupViews() {
        // The email, eid and app version rows are display-only and get their text each time the
        // views are set up.
        activity.setClickableRowValueText(R.id.register_email, FWInitializer.instance.userEmail)

        activity.setClickableRowValueText(R.id.app_id, UserInfo.instance.eid)
        activity.setClickableRowValueText(R.id.app_version, MainApplication.appVersion)
        // Only in developer mode is the private-key row made visible and given a click handler;
        // otherwise this method leaves that row untouched.
        if (LocalConfigManager.instance.isDeveloperModeEnabled) {
            activity.findViewById<View>(R.id.app_private_key).setVisibility(View.VISIBLE)

            activity.setClickableRowOnClick(R.id.app_private_key, "") {
                PlainTextDialog(
                    this.activity,
                    "App Private Key",
                    "App Private Key",
                    SecureUtil.getInstance().getPrivateKeyPem(),
                    "app_private_key"
                )
                    .showFromRight()
            }
        }
        // The dialog shows the key body from getPublicKeyPem placed between BEGIN and END PUBLIC
        // KEY lines built in the template.
        activity.setClickableRowOnClick(R.id.app_publick_key, "") {
            PlainTextDialog(
                this.activity,
                LocalizationUtil.getString(R.string.about_pubKey),
                LocalizationUtil.getString(R.string.about_pubKey),
                """
            -----BEGIN PUBLIC KEY-----
            ${SecureUtil.getInstance().getPublicKeyPem()}
            -----END PUBLIC KEY-----
                """.trimIndent(),
                "app_public_key"
            )
                .showFromRight()
        }
        // Shows the release name followed by the API level in parentheses, for example "14 (34)".
        activity.setClickableRowValueText(R.id.android_version, Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")")

        activity.setClickableRowOnClick(R.id.legal, "") {
            LegalDialog(this.activity).showFromRight()
        }

        // The switch starts from the stored user debug flag, and every toggle passes the new
        // checked state straight to enableUserDebugMode.
        val debugModeSwitch = activity.findViewById<ClickableRowItemSwitchView>(R.id.debug_mode)
        debugModeSwitch.setupSwitch(LocalConfigManager.isUserDebugModeEnabled) { _, isChecked ->
                LocalConfigManager.instance.enableUserDebugMode(isChecked)
            }

        // The click handler passes null where the other rows pass "", and the value text is filled
        // in later by refreshLocalCacheSize.
        activity.setClickableRowOnClick(R.id.clear_cache, null) {
            val d = ConfirmDialogVertical(
                activity,
                LocalizationUtil.getString(R.string.settings_clearCache),
                LocalizationUtil.getString(R.string.settings_clearCache_message),
                LocalizationUtil.getString(R.string.settings_clearCache_message_confirm),
                LocalizationUtil.getString(R.string.cancel)
            ) {
                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseStart()
                    // File deletion, the box manager reset and Glide's disk cache clear all run on
                    // the IO context, because Glide requires clearDiskCache to run off the main
                    // thread.
                    CoroutinesUtil.withContextIO {
                        FileUtil.cleanupLocalCache(MainApplication.appContext)
                        FWBoxManager.instance.clearAll()
                        Glide.get(MainApplication.appContext).clearDiskCache()
                    }
                    // Glide's memory cache must be cleared on the main thread, so this step comes
                    // after the IO block returns.
                    Glide.get(MainApplication.appContext).clearMemory()

                    DialogUtil.waitingForResponseDone()
                    DialogUtil.showMessage(
                        LocalizationUtil.getString(R.string.settings_clearCache_success)
                    )
                    // Recomputes the size shown on the clear-cache row, so it reflects the emptied
                    // cache.
                    refreshLocalCacheSize()
                }

            }
            d.highlightConfirmButton()
            d.show()
        }

        activity.setClickableRowOnClick(R.id.box_troubleshooting, null) {
            BoxTroubleshootingDialog(activity).showFromRight()
        }

        val resetApp = activity.findViewById<ButtonItemView>(R.id.reset_app_data)
        resetApp.setButtonTextRed()
        resetApp.setClickListener {
            ConfirmDialogVertical(
                activity,
                LocalizationUtil.getString(R.string.settings_appreset_confirm_title),
                LocalizationUtil.getString(R.string.settings_appreset_confirm_message),
                LocalizationUtil.getString(R.string.settings_appreset_confirm_ok),
                LocalizationUtil.getString(R.string.cancel)
            ) {
                // The reset clears the group cache, SP and DataStore on IO, then shows a
                // single-button dialog whose only action relaunches the app.
                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.withContextIO {
                        FWGroupManager.instance.removeLocalCache()
                        SP.instance.clear()
                        DataStoreManager.clear(activity)
                    }

                    DialogUtil.waitingForResponseDone()
                    val dialog =
                        ConfirmDialogSingle(
                            activity,
                            LocalizationUtil.getString(
                                R.string.settings_appreset_dialog_title
                            ),
                            LocalizationUtil.getString(
                                R.string.settings_appreset_dialog_message
                            ),
                            LocalizationUtil.getString(R.string.ok)
                        ) { AppUtil.relaunch(activity) }
                    // Making the dialog non-cancelable leaves relaunch as the only way out, so the
                    // user never keeps working with wiped local data.
                    dialog.setCancelable(false)
                    dialog.show()
                }

            }.show()
        }

        val languageRow = activity.findViewById<ClickableRowItemView>(R.id.language)
        languageRow.setValueText(LocalConfigManager.instance.localeDisplayInApp)
        languageRow.setClickListener {
            // The dialog's callback calls refresh() so the screen picks up the chosen language.
            LanguageDialog(activity) { this.refresh() }.show()
        }

        // The appearance label is looked up by resource name: a darkMode value X resolves the
        // string named app_settings_appearance_X.
        val darkModeStr = LocalConfigManager.instance.darkMode
        activity.setClickableRowOnClick(
            R.id.appearance,
            LocalizationUtil.getString("app_settings_appearance_$darkModeStr")
        ) {
            // The appearance screen is FWBoxSettingActivity driven by extras: the current group's
            // gid and the layout resource it should inflate.
            val newIntent = Intent(activity, FWBoxSettingActivity::class.java)
            newIntent.putExtra("gid", FWGroupManager.instance.currentGid)
            newIntent.putExtra("layout", R.layout.activity_app_appearance)
            activity.startActivity(newIntent)
        }

        activity.setClickableRowOnClick(R.id.app_log, null) {
            AppLogDialog(activity).showFromRight()
        }

        // The kid lock and its tips row are made visible only when the device supports local
        // authentication.
        if (LocalAuthenticationDelegate.getInstance(activity).isSupport) {
            // The request is tagged with this class's simple name, which
            // onFWShowAuthenticationScreenResultEvent checks to ignore results meant for other
            // screens.
            val kidLockSwitch = activity.findViewById<ClickableRowItemSwitchView>(R.id.kid_lock)

            // the actual toggle happens once authentication has been granted
            kidLockSwitch.setupSwitch(LocalAuthenticationDelegate.isEnabled) { _, isChecked ->
                EventBus.getDefault().post(FWShowAuthenticationScreenEvent(this.javaClass.simpleName))
            }

            activity.findViewById<View>(R.id.kid_lock).visibility = View.VISIBLE
            activity.findViewById<View>(R.id.kid_lock_tips).visibility = View.VISIBLE
        }

        activity.findViewById<ClickableRowItemView>(R.id.magic_mode_options).setClickListener {
            MagicModeOptionsDialog(activity).showFromRight()
        }

        // The developer container's visibility is set on every setupViews call, so refreshUI hides
        // it once developer mode is turned off.
        if (LocalConfigManager.instance.isDeveloperModeEnabled) {
            activity.findViewById<View>(R.id.dev_mode_container).visibility = View.VISIBLE
        } else {
            activity.findViewById<View>(R.id.dev_mode_container).visibility = View.GONE
        }
        val magicModeSwtich = activity.findViewById<ClickableRowItemSwitchView>(R.id.magic_mode)
        // any change of this switch turns developer mode off
        magicModeSwtich.setupSwitch(LocalConfigManager.instance.isDeveloperModeEnabled) { _, isChecked ->
            CoroutinesUtil.coroutineMain {
                CoroutinesUtil.withContextIO {
                    LocalConfigManager.instance.disableDeveloperMode(activity)
                }
                // After developer mode is disabled on IO, refreshUI rebuilds the views so the
                // switch and the developer rows match the new state.
                refreshUI()
            }
        }

        // Fills the clear-cache row's size text on the first setup and on every later setupViews
        // call.
        this.refreshLocalCacheSize()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWShowAuthenticationScreenResultEvent(event: FWShowAuthenticationScreenResultEvent) {
        // The same result event type is broadcast to every subscriber, so results tagged for
        // another screen are ignored here.
        if (event.source != this.javaClass.simpleName)
            return

        // Granted authentication inverts the stored flag. For example, false becomes true and the
        // "on" success message is shown.
        if (event.isGranted) {
            val newStatus = LocalAuthenticationDelegate.isEnabled.not()
            LocalAuthenticationDelegate.isEnabled = newStatus
            showKidLockMessage(newStatus)
        } else {
            Logger.d("onFWShowAuthenticationScreenResultEvent: not granted")
            // On denial the setting is unchanged, and rebuilding the views resets the switch to
            // the stored isEnabled value, undoing the visual toggle.
            this.setupViews()
        }
    }

    /**
     * Chooses the on or off success message based on the state just written by the authentication
     * handler.
     */
    private fun showKidLockMessage(isOn: Boolean) {
        if (isOn) {
            DialogUtil.showMessage(
                LocalizationUtil.getString(R.string.security_touchID_on_success)
            )
        }
        else {
            DialogUtil.showMessage(
                LocalizationUtil.getString(R.string.security_touchID_off_success)
            )
        }
    }

    /**
     * Recreates this screen and, if the weak reference still holds it, the main activity too, so
     * both reload their settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWRefreshAppSettingsEvent(event: FWRefreshAppSettingsEvent) {
        activity.recreate()
        // recreate the main activity as well
        MainActivity.instance?.get()?.recreate()
    }

    /**
     * Rebuilds every row first, then refreshes a held dialog only if one exists and is currently
     * showing.
     */
    override fun refreshUI() {
        this.setupViews()
        if (mDialog == null)
            return

        if (mDialog!!.isShowing)
            mDialog!!.refresh()
    }

    /**
     * A size of zero or less shows the "empty" label. Any positive byte count is formatted by
     * HumanReadbilityUtil.convertBytes before being shown on the clear-cache row.
     */
    fun refreshLocalCacheSize() {
        CoroutinesUtil.coroutineMain {
            val cacheSize = FileUtil.getLocalCacheSize(MainApplication.appContext)
            if (cacheSize <= 0) {
                activity.setClickableRowValueText(R.id.clear_cache, LocalizationUtil.getString(R.string.settings_clearCache_empty))
            } else {
                val cacheSizeDisplayStr = HumanReadbilityUtil.convertBytes(cacheSize)
                activity.setClickableRowValueText(R.id.clear_cache, cacheSizeDisplayStr)
            }
        }
    }

    /**
     * Returning true makes the base renderer use customBack instead of its default back handling.
     */
    override fun supportCustomBack(): Boolean {
        return true
    }

    override fun customBack() {
        // Back navigation from this screen goes to the main page.
        activity.gotoMainPage()
    }
}
