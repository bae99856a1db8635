/*
 * Bottom dialog shown during pairing when the phone seems to be on a different network from the
 * box. It lists the box's IP address and netmask, shows a tip with the phone's current Wi-Fi IPv4
 * address, and offers a recheck button and a link to the system Wi-Fi settings. check runs once
 * without a warning while the dialog is built, and again with a warning when the button is
 * pressed. Whenever the phone shares the box's subnet, the dialog hands off to SafeLaunchDialog's
 * network recheck and closes itself. Closing or pressing back asks for confirmation before leaving
 * setup for the box home screen.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.pairing.safelaunch.SafeLaunchDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

class ChangePhoneNetworkDialog(context: Context, val box: FWBox) :
    AbstractBottomDialog(context) {

    override fun getLayout(): Int { return R.layout.dialog_change_phone_network }

    init {
        AnalyticsHelper.recordScreenEntered(this::class.java)

        setTwoLayerStatusBar()

        // Closing from the nav bar uses the same confirmation as back, so setup is only left after
        // the user confirms.
        findViewById<LinearLayout>(R.id.nav_close).setOnClickListener {
            showQuitSetupConfirmDialog()
        }

        // The "purple" and "pse" models share an alternate illustration; any other model keeps the
        // layout's default image.
        if (box.model in setOf("purple", "pse")) {
            findViewById<ImageView>(R.id.image).setImageResource(R.drawable.device_in_another_network_purple)
        }
        // This first pass fills the tips text. If the phone is already on the box's subnet, it
        // moves straight to the recheck step without any warning.
        check(false)
        val list = ArrayList<ClickableRowItemView>()
        // The network may be null; each row is then given a null value instead of failing here.
        val network = box.network
        list.add(ClickableRowItemView.createItem(
            mContext,
            R.string.wizard_pair_gold_samenetwork_gold_ip,
            network?.ip_address
        ))
        list.add(
            ClickableRowItemView.createItem(
                mContext,
                R.string.wizard_pair_gold_samenetwork_gold_mask,
                network?.netmask
            )
        )
        ClickableRowItemListView.makeList(list, findViewById<LinearLayout>(R.id.box_info_container))
        findViewById<Button>(R.id.button).setOnClickListener {
            // Each press repeats the check, this time showing a warning dialog if the subnets
            // still differ.
            check(true)
        }
        findViewById<TextView>(R.id.system_settings).setOnClickListener {
            (mContext as Context).startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }

    override fun onBackPressed() {
        showQuitSetupConfirmDialog()
    }

    private fun showQuitSetupConfirmDialog() {
        val vertical = ConfirmDialogVertical(
            mContext,
            LocalizationUtil.getString(R.string.wizard_pair_gold_samenetwork_quit_title),
            LocalizationUtil.getString(R.string.wizard_pair_gold_samenetwork_quit_message),
            LocalizationUtil.getString(R.string.wizard_pair_gold_samenetwork_quit_ok),
            LocalizationUtil.getString(R.string._continue)
        ) {
            dismiss()
            val intent = Intent(mContext, FWBoxHomeActivity::class.java)
            // The current group id is passed under "gid" so the home screen opens on that group.
            intent.putExtra("gid", FWGroupManager.getInstance().currentGid)
            mContext.startActivity(intent)
        }
        vertical.highlightConfirmButton()
        vertical.show()
    }

    private fun check(showDialog: Boolean) {
        val wiFiIPv4 = NetworkUtil.getWiFiIPv4()
        // The tip is rebuilt on every check, so after the user switches Wi-Fi it shows the new
        // address; the mustache key "ip" is filled with wiFiIPv4.
        findViewById<TextView>(R.id.tips).text = LocalizationUtil.getStringMustache(
            R.string.wizard_pair_gold_samenetwork_gold_tips,
            *arrayOf("ip", wiFiIPv4)
        )
        if (NetworkUtil.isInSameSubnet(MainApplication.getAppContext(), box.network?.ip_address)) {
            // On a matching subnet the recheck step is launched first, and this dialog is then
            // closed through dismissDelay.
            SafeLaunchDialog.gotoRecheckNetwork((mContext as Context))
            dismissDelay()
        } else if (showDialog) {
            // The warning is built on the main thread. Its OK callback is empty, so it only closes
            // the warning and leaves this dialog open for another try.
            CoroutinesUtil.coroutineMain {
                val single = ConfirmDialogSingle(
                    mContext,
                    LocalizationUtil.getString(R.string.wizard_pair_gold_samenetwork_warning_title),
                    if (box.model in setOf("purple", "pse")) "Your phone is currently not connected to the same Wi-Fi network as Purple."
                    else LocalizationUtil.getString(R.string.wizard_pair_gold_samenetwork_warning_message),
                    LocalizationUtil.getString(R.string.ok)
                ) {}
                single.show()
            }
        }
    }

}
