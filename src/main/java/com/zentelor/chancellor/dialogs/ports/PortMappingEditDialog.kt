/*
 * Bottom dialog that edits a port-forwarding rule by writing each input row straight into the
 * passed PortMapping, so the object holds the user's edits while the dialog is open. When the
 * mapping has raw JSON, a copy is kept and dismissing re-parses that JSON into it, undoing the
 * edits. The dport and toPort rows re-validate each other on blur, and submit stays disabled until
 * the mapping is valid and a device is chosen. Allowed-source state is loaded from the box's
 * policy rules and later replaced by FWChangeAllowSourceEvent. Submitting checks for mappings that
 * already use the same ports, asks to replace them, then saves on an IO coroutine.
 */
package com.zentelor.chancellor.dialogs.ports

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWChangeAllowSourceEvent
import com.zentelor.chancellor.data.AllowSourceSelectData
import com.zentelor.chancellor.data.AllowSourceType
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.databinding.DialogPortForwardingCreateBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.PortForwardInterfaceDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.ValidateUtil
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.PortMapping
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ListOptionsView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * portMapping is mutated in place by every row, and mHost is only the initial forwarding target.
 */
class PortMappingEditDialog(context: Context, val portMapping: PortMapping, private val mHost: IDevice?, val updateCallback: () -> Unit) : AbstractBottomDialog2(context) {
  internal lateinit var binding: DialogPortForwardingCreateBinding

  /**
   * Null keeps the submit button disabled; the forwardTo row replaces it when the user picks a
   * device.
   */
  internal var _device: IDevice? = mHost
  internal var _allowType = AllowSourceType.ANY_SOURCES
  /**
   * Allowed-source rules shown by allowSelect; onCreate loads them for an existing mapping, and
   * events replace them.
   */
  internal var _rules: List<FWPolicyRules.FWPolicyRule> = emptyList()

  /**
   * Non-null only when the mapping had raw JSON, and then it tells onDismiss to revert the live
   * object.
   */
  internal var oldPortMapping: PortMapping? = null

  override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
    // Inflates with the dialog's own layoutInflater; the inflater and container arguments are not
    // used.
    binding = DialogPortForwardingCreateBinding.inflate(layoutInflater)
    setContentView(binding.root)
    return binding.root
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onFWChangeAllowSourceEvent(event: FWChangeAllowSourceEvent) {
    _allowType = event.type
    _rules = event.rules
    // An event that selects specific sources but carries no rules is shown as NONE rather than as
    // an empty selection.
    if (_allowType == AllowSourceType.SELECTED_SOURCES && _rules.isEmpty()) _allowType = AllowSourceType.NONE
    updateAllowSelect()
  }

  internal fun updateSubmitButton() {
    binding.navbar.enableRightClick(portMapping.isValid() && _device != null)
  }

