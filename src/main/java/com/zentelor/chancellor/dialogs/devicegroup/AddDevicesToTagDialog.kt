/*
 * A bottom dialog where the user ticks devices to add to or remove from a tag, or only picks
 * devices when tag is null, with a search bar to filter the list. In onCreate, the delegate's
 * selection listener fills changedDevices, and a non-empty list enables the right navbar button.
 * That button splits the changes into leaving and joining devices and passes them to
 * checkDeviceGroupConflict, which shows a confirm dialog whose callback runs
 * doApplyOnChangedDevices. binding is set in setBinding and delegate in onCreate, so updateView
 * and search work only after both have run.
 */
package com.zentelor.chancellor.dialogs.devicegroup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.brv.utils.bindingAdapter
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWTagApi
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.databinding.DialogAddDevicesToTagBinding
import com.zentelor.chancellor.delegate.ApplyToDeviceDelegate2
import com.zentelor.chancellor.delegate.SearchBarDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.view.ViewFinder

class AddDevicesToTagDialog constructor(
    context: Context,
    val tag: FWTag?,
    private val type: String,
    private val mInitSelectedKeys: Set<String>,
    private val finishCallback: (Set<String>) -> Unit
) : AbstractBottomDialog2(context) {

    private lateinit var delegate: ApplyToDeviceDelegate2
    private lateinit var binding: DialogAddDevicesToTagBinding
    //The devices selected include devices that added and removed
    var changedDevices: List<IDevice> = mutableListOf()
    /**
     * Built once at construction from fwBox.getTaggableDevices(tag), each device wrapped in a
     * CheckModel; search only ever filters this fixed list.
     */
    private val mItems: List<CheckModel> = fwBox.getTaggableDevices(tag).map { CheckModel(it) }


    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAddDevicesToTagBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * The right button is clickable only while the delegate reports at least one changed device.
     */
    private fun updateView() {
        binding.navbar.enableRightClick(changedDevices.isNotEmpty())
    }

    /**
     * Each query re-filters the full mItems with IDevice.match against fwBox, then sorts by
     * display name before handing the list to the delegate.
     */
    private fun search(q: String) {
        delegate.setItems(mItems.filter { (it.data as IDevice).match(fwBox, q) }
            .sortedBy { it.data.getName() })
    }

    /**
     * With a null tag nothing is sent to the server, and the caller just gets the keys of the
     * checked rows. Otherwise the batch call runs on the IO context between the waiting
     * indicator's start and done, and dismiss comes before finishCallback in both paths.
     */
    private fun doApplyOnChangedDevices() {
        if (tag == null) {
            dismiss()
            finishCallback(binding.rv.bindingAdapter.getCheckedModels<CheckModel>().map { it.data.key }
                .toSet())
            return
        }
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineMain {
            var type = tag.type
            // If the tag has no type but the first user tag in its policy is a known user tag in
            // fwBox, the batch is sent as "user"; e.g. type "" and userTags ["u1"] with "u1" in
            // fwBox.userTags gives "user".
            if (type.isEmpty() && tag.policy.userTags.isNotEmpty() && fwBox.userTags.containsKey(tag.policy.userTags[0])) {
                // fallback
                type = "user"
            }
            CoroutinesUtil.withContextIO {
                FWTagApi.applyTagBatchAsync(fwBox, changedDevices, tag.policyId, type)
            }
            DialogUtil.waitingForResponseDone()

            dismiss()
            finishCallback(binding.rv.bindingAdapter.getCheckedModels<CheckModel>().map { it.data.key }
                .toSet())
        }
    }

    /**
     * Picks one of three confirm dialogs, checked in order: joining devices already in another
     * known tag, only removals, or any other change. Each confirm button leads to
     * doApplyOnChangedDevices, and cancel applies nothing. The constructor's type field, not
     * tag.type, decides between the user and group wording.
     */
    private fun checkDeviceGroupConflict(
        allTagIds: Set<String>,
        tagId: String,
        leaveTagDevices: List<IDevice>,
        joinTagDevices: List<IDevice>
    ) {
        // Keeps devices that were not initially selected, already carry tags, and are not yet in
        // tagId. For example, a device newly ticked with tags ["g2"] while editing "g1" passes,
        // and it counts as a conflict below if "g2" is a key of fwBox.tags.
        val tagDevicesIds =
            changedDevices.filter { it.policy.tags.isNotEmpty() && !it.policy.tags.contains(tagId) && !mInitSelectedKeys.contains(it.key) }
        val conflictDevices = tagDevicesIds.filter { it.policy.tags.any { t -> allTagIds.contains(t) } }
        if (conflictDevices.isNotEmpty()) {
            // The title follows the first conflicting device: the user-change title if it belongs
            // to a user, otherwise the group title, including when getGroupOrUser returns null.
            val currentGroupOrUser = conflictDevices.firstOrNull()?.getGroupOrUser(fwBox)
            val isUser = currentGroupOrUser != null && currentGroupOrUser.isUser
            val title = LocalizationUtil.getString(if (isUser) R.string.device_user_change_title else R.string.device_group_change_title)
            val typeString = if (type == "user") LocalizationUtil.getString(R.string.user) else LocalizationUtil.getString(R.string.device_tag)

            val message = LocalizationUtil
                .getStringMustache(
                    R.string.device_group_change_hint,
                    arrayOf("num", conflictDevices.size, "type", typeString.lowercase())
                )

            ConfirmDialogVertical(
                context = mContext,
                title = title,
                message = message,
                confirm = LocalizationUtil.getString(R.string.action_confirm),
                cancel = LocalizationUtil.getString(R.string.cancel),
                confirmCallback = {
                    doApplyOnChangedDevices()
                }
            ).apply {
                highlightConfirmButton()
            }.show()
        }
        else if (leaveTagDevices.isNotEmpty() && joinTagDevices.isEmpty()) {
            // The title uses the localized type name, while the message receives the literal
            // "user" or "group".
            val title = LocalizationUtil.getStringMustache(R.string.group_delete_device_title, arrayOf("type", if (type == "user") LocalizationUtil.getString(R.string.user) else LocalizationUtil.getString(R.string.device_tag)))

            val message = LocalizationUtil
                .getStringMustache(
                    R.string.group_delete_device_message,
                    arrayOf("num", leaveTagDevices.size, "type", if (type == "user") "user" else "group")
                )
            ConfirmDialogVertical(context = mContext,
                title = title,
                message = message,
                confirm = LocalizationUtil.getString(R.string.action_confirm),
                cancel = LocalizationUtil.getString(R.string.cancel),
                confirmCallback = {
                    doApplyOnChangedDevices()
                }).apply {
                highlightConfirmButton()
            }.show()
        }
        // change device group or user
        else {
            val title =
                LocalizationUtil.getString(if (type == "user") R.string.device_user_change_policy_title else R.string.device_group_change_policy_title)
            val message =
                LocalizationUtil.getString(if (type == "user") R.string.device_user_change_policy_message else R.string.device_group_change_policy_message)
            ConfirmDialogVertical(context = mContext,
                title = title,
                message = message,
                confirm = LocalizationUtil.getString(R.string.action_confirm),
                cancel = LocalizationUtil.getString(R.string.cancel),
                confirmCallback = {
                    doApplyOnChangedDevices()
                }).apply {
                highlightConfirmButton()
            }.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(AddDevicesToTagDialog::class.java)

        binding.navbar.setLeftClick {
            dismiss()
        }

        binding.navbar.setRightClick {
            if (changedDevices.isEmpty()) return@setRightClick

            // When tag is null, tagId is an empty string.
            val allTagIds = fwBox.tags.keys
            val tagId = tag?.policyId ?: ""
            // A changed device that was initially selected can only have been unticked, so it is
            // leaving; every other changed device is joining. For example, initial keys {a, b} and
            // changed devices {b, c} give leave [b] and join [c].
            val leaveTagDevices = changedDevices.filter { mInitSelectedKeys.contains(it.key) }
            val joinTagDevices = changedDevices.filter { !mInitSelectedKeys.contains(it.key) }
            checkDeviceGroupConflict(allTagIds, tagId, leaveTagDevices, joinTagDevices)
        }

        // Without a tag, the dialog acts as a picker and the right button reads "done".
        if (tag == null) {
            binding.navbar.setRightText(LocalizationUtil.getString(R.string.done))
        }

        setTwoLayerTheme()

        delegate = ApplyToDeviceDelegate2(mContext, binding.rv, true)
        // The initial keys are applied to both the models and the delegate before initView, so the
        // list opens with the current members ticked.
        mItems.forEach { it.isChecked = mInitSelectedKeys.contains(it.data.key) }
        delegate.initSelectKeys(mInitSelectedKeys)

        // The delegate reports the changed devices (added and removed), which replace
        // changedDevices as a whole.
        delegate.selectChangeListenerOld = {
            this.changedDevices = it.map { item -> item as IDevice }
            updateView()
        }
        delegate.initView()

        val searchBarDelegate = SearchBarDelegate(mContext, ViewFinder(this), R.id.nav_bar_row, R.id.search_row)
        searchBarDelegate.alwaysShowNavigationBar = true
        searchBarDelegate.setSearchListener { q ->
            search(q)
        }
        searchBarDelegate.setCancelListener {
            search("")
        }
        // Fills the list with an empty query and starts with the right button disabled, since
        // changedDevices is still empty.
        search("")
        updateView()
    }

}
