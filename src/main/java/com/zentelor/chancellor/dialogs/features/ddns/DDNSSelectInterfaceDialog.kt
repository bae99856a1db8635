/*
 * Shows a bottom dialog where the user chooses which WAN interface the box's DDNS policy follows:
 * automatic, or one specific interface or sub-interface from a list. The init block seeds the
 * choice from the loaded network config. The header row switches between the two modes, and
 * updateUI rebuilds the list, which is empty in automatic mode. The right navbar button writes the
 * choice into fwBox.mPolicy.ddns and sends one batched command, which includes the network config
 * when there is more than one WAN. It then reloads the box until its JWT issue date advances,
 * refreshes the cache, calls updateCallback and dismisses.
 */
package com.zentelor.chancellor.dialogs.features.ddns

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.databinding.DialogDdnsSelectInterfaceBinding
import com.zentelor.chancellor.databinding.ItemClickableRowBinding
import com.zentelor.chancellor.databinding.ItemDdnsSelectInterfaceHeaderBinding
import com.zentelor.chancellor.databinding.ItemNetworkItemBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.network.views.StatusVisible
import com.zentelor.chancellor.enums.IPAddressType
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DDNSUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.IWanInterfaceItem
import com.zentelor.chancellor.helpers.JwtUtil
import com.zentelor.chancellor.helpers.WanInterfaceItem
import com.zentelor.chancellor.helpers.WanInterfaceSubItem
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWPolicyDDNS
import com.zentelor.chancellor.model.RVHeader
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay

