/*
 * Fills a grid cell binding for one device and wires its tap and long-press actions. The name and
 * model come from the device's group when that group has an xname. The state indicator and name
 * margin depend on the device type and on the remote `SHOW_BOX_STATUS` flag. Type 2 devices open a
 * pairing dialog on tap, and type 1 devices post a navigation event on tap. A long press on a type
 * 1 device opens an operation menu whose delete entry either turns off temporary access or goes
 * through `unpair`, which confirms first and then removes the box.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.common.FWGotoGroupEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.UserInfo
import com.zentelor.chancellor.databinding.MenuGridCellBinding
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceFoundDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.MSPProxyUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.helpers.setModelImage
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWDevice
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWService
import org.greenrobot.eventbus.EventBus

fun MenuGridCellBinding.initView(context: Context, device: FWDevice) {
    // The group is looked up once at bind time, and the click lambdas below capture this value
    // rather than looking it up again when clicked.
    val group = FWGroupManager.instance.findFwGroupById(device.gid)
    var deviceName = device.name
    var model = ""
    // The message starts as an empty string, so every bind overwrites the message text even when
    // there is nothing to show.
    var message: String? = ""
    // The name and model are overridden only when the group exists and has an xname; a null group
    // model becomes an empty model.
    if (group?.xname != null) {
        deviceName = group.getXname()
        model = group.model ?: ""
    }
    this.menuName.text = deviceName
    // This cast requires `menuName` to sit in a RelativeLayout. Each branch below sets its end
    // margin to make room for a visible indicator, or to 10dp when the indicator is gone.
    val params = this.menuName.layoutParams as RelativeLayout.LayoutParams
    when (device.type) {
        2 -> {
            val service = device as FWService
            // Only the ATTACHING status produces the linking message; any other status leaves it
            // empty.
            if (service.status == FWService.Status.ATTACHING) {
                message = LocalizationUtil.getString(R.string.appmain_linking)
            }
            this.stateIndicator.setImageResource(R.drawable.add_item)
            this.stateIndicator.visibility = View.VISIBLE
            params.marginEnd = context.resources.getDimension(R.dimen.item_indent_large).toInt()
            // For type 2 the service model replaces any model taken from the group.
            model = service.model
        }
        else -> {
            // The indicator shows only when the config value is exactly true and the group reports
            // a non-null `isOnline`. True shows the green dot and false shows the gray dot.
            if (OnlineConfigManager.instance.getConfig("SHOW_BOX_STATUS")?.value == true &&
                group?.isOnline != null) {
                this.stateIndicator.visibility = View.VISIBLE
                if (group.isOnline == true) {
                    this.stateIndicator.setImageResource(R.drawable.dot_green)
                } else {
                    this.stateIndicator.setImageResource(R.drawable.dot_gray)
                }
                params.marginEnd = context.resources.getDimension(R.dimen.item_indent_large).toInt()
            } else {
                params.marginEnd = ScreenUtil.dp2Px(MainApplication.appContext, 10f).toInt()
                this.stateIndicator.visibility = View.GONE
            }
        }
    }
    this.icon.setModelImage(model)
    this.message.text = message

    // Device types other than 1 and 2 get no click listeners from this function.
    when (device.type) {
        2 -> {
            root.setSafeOnClickListener {
                val service = (device as FWService)
                // A tap is ignored while attaching, which matches the linking message shown in the
                // cell.
                if (FWService.Status.ATTACHING == service.status) {
                    return@setSafeOnClickListener
                }

                AddNewDeviceFoundDialog(context, device.gid!!, service.model!!).showFromRight()
            }
        }

        1 -> {
            root.setSafeOnClickListener {
                EventBus.getDefault().post(FWGotoGroupEvent(device.name, device.gid))
            }

            // The listener returns true so the long press is consumed and does not also fire a
            // tap.
            root.setOnLongClickListener {
                // `d` is declared before the menu items so the delete item's lambda can reach the
                // dialog assigned below. That lambda only runs after `show`, when `d` is already
                // set.
                var d: OperationDialog? = null
                val menuList = mutableListOf<OperationItemView>()
                var menu = OperationItemView(
                    context,
                    null,
                    ResourceUtil.getBoxModelIconId(group!!.model),
                    deviceName,
                    "${LocalizationUtil.getString(R.string.main_lastUpdate)}: ${FormatUtil.formatTimeToRelative(group.lastUpdatedTs)}",
                    true).apply {
                    setTitleBold()
                }
                menuList.add(menu)

                menu = OperationItemView(
                    context,
                    null,
                    R.drawable.delete_rule,
                    LocalizationUtil.getString(if(group.isTempAccess) R.string.settings_deregister_msp_proxy_action else R.string.settings_deregister_deregister_action),
                    null).apply {
                    setSafeOnClickListener {
                        val g = device as FWGroup
                        // For temporary access, the menu closes and a confirmation appears; its
                        // subtitle depends on whether the MSP item is active. Confirming starts
                        // the turn-off on a main coroutine with an empty callback.
                        if (g.isTempAccess) {
                            d?.dismiss()
                            val title = "Delete ${g.getXname()}?"
                            val subTitle = if(g.mspItem!!.isActive()) "Temporary Access to ${g.getXname()} will be turned off, and the box will be deleted on this app immediately."
                                else "${g.getXname()} will be deleted on this app immediately."
                            val dd = ConfirmDialogVertical(context, title, subTitle, LocalizationUtil.getString(R.string.delete), LocalizationUtil.getString(R.string.cancel)) {
                                CoroutinesUtil.coroutineMain {
                                    MSPProxyUtil.doTurnOffAsync(g) {}
                                }
                            }
                            dd.highlightConfirmButton()
                            dd.show()
                        } else {
                            unpair(context, d!!, g, deviceName)
                        }
                    }
                }
                menuList.add(menu)

                d = OperationDialog(context, menuList)
                d.show()
                true
            }
        }
    }
}

/**
 * Dismisses the operation menu, then shows a confirmation. Nothing is removed unless the confirm
 * action runs.
 */
