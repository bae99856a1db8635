/*
 * Runs a bottom dialog that creates a new tag, or a user when type is "user", from a typed name,
 * then applies it to a chosen set of devices. The list's header row holds the name field and an
 * add button. The first time the header is bound, the name field is captured into nameEdit, which
 * then controls whether Save is enabled. The add button opens AddDevicesToTagDialog and replaces
 * the list models with the picked devices. Save sends a create-tag batch command, stores the
 * returned tag in fwBox's maps, refreshes the cache, applies the tag to the listed devices and
 * passes it to finishCallback.
 */
package com.zentelor.chancellor.dialogs.devicegroup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWTagApi
import com.zentelor.chancellor.databinding.DialogAddTagBinding
import com.zentelor.chancellor.databinding.ItemAddTagHeaderBinding
import com.zentelor.chancellor.databinding.ItemDeviceBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.VPNDeviceDetailDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.decorateSimpleSelectItemRow
import com.zentelor.chancellor.helpers.getIPDisplay
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.RVHeader
import com.zentelor.chancellor.view.EditTextView

class AddTagDialog(context: Context, val type: String, private val finishCallback: (FWTag) -> Unit): AbstractBottomDialog2(context) {
    /**
     * Assigns the lateinit binding, which onCreate and every other method read, so it must run
     * before them.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAddTagBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Stays null until the header row is first bound; updateButtons and saveValue do nothing while
     * it is null.
     */
    private var nameEdit: EditTextView? = null

    private fun updateButtons() {
        if (nameEdit == null)
            return

        // Tests the untrimmed value, so a name of only spaces enables Save, but saveValue then
        // stops after trimming it to empty.
        binding.navbar.enableRightClick(nameEdit!!.value.isNotEmpty())
    }

