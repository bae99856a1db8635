/*
 * Shows a debug panel of clickable rows for the current box's network configuration: restore from
 * history, save over Bluetooth, view the stored config, view the draft, view a JSON diff between
 * them, and import a file. initView must be called once after inflation to wire every listener.
 * Each handler reads FWBoxManager's current box and the shared FWNetworkConfig.currentConfig at
 * click time, so each tap reflects the state at that moment. enableSaveButton is called separately
 * to gate the Bluetooth save row.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWGetFileContentEvent
import com.zentelor.chancellor.common.FWNChangeNetworkConfigModeEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.databinding.ViewNetworkConfigDebugBinding
import com.zentelor.chancellor.dialogs.PlainTextDialog
import com.zentelor.chancellor.dialogs.network.NetworkConfigHistoryDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.enums.ConnectBluetoothStateType
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.extensions.prettyPrint
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.github.fge.jackson.JsonLoader
import com.github.fge.jsonpatch.diff.JsonDiff
import org.greenrobot.eventbus.EventBus

class NetworkConfigDebugView(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {
    private val binding = ViewNetworkConfigDebugBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(context: Context, mode: NetworkConfigMode) {
        // Restore row appears in every mode except edit mode.
        binding.restore.visibility = if (!mode.isEditMode()) View.VISIBLE else View.GONE
        binding.restore.setClickListener {
            NetworkConfigHistoryDialog(context).showForData()
        }
        binding.saveViaBluetooth.setClickListener {
            CoroutinesUtil.coroutineIO {
                // Save stops silently unless the permission state is exactly PermissionAccepted;
                // nothing is shown to the user.
                if (BlueToothManager.getBluetoothPermissionStateAsync() != ConnectBluetoothStateType.PermissionAccepted) {
                    return@coroutineIO
                }
                // Throws inside the IO coroutine if no box is selected.
                val box = FWBoxManager.getInstance().currentBox!!
                val networkConfig = FWNetworkConfig.currentConfig
                val ts = System.currentTimeMillis()
                val result = NetworkConfigUtil.saveAsync(box, networkConfig, ts)
                // On success the box's config is refreshed, the waiting indicator is closed, and
                // then the UI work runs; on failure the result is passed to the error message from
                // the IO coroutine.
                if (result.isValid) {
                    box.updateNetworkConfig(true)
                    DialogUtil.waitingForResponseDone()
                    // The mode-change event and the post-save step use the UI context, so they run
                    // on the main coroutine after the save.
                    CoroutinesUtil.coroutineMain {
                        EventBus.getDefault().post(FWNChangeNetworkConfigModeEvent(box.gid, NetworkConfigMode.view))
                        NetworkConfigUtil.saveNetworkConfigAfter(context, box)
                    }
                } else {
                    DialogUtil.showErrorMessage(result)
                }

            }
        }
        binding.rawConfig.setClickListener {
            val currentBox = FWBoxManager.getInstance().currentBox!!
            // Stored config is the "networkConfig" object of the box's raw JSON, indented by 4
            // spaces; if raw or that key is missing, the dialog gets empty text.
            val raw = currentBox.raw?.optJSONObject("networkConfig")?.toString(4)
            PlainTextDialog(context, "Network Config", "Network Config", raw ?: "", "network_config_draft.json").showFromRight()
        }
        binding.newConfig.setClickListener {
            val currentBox = FWBoxManager.getInstance().currentBox!!
            // Draft comes from the shared currentConfig, serialized for this box; it reuses the
            // same draft file name as the raw view.
            val td = FWNetworkConfig.currentConfig.toJSON(currentBox).toString(4)
            PlainTextDialog(context, "Network Config", "Network Config", td, "network_config_draft.json").showFromRight()
        }
        binding.importConfig.setClickListener {
            // Import only posts the prompt event; picking and reading the file is left to
            // subscribers.
            EventBus.getDefault().post(FWGetFileContentEvent("Select a File to import"))
        }
        binding.diff.setClickListener {
            val currentBox = FWBoxManager.getInstance().currentBox!!
            val orig = currentBox.raw?.optJSONObject("networkConfig")?.toString(4)?: ""
            // The two sides are formatted differently, which does not affect the patch because
            // both strings are parsed before diffing.
            val updated = FWNetworkConfig.currentConfig.toJSON(currentBox, System.currentTimeMillis()).toString()

            // JSON patch that turns the box's stored config into the current one
            val patch = JsonDiff.asJsonPatch(JsonLoader.fromString(orig), JsonLoader.fromString(updated)).prettyPrint()
            PlainTextDialog(context, "Diff Config", "Diff Config", patch, "network_config_diff.json").showFromRight()
        }
        // Groups these five rows as one list; restore is not part of it.
        ClickableRowItemListView.makeList(
            binding.saveViaBluetooth,
            binding.rawConfig,
            binding.newConfig,
            binding.diff,
            binding.importConfig
        )
    }

    /**
     * Enables or disables the Bluetooth save row and colors its key text blue when enabled,
     * inactive color otherwise.
     */
    fun enableSaveButton(enable: Boolean) {
        binding.saveViaBluetooth.enableClick(enable)
        binding.saveViaBluetooth.setKeyTextColor(ColorUtil
            .getColorByResourceId(if(enable) R.color.primary_blue else R.color.control_button_inactive))

    }
}
