package com.zentelor.chancellor.dialogs.device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.databinding.DialogDeviceDhcpBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.IPAllocationHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.view.ClickableRowItemListView
import org.greenrobot.eventbus.EventBus

/**
 * Bottom dialog where the user picks one of three IP allocation modes for a single host: automatic
 * DHCP, a reserved address, or DHCP disabled. The choice edits host.policy.ipAllocation and
 * commits only the "ipAllocation" key.
 */
class DeviceDHCPDialog(context: Context,
                       val host: FWHosts.FWHost
) : AbstractBottomDialog2(context) {

    /**
     * Assigned only in setBinding; being lateinit, any read before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogDeviceDhcpBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater rather than the inflater parameter, and
        // ignores container.
        binding = DialogDeviceDhcpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        ClickableRowItemListView.makeList(
            binding.autoIp,
            binding.reserveIp,
            binding.noIp,
        )

        // Switches the host back to automatic addressing by changing the policy locally first,
        // committing it, and rolling back if the server rejects the change.
        binding.autoIp.setClickListener {
            val item = host.policy.ipAllocation.getIPAllocationItem(host)
            val dhcpIgnore = host.policy.ipAllocation.dhcpIgnore
            // Already dynamic with DHCP on, so there is nothing to commit and no spinner is shown.
            if ("dynamic" == item.type && dhcpIgnore == false) {
                return@setClickListener
            }
            DialogUtil.waitingForResponseStart()
            // A JSON snapshot is taken before the local update so that parseFromJson can restore
            // the exact previous allocation if the commit fails.
            val backup = host.policy.ipAllocation.toJSON(fwBox)
            host.policy.ipAllocation.update(fwBox, host, "dynamic", "", false)
            CoroutinesUtil.coroutineMain {
                val future = CoroutinesUtil.withContextIO {
                    // The commit reads host.policy, so the local update on the previous line must
                    // happen first.
                    FWHostApi.commitPolicyWithKeysAsync(fwBox, host, host.policy, setOf("ipAllocation"))
                }
                // The spinner is dismissed before either branch runs, so it closes on both success
                // and failure.
                DialogUtil.waitingForResponseDone()
                if (future.isValid == false) {
                    host.policy.ipAllocation.parseFromJson(backup)
                    DialogUtil.showErrorMessage(future)
                } else {
                    // Other screens learn of the change only through this event; on failure
                    // nothing is posted.
                    EventBus.getDefault().post(FWPolicyChangedEvent(host, setOf("ipAllocation")))
                }
                // Runs on both outcomes, so after a failure the ticks redraw from the restored
                // state.
                updateView()
            }
        }

        binding.reserveIp.setClickListener {
            val item = host.policy.ipAllocation.getIPAllocationItem(host)
            val dhcpIgnore = host.policy.ipAllocation.dhcpIgnore
            if ("static" == item.type && dhcpIgnore == false) {
                return@setClickListener
            }

            // When the host needs to rejoin for DHCP, an empty string is passed instead of its
            // current IP.
            val savedIP = if (host.needReJoinForDHCP) "" else host.ip
            // The reservation flow runs inside IPAllocationHelper; this dialog only redraws when
            // the callback fires.
            IPAllocationHelper.reserveIP(mContext, fwBox, host, savedIP) {
                updateView()
            }
        }

        binding.noIp.setClickListener {
            // Disable DHCP for this device after confirmation
            if (host.policy.ipAllocation.dhcpIgnore == false) {
                // The confirmation is offered only while DHCP is on; tapping this row when DHCP is
                // already disabled does nothing.
                CoroutinesUtil.coroutineMain {
                    val dialog = ConfirmDialogVertical(
                        mContext,
                        LocalizationUtil.getString(R.string.device_ip_address_dhcp_disable_confirm_title),
                        LocalizationUtil.getString(R.string.device_ip_address_dhcp_disable_confirm_message),
                        LocalizationUtil.getString(R.string.confirm),
                        LocalizationUtil.getString(R.string.cancel),
                    ) {
                        DialogUtil.waitingForResponseStart()
                        // The flag is flipped locally before the commit because the commit sends
                        // host.policy as it stands. Resetting it to false on failure restores the
                        // prior value, since the check above guaranteed it was false.
                        host.policy.ipAllocation.dhcpIgnore = true
                        CoroutinesUtil.coroutineMain {
                            val future = CoroutinesUtil.withContextIO {
                                FWHostApi.commitPolicyWithKeysAsync(fwBox, host, host.policy, setOf("ipAllocation"))
                            }
                            DialogUtil.waitingForResponseDone()
                            if (future.isValid == false) {
                                host.policy.ipAllocation.dhcpIgnore = false
                                DialogUtil.showErrorMessage(future)
                            } else {
                                EventBus.getDefault().post(FWPolicyChangedEvent(host, setOf("ipAllocation")))
                            }
                            updateView()
                        }
                    }
                    // Styles the buttons so that Cancel is bold while Confirm gets the highlight.
                    dialog.setCancelButtonBold(true)
                    dialog.highlightConfirmButton()
                    dialog.show()
                }
            }
        }

        // Draws the initial state after all listeners are wired.
        updateView()
    }

    @SuppressLint("SetTextI18n")
    fun updateView() {
        val ipAllocation = host.policy.ipAllocation
        val item = ipAllocation.getIPAllocationItem(host)
        if ("dynamic" == item.type && ipAllocation.dhcpIgnore == false) {
            binding.autoIp.showTick(true)
            binding.reserveIp.showTick(false)
            binding.noIp.showTick(false)

            binding.tips.setText(R.string.device_ip_address_dhcp_tips)
            binding.autoIpDesc.visibility = View.GONE
            binding.reserveIpDesc.visibility = View.VISIBLE
            binding.noIpDesc.visibility = View.VISIBLE
            binding.ipsTips.visibility = View.GONE

            binding.ipAddress.visibility = View.VISIBLE
            binding.ipAddress.setLastRowValue(true)
            binding.ipAddress.valueText = host.ip
            binding.ipAddress.keyText = LocalizationUtil.getString(R.string.device_ip_address_title)
            binding.reserveIpAddress.visibility = View.GONE
        } else if ("static" == item.type && ipAllocation.dhcpIgnore == false) {
            binding.autoIp.showTick(false)
            binding.reserveIp.showTick(true)
            binding.noIp.showTick(false)

            binding.autoIpDesc.visibility = View.VISIBLE
            binding.reserveIpDesc.visibility = View.GONE
            binding.noIpDesc.visibility = View.VISIBLE
            binding.tips.setText(R.string.device_ip_address_static_tips)
            binding.ipsTips.visibility = View.VISIBLE

            binding.ipAddress.visibility = View.VISIBLE
            // If the live IP differs from the reserved one, both rows are shown and the first is
            // relabelled as the current address. If they match, only the reserved row is shown and
            // it becomes the first row.
            if (host.ip != item.ipv4) {
                binding.ipAddress.setLastRowValue(false)
                binding.reserveIpAddress.isFirstRow = false
                binding.ipAddress.visibility = View.VISIBLE
                // This literal is set directly, unlike the localized title used in the dynamic
                // branch.
                binding.ipAddress.keyText = "Current IP Address"
            } else {
                binding.reserveIpAddress.isFirstRow = true
                binding.ipAddress.visibility = View.GONE
            }
            binding.ipAddress.valueText = host.ip
            binding.reserveIpAddress.visibility = View.VISIBLE
            binding.reserveIpAddress.valueText = item.ipv4
            // The listener is set again on every redraw in this branch, so it always captures the
            // latest item.
            binding.reserveIpAddress.setClickListener {
                val dialog = EditValueDialog(mContext)
                dialog.setInitDialog {
                    it.setNavbarCenterText(LocalizationUtil.getString(R.string.device_ip_address_title))
                    // Both the initial and current values start at the reserved address. On a
                    // valid result, the dialog redraws and posts the policy change.
                    it.initData(item.ipv4, item.ipv4, 6, host) {
                        if (it.isValid) {
                            updateView()
                            EventBus.getDefault().post(FWPolicyChangedEvent(host, setOf("ipAllocation")))
                        }
                    }
                }
                dialog.show()
            }
        } else if (ipAllocation.dhcpIgnore == true) {
            // DHCP disabled
            binding.autoIp.showTick(false)
            binding.reserveIp.showTick(false)
            binding.noIp.showTick(true)

            // With DHCP disabled, there is no address to show, so both address rows are hidden.
            // ipsTips is left as it was.
            binding.ipAddress.visibility = View.GONE
            binding.reserveIpAddress.visibility = View.GONE
            binding.autoIpDesc.visibility = View.VISIBLE
            binding.reserveIpDesc.visibility = View.VISIBLE
            binding.noIpDesc.visibility = View.GONE
            binding.tips.setText(R.string.device_ip_address_dhcp_disable_tips)
        }
    }

    /**
     * super.onCreate runs first, and only then are binding and the navigator used. initViews comes
     * last so that its first updateView sees a ready layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(DeviceDHCPDialog::class.java)
        // The back action in the title bar simply dismisses the dialog.
        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.device_ip_address_ip)) {
            dismiss()
        }
        initViews()
    }
}
