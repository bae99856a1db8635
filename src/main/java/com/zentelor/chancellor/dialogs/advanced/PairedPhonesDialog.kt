/*
 * Shows a bottom dialog listing the apps paired with fwBox, with the app count in its title.
 * Tapping a row opens an OperationDialog whose options depend on the row. The current app gets an
 * email-edit option. Any other app gets a delete option, guarded by a confirmation, that calls
 * FWBoxApi.unPairAppAsync on an IO coroutine. initViews builds the list from fwBox.apps and runs
 * again after an email edit or a successful unpair, so the rows and count follow the data. Closing
 * the dialog fires updateCallback so the caller can refresh its own state.
 */
package com.zentelor.chancellor.dialogs.advanced

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.databinding.DialogPairedPhonesBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.BindAppItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.OperationItemView
import com.zentelor.chancellor.view.OperationThreeLinesItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

/**
 * updateCallback is invoked once per dismissal, never when an edit or delete finishes, so callers
 * see changes only after the sheet closes.
 */
class PairedPhonesDialog(
    context: Context,
    val updateCallback: () -> Unit
) : AbstractBottomDialog2(context) {

    /**
     * Assigned only in setBinding; initViews reads it, so setBinding must have run before onCreate
     * calls initViews.
     */
    private lateinit var binding: DialogPairedPhonesBinding

    // MARK: Lifecycles
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater rather than the inflater parameter, then
        // both sets it as content and returns the same root.
        binding = DialogPairedPhonesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }
    // MARK: Initials
    private fun initViews() {
        // apps and appCount are captured once per initViews call, so the adapter below shows a
        // snapshot; later changes appear only when initViews runs again.
        val apps = fwBox.apps
        val appCount = apps.eMembers.size
        binding.navigator.setTitle(
            this,
            "${LocalizationUtil.getString(R.string.settings_paired_apps)} ($appCount)"
        ) { this.dismiss() }

        // With no apps, no adapter is installed and the container is left as it is; the title
        // still reads "(0)".
        if (appCount > 0) {
            ClickableRowItemListView.setAdapter(
                this.binding.container,
                object : ClickableRowItemListViewAdapter {
                    // The count comes from the snapshot, which matches the eMembers indices used
                    // in getItemView at the time the adapter was built.
                    override fun getCount(): Int = appCount

                    override fun getItemView(index: Int): BaseClickableRowItemView {
                        val eDevice = apps.eMembers[index]
                        val ret = BindAppItemView(mContext, null)
                        // The current app's row gets the localized "this device" suffix appended
                        // after its name, for example "Pixel" becomes "Pixel" followed by that
                        // text; other rows show dName alone.
                        val title =
                            if (eDevice.isCurrentApp) "${eDevice.dName} ${LocalizationUtil.getString(R.string.about_thisDevice)}" else eDevice.dName
                        ret.setTitle(title)
                        ret.setMessage(eDevice.email)

                        ret.setClickListener {
                            // Declared before ops so the option click handlers can capture it; it
                            // is assigned at the end of this listener, before any option can be
                            // tapped.
                            var operationDialog: OperationDialog? = null
                            // The first entry in each list repeats the row's title and email as a
                            // header; only the second entry carries an action.
                            val ops: List<View> = if (eDevice.isCurrentApp) {
                                arrayListOf(
                                    OperationItemView(
                                        mContext,
                                        null,
                                        R.drawable.device_iphone,
                                        title,
                                        eDevice.email,
                                        true
                                    ).apply { setTitleBold() },
                                    OperationItemView(
                                        mContext,
                                        null,
                                        R.drawable.text_modify,
                                        LocalizationUtil.getString(R.string.about_registerUsers_modify_email_title),
                                        null
                                    ).apply {
                                        setOnClickListener {
                                            EditValueDialog(mContext).apply {
                                                setInitDialog { dialog ->
                                                    dialog.setNavbarCenterText(
                                                        LocalizationUtil.getString(
                                                            R.string.about_registerUsers_modify_email
                                                        )
                                                    )
                                                    // Starts the editor with eDevice.email as both its
                                                    // initial and current value, passes eDevice along,
                                                    // and rebuilds the list through the completion
                                                    // lambda so the new email shows.
                                                    dialog.initData(
                                                        eDevice.email,
                                                        eDevice.email,
                                                        7,
                                                        eDevice
                                                    ) {
                                                        initViews()
                                                    }
                                                }
                                            }.show()
                                            // The operation sheet closes as soon as the editor
                                            // opens, leaving only the editor on screen.
                                            operationDialog?.dismiss()
                                        }
                                    }
                                )
                            } else {
                                arrayListOf(
                                    OperationThreeLinesItemView(
                                        mContext,
                                        R.drawable.device_iphone,
                                        title ?: "",
                                        eDevice.email ?: "",
                                        if (eDevice.lastVisitText.isEmpty()) "" else LocalizationUtil.getStringMustache(
                                            R.string.about_registerUsers_lastVisitInfo,
                                            *arrayOf("relativeTime", eDevice.lastVisitText)
                                        ),
                                        true
                                    ),
                                    OperationItemView(
                                        mContext,
                                        null,
                                        R.drawable.delete_rule,
                                        LocalizationUtil.getString(R.string.about_registerUsers_delete),
                                        null
                                    ).apply {
                                        setOnClickListener {
                                            ConfirmDialogVertical(
                                                mContext,
                                                LocalizationUtil.getString(R.string.about_registerUsers_delete_title),
                                                LocalizationUtil.getString(R.string.about_registerUsers_delete_message),
                                                LocalizationUtil.getString(R.string.about_registerUsers_delete_ok),
                                                LocalizationUtil.getString(R.string.about_registerUsers_delete_cancel)
                                            ) {
                                                // The waiting indicator starts before the request is
                                                // sent.
                                                DialogUtil.waitingForResponseStart()
                                                CoroutinesUtil.coroutineIO {
                                                    val result = FWBoxApi.unPairAppAsync(
                                                        fwBox.group,
                                                        eDevice.eid
                                                    )
                                                    // Only a valid result changes local state; on
                                                    // failure an error message is shown and fwBox.apps
                                                    // keeps the app.
                                                    if (result.isValid) {
                                                        DialogUtil.waitingForResponseDone()
                                                        DialogUtil.showMessage(
                                                            LocalizationUtil.getString(
                                                                R.string.about_registerUsers_delete_success
                                                            )
                                                        )
                                                        // The app is removed locally after the server
                                                        // confirms, so the next initViews pass drops its row
                                                        // and lowers the count by one.
                                                        fwBox.apps.removeApp(eDevice)
                                                        // initViews touches views, so it is posted to the
                                                        // main coroutine rather than run on the IO one.
                                                        CoroutinesUtil.coroutineMain {
                                                            initViews()
                                                        }
                                                    } else {
                                                        DialogUtil.showErrorMessage(
                                                            LocalizationUtil.getString(
                                                                R.string.about_registerUsers_delete_fail
                                                            )
                                                        )
                                                    }

                                                }
                                            }.show()
                                            // As with the edit option, the operation sheet is
                                            // dismissed right after the confirmation dialog is
                                            // shown.
                                            operationDialog?.dismiss()
                                        }
                                    }
                                )
                            }

                            // The sheet is built from whichever ops list was chosen and shown at
                            // once; the reference is kept so the options above can dismiss it.
                            operationDialog = OperationDialog(
                                mContext,
                                ops
                            ).apply { this.show() }
                        }
                        return ret
                    }
                }
            )
        }
    }

    // MARK: Overrides & callbacks
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen entry is recorded under this dialog's class before the views are built.
        AnalyticsHelper.recordScreenEntered(this::class.java)

        initViews()
        // Registered after the first initViews, so every way of closing the dialog, including the
        // navigator's back action, ends in updateCallback.
        setOnDismiss {
            updateCallback.invoke()
        }
    }
}
