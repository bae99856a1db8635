/*
 * A custom LinearLayout offering three ways to start a WireGuard profile: importing a file by
 * posting an event, scanning a QR code, or opening a dialog to create one. initView must be called
 * to attach these handlers. Its optional profile is passed through to both dialogs. The QR path
 * casts mContext to BaseActivity, so it needs that kind of host.
 */
package com.zentelor.chancellor.dialogs.vpnclient.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWGetFileContentEvent
import com.zentelor.chancellor.databinding.ViewVpnClient3rdWireguardFormBinding
import com.zentelor.chancellor.dialogs.vpnclient.create.VPNClientImportVPNProfileConfirmDialog
import com.zentelor.chancellor.dialogs.vpnclient.create3rd.VPNClientProfile3rdNewWireguardDialog
import com.zentelor.chancellor.enums.ScanQrCodeType
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.VPNClientUtil
import com.zentelor.chancellor.model.VPNClientProfile
import org.greenrobot.eventbus.EventBus

class WireGuardForm: LinearLayout {

    private val binding = ViewVpnClient3rdWireguardFormBinding.inflate(LayoutInflater.from(context), this, false)

    val mContext: Context
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.mContext = context

        this.addView(binding.root)
    }

    /**
     * With the default null profile, the scanned config is confirmed with the name "" and a null
     * profile.
     */
    fun initView(profile: VPNClientProfile? = null) {
        binding.importProfile.setClickListener {
            EventBus.getDefault().post(FWGetFileContentEvent())
        }
        binding.scanQrcode.setClickListener {
            (mContext as BaseActivity).getQRCode(null, ScanQrCodeType.Default) { result, dismiss ->
                if (VPNClientUtil.isWireGuardConfig(result)) {
                    dismiss()
                    // Passes the fixed type "wireguard", the profile name, the raw scanned text
                    // and the profile, all unchanged.
                    VPNClientImportVPNProfileConfirmDialog(
                        mContext,
                        "wireguard",
                        profile?.name ?: "",
                        result,
                        profile
                    ).showFromRight()
                } else {
                    DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.main_vpnClient_cs_invalid_wireguard_profile_format_error))
                }
            }
        }
        binding.createFromScratch.setClickListener {
            // Receives the same possibly-null profile as the QR path.
            VPNClientProfile3rdNewWireguardDialog(mContext, profile).show()
        }
    }
}
