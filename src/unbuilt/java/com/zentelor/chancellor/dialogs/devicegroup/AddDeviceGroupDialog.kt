/*
 * Bottom dialog that creates a device group from a typed name plus an optional set of hosts.
 * Typing in the name field toggles the Save button, and the add-devices row opens a picker whose
 * chosen keys replace the adapter's host list. Saving rejects a name already used in
 * fwBox.deviceGroups, creates the group on an IO coroutine, then parses the reply on the main
 * thread and adds the group locally. It applies the chosen hosts in a second IO step, and only
 * then dismisses and passes the new group to finishCallback.
 */
package com.zentelor.chancellor.dialogs.devicegroup

import android.content.Context
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.adapters.CreateDeviceGroupDevicesAdapter
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.model.FWDeviceGroup
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.EditTextView
import androidx.recyclerview.widget.RecyclerView
import android.widget.LinearLayout
import com.zentelor.chancellor.view.ClickableRowItemView

class AddDeviceGroupDialog (
    context: Context,
    private val finishCallback: (FWDeviceGroup)->Unit
): AbstractBottomDialog(context) {
    /**
     * These getters call findViewById on every access rather than caching the view.
     */
    private val navbar get() = findViewById<EditNavBar>(R.id.navbar)
    private val group_name get() = findViewById<EditTextView>(R.id.group_name)
    private val recycler get() = findViewById<RecyclerView>(R.id.recycler)
    private val dialog get() = findViewById<LinearLayout>(R.id.dialog)
    private val add_devices get() = findViewById<ClickableRowItemView>(R.id.add_devices)
    /**
     * Assigned once in init, before the recycler and the add-devices handler use it.
     */
    private var mAdapter: CreateDeviceGroupDevicesAdapter

    init {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        navbar.setCenterText(LocalizationUtil.getString(R.string.tag_create_title))
        navbar.setLeftText(LocalizationUtil.getString(R.string.cancel))
        navbar.setRightText(LocalizationUtil.getString(R.string.save))
        navbar.setLeftClick {
            DialogUtil.closeKeyboard(group_name.editText)
            dismiss()
        }
        navbar.setRightClick {
            saveValue()
        }

        setTwoLayerTheme()

        mAdapter = CreateDeviceGroupDevicesAdapter(mContext)

        recycler.layoutManager = LinearLayoutManager(mContext)
        recycler.adapter = mAdapter

        group_name.editText.requestFocus()
        group_name.onTextChanged {
            updateButtons()
        }

        DialogUtil.showKeyboard()

        // Touching the dialog body drops focus from the name field and hides the keyboard
        dialog.setOnTouchListener { _, _ ->
            if (group_name.editText.isFocused) {
                group_name.editText.clearFocus()
                group_name.clearText.visibility = View.GONE
                DialogUtil.closeKeyboard(group_name.editText)
            }
            false
        }

        add_devices.setClickListener {
            // The picker gets the keys already in the list, and its callback set replaces the list
            // with every fwBox host whose key it contains, so deselected hosts drop out.
            AddDevicesToDeviceGroupDialog(mContext, 0, mAdapter.mItems.map { it.key }.toSet()) {
                mAdapter.replaceAll(
                    fwBox.mHosts.hostList.filter { x -> it.contains(x.key) }
                )
            }.show()
        }

        // Sets the initial state: the name starts empty, so Save starts disabled.
        updateButtons()
    }

    override fun getLayout(): Int {
        return R.layout.dialog_add_device_group
    }

    private fun updateButtons() {
        if (group_name.value.isNotEmpty()) {
            navbar.enableRightClick(true)
        } else {
            navbar.enableRightClick(false)
        }
    }

    private fun saveValue() {
        // Trimming means a name of only spaces enables Save but ends up empty here and is not
        // sent.
        val value = group_name.value.trim().toString()

        // Exact, case-sensitive match against the trimmed name; a duplicate shows an error and
        // keeps the dialog open.
        if (fwBox.deviceGroups.any { it.name == value }) {
            DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.tagName_error_same))
            return
        }

        if (group_name.editText.isFocused) {
            group_name.editText.clearFocus()
        }
        DialogUtil.closeKeyboard(group_name.editText)

        if (value.isNotEmpty()) {
            navbar.showLoading()
            CoroutinesUtil.coroutineIO {
                val resp = FWBoxApi.createDeviceGroupAsync(value)
                CoroutinesUtil.coroutineMain {
                    if (resp.isValid) {
                        val newDeviceGroup = FWDeviceGroup()
                        newDeviceGroup.parseFromJson(resp.dataJSON)
                        fwBox.deviceGroups.add(newDeviceGroup)

                        // The group is already in fwBox.deviceGroups before its hosts are applied,
                        // and applyDeviceGroupBatch needs the uid parsed from the reply.
                        CoroutinesUtil.coroutineIO {
                            FWHostApi.applyDeviceGroupBatch(fwBox, mAdapter.mItems, newDeviceGroup.uid)

                            CoroutinesUtil.coroutineMain {
                                navbar.hideLoading()
                                dismiss()

                                // Runs after dismiss, so the caller receives a group whose hosts
                                // have already been applied.
                                finishCallback(newDeviceGroup)
                            }
                        }
                    } else {
                        // On failure the loading state is cleared and the dialog stays open, so
                        // the user can retry.
                        navbar.hideLoading()
                        showErrorMessage(resp)
                    }
                }
            }
        }
    }
}
