/*
 * Shows and edits the mute rules of one alarm in a bottom dialog, with sections for devices,
 * ports, target lists and destinations. initView reads the matching rules from
 * fwBox.mExceptionRules and splits them into four buckets. It fills a section only when mAlarm
 * says that kind of muting is supported; the device section is always filled. Add buttons open
 * sub-dialogs and pass them helper objects that hold this dialog, and a new rule comes back
 * through processResult, which stores it and rebuilds the view. Each row's delete menu comes from
 * registerDeleteAction, and dismissing the dialog runs updateCallback.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.dialogs.alarms.saveDestinationRule as saveDestinationRuleAsync
import kotlin.jvm.internal.Ref
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWDismissTargetListDialog
import com.zentelor.chancellor.common.SetRuleTargetEvent
import com.zentelor.chancellor.data.TargetListType
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.databinding.DialogAlarmSettingCategoryMuteBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.dialogs.alarmsettings.MutePortDialog
import com.zentelor.chancellor.dialogs.rules.ApplyToDeviceListDialog
import com.zentelor.chancellor.dialogs.rules.TargetListDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWExceptionRules
import com.zentelor.chancellor.model.FWExceptionRules.FWExceptionRule
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.IVPNDevice
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.OperationItemView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * mAlarm supplies the alarm type, its category and its support flags. broNoticeType narrows the
 * rule lookup, and updateCallback is the caller's hook that runs on every dismiss.
 */