  private fun updateAllowSelect() {
    // The protocol is passed so the source picker reflects the currently chosen tcp or udp.
    binding.allowSelect.initView(mContext, AllowSourceSelectData(_allowType, _rules, _rules, "port_forwarding", portMapping.protocol), false)
    binding.allowTips.setText(_allowType.getDescription("port_forwarding"))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AnalyticsHelper.recordScreenEntered(PortMappingEditDialog::class.java)
    binding.navbar.setLeftClick {
      dismiss()
    }

    setTwoLayerTheme()

    onDismiss = {
      // restore changes
      if (oldPortMapping != null) {
        // Re-parses the stored JSON into the same object the caller holds, discarding any edits
        // made in this dialog.
        portMapping.parseFromJson(portMapping.raw!!)
      }
    }

    onKeyboardChanged {
      blurAllInputs()
    }

    // A new mapping (no raw) starts with no rules and ANY_SOURCES; an existing one starts at NONE
    // and is refined below.
    _rules = if (portMapping.raw == null) ArrayList() else fwBox.mPolicyRules.getPortForwardingAllowRules(fwBox, portMapping)
    _allowType = if (portMapping.raw == null) AllowSourceType.ANY_SOURCES else AllowSourceType.NONE
    // Example: rules [mac, ip] give ANY_SOURCES, rules [ip] give SELECTED_SOURCES, and no rules
    // leave the starting value.
    if (_rules.any { it.type == "mac" }) {
      _allowType = AllowSourceType.ANY_SOURCES
    } else if (_rules.isNotEmpty()) {
      _allowType = AllowSourceType.SELECTED_SOURCES
    }

    // keep a copy
    if (portMapping.raw != null) {
      // Snapshot taken after the allow-source setup, before any row can modify portMapping.
      oldPortMapping = PortMapping().apply { parseFromJson(portMapping.raw!!) }
    }

    val view = ListOptionsView<String>(mContext)
    // Index i in this list lines up with the label list, so the selected label maps to the stored
    // protocol value.
    val protocols = arrayListOf("tcp", "udp")
    view.setupView(
      arrayListOf(
        LocalizationUtil.getString(R.string.main_portMapping_protocol_tcp),
        LocalizationUtil.getString(R.string.main_portMapping_protocol_udp),
      ), { i, _ ->
        portMapping.protocol = protocols[i]

        // Re-runs dport validation after a protocol switch, but only when a port is already
        // entered.
        if (portMapping.dport.isNotEmpty()) {
          binding.dport.validateValue()
        }

        // Only rules without a pid follow the new protocol; rules with a pid keep their own.
        _rules.filter { it.pid.isNullOrEmpty() }.forEach {
          it.protocol = portMapping.protocol
        }
        updateAllowSelect()
      }, protocols.indexOf(portMapping.protocol)
    )


    binding.protocolOptionsContainer.addView(view)

    binding.forwardTo.initView(mContext, _device)
    binding.forwardTo.onChanged = {
      _device = it
      updateSubmitButton()
    }


    binding.firewallSection.visibility = if (fwBox.hasFeature("multiple_network_interfaces")) View.VISIBLE else View.GONE

    // Treated as false when there is no network config or no WAN list.
    val hasStaticWan = fwBox.networkConfig?.wanInterfaces?.any{
      it.intf.ipAllocation == FWNetworkIPAllocation.static
    } ?:false

    // The WAN row appears if an external IP is already set, the box supports VPN port forwarding,
    // or any WAN uses static allocation.
    if (portMapping.extIP.isNotEmpty() || fwBox.hasFeature("VPN_PORT_FORWARDING") || hasStaticWan) {
      binding.wanIpAddress.visibility = View.VISIBLE
      binding.wanIpAddress.setValueText(portMapping.getInterfaceName(fwBox))
      binding.wanIpAddress.setClickListener {
        // WanInfoUpdater stores the chosen WAN uuid and address, then refreshes this row.
        PortForwardInterfaceDialog(mContext, portMapping.wanUUID, portMapping.extIP, WanInfoUpdater(this@PortMappingEditDialog)).showFromRight()
      }
      // With the WAN row shown above it, dport is no longer marked as the first row.
      binding.dport.setFirstRow(false)
    }

    binding.serviceName.setValueText(portMapping.description)
    binding.serviceName.setHint(LocalizationUtil.getString(R.string.nm_port_forwarding_service_placeholder))
    binding.serviceName.onInputBlurred = {
      portMapping.description = it
      updateSubmitButton()
    }
    // Service name is optional, so it never reports an error.
    binding.serviceName.validate = { null }
    binding.serviceName.adjustLayout()

    binding.dport.setValueText(portMapping.dport)
    binding.dport.setHint(LocalizationUtil.getString(R.string.nm_port_forwarding_port_placeholder))
    // Example: entering 8080 while toPort is blank copies 8080 into toPort, then both rows are
    // validated.
    binding.dport.onInputBlurred = {
      portMapping.dport = it
      if (PortMapping.isPortValid(it)) {
        if (binding.toPort.value.isEmpty()) {
          portMapping.toPort = it
          binding.toPort.setValueText(it)
        }
        binding.dport.validateValue()
        binding.toPort.validateValue()
      } else {
        // An invalid dport still triggers toPort re-validation when toPort holds a value.
        if (portMapping.toPort != "") {
          // revalidate toPort
          binding.toPort.validateValue()
        }
      }
      updateSubmitButton()
    }

    binding.dport.isRequired = true
    // Returns null when valid; otherwise a one-element error list, either for a bad port or for a
    // range that isSamePortRange says does not match the current toPort.
    binding.dport.validate = {
      if (!PortMapping.isPortValid(it)) {
        arrayListOf(LocalizationUtil.getString(R.string.alarm_setting_ignore_port_input_error, it))
      } else if (PortMapping.isValidRange(it) && !PortMapping.isSamePortRange(it, portMapping.toPort)) {
        arrayListOf(LocalizationUtil.getString(R.string.nm_edit_port_range_not_same_error, it))
      } else {
        null
      }
    }
    binding.dport.setInputType(InputType.TYPE_CLASS_PHONE)

    binding.toPort.setValueText(portMapping.toPort)
    binding.toPort.setHint(LocalizationUtil.getString(R.string.nm_port_forwarding_port_placeholder))
    binding.toPort.onInputBlurred = {
      portMapping.toPort = it
      if (portMapping.dport != "") {
        binding.dport.validateValue()
      }
      updateSubmitButton()
    }


    binding.toPort.isRequired = true
    binding.toPort.validate = {
      if (!PortMapping.isPortValid(it)) {
        arrayListOf(LocalizationUtil.getString(R.string.alarm_setting_ignore_port_input_error, it))
      } else if (PortMapping.isValidRange(it) && !PortMapping.isSamePortRange(it, portMapping.toPort)) {
        arrayListOf(LocalizationUtil.getString(R.string.nm_edit_port_range_not_same_error, it))
      } else {
        null
      }
    }
    binding.toPort.setInputType(InputType.TYPE_CLASS_PHONE)

    val items = arrayOf<BaseClickableRowItemView>(
      binding.forwardTo,
      binding.toPort,
    )
    // Groups forwardTo and toPort into one row list.
    ClickableRowItemListView.makeList(items)

    updateAllowSelect()


    binding.navbar.setRightClick {
      // beforeSave runs before the error check, so its result is what hasInputError sees.
      beforeSave()
      if (hasInputError()) return@setRightClick

      // Other mappings whose external ports collide with this one; saving with them replaces them.
      val overlapMappings = PortMapping.getDPortUsedMappings(fwBox, portMapping)
      if (overlapMappings.isNotEmpty()) {
        val protocol = portMapping.protocol.uppercase(Locale.getDefault())
        val confirmDialog = ConfirmDialogVertical(
          mContext,
          title = LocalizationUtil.getString(R.string.nm_port_forwarding_replace_title),
          message = when {
            // Message choice by overlap count: exactly 1 names the port, up to 5 lists them, and
            // more adds a count; for example 8 overlaps give num = 3.
            overlapMappings.size == 1 -> {
              LocalizationUtil.getStringMustache(R.string.nm_port_forwarding_replace_message, "protocol", protocol, "port", overlapMappings[0].dport)
            }
            overlapMappings.size <= 5 -> {
              LocalizationUtil.getStringMustache(
                R.string.nm_port_forwarding_replace_less_5_message,
                "protocol", protocol,
                "ports", overlapMappings.joinToString(", ") { it.dport }
              )
            }
            else -> {
              LocalizationUtil.getStringMustache(
                R.string.nm_port_forwarding_replace_more_5_message,
                "protocol", protocol,
              "ports", overlapMappings.joinToString(", ") { it.dport },
              "num", (overlapMappings.size - 5))
            }
          },
          confirm = LocalizationUtil.getString(R.string.replace),
          cancel = LocalizationUtil.getString(R.string.cancel),
          confirmCallback = { save(overlapMappings) }
        )
        confirmDialog.highlightConfirmButton()
        confirmDialog.show()
        return@setRightClick
      } else {
        // No overlaps, so save proceeds without a confirmation dialog.
        save(arrayListOf())
      }
    }

    // Initial validation runs only on filled fields, so a new blank mapping opens without error
    // messages.
    if (binding.dport.value.isNotEmpty()) {
      binding.dport.validateValue()
    }

    if (binding.toPort.value.isNotEmpty()) {
      binding.toPort.validateValue()
    }

    // These inputs are registered with the base dialog's edit-item list.
    mEditViewItems.add(binding.serviceName)
    mEditViewItems.add(binding.dport)
    mEditViewItems.add(binding.toPort)


    // Sets the initial submit state from the loaded mapping and device.
    updateSubmitButton()

    initDeleteButton()
  }

  private fun initDeleteButton() {
    // Delete is offered only for mappings that already exist, meaning they have raw JSON.
    binding.delete.visibility = if (portMapping.raw == null) View.GONE else View.VISIBLE

    binding.delete.setButtonTextRed()
    binding.delete.adjustLayout()
    binding.delete.setClickListener {
      // Confirmation has no message body; DeleteButtonCoroutineAction runs only if the user
      // confirms.
      ConfirmDialogVertical(
        mContext,
        title = LocalizationUtil.getString(R.string.nm_port_forwarding_delete_title),
        message = "",
        confirm = LocalizationUtil.getString(R.string.delete),
        cancel = LocalizationUtil.getString(R.string.cancel),
        confirmCallback = DeleteButtonCoroutineAction(this@PortMappingEditDialog)
      ).apply {
        highlightConfirmButton()
        show()
      }
    }
  }

  /**
   * Runs saveWithOverlaps (PortMappingEditDialogSave.kt) off the main thread.
   */
  fun save(overlapMappings: List<PortMapping>) {
    // Runs on the IO coroutine helper, so saveWithOverlaps does not block the UI thread.
    CoroutinesUtil.coroutineIO {
      saveWithOverlaps(overlapMappings)
    }
  }
}
