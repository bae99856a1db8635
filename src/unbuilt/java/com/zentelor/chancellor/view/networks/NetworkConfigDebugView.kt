/*
 * A debug panel that lets the network configuration draft be inspected and sent to the current
 * box. initView must be called after construction to wire the rows. Every row reads shared state:
 * the current box from FWBoxManager and the draft in FWNetworkConfig.currentConfig. The save row
 * runs in the background and hands UI follow-up back to the main context. File import is only
 * requested here, through an EventBus event. enableSaveButton gates the save row from outside.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWGetFileContentEvent
import com.zentelor.chancellor.common.FWNChangeNetworkConfigModeEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.PlainTextDialog
import com.zentelor.chancellor.enums.ConnectBluetoothStateType
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.extensions.prettyPrint
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.utils.ColorUtil
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.NetworkConfigUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.github.fge.jackson.JsonLoader
import com.github.fge.jsonpatch.JsonPatch
import com.github.fge.jsonpatch.diff.JsonDiff
import org.greenrobot.eventbus.EventBus

class NetworkConfigDebugView(val mContext: Context, attrs: AttributeSet): LinearLayout(mContext, attrs) {
    init {
        inflate(context, R.layout.view_network_config_debug, this)
    }

    fun initView() {
        // save to box via bluetooth
        findViewById<ClickableRowItemView>(R.id.debug_save_via_bluetooth).setClickListener {
            // The permission check and Bluetooth save are async calls, so this runs on the IO
            // coroutine instead of the click thread.
            CoroutinesUtil.coroutineIO {
                // If Bluetooth permission is not accepted, the click does nothing and shows no
                // message.
                if(BlueToothManager.getBluetoothPermissionStateAsync() == ConnectBluetoothStateType.PermissionAccepted) {
                    // Throws if no box is selected, because every step below needs it.
                    val box = FWBoxManager.getInstance().currentBox!!
                    // Despite its name, count holds the current draft config that gets sent.
                    val count = FWNetworkConfig.currentConfig
                    val postResult = NetworkConfigUtil.saveViaBluetoothAsync(box, count)
                    // On an invalid result the error is shown and the box, mode and follow-up
                    // steps are all left untouched.
                    if (!postResult.isValid) {
                        DialogUtil.showErrorMessage(postResult)
                    } else {
                        box.updateNetworkConfig(true)
                        DialogUtil.waitingForResponseDone()
                        // The mode-change event and post-save step run in the main coroutine
                        // context, after the box is updated and the waiting dialog is closed.
                        CoroutinesUtil.coroutineMain {
                            EventBus.getDefault().post(FWNChangeNetworkConfigModeEvent(box.gid, NetworkConfigMode.view))
                            NetworkConfigUtil.saveNetworkConfigAfter(mContext, box)
                        }
                    }
                }
            }
        }

        // display original raw config
        findViewById<ClickableRowItemView>(R.id.debug_original_raw_config).setClickListener {
            val box = FWBoxManager.getInstance().currentBox!!
            // Stays empty when the box has no raw data or the raw data has no networkConfig
            // object.
            var originalRawConfig = ""
            box.raw?.optJSONObject("networkConfig")?.let {
                // The argument 4 gives four-space indentation for reading in the dialog.
                originalRawConfig = it.toString(4)
            }
            PlainTextDialog(
                mContext,
                "Network Config",
                originalRawConfig,
                "network_config_draft.json"
            ).showFromRight()
        }

        // display current raw config
        findViewById<ClickableRowItemView>(R.id.debug_raw_config).setClickListener {
            PlainTextDialog(
                mContext,
                "Network Config",
                FWNetworkConfig.currentConfig.toJSON().toString(4),
                "network_config_draft.json"
            ).showFromRight()
        }

        findViewById<ClickableRowItemView>(R.id.debug_import_config).setClickListener {
            // This only asks a subscriber to pick a file with this prompt. The chosen file's
            // content is not handled in this method.
            EventBus.getDefault().post(FWGetFileContentEvent("Select a File to import"))
        }

        // display the diff of original draft and current draft
        findViewById<ClickableRowItemView>(R.id.debug_diff).setClickListener {
            val box = FWBoxManager.getInstance().currentBox!!
            var originalRawConfig = ""
            box.raw?.optJSONObject("networkConfig")?.let {
                originalRawConfig = it.toString(4)
            }
            // This is serialized without indentation, which does not matter because both strings
            // are parsed into JSON trees before diffing.
            val currentRawConfig = FWNetworkConfig.currentConfig.toJSON().toString()
            // Builds the list of JSON Patch operations that turn the box's stored config into the
            // current draft. For example, one changed field appears as a single replace operation
            // at that field's path.
            val patch: JsonPatch = JsonDiff.asJsonPatch(
                JsonLoader.fromString(originalRawConfig),
                JsonLoader.fromString(currentRawConfig)
            )
            PlainTextDialog(
                mContext,
                "Diff Config",
                patch.prettyPrint(),
                "network_config_diff.json"
            ).showFromRight()
        }

        // Passes the save, current-config, diff and import rows to makeList together.
        ClickableRowItemListView.makeList(arrayOf(findViewById(R.id.debug_save_via_bluetooth), findViewById(R.id.debug_raw_config), findViewById(R.id.debug_diff), findViewById(R.id.debug_import_config)))

    }


    /**
     * Clickability and key text color change together, so a disabled save row also looks inactive.
     */
    fun enableSaveButton(enable: Boolean) {
        if (enable) {
            findViewById<ClickableRowItemView>(R.id.debug_save_via_bluetooth).enableClick(true)
            findViewById<ClickableRowItemView>(R.id.debug_save_via_bluetooth).setKeyTextColor(
                ColorUtil.getColorByResourceId(
                    R.color.primary_blue
                )
            )
        } else {
            findViewById<ClickableRowItemView>(R.id.debug_save_via_bluetooth).enableClick(false)
            findViewById<ClickableRowItemView>(R.id.debug_save_via_bluetooth).setKeyTextColor(
                ColorUtil.getColorByResourceId(
                    R.color.control_button_inactive
                )
            )
        }
    }

    /**
     * Removes this view from the default EventBus when it leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }
}
