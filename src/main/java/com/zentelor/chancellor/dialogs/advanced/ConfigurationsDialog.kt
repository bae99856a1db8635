/*
 * Builds a bottom-sheet screen of experimental box settings: a direct external access switch, an
 * SSH entry, notes on relocated ICMP and mDNS settings, a serial console entry, and DNS booster
 * and cache-clearing actions. onCreate records the screen visit, sets the navigator title, then
 * calls initViews, which checks the box's features to decide which sections appear. Network
 * requests run on an IO coroutine between waitingForResponseStart and waitingForResponseDone. An
 * event subscription closes the dialog when the network configuration is discarded.
 */
package com.zentelor.chancellor.dialogs.advanced

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.databinding.DialogConfigurationsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.features.dnsbooster.DNSBoosterDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class ConfigurationsDialog(context: Context) : AbstractBottomDialog2(context) {

  private lateinit var binding: DialogConfigurationsBinding

  /**
   * Inflates from the dialog's own layoutInflater rather than the inflater argument; binding is
   * lateinit, so initViews and onCreate would throw if this had not assigned it first.
   */
  override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
    binding = DialogConfigurationsBinding.inflate(layoutInflater)
    setContentView(binding.root)
    return binding.root
  }

  /**
   * Runs on the main thread because dismissing touches views.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
    dismissWithoutAnimation()
  }

  @SuppressLint("SetTextI18n")
  private fun initViews() {
    // The switch updates the local policy optimistically and commits only the "externalAccess"
    // key. For example, if the user turns it on and the commit fails, the state goes back to false
    // and the switch is rolled back on the main thread.
    binding.fwboxSettingDirectAccess.setupSwitch(
      fwBox.mPolicy.externalAccessState,
      { _, isChecked ->
        DialogUtil.waitingForResponseStart()
        fwBox.mPolicy.externalAccessState = isChecked
        CoroutinesUtil.coroutineIO {
          val result = FWBoxApi.commitBoxPolicyWithKeyAsync(
            fwBox,
            "externalAccess"
          )
          DialogUtil.waitingForResponseDone()
          CoroutinesUtil.coroutineMain {
            // Revert the local state and the switch when the box rejects the change
            if (!result.isValid) {
              fwBox.mPolicy.externalAccessState = !isChecked
              binding.fwboxSettingDirectAccess.rollbackSwitch()
              DialogUtil.showErrorMessage(result)
            }
          }
        }
      })
    binding.fwboxSettingDirectAccess.adjustLayout()

    // Boxes with multiple network interfaces hide this switch, and the same check below adds the
    // moved-setting rows.
    if (fwBox.hasFeature("multiple_network_interfaces")) {
      binding.directAccessContainer.visibility = View.GONE
    } else {
      binding.directAccessContainer.visibility = View.VISIBLE
    }

    // Rows are collected in display order (SSH, then ICMP and mDNS when present) and then passed
    // to makeList.
    val listRowInfo: MutableList<ClickableRowItemView> = java.util.ArrayList()

    val sshAccess = ClickableRowItemView(mContext)
    sshAccess.keyText = LocalizationUtil.getString(R.string.settings_ssh)
    sshAccess.showMore = true
    sshAccess.setClickListener {
      SshConsoleDialog(mContext).showFromRight()
    }
    listRowInfo.add(sshAccess)

    if (fwBox.hasFeature("multiple_network_interfaces")) {
      val icmpAccess = ClickableRowItemView(mContext)
      icmpAccess.keyText = LocalizationUtil.getString(R.string.block_icmp_title)
      icmpAccess.showMore = true
      // Moved rows get no click listener and their "more" affordance is disabled, so they only
      // tell the user where the setting went.
      icmpAccess.showMoved(true)
      icmpAccess.disableMore()
      listRowInfo.add(icmpAccess)

      // mDNS is listed as moved only outside bridge mode, which matches the two tip texts below.
      if (!fwBox.isBridgeMode()) {
        val mdnsAccess = ClickableRowItemView(mContext)
        mdnsAccess.keyText = LocalizationUtil.getString(R.string.mdns_title)
        mdnsAccess.showMore = true
        mdnsAccess.showMoved(true)
        mdnsAccess.disableMore()
        listRowInfo.add(mdnsAccess)
      }

      binding.movedTips.visibility = View.VISIBLE
      // The third argument is the part of the text shown in bold. Both arguments use the same
      // bridge-mode branch, so the bold part always appears in the text.
      TextUtil.setRichTextWithBoldTexts(
        binding.movedTips,
        if (!fwBox.isBridgeMode())
          "ICMP Blocking and mDNS Reflector are now in Network Manager -> LAN or WAN detail page."
        else
          "ICMP Blocking is now in Network Manager -> Network Bridge detail page.",
        if (!fwBox.isBridgeMode())
          "Network Manager -> LAN or WAN detail page"
        else
          "Network Manager -> Network Bridge detail page"
      )
    }

    ClickableRowItemListView.makeList(
      listRowInfo,
      binding.connectivityItemsContainer
    )

    // The debug section and its console entry exist only on boxes with the serial_console feature.
    if (fwBox.hasFeature("serial_console")) {
      binding.debugSection.visibility = View.VISIBLE
      binding.fwboxSettingConsole.setClickListener {
        ConsoleDialog(mContext).showFromRight()
      }
    } else {
      binding.debugSection.visibility = View.GONE
    }

    // This is checked against runtime features, unlike the static hasFeature checks above.
    if (fwBox.runtimeFeatures.hasRuntimeFeature("dns_booster")) {
      binding.cacheSection.visibility = View.VISIBLE
      binding.dnsBooster.setClickListener {
        DNSBoosterDialog(mContext).showFromRight()
      }

      binding.clearCache.setClickListener {
        // The trailing block holds the cache-clearing request that is given to the confirmation
        // dialog.
        ConfirmDialogVertical(
          mContext,
          LocalizationUtil.getString(R.string.main_experimental_cache_title),
          LocalizationUtil.getString(R.string.main_experimental_cache_message),
          LocalizationUtil.getString(R.string.confirm),
          LocalizationUtil.getString(R.string.cancel)
        ) {
          DialogUtil.waitingForResponseStart()
          CoroutinesUtil.coroutineIO {
            // Sends the cleanIntel command with an empty JSON payload.
            val result =
              FWBoxApi.doCmdAsync("cleanIntel", JSONObject())
            DialogUtil.waitingForResponseDone()
            if (result.isValid) {
              DialogUtil.showMessage(
                LocalizationUtil.getString(R.string.main_experimental_cache_success)
              )
            } else {
              DialogUtil.showErrorMessage(
                result
              )
            }
          }
        }.show()
      }
    } else {
      binding.cacheSection.visibility = View.GONE
    }
  }

  @SuppressLint("SetTextI18n")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    AnalyticsHelper.recordScreenEntered(ConfigurationsDialog::class.java)

    // The navigator's back action dismisses the dialog.
    binding.navigator.setTitle(
      this, LocalizationUtil.getString(R.string.settings_experimental)
    ) { dismiss() }

    // Runs after super.onCreate so that the binding and fwBox are in place for the feature checks.
    initViews()
  }

}
