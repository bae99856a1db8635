/*
 * Shows a bottom dialog for a newly found device and binds it with a scanned or already held
 * license code. The bind goes through Bluetooth pairing or through a group join over the network.
 * On creation, the dialog raises a global visibility flag that its dismiss handler clears. It also
 * wires the scan button to the QR reader and binds at once if a license is already held. Back or
 * close cancels the device search and, for Bluetooth models, stops Bluetooth and drops the found
 * device.
 */
package com.zentelor.chancellor.dialogs.pairing

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.BoxLicenseHolder
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.databinding.DialogAddNewDeviceFoundBinding
import com.zentelor.chancellor.delegate.JoinGroupDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.pairing.helpers.PairingHelper
import com.zentelor.chancellor.enums.ScanQrCodeType
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.BoxFeatureManager
import com.zentelor.chancellor.managers.FWServiceManager

/**
 * When isRemoteBind is true, the group-join route is used even for models that have the Bluetooth
 * feature.
 */
class AddNewDeviceFoundDialog(context: Context, val gid: String, private val model: String?, private val isRemoteBind: Boolean = false) :
        AbstractBottomDialog2(context) {

    private lateinit var binding: DialogAddNewDeviceFoundBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAddNewDeviceFoundBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * The close button also routes here, so both exits do the same cleanup.
     */
    override fun onBackPressed() {
        GlobalStatusController.getInstance().cancelFindingNewDevice()
        if (!model.isNullOrEmpty() && BoxFeatureManager.getInstance().hasFeature("bluetooth", model)) {
            BlueToothManager.stop()
            FWServiceManager.removeNewFoundBluetooth()
        }
        dismiss()
    }

    fun tryBind(qrcode: String) {
        // Bluetooth pairing runs only when model is non-empty, has the "bluetooth" feature and
        // isRemoteBind is false. In that case its success callback dismisses at once and its other
        // callback calls dismissDelay.
        if (!model.isNullOrEmpty() && BoxFeatureManager.getInstance().hasFeature("bluetooth", model) && !isRemoteBind) {
            PairingHelper.tryBindBluetooth(mContext, qrcode, {
                dismiss()
            }, {
                dismissDelay()
            })
        } else {
            // The held license is cleared and the device search is cancelled before the group join
            // starts.
            BoxLicenseHolder.instance.reset()
            GlobalStatusController.getInstance().cancelFindingNewDevice()
            val delegate = JoinGroupDelegate(mContext, gid, qrcode)
            DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.appmain_linking))
            // The join runs on the IO coroutine and its result is handled on main. The waiting
            // indicator closes first, before any failure dialog opens.
            CoroutinesUtil.coroutineIO {
                val result = delegate.joinGroupAsync()
                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseDone()
                    if (!result.isValid) {
                        // On failure, the service for gid is reset to new and the error is shown.
                        // The dialog then closes without animation either way.
                        FWServiceManager.resetServiceToNew(gid)
                        PairFailedDialog(mContext, result.errorMessage, null).show()
                    }
                    dismissWithoutAnimation()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(AddNewDeviceFoundDialog::class.java)
        GlobalStatusController.getInstance().isAddNewDeviceFoundDialogVisible = true

        setTwoLayerStatusBar()

        binding.nav.navClose.setOnClickListener { onBackPressed() }

        setOnDismiss {
            GlobalStatusController.getInstance().isAddNewDeviceFoundDialogVisible = false
        }

        binding.buttonScan.setOnClickListener {
            (mContext as BaseActivity).getQRCode(model, ScanQrCodeType.License) { res, dismiss ->
                dismiss()
                tryBind(res)
            }
        }

        // A license that is already held and non-empty triggers an immediate bind, with no scan.
        BoxLicenseHolder.instance.license?.let {
            if (!TextUtils.isEmpty(it)) {
                tryBind(it)
            }
        }

        // Pick the scan illustration matching the box model
        val resId = when (model) {
            "gold_plus", "gse", "gold", "goldpro" -> R.drawable.scan_hand_gold
            "purple", "pse" -> R.drawable.scan_hand_purple
            "red" -> R.drawable.scan_hand_red
            else -> R.drawable.scan_hand_blue
        }

        binding.scanImage.setImageResource(resId)
    }
}
