/*
 * Shows the device license UUID from fwBox as selectable text and as a QR code image in a bottom
 * dialog. setBinding inflates the layout and sets it as content. onCreate reads binding only after
 * super.onCreate, so it relies on that assignment having happened by then.
 */
package com.zentelor.chancellor.dialogs.about

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.databinding.DialogLicenseQrcodeBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.QRCodeUtil
import com.zentelor.chancellor.helpers.setLongClickCopyAction

class LicenseQRCodeDialog(context: Context): AbstractBottomDialog2(context) {

    private lateinit var binding: DialogLicenseQrcodeBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // The dialog's own layoutInflater is used and container is ignored, so the root is not
        // attached to any parent.
        binding = DialogLicenseQrcodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(LicenseQRCodeDialog::class.java)

        binding.navigator.setTitle(this, fwBox.productType ?: "") { _ ->
            dismiss()
        }

        // Both !! assertions throw if the license or its data is absent.
        val mLicense = fwBox.mLicense!!
        val uuid = mLicense.data!!.uuid ?: ""
        binding.qrcode.text = uuid
        // The lambda returns the same uuid shown, so long-press copies exactly the displayed text.
        binding.qrcode.setLongClickCopyAction(mContext, {
            uuid
        })
        val biImageBitmap = QRCodeUtil.generateQrCode(uuid)
        binding.configQrcode.setImageBitmap(biImageBitmap)
    }
}
