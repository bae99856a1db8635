/*
 * Builds the settings screen that lists the apps paired with the current box and lets the user act
 * on each one. initViews reads the current box's app list and installs an adapter on the container
 * view that renders one row per app. Tapping a row opens a dialog of operations for that app. The
 * row for the app on this device offers an email editor, while every other row offers unpairing
 * behind a confirmation step. After an edit or a successful unpair the list is rebuilt by calling
 * initViews again, and the navigation bar title shows the app count.
 */
package com.zentelor.chancellor.activities.settings

import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.dialogs.ConfirmDialog
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWApps
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.BindAppItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.OperationItemView
import com.zentelor.chancellor.view.OperationThreeLinesItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

class BindAppsRender : AbstractSettingRender() {

    override fun setupViews() {
        initViews()
    }

    /**
     * Rebuilds the rows before notifying the activity, so afterDataReload runs after the list has
     * been refreshed.
     */
    override fun reloadData() {
        initViews()
        activity.afterDataReload()
    }

    fun initViews() {
        // The !! throws if no box is selected; the same lookup is repeated in getNavBarTitle and
        // in the delete callback.
        val box = FWBoxManager.getInstance().currentBox!!
        val fWApps = box.apps
        val appsCount = fWApps.eMembers.size
        // With zero apps no adapter is set, so the container keeps whatever it held before.
        if (appsCount > 0) {
            val container : LinearLayout = activity.findViewById(R.id.container)
            ClickableRowItemListView.setAdapter(container, object :ClickableRowItemListViewAdapter {
                override fun getCount(): Int {
                    // The count is fixed when initViews runs, so a later change to the app list
                    // appears only after initViews is called again.
                    return appsCount
                }

                override fun getItemView(index: Int): ClickableRowItemView? {
                    // Each member must be an FWApps.FWApp, otherwise the cast throws
                    // ClassCastException.
                    val app = fWApps.eMembers[index] as FWApps.FWApp
                    val itemView = BindAppItemView(activity, null)
                    var name = app.dName
                    // The marked name, for example "Phone" followed by the this-device label, is
                    // also used as the title inside the dialog below.
                    if(app.isCurrentApp) {
                        name += " " + LocalizationUtil.getString(R.string.about_thisDevice)
                    }
                    itemView.setTitle(name)
                    itemView.setMessage(app.email)

                    itemView.setClickListener {
                        val d = OperationDialog(activity)

                        // Only the app flagged as current gets the email editor; every other app
                        // gets the three-line info row and the delete option instead.
                        if(app.isCurrentApp) {
                            val deviceName = OperationItemView(activity, null, R.drawable.device_iphone, name, app.email, true)
                            deviceName.setTitleBold()
                            d.addRow(deviceName)

                            val modifyName = OperationItemView(activity, null, R.drawable.text_modify, getString(R.string.about_registerUsers_modify_email_title), null)
                            modifyName.setOnClickListener {
                                val editEmail = EditValueDialog(activity)
                                editEmail.setNavbarCenterText(LocalizationUtil.getString(R.string.about_registerUsers_modify_email))
                                // The email is passed as both the shown and the initial value, and
                                // the completion block rebuilds the list so the new email appears.
                                editEmail.showForData(app.email, app.email, 7, app) {
                                    initViews()
                                }
                                // The operations dialog closes as soon as the editor opens, so
                                // only the editor stays on screen.
                                d.dismiss()
                            }
                            d.addRow(modifyName)
                        } else {
                            // When lastVisit_2 is empty, the third line is left blank instead of
                            // being formatted with an empty relative time.
                            val lastVisitString = app.lastVisit_2
                            val appInfo = OperationThreeLinesItemView(activity,
                                R.drawable.device_iphone,
                                name ?: "",
                                app.email?:"",
                                if(lastVisitString.isEmpty()) "" else
                                    LocalizationUtil.getStringMustache(R.string.about_registerUsers_lastVisitInfo,
                                    "relativeTime", lastVisitString),
                                true)

                            d.addRow(appInfo)

                            val deleteItem = OperationItemView(activity, null, R.drawable.delete_rule, getString(R.string.about_registerUsers_delete), null)
                            deleteItem.setOnClickListener {
                                val confirmDialog = ConfirmDialog(
                                    activity,
                                    LocalizationUtil.getString(R.string.about_registerUsers_delete_title),
                                    LocalizationUtil.getString(R.string.about_registerUsers_delete_message),
                                    LocalizationUtil.getString(R.string.about_registerUsers_delete_ok),
                                    LocalizationUtil.getString(R.string.about_registerUsers_delete_cancel),
                                    {
                                        // The waiting indicator starts on the calling thread
                                        // before the network call runs inside the coroutineIO
                                        // block.
                                        DialogUtil.waitingForResponseStart()
                                        CoroutinesUtil.coroutineIO {
                                            val group = activity.fwBox.group
                                            // The unpair request is keyed by the group of the
                                            // activity's box and the app's eid.
                                            val result = FWBoxApi.unPairAppAsync(group, app.eid)
                                            if(result.isValid) {
                                                DialogUtil.waitingForResponseDone()
                                                DialogUtil.showMessage(this@BindAppsRender.getString(R.string.about_registerUsers_delete_success))

                                                // Remove app from the current box's app list
                                                val box = FWBoxManager.getInstance().currentBox!!
                                                // The box is looked up again when the response
                                                // arrives, so the app is removed from whichever box
                                                // is current at that moment.
                                                val fWApps = box.apps
                                                fWApps.removeApp(app)
                                                // The rebuild is handed to coroutineMain because
                                                // initViews creates and attaches views, and this
                                                // code runs inside the coroutineIO block.
                                                CoroutinesUtil.coroutineMain {
                                                    initViews()
                                                }
                                            } else {
                                                DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.about_registerUsers_delete_fail))
                                            }
                                        }
                                    }
                                )
                                confirmDialog.show()
                                // The operations dialog is dismissed right after the confirmation
                                // is shown, leaving only the confirmation open.
                                d.dismiss()
                            }
                            d.addRow(deleteItem)
                        }
                        d.show()
                    }

                    return itemView
                }
            })
        }
    }

    override fun getNavBarTitle(): String {
        val box = FWBoxManager.getInstance().currentBox!!
        val fWApps = box.apps
        val appsCount = fWApps.eMembers.size
        // With three apps this gives the paired-apps title followed by " (3)".
        return activity.getString(R.string.settings_paired_apps) + " (${appsCount})"
    }
}