class AlarmSettingCategoryMuteDialog (
    context: Context,
    val mAlarm: FWAlarms.FWAlarm,
    val broNoticeType: String,
    val updateCallback: () -> Unit ,
): AbstractBottomDialog2(context)  {
    private lateinit var binding: DialogAlarmSettingCategoryMuteBinding

    /**
     * Lowercased with the default locale and fed into the network tips template, so a category
     * "Video" shows as "video".
     */
    val categoryTitle = mAlarm.category.lowercase(Locale.getDefault())

    /**
     * The passed inflater and container are ignored in favour of the dialog's own layoutInflater.
     * binding is lateinit, so any use of it before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAlarmSettingCategoryMuteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    //after select scope
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetRuleTargetEvent(event: SetRuleTargetEvent) {
        // An empty rule list excludes nothing, so the picker offers every selectable item that
        // passes the alarm-type filter.
        val selectableDeviceItems = getMuteDeviceSelectableItems(listOf())
        ApplyToDeviceListDialog(mContext,
            LocalizationUtil.getString(R.string.alarm_setting_ignore_destination_apply_to),
            { selectableDeviceItems },
            allowAllDevices = true
        ) {
            //process exception rule scope
            EventBus.getDefault().post(FWDismissTargetListDialog())
            // The spinner started here stays up while the IO request runs.
            DialogUtil.waitingForResponseStart()
            // The device stays null when the picker returns null, which it may do because
            // allowAllDevices is true, and null is passed on unchanged.
            var device: IFWPolicyHolder? = null
            if (it != null) {
                device = it
            }
            CoroutinesUtil.coroutineIO {
                // The chosen holder is wrapped in a Ref.ObjectRef, so TargetListRequest gets a
                // mutable holder along with the original event.
                TargetListRequest(this@AlarmSettingCategoryMuteDialog, Ref.ObjectRef<IFWPolicyHolder?>().also { it.element = device }, event).execute()
            }
        }.show()
    }

    /**
     * A null dataJSON shows the failure message and changes nothing. Otherwise the response is
     * parsed into a new rule, inserted in sorted order into the cached rules, and the sections are
     * rebuilt so the new row appears without another fetch.
     */
    internal fun processResult(result: FWResult) {
        val dataJSON = result.dataJSON
        if (dataJSON == null) {
            DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.alarm_setting_alarmType_failure))
        } else {
            val exceptionRule = FWExceptionRule()
            exceptionRule.parseFromJson(dataJSON)
            fwBox.mExceptionRules.addRuleAndSort(exceptionRule)
            initView()
        }
    }

    internal fun initView() {
        CoroutinesUtil.coroutineMain {
            var rules = fwBox.mExceptionRules.getMuteRules(fwBox, mAlarm.type, broNoticeType)
            val muteTargetListRules = mutableListOf<FWExceptionRule>()
            val muteTargetRules = mutableListOf<FWExceptionRule>()
            val muteMappingPort = mutableListOf<FWExceptionRule>()
            val muteDestinationRules = mutableListOf<FWExceptionRule>()
            rules.forEach {
                // UPnP rules with a non-empty private or public port, or with iType
                // "deviceAppPort", go to the port bucket, and return@forEach skips the other
                // checks like a continue. An ALARM_UPNP rule with p.upnp.private.port "8080"
                // therefore lands in ports even if ifTargetList is true.
                if(it.alarmType == "ALARM_UPNP") {
                    if(it.raw?.optString("p.upnp.private.port")?.isNotEmpty() == true ||
                        it.raw?.optString("p.upnp.public.port")?.isNotEmpty() == true ||
                        it.iType == "deviceAppPort") {
                        muteMappingPort.add(it)
                        return@forEach
                    }
                }
                // The target-list flag is checked first. A non-device rule goes to destinations
                // only if its target is non-empty and differs from parentalControlName. Everything
                // else goes to the device section, including a rule whose target is "".
                if(it.ifTargetList) {
                    muteTargetListRules.add(it)
                } else if(!it.isDeviceRule() && it.target.isNotEmpty() && it.target != mAlarm.parentalControlName) {
                    muteDestinationRules.add(it)
                } else {
                    muteTargetRules.add(it)
                }
            }

            if(muteTargetRules.size>1) {
                // The sort is by policy holder key, and sortBy puts rules whose holder or key is
                // null first.
                muteTargetRules.sortBy { it.getExceptionPolicyHolder(fwBox)?.key }
            }
            initMuteDevice(muteTargetRules)

            // Unsupported sections are hidden outright.
            if(mAlarm.supportMuteByPort()) {
                initMutePort(muteMappingPort)
            } else {
                binding.mutePort.visibility = View.GONE
            }

            if(mAlarm.supportMuteByTargetList()) {
                initMuteTargetList(muteTargetListRules)
            } else {
                binding.muteTargetList.visibility = View.GONE
            }

            // This step must stay after the target-list step, because initMuteDestination reads
            // the target list's visibility.
            if(mAlarm.supportMuteByDestination()) {
                initMuteDestination(muteDestinationRules)
            } else  {
                binding.muteDestination.visibility = View.GONE
            }
        }
    }

    /**
     * Rules that resolve to no policy holder add no key, so they exclude nothing.
     */
    internal fun getMuteDeviceSelectableItems(rules: List<FWExceptionRules.FWExceptionRule>): List<IFWPolicyHolder> {
        //selectable items, excluding those already muted by the given rules
        val exceptionDeviceList = rules.mapNotNull { rule ->
            (rule.getExceptionPolicyHolder(fwBox)?.key) }
        var selectableItems = fwBox.getSelectableItems(null) { true }.filter { !exceptionDeviceList.contains(it.key) }
        // VPN client alarms offer only VPN networks and VPN devices. New-device alarms offer only
        // non-VPN networks, so for them the picker lists no devices.
        if( mAlarm.type == "ALARM_VPN_CLIENT_CONNECTION") {
            selectableItems = selectableItems.filter {
                (it is FWNetwork && it.intf is FWNetworkVPN) || (it is IVPNDevice)
            }
        } else if(mAlarm.type == "ALARM_NEW_DEVICE") {
            //new device alarms can only be muted per network, VPN networks excluded
            selectableItems = selectableItems.filter {
                it is FWNetwork && it.intf !is FWNetworkVPN
            }
        }
        return selectableItems
    }

    /**
     * The selectable items are computed on each click from the rules passed in, so devices muted
     * by the current rows are left out.
     */
    private fun initMuteDevice(rules: List<FWExceptionRules.FWExceptionRule>) {
        binding.muteDevice.initView("") {
            val selectableItems = getMuteDeviceSelectableItems(rules)
            ApplyToDeviceListDialog(mContext,
                if(mAlarm.type == "ALARM_NEW_DEVICE")
                    LocalizationUtil.getString(R.string.alarm_setting_ignore_network_list_title)
                else
                    LocalizationUtil.getString(R.string.alarm_setting_ignore_device_list_title),
                selectableItems = { selectableItems },
                tips = if(mAlarm.type == "ALARM_NEW_DEVICE")
                    LocalizationUtil.getStringMustache(R.string.alarm_setting_ignore_network_list_tips, "categoryTitle", categoryTitle) else "",
                callback = MuteDeviceConfirmAction(this)
            ).show()
        }

        // New-device alarms are muted per network, so the header and button text are changed to
        // network wording.
        if(mAlarm.type == "ALARM_NEW_DEVICE") {
            binding.muteDevice.setTitle(LocalizationUtil.getString(R.string.alarm_setting_ignore_network_header))
            binding.muteDevice.setButtonText(LocalizationUtil.getString(R.string.alarm_setting_ignore_network_add))
        }

        // An empty list hides the row container instead of showing an empty list.
        if(rules.isEmpty() ) {
            binding.muteDevice.mContainer.visibility = View.GONE
        } else {
            binding.muteDevice.mContainer.visibility = View.VISIBLE
            ClickableRowItemListView.setAdapter(binding.muteDevice.mContainer,
                adapter = MuteDeviceRowAdapter(rules, this))
        }
    }


    /**
     * The add button opens an empty TargetListDialog in EXCEPTION mode with MuteTargetListNoOp as
     * its callback.
     */
    private fun initMuteTargetList(rules: List<FWExceptionRules.FWExceptionRule>) {
        binding.muteTargetList.initView("") {
            TargetListDialog(mContext,
                TargetListType.EXCEPTION,
                oldData = null,
                isLocalPortTargetList = false,
                callback = MuteTargetListNoOp
            ).show()
        }
        // This section's rows live in a nested binding's container, not in mContainer like the
        // other sections.
        val container = binding.muteTargetList.binding.container
        if(rules.isEmpty() ) {
            container.visibility = View.GONE
        } else {
            container.visibility = View.VISIBLE
            ClickableRowItemListView.setAdapter(container,
                adapter = MuteTargetRuleAdapter(rules, this))
        }
    }

    private fun initMutePort(rules: List<FWExceptionRules.FWExceptionRule>) {
        binding.mutePort.initView(LocalizationUtil.getString(R.string.alarm_setting_ignore_port_tips)) {
            MutePortDialog(mContext, PortMuteDialogAction(this)).show()
        }

        if(rules.isEmpty() ) {
            binding.mutePort.mContainer.visibility = View.GONE
        } else {
            binding.mutePort.mContainer.visibility = View.VISIBLE
            ClickableRowItemListView.setAdapter(binding.mutePort.mContainer,
                adapter = PortMuteRuleAdapter(rules, this))
        }
    }

    /**
     * Kotlin prefers a member over an extension with the same signature. The import alias is what
     * lets this call reach the top-level function instead of calling itself again. The work runs
     * on an IO coroutine.
     */
    internal fun saveDestinationRule(destName: String, device: IFWPolicyHolder?) {
        CoroutinesUtil.coroutineIO {
            this@AlarmSettingCategoryMuteDialog.saveDestinationRuleAsync(destName, device)
        }
    }

    private fun initMuteDestination(rules: List<FWExceptionRules.FWExceptionRule>) {
        // The tips text takes the lowercased category as its format argument.
        binding.muteDestination.initView(LocalizationUtil.getString(R.string.alarm_setting_ignore_destination_tips, mAlarm.category.lowercase(Locale.getDefault()))) {
            EditValueDialog(mContext).apply {
                setInitDialog(DestinationEditorConfigurator(this@AlarmSettingCategoryMuteDialog))
            }.show()
        }
        //the section title is only shown when the target list section is hidden
        if(binding.muteTargetList.visibility == View.VISIBLE) {
            binding.muteDestination.binding.viewTitle.visibility = View.GONE
        }
        // The same empty or filled container pattern as the other sections.
        if(rules.isEmpty() ) {
            binding.muteDestination.mContainer.visibility = View.GONE
        } else {
            binding.muteDestination.mContainer.visibility = View.VISIBLE
            ClickableRowItemListView.setAdapter(binding.muteDestination.mContainer,
                adapter = MuteDestinationRowAdapter(rules, this))
        }
    }

    //click to remove
    internal fun registerDeleteAction(view: BaseClickableRowItemView, rule: FWExceptionRule) {
        // Each click builds a fresh single-item OperationDialog whose only entry deletes this
        // rule.
        view.setClickListener { _ ->
            val list = mutableListOf<OperationItemView>()
            var operationDialog: OperationDialog? = null
            list.add(OperationItemView(mContext,
                null,
                R.drawable.delete_rule,
                LocalizationUtil.getString(R.string.policy_rule_delete),
                null,
                true
            ).apply {
                setTitleBold()
                setOnClickListener {
                    // The menu is dismissed and the spinner started before deleteMuteRule runs on
                    // an IO coroutine.
                    operationDialog?.dismiss()
                    DialogUtil.waitingForResponseStart(null)
                    CoroutinesUtil.coroutineIO {
                        deleteMuteRule(rule, view)
                    }
                }
            })
            operationDialog = OperationDialog(mContext, list)
            operationDialog.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen-entered event is recorded against this dialog's class.
        AnalyticsHelper.recordScreenEntered(AlarmSettingCategoryMuteDialog::class.java)

        binding.navigator.setTitle(this,
            LocalizationUtil.getString(R.string.alarm_setting_ignore)
        )  {
            dismiss()
        }

        // updateCallback runs on every dismiss, including dismissal through the navigator's back
        // action, so the caller can refresh after rules change.
        setOnDismiss {
            updateCallback.invoke()
        }

        // The sections are filled last, after the navigator title and dismiss hook are set.
        initView()
    }
}
