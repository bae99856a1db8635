/*
 * Asks the user to switch on the VPN server of peerBox, which the description text says is off.
 * The button enables the OpenVPN or the WireGuard server on peerBox on the IO context, with a
 * waiting indicator around the call. A valid batch result closes the dialog and runs the check
 * callback; otherwise the error is shown. An event-bus handler also closes the dialog when a
 * client profile is created for a box with a matching gid.
 */
package com.zentelor.chancellor.dialogs.vpnclient.create

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWVPNClientProfileCreatedEvent
import com.zentelor.chancellor.databinding.DialogVpnClientProfileVpnOffBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.VPNServerUtil
import com.zentelor.chancellor.model.FWBox
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * check is called only after the server enable returns a valid batch result.
 */
class VPNClientProfileVPNOffDialog(
    context: Context,
    val peerBox: FWBox,
    val vpnProtocol: VPNProtocol,
    private val check: () -> Unit
) : AbstractBottomDialog2(context) {
    
    /**
     * onCreate reads this, so setBinding must run first or the lateinit access throws.
     */
    private lateinit var binding: DialogVpnClientProfileVpnOffBinding
    
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogVpnClientProfileVpnOffBinding.inflate(layoutInflater)
        
        setContentView(binding.root)
        
        return binding.root
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWVPNClientProfileCreatedEvent(event: FWVPNClientProfileCreatedEvent) {
        // Events for other boxes are ignored, and only a gid equal to fwBox.gid dismisses.
        if (fwBox.gid != event.gid) {
            return
        }
        
        dismiss()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        AnalyticsHelper.recordScreenEntered(VPNClientProfileVPNOffDialog::class.java)
        
        binding.navigator.setTitle(this, "") {
            dismiss()
        }
        
        setTwoLayerTheme()
        
        // The "boxName" placeholder in the localized template is filled with peerBox.boxName.
        binding.headBlock.setDescription(
            LocalizationUtil.getStringMustache(
                R.string.main_vpnClient_s2s_vpn_server_off_description,
                "boxName",
                peerBox.boxName
            )
        )
        
        binding.button.setOnClickListener {
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()
                
                val batchResult = CoroutinesUtil.withContextIO {
                    // Any protocol other than OpenVPN takes the WireGuard branch, and true asks
                    // for the server to be enabled.
                    if (vpnProtocol == VPNProtocol.OpenVPN) {
                        VPNServerUtil.enableOpenVPNAsync(peerBox, true)
                    } else {
                        VPNServerUtil.enableWireGuardAsync(peerBox, true)
                    }
                }
                
                // This runs after the IO call returns, so the indicator is cleared on both the
                // success and the error path.
                DialogUtil.waitingForResponseDone()

                // On failure the dialog stays open and the batch's error is shown.
                if (batchResult.isBatchValid()) {
                    CoroutinesUtil.coroutineMain {
                        dismiss()
                    }
                    
                    check()
                } else {
                    DialogUtil.showErrorMessage(batchResult)
                }
            }
        }
    }
}
