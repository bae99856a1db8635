/*
 * Shows a bottom dialog of developer options. Three switches save "true"/"false" string flags in
 * SP, and two confirmed rows import or export the key pair through SecureUtil. Turning the
 * app-json switch reloads the online config in the background. Turning either API URL switch asks
 * the user to restart the app instead. Import does not read a file itself: it posts a request on
 * the default EventBus, and the file content returns through the main-thread @Subscribe handler,
 * which only gets events while this object is registered there.
 */
package com.zentelor.chancellor.dialogs.appsettings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWGetFileContentEvent
import com.zentelor.chancellor.common.FWGetFileContentResultEvent
import com.zentelor.chancellor.common.FWRequestExternalStorageGrantResultEvent
import com.zentelor.chancellor.databinding.DialogMagicModeOptionsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.AppUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.SecureUtil
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MagicModeOptionsDialog(context: Context) : AbstractBottomDialog2(context) {
    /**
     * Set in setBinding. onCreate reads it, so setBinding must run first, or the lateinit access
     * throws.
     */
    private lateinit var binding: DialogMagicModeOptionsBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and ignores both parameters, then makes
        // the same root the content view and the return value.
        binding = DialogMagicModeOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWRequestExternalStorageGrantResultEvent(event: FWRequestExternalStorageGrantResultEvent) {
        // Export runs only when the grant event reports success; a denial only shows an error and
        // does nothing else.
        if (event.isGranted) {
            exportKeyPair()
        } else {
            DialogUtil.showErrorMessage("The app needs external storage permission.")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWGetFileContentResultEvent(event: FWGetFileContentResultEvent) {
        // The content from the file-content event goes straight to SecureUtil, and the Boolean it
        // returns picks between the success dialog and the error message.
        val ret = SecureUtil.getInstance().importKeyPair(event.content)

        if (ret) {
            ConfirmDialogSingle(
                mContext,
                "Imported",
                "You need to force quit this app and start the app again as new.",
                LocalizationUtil.getString(R.string.ok)
            ) {
                AppUtil.relaunch(this.mContext)
            }.apply {
                // Non-cancelable, so the only way out is the button, which relaunches the app to
                // load the imported pairing.
                setCancelable(false)
                show()
            }
        } else {
            DialogUtil.showErrorMessage("failed")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(MagicModeOptionsDialog::class.java)
        binding.navigator.setTitle(this, "Magic Mode Options") { dismiss() }

        // Only the exact string "true" shows the switch as on. A missing key reads as "false" by
        // default, so the switch starts off.
        binding.useDevAppjson.setupSwitch(SP.instance.getString("use_dev_app_json", "false") == "true") { _, isChecked ->
            SP.instance.saveString("use_dev_app_json", if (isChecked) "true" else "false")
            // The reload runs on an IO coroutine right after the flag is saved, so the new setting
            // applies without a restart, unlike the two URL switches below.
            CoroutinesUtil.coroutineIO {
                OnlineConfigManager.instance.forceReload(mContext)
            }
        }
        binding.useDevApiUrl.setupSwitch(SP.instance.getString("use_dev_api_url", "false") == "true") { _, isChecked ->
            SP.instance.saveString("use_dev_api_url", if (isChecked) "true" else "false")
            // The restart prompt appears on every toggle, on or off, and the flag is already saved
            // before it shows.
            CoroutinesUtil.coroutineMain {
                ConfirmDialogSingle(
                    mContext,
                    "Restart App",
                    "Restart App to take effect",
                    "OK"
                ) {
                    AppUtil.relaunch(mContext)
                }.apply {
                    setCancelable(false)
                    show()
                }
            }
        }
        // Works like the switch above but stores its own key, so the two API URL flags can both be
        // on at once.
        binding.useDevDevApiUrl.setupSwitch(SP.instance.getString("use_dev_dev_api_url", "false") == "true") { _, isChecked ->
            SP.instance.saveString("use_dev_dev_api_url", if (isChecked) "true" else "false")
            CoroutinesUtil.coroutineMain {
                ConfirmDialogSingle(
                    mContext,
                    "Restart App",
                    "Restart App to take effect",
                    "OK"
                ) {
                    AppUtil.relaunch(mContext)
                }.apply {
                    setCancelable(false)
                    show()
                }
            }
        }
        // Import passes true to highlight the confirm button, since its message warns that current
        // paired devices may be lost. Export below passes false.
        setClickableRowOnClickWithConfirm(
            binding.importPair,
            "Are you sure to import previous paired configurations? All current paired devices may be lost.",
            LocalizationUtil.getString(R.string.ok),
            LocalizationUtil.getString(R.string.cancel),
            true
        ) {
            importKeyPair()
        }
        setClickableRowOnClickWithConfirm(
            binding.exportPair,
            "Are you sure to export current paired configurations for future import?",
            LocalizationUtil.getString(R.string.ok),
            LocalizationUtil.getString(R.string.cancel),
            false
        ) {
            exportKeyPair()
        }

        // Groups the five rows in this order: the two URL switches, the app-json switch, then
        // import and export.
        ClickableRowItemListView.makeList(
            binding.useDevApiUrl,
            binding.useDevDevApiUrl,
            binding.useDevAppjson,
            binding.importPair,
            binding.exportPair
        )
    }

    private fun setClickableRowOnClickWithConfirm(
        viewToSet: ClickableRowItemView,
        message: String,
        confirmText: String, cancelText: String,
        highlightConfirmButton: Boolean,
        confirmCallback: () -> Unit
    ) {
        viewToSet.setClickListener {
            // The dialog has an empty title, so the message is its only text. confirmCallback is
            // passed on unchanged and runs only if the user confirms.
            ConfirmDialogVertical(mContext, "", message, confirmText, cancelText, confirmCallback).apply {
                if (highlightConfirmButton)
                    highlightConfirmButton()
                show()
            }
        }
    }

    private fun importKeyPair() {
        // Nothing is imported here. The result comes back asynchronously as
        // FWGetFileContentResultEvent, handled by onFWGetFileContentResultEvent.
        EventBus.getDefault().post(FWGetFileContentEvent(""))
    }

    private fun exportKeyPair() {
        // The cast throws ClassCastException unless this dialog was created with a BaseActivity
        // context.
        val ret = SecureUtil.getInstance().exportKeyPair(mContext as BaseActivity)

        // Shows the localized "done" string on success and a plain "failed" otherwise, the same
        // error text the import path uses.
        if (ret) {
            DialogUtil.showMessage(LocalizationUtil.getString(R.string.done))
        } else {
            DialogUtil.showErrorMessage("failed")
        }
    }
}