    private fun saveValue() {
        if (nameEdit == null)
            return

        beforeSave()
        // Any input error ends the save here, before the duplicate check and before any request is
        // sent.
        if (hasInputError())
            return

        val name = nameEdit!!.value.trim()

        if (name.isEmpty()) {
            return
        }

        // check same name
        var found = false
        (fwBox.userTags.values + fwBox.tags.values).forEach {
            // Compares exact trimmed names against both user tags and tags, so "Kids" and "kids"
            // do not count as the same.
            if (it.name == name) {
                found = true
                return@forEach
            }
        }

        if (found) {
            // The message is chosen by the box's USERS feature, not by this dialog's type.
            DialogUtil.showErrorMessage(LocalizationUtil.getString(if (
                fwBox.hasFeature("USERS")) R.string.user_error_same else R.string.tagName_error_same)
            )
            return
        }

        // Every early return inside the coroutine below calls waitingForResponseDone before
        // leaving, so the waiting state is always closed.
        DialogUtil.waitingForResponseStart()

        CoroutinesUtil.coroutineMain {
            // create new tag
            val commands = mutableListOf<FWCommand>()
            commands.add(FWTagApi.buildCreateTagCommand(name, type, FWTagApi.newUserGroupName()))
            AnalyticsHelper.recordEvent(AddTagDialog::class.java, "create_user")
            // The batch runs on the IO context, and the coroutine resumes on the main thread with
            // the result.
            val createTagResult = CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(fwBox.group, commands) }

            if (!createTagResult.isValid) {
                DialogUtil.waitingForResponseDone()
                DialogUtil.showErrorMessage(createTagResult)

                return@coroutineMain
            }

            // A valid batch can still lack data for the "tag:create" entry; that case is reported
            // as an error too.
            val tagJSON = createTagResult.getBatchResultDataJSON("tag:create")
            if (tagJSON == null) {
                DialogUtil.waitingForResponseDone()
                DialogUtil.showErrorMessage(createTagResult.errorMessage)
                return@coroutineMain
            }

            val tag = FWTag()
            tag.fromJSON(tagJSON)
            // A user is stored in userTags under its key, and its affiliated tag goes into tags
            // under tag.affiliatedTag. When the response has no affiliatedTag object, that entry
            // carries only the uid.
            if (type == "user") {
                fwBox.userTags[tag.key] = tag
                val affiliatedTag = FWTag()
                affiliatedTag.uid = tag.affiliatedTag
                if (tagJSON.optJSONObject("affiliatedTag") != null) {
                    affiliatedTag.fromJSON(tagJSON.optJSONObject("affiliatedTag")!!)
                }
                fwBox.tags[tag.affiliatedTag] = affiliatedTag
            }
            else {
                fwBox.tags[tag.key] = tag
            }
            // Runs after both maps have changed, so the cache reflects the new tag.
            fwBox.updateCache()

            // Uses the policyId from the server response, so it must follow fromJSON.
            CoroutinesUtil.withContextIO { FWTagApi.applyTagBatchAsync(fwBox, getItems(), tag.policyId, type) }

            DialogUtil.waitingForResponseDone()
            dismiss()

            // Called after dismiss, so the callback sees the dialog already closed.
            finishCallback(tag)
        }
    }

    private fun getItems(): List<IDevice> =
        if (binding.rv.models == null) ArrayList<IDevice>() else binding.rv.models as List<IDevice>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        AnalyticsHelper.recordScreenEntered(this::class.java)
        // Resizes the window for the soft keyboard so the name field stays visible.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        binding.navbar.setCenterText(if (type == "user") LocalizationUtil.getString(R.string.user_create_new_title) else LocalizationUtil.getString(R.string.tag_create_title))
        binding.navbar.setLeftText(LocalizationUtil.getString(R.string.cancel))
        binding.navbar.setRightText(LocalizationUtil.getString(R.string.save))
        binding.navbar.setLeftClick {
            // Closes the keyboard first, because otherwise it would stay open after dismiss.
            if (nameEdit != null) {
                DialogUtil.closeKeyboard(nameEdit!!.editText)
            }
            dismiss()
        }
        binding.navbar.setRightClick {
            saveValue()
        }

        // 设置二级页面样式
        setTwoLayerTheme()

        binding.rv.linear().setup {
            addType<RVHeader>(R.layout.item_add_tag_header)
            addType<IDevice>(R.layout.item_device)

            onBind {
                if (itemViewType == R.layout.item_add_tag_header) {
                    val header = getBinding<ItemAddTagHeaderBinding>()

                    // The tips line is shown only when creating a user.
                    header.tips.visibility = if (type == "user") View.VISIBLE else View.GONE

                    // name
                    header.name.setHeadIcon(if (type == "user") R.drawable.ic_user else R.drawable.ic_tag, ColorUtil.getColorByResourceId(
                        R.color.primary_blue))
                    header.name.onTextChanged {
                        updateButtons()
                    }

                    header.name.setHint(LocalizationUtil.getString(if (type == "user") R.string.user_create_hint else R.string.tag_create_hint))
                    // An empty error list means the name is valid; a name of 33 characters yields
                    // one error.
                    header.name.setValidate {
                        val errors = ArrayList<String>()
                        if (it.length > 32) {
                            errors.add(LocalizationUtil.getStringMustache(R.string.name_length_invalid, "length" to 32))
                        }
                        errors
                    }
                    // onBind can run again for the header, so only the first binding is captured,
                    // focused and added to mEditViewItems.
                    if (nameEdit == null) {
                        nameEdit = header.name
                        header.name.editText.requestFocus()

                        mEditViewItems.add(header.name)

                        updateButtons()
                    }

                    header.add.setClickListener {
                        DialogUtil.closeKeyboard(header.name.editText)
                        // Passes the current device keys so they start out selected. The callback
                        // replaces the models entirely, keeps the order of getTaggableDevices and
                        // drops any selected key that is not in that list.
                        AddDevicesToTagDialog(mContext, null, type, getItems().map { it.key }.toSet()) { selected ->
                            // update binding.rv
                            val devices = fwBox.getTaggableDevices()

                            binding.rv.models = devices.filter {
                                selected.contains(it.key)

                            }
                        }.show()
                    }

                }
                else {
                    val binding = getBinding<ItemDeviceBinding>()
                    val model = getModel<IDevice>()
                    binding.deviceName.text = model.name2
                    binding.deviceItemIcon.initView(fwBox, model)


                    // Reads the sort setting on every bind, defaulting to "4", and passes it to
                    // getLastActivityText.
                    val orderType = SP.getInstance().getString("device_sort_by", "4")!!.toInt()


                    val timestampText = model.getLastActivityText(fwBox, orderType)

                    binding.deviceIp.text = model.getIPDisplay()
                    binding.lastActive.text = timestampText
                    // Clears the status views, because rows are recycled and could still hold
                    // views from an earlier bind.
                    binding.status.removeAllViews()

                    itemView.setSafeOnClickListener {
                        // Opens a detail view by concrete type; any other IDevice does nothing on
                        // click.
                        if (model is FWHosts.FWHost) {
                            DeviceDetailDialog.gotoDetail(mContext, model)
                        } else if (model is FWPolicyWireguardPeer) {
                            VPNDeviceDetailDialog(mContext, model).showFromRight()
                        }
                    }

                    val margin = mContext.resources.getDimension(R.dimen.item_padding_large).toInt()
                    val bottomSpace = mContext.resources.getDimension(R.dimen.bottom_space).toInt()
                    itemView.updateLayoutParams<RecyclerView.LayoutParams> {
                        marginStart = margin
                        marginEnd = margin
                        // Only the last row gets bottomSpace; with three devices, modelPosition 2
                        // equals modelCount - 1.
                        bottomMargin = if (modelPosition == (modelCount - 1)) bottomSpace else 0
                    }


                    itemView.decorateSimpleSelectItemRow(modelCount, modelPosition)

                }
            }

        }.addHeader(RVHeader(), animation = false)

        // Touching the dialog blurs the inputs, and returning false leaves the touch unconsumed.
        binding.dialog.setOnTouchListener { _, _ ->
            blurAllInputs()
            false
        }

        onKeyboardChanged {
            blurAllInputs()
        }

        // Returns at once if the header has not been bound yet; the header's first bind calls it
        // again.
        updateButtons()

        DialogUtil.showKeyboard()
    }




    /**
     * Assigned in setBinding; reading it earlier would throw.
     */
    private lateinit var binding: DialogAddTagBinding
}