class DDNSSelectInterfaceDialog(context: Context, val updateCallback: () -> Unit) : AbstractBottomDialog2(
    context,
) {
    /**
     * Holds the chosen interface item; null means no specific item is chosen. Both the tick
     * rendering and the save step read it.
     */
    var selectedOption: IWanInterfaceItem? = null
    var automatic: Boolean = false
    init {
        // networkConfig is force-unwrapped, so constructing the dialog before the box's network
        // config is loaded throws a NullPointerException.
        var cfg = fwBox.networkConfig!!
        selectedOption = DDNSUtil.getSelectedItem(fwBox, cfg)
        // The dialog opens in automatic mode exactly when DDNSUtil finds no item matching the
        // current policy.
        automatic = selectedOption == null
    }
    private lateinit var binding: DialogDdnsSelectInterfaceBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater rather than the inflater parameter, and
        // also installs the root as the content view.
        binding = DialogDdnsSelectInterfaceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(DDNSSelectInterfaceDialog::class.java)
        this.setTwoLayerStatusBar()
        binding.navbar.onlyShowLeftIcon(false)
        binding.navbar.setLeftClick {
            this.dismiss()
        }

        binding.navbar.setRightClick {
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()

                // Creates an empty DDNS policy first, so the safe-call assignments below have an
                // object to write into.
                if (fwBox.mPolicy.ddns == null)
                    fwBox.mPolicy.ddns = FWPolicyDDNS()

                // In specific mode with an option, the option's network key and ip become wanUUID
                // and wanIP. The let block yields Unit, so run only executes when takeIf gives
                // null. That happens in automatic mode, or in specific mode with no option, and
                // both fields are then set to empty strings.
                selectedOption.takeIf {
                    !automatic
                }?.let {
                    fwBox.mPolicy.ddns?.wanUUID = it.network.key
                    fwBox.mPolicy.ddns?.wanIP = it.ip
                } ?: run {
                    fwBox.mPolicy.ddns?.wanUUID = ""
                    fwBox.mPolicy.ddns?.wanIP = ""
                }

                // Only the "ddns" key of the policy is included in the policy command.
                val keys = setOf("ddns")
                val cmds = mutableListOf(
                    FWBoxApi.buildBoxPolicyCommandWithKeys(fwBox, fwBox.mPolicy, keys)
                )
                // With more than one WAN interface, the current network config is rebuilt and sent
                // alongside the policy, stamped with the current time.
                if ((fwBox.networkConfig?.wanInterfaces?.size ?: 0) > 1) {
                    fwBox.initCurrentNetworkConfig()
                    cmds.add(FWBoxApi.buildSetNetworkConfigCommand(
                        FWNetworkConfig.currentConfig.toJSON(fwBox, System.currentTimeMillis()),
                    ))
                }

                // Both commands travel in one batch call on the IO dispatcher.
                val res = CoroutinesUtil.withContextIO {
                    FWBoxApi.batchCmdAsync(fwBox.group, cmds)
                }

                CoroutinesUtil.withContextIO {
                    // The event name is either "ddns_wan_interface_automatic" or
                    // "ddns_wan_interface_specific". It is recorded before the result is checked,
                    // so failed saves are counted too.
                    AnalyticsHelper.recordEvent(
                        DDNSSelectInterfaceDialog::class.java,
                        "ddns_wan_interface_" + if (automatic) { "automatic" } else { "specific" },
                        ""
                    )
                }

                // On failure the error is shown and the coroutine returns early, so the dialog
                // stays open and updateCallback is not called.
                if (!res.isValid) {
                    DialogUtil.showErrorMessage(res)
                    return@coroutineMain
                }

                // reload policy & netowrk settings
                CoroutinesUtil.withContextIO {
                    // Waits 5 seconds, then takes the JWT issue date as a baseline to detect when
                    // a reload has produced a new token.
                    delay(5000)
                    val oldIssueAt = JwtUtil.getJWTIssueDate(fwBox.jwt)
                    Logger.d("oldIssueAt: ${oldIssueAt}")
                    // The loop checks the issue date at most 10 times with 1-second delays, making
                    // 10 reloadAsync calls in total. If the date never advances, it gives up after
                    // about 15 seconds plus reload time.
                    var retry = 10
                    FWBoxManager.instance.reloadAsync();
                    while (true) {
                        val newIssueAt = JwtUtil.getJWTIssueDate(fwBox.jwt)
                        Logger.d("newIssueAt: ${newIssueAt}")
                        if (newIssueAt > oldIssueAt) break;
                        delay(1000)
                        if (--retry <= 0) break;
                        FWBoxManager.instance.reloadAsync();
                    }
                }

                DialogUtil.waitingForResponseDone()

                fwBox.updateCache()

                updateCallback()
                dismiss()
            }
        }


        var rv = binding.rv
        rv.linear().setup {
            // Registers three row types. The header is added through addHeader, while WAN items
            // and sub-items come from setModels.
            addType<RVHeader>(R.layout.item_ddns_select_interface_header)
            addType<WanInterfaceItem>(R.layout.item_network_item)
            addType<WanInterfaceSubItem>(R.layout.item_clickable_row)

            onBind {
                // Sub-interface rows show a tick when their key matches selectedOption, and
                // tapping one selects it and rebuilds the list.
                if (itemViewType == R.layout.item_clickable_row) {
                    val row = getBinding<ItemClickableRowBinding>().row
                    val model = getModel<IWanInterfaceItem>()

                    row.setKeyText(model.description)
                    row.setBottomLineMarginStart(mContext.resources.getDimension(R.dimen.row_item_left_indent).toInt())
                    row.setTextRowMarginStart(mContext.resources.getDimension(R.dimen.size_xxl).toInt())
                    row.setKeyTextFont(R.font.sf_ui_text_semibold)
                    row.showTick(selectedOption?.key == model.key)

                    row.setClickListener {
                        selectedOption = model
                        updateUI()
                    }

                    // modelPosition and modelCount set the first-row and last-row styling that
                    // adjustLayout applies.
                    if (this.modelPosition == 0) {
                        row.setFirstRow(true)
                    }

                    if (modelPosition == (modelCount - 1)) {
                        row.setLastRowValue(true)
                    }
                    row.adjustLayout()

                    // Only the first model gets a size_normal top margin. Other rows are reset to
                    // 0 because recycled views may still carry the margin.
                    itemView.layoutParams = (itemView.layoutParams as RecyclerView.LayoutParams).apply {
                        topMargin = if (this@onBind.modelPosition == 0) {
                            mContext.resources.getDimension(R.dimen.size_normal).toInt()
                        } else {
                            0
                        }
                    }
                }
                else if (itemViewType == R.layout.item_ddns_select_interface_header){
                    var binding = getBinding<ItemDdnsSelectInterfaceHeaderBinding>()
                    // The two header rows act as a radio pair driven by automatic.
                    binding.automatic.showTick(automatic)
                    binding.specific.showTick(!automatic)
                    binding.automatic.setClickListener {
                        automatic = true
                        updateUI()
                    }
                    binding.specific.setClickListener {
                        automatic = false
                        // Switching to specific with nothing chosen preselects the first item for
                        // the policy's IP type, or BOTH when there is no DDNS policy. It stays
                        // null if that list is empty.
                        if (selectedOption == null) {
                            var addrType = fwBox.mPolicy.ddns?.ipAddressType ?: IPAddressType.BOTH
                            selectedOption = DDNSUtil.getSelectItems(addrType, fwBox.networkConfig!!).firstOrNull()
                        }
                        updateUI()
                    }
                }
                else if (itemViewType == R.layout.item_network_item) {
                    // Whole WAN interface rows are drawn in view mode with no status and hidden
                    // ports, and use the same selection and tick logic as sub-rows.
                    val row = getBinding<ItemNetworkItemBinding>().row
                    val model = getModel<WanInterfaceItem>()

                    row.setupView(
                        fwBox.networkConfig!!,
                        NetworkConfigMode.view,
                        model.network,
                        StatusVisible.NONE.value,
                    )
                    row.setMessage(model.description)
                    row.hidePorts()
                    row.setIconColor(ContextCompat.getColor(context, R.color.text_primary))
                    row.showTick(selectedOption?.key == model.key)

                    row.setClickListener {
                        selectedOption = model
                        updateUI()
                    }

                    if (this.modelPosition == 0) {
                        row.setFirstRow(true)
                    }

                    if (modelPosition == (modelCount - 1)) {
                        row.setLastRowValue(true)
                    }
                    row.adjustLayout()

                    itemView.layoutParams = (itemView.layoutParams as RecyclerView.LayoutParams).apply {
                        topMargin = if (this@onBind.modelPosition == 0) {
                            mContext.resources.getDimension(R.dimen.size_normal).toInt()
                        } else {
                            0
                        }
                    }
                }
            }
        }

        var adapter = (binding.rv.bindingAdapter)
        // The header is added once; later setModels calls replace only the models, so the mode
        // toggle stays at the top.
        adapter.addHeader(RVHeader())
        updateUI()
    }
    /**
     * Rebuilds the list after every selection change so all ticks rebind. It shows no items in
     * automatic mode, otherwise DDNSUtil's items for the policy's IP type.
     */
    fun updateUI() {
        binding.rv.setModels(
            if (automatic)
                listOf<IWanInterfaceItem>()
            else DDNSUtil.getSelectItems(
                fwBox.mPolicy.ddns?.ipAddressType ?: IPAddressType.BOTH,
                fwBox.networkConfig!!
            )
        )
    }
}