internal fun unpair(context: Context, d: OperationDialog, device: FWGroup, deviceName: String?) {
    d.dismiss()

    val confirmDialog = ConfirmDialogVertical(context, LocalizationUtil.getStringMustache(R.string.main_deregister_warn_title, "boxName", deviceName),
        LocalizationUtil.getString(R.string.settings_deregister_message),
        LocalizationUtil.getString(R.string.about_registerUsers_delete_ok), LocalizationUtil.getString(R.string.cancel)) {
        DialogUtil.waitingForResponseStart()

        CoroutinesUtil.coroutineIO {
            // The app unpair is tried first with the user's eid. If that result is not valid, it
            // is replaced by the detach result, so success of either call counts as success.
            var res = FWBoxApi.unPairAppAsync(device, UserInfo.instance.eid)
            if(!res.isValid) {
                // if unpairing the app failed, fall back to detaching from the group
                res = FWGroupApi.getInstance().detachGroupAsync(device.gid)
            }

            // The waiting indicator is closed before switching to the main thread to report the
            // outcome.
            DialogUtil.waitingForResponseDone()
            CoroutinesUtil.coroutineMain {
                // On success, the gid is removed from both the group and service managers before
                // the success message shows. On failure, the error shown comes from the last
                // response.
                if (res.isValid) {
                    FWGroupManager.instance.remove(device.gid)
                    FWServiceManager.removeService(device.gid)
                    DialogUtil.showMessage(LocalizationUtil.getString(R.string.about_registerUsers_delete_success))
                } else {
                    DialogUtil.showErrorMessage(res)
                }
            }
        }
    }

    confirmDialog.highlightConfirmButton()
    confirmDialog.show()
}
