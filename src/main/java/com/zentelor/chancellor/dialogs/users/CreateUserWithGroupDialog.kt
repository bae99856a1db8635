/*
 * A bottom dialog that turns an existing group tag into a user: it lists the group's devices below
 * a header row holding the name field, and on save creates a "user" tag tied to that group. The
 * save goes through two batch requests. The first creates the tag. The second updates the group's
 * name, syncs each device's app time usage and, if there are devices, reloads box data. The new
 * tags are then written into the manager's stored state and the local box, the dialog closes and
 * finishCallback receives the new tag.
 */
package com.zentelor.chancellor.dialogs.users

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWTagApi
import com.zentelor.chancellor.data.FWBoxLoader
import com.zentelor.chancellor.databinding.DialogAddTagBinding
import com.zentelor.chancellor.databinding.ItemCreateUserWithGroupHeaderBinding
import com.zentelor.chancellor.databinding.ItemDeviceBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.VPNDeviceDetailDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.decorateSimpleSelectItemRow
import com.zentelor.chancellor.helpers.getIPDisplay
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.RVHeader
import com.zentelor.chancellor.view.EditTextView

class CreateUserWithGroupDialog(context: Context, val affiliatedTag: FWTag, private val finishCallback: (tag: FWTag)->Unit): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogAddTagBinding

    /**
     * Stored as a string with default "4" and parsed with toInt; the 0 fallback applies only when
     * getString returns null. Each device row passes it to getLastActivityText.
     */
    val sortCommand: Int = SP.getInstance().getString("device_sort_by", "4")?.toInt() ?: 0

    /**
     * Stays null until the header row is first bound, so updateButtons and saveValue do nothing
     * before that.
     */
    var nameEdit: EditTextView? = null

    val hMargin: Int = mContext.resources.getDimension(R.dimen.item_padding_large).toInt()
    val dp16: Int = mContext.resources.getDimension(R.dimen.size_normal).toInt()
    val bMargin: Int = mContext.resources.getDimension(R.dimen.bottom_space).toInt()

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAddTagBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    fun updateButtons() {
        val nameEdit = nameEdit ?: return

        // Checks the untrimmed value, so a whitespace-only name enables Save, but saveValue then
        // stops at the empty check.
        binding.navbar.enableRightClick(nameEdit.value.isNotEmpty())
    }

    private fun saveValue() {
        val nameEdit = nameEdit ?: return

        // beforeSave runs before hasInputError so validators, such as the header's 32-character
        // limit, have reported before the check.
        this@CreateUserWithGroupDialog.beforeSave()
        if (this@CreateUserWithGroupDialog.hasInputError()) {
            return
        }

        val name = nameEdit.value.trim()

        if (name.isEmpty()) return  // nothing happen

        // The duplicate check covers both user tags and group tags. The affiliated tag is skipped
        // by uid, so keeping the group's current name is allowed.
        val tags = fwBox.userTags.values.plus(fwBox.tags.values)

        for (tag in tags) {
            if (tag.name == name && tag.uid != affiliatedTag.uid) {
                DialogUtil.showErrorMessage(
                    LocalizationUtil.getString(
                        if (fwBox.hasFeature("USERS"))
                            R.string.user_error_same
                        else
                            R.string.tagName_error_same
                    )
                )
                return
            }
        }

        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineMain {
            val commands = ArrayList<FWCommand>()
            // The group is referenced by its name here, not by uid.
            commands.add(FWTagApi.buildCreateTagCommand(name, "user", affiliatedTag.name))

            AnalyticsHelper.recordEvent(CreateUserWithGroupDialog::class.java, "create_user")

            // The batch runs on the IO dispatcher and the rest of the block resumes on the main
            // coroutine.
            val response =  CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(fwBox.group, commands) }

            if (!response.isValid) {
                DialogUtil.waitingForResponseDone()
                DialogUtil.showErrorMessage(response)
                return@coroutineMain
            }

            // A valid response without a "tag:create" entry is still treated as a failure, using
            // the response's error message.
            val data = response.getBatchResultDataJSON("tag:create")
            if (data == null) {
                DialogUtil.waitingForResponseDone()
                DialogUtil.showErrorMessage(response.errorMessage)
                return@coroutineMain
            }
            val newTag = FWTag()
            newTag.fromJSON(data)
            fwBox.userTags[newTag.key] = newTag

            // This local shadows the affiliatedTag field. When the response carries affiliatedTag
            // JSON, both the local and the field are filled from it; otherwise the local has only
            // the uid.
            val affiliatedTag = FWTag()
            affiliatedTag.uid = newTag.affiliatedTag
            data.optJSONObject("affiliatedTag")?.let {
                affiliatedTag.fromJSON(it)
                this@CreateUserWithGroupDialog.affiliatedTag.fromJSON(it)
            }

            // A name that is not a UUID is replaced with one from FWTagApi.newUserGroupName before
            // the update command is built.
            if (!TextUtil.isUUID(affiliatedTag.name)) {
                affiliatedTag.name = FWTagApi.newUserGroupName()
            }

            // The list is reused for the second batch, so the create command is cleared first.
            commands.clear()
            commands.add(FWTagApi.buildUpdateTagCommand(affiliatedTag.key, affiliatedTag.name))
            var needInit = false
            // Starts from the beginning of today in the box's zone and subtracts 6 * 24 * 3600 =
            // 518400.
            val oldest = DateHelper.getTodayBeginTs(fwBox.zoneId) - 6 * 24 * 3600
            affiliatedTag.getDevices(fwBox).forEach { device ->
                commands.add(FWTagApi.buildSyncAppTimeUsageToTagsCommand(device.targetKey, oldest))
                needInit = true
            }
            // The init command is added only when at least one device got a sync command. An empty
            // group sends just the name update.
            if (needInit) commands.add(FWBoxApi.buildInitCommand(fwBox.gid))
            val response2 =  CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(fwBox.group, commands) }
            // The raw name and the init results are applied only when the batch is valid. Results
            // with an empty command name are passed to processInitResult and doAfterLoad.
            if (response2.isBatchValid()) {
                affiliatedTag.raw?.put("name", affiliatedTag.name)

                response2.forEachBatchResult2 { cmdName, data ->
                    if (cmdName.isEmpty()) {
                        val result = FWBoxLoader.processInitResult(fwBox.group, data)
                        FWBoxLoader.doAfterLoad(fwBox.gid, result)
                    }
                }
            }

            // This runs whether or not the second batch succeeded. The manager's stored state and
            // the local fwBox both get the group under newTag.affiliatedTag and the user under
            // newTag.key.
            FWBoxManager.getInstance().updateInitFix(fwBox.gid) {
                it.tags[newTag.affiliatedTag] = affiliatedTag
                it.userTags[newTag.key] = newTag
            }
            fwBox.tags[newTag.affiliatedTag] = affiliatedTag
            fwBox.updateCache()

            // The dialog is dismissed before finishCallback runs, so the callback sees it already
            // closed.
            DialogUtil.waitingForResponseDone()
            dismiss()
            finishCallback(newTag)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(CreateUserWithGroupDialog::class.java)

        // ADJUST_PAN pans the window to keep the focused field visible instead of resizing it.
        this.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        binding.navbar.setCenterText(LocalizationUtil.getString(R.string.user_create_from_group_title))
        binding.navbar.onlyShowLeftIcon(true)
        binding.navbar.setRightText(LocalizationUtil.getString(R.string.save))
        binding.navbar.setLeftClick {
            nameEdit?.let {
                DialogUtil.closeKeyboard(it.editText)
            }
            dismiss()
        }
        binding.navbar.setRightClick {
            saveValue()
        }

        setTwoLayerTheme()

        // There are two row types: the name header (RVHeader) and one row per device (IDevice).
        binding.rv.linear().setup {
            addType<RVHeader>(R.layout.item_create_user_with_group_header)
            addType<IDevice>(R.layout.item_device)
            onBind {
                if (itemViewType == R.layout.item_create_user_with_group_header) {

                    // The binding is cached on the holder so a recycled view is not bound again.
                    if (viewBinding == null) {
                        viewBinding = ItemCreateUserWithGroupHeaderBinding.bind(itemView)
                    }

                    val bd = viewBinding as ItemCreateUserWithGroupHeaderBinding

                    // The text-change and validation handlers are set on every bind of the header.
                    bd.name.onTextChanged {
                        updateButtons()
                    }

                    bd.name.setValidate {
                        val errors = ArrayList<String>()
                        if (it.length > 32) errors.add(LocalizationUtil.getStringMustache(R.string.name_length_invalid, "length", 32))
                        errors
                    }

                    // Only the first bind prefills the group's name, focuses the field and adds it
                    // to mEditViewItems, so a rebind does not reset what the user typed.
                    if (nameEdit == null) {
                        nameEdit = bd.name

                        bd.name.setValue(affiliatedTag.name)
                        bd.name.editText.requestFocus()

                        mEditViewItems.add(nameEdit!!)
                        updateButtons()
                    }

                    return@onBind
                }

                if (viewBinding == null) {
                    viewBinding = ItemDeviceBinding.bind(itemView)
                }

                val bd = viewBinding as ItemDeviceBinding

                val device = getModel<IDevice>()

                bd.deviceName.text = device.name2
                bd.deviceItemIcon.initView(fwBox, device as IFWPolicyHolder)

                val lastActiveText = device.getLastActivityText(fwBox, sortCommand)

                val ipLabel = device.getIPDisplay()

                bd.deviceIp.text = ipLabel

                // Use last activity
                bd.lastActive.text = lastActiveText

                bd.status.removeAllViews()

                // Clicks on host devices and WireGuard peers open their detail dialogs. Any other
                // IDevice type does nothing.
                itemView.setSafeOnClickListener {
                    if (device is FWHosts.FWHost) {
                        DeviceDetailDialog.gotoDetail(mContext, device)
                    } else if (device is FWPolicyWireguardPeer) {
                        VPNDeviceDetailDialog(mContext, device).showFromRight()
                    }
                }

                val itemLayoutParams = itemView.layoutParams
                (itemLayoutParams as RecyclerView.LayoutParams).apply {
                    marginStart = hMargin
                    marginEnd = hMargin
                    // modelPosition counts models only, excluding the header. For three devices,
                    // the first gets top margin dp16, the third gets bMargin and the middle one
                    // gets neither.
                    topMargin = if (modelPosition == 0) dp16 else 0
                    bottomMargin = if (modelPosition == modelCount - 1) bMargin else 0
                }

                itemView.layoutParams = itemLayoutParams

                itemView.decorateSimpleSelectItemRow(modelCount, modelPosition)
            }
        }
        // The header is added before setModels so it shows above the device rows, and animation is
        // turned off.
        binding.rv.bindingAdapter.addHeader(RVHeader(), animation = false)

        // Devices are sorted by the lowercase of name2, so "alpha" comes before "Beta".
        val models = affiliatedTag.getDevices(fwBox)
            .sortedBy { it.name2.lowercase() }

        binding.rv.setModels(models)
        binding.dialog.setOnTouchListener { _, _ ->
            blurAllInputs()
            // Returning false leaves the touch unconsumed after inputs are blurred.
            false
        }
        binding.noData.visibility = if (models.isEmpty()) View.VISIBLE else View.GONE

        onKeyboardChanged {
            blurAllInputs()
        }

        // If the header has not been bound yet, this returns early, and the header's own bind
        // calls it again.
        updateButtons()
        DialogUtil.showKeyboard()
    }
}
