/*
 * Shows a bottom dialog listing the box's saved network configurations from the
 * "networkConfigHistory" call, and lets the user restore or preview one. Loading runs only through
 * the swipe-refresh listener: showForData and the change event call autoRefresh, and the listener
 * runs loadList, which fetches on IO and fills the list on main. A row click opens a confirmation
 * dialog that either saves that entry as the box's config or opens it in the network manager for
 * editing. binding is used by onCreate and the event handler, so setBinding must have run first.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.brv.utils.addModels
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.databinding.DialogNetworkConfigHistoryBinding
import com.zentelor.chancellor.databinding.ItemClickableRowBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.extensions.getObjectList
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.initConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class NetworkConfigHistoryDialog(context: Context) : AbstractBottomDialog2(context) {

    lateinit var binding: DialogNetworkConfigHistoryBinding

    private var allCountries: List<JSONObject> = arrayListOf()

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogNetworkConfigHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Runs on the main thread because it touches views; it reloads the list through the same
     * refresh path as a user pull.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent) {
        binding.swipeRefresh.autoRefresh()
    }

    fun showForData() {
        showFromRight()
        binding.swipeRefresh.autoRefresh()
    }

    /**
     * Requests at most 100 history entries in the background and ends the refresh spinner with
     * success or failure.
     */
    private fun loadList() {
        CoroutinesUtil.coroutineMain {
            val r = CoroutinesUtil.withContextIO {
                val param = JSONObject().apply {
                    put("count", 100)
                }
                FWBoxApi.doGetAsync(fwBox.group, "networkConfigHistory", param)
            }

            if (r.isValid) {
                binding.swipeRefresh.finishRefresh(true)
                // Clearing first makes each load replace the list rather than append to it; a
                // missing "history" array leaves the list empty.
                binding.rv.setModels(null)
                binding.rv.addModels(r.dataJSON?.optJSONArray("history")?.getObjectList() ?: arrayListOf())
            } else {
                // On failure the old rows stay visible and the error from the response is shown.
                binding.swipeRefresh.finishRefresh(false)
                DialogUtil.showErrorMessage(r)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(NetworkConfigHistoryDialog::class.java)

        binding.navigator.setTitle(this, "Network Config History"){
            dismiss()
        }

        binding.rv.linear().setup {
            addType<JSONObject>(R.layout.item_clickable_row)

            onBind {
                val itemBinding = getBinding<ItemClickableRowBinding>()
                val jo = getModel<JSONObject>()
                val configJson = jo.getJSONObject("config")

                val config = configJson

                // ts is read as milliseconds and divided by 1000 for the formatter, so 1500
                // becomes 1.5; a missing ts gives NaN.
                val timestamp = config.optDouble("ts")
                // Numbering is one-based, so the model at position 0 is titled "1. ...".
                val title = "${modelPosition + 1}. ${FormatUtil.formatDateTimeWithLocale(timestamp / 1000.0)}"
                itemBinding.row.setKeyText(title)

                val appInfo = config.optJSONObject("app")
                // If "app" is absent, appInfo is null and both parts render as the text "null".
                val msg = "${appInfo?.optString("platform")} ${appInfo?.optString("version")}"

                itemBinding.row.setMessage(msg)

                itemBinding.row.setShowMore(true)

                itemBinding.row.setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))

                itemBinding.row.setFirstLastRow(this@setup.modelCount, modelPosition)

                itemBinding.row.setClickListener {

                    val vertical = ConfirmDialogVertical(mContext, "Restore Network Config",
                        "Please be carefull that the selected one from history list will overlay the current network config. History list capacity is default 100.",
                        "Restore", LocalizationUtil.getString(R.string.cancel)) {

                        // The entry is parsed again at confirm time from the row's raw JSON, using
                        // the box's current profiles, policy, model and monitor mode.
                        val config = FWNetworkConfig.load(configJson, fwBox.networkProfiles, fwBox.mPolicy, fwBox.model, fwBox.monitorMode)

                        // Only after a successful save does the parsed config become current,
                        // other listeners get the change event, and this list reloads on the main
                        // thread.
                        NetworkConfigUtil.checkAndSaveNetworkConfig(mContext, fwBox, config, mutableListOf(), true, afterSaved = {
                            FWNetworkConfig.currentConfig = config
                            EventBus.getDefault().post(FWNetworkConfigChangedEvent())
                            CoroutinesUtil.coroutineMain {
                                binding.swipeRefresh.autoRefresh()
                            }
                        })
                    }
                    vertical.addRow("Preview", {
                        // Preview replaces the current config in memory without saving it, then
                        // opens the manager in edit mode; the closure passed to it calls
                        // fwBox.initCurrentNetworkConfig.
                        FWNetworkConfig.currentConfig = FWNetworkConfig.load(configJson, fwBox.networkProfiles, fwBox.mPolicy, fwBox.model, fwBox.monitorMode)

                        NetworkManagerDialog.mode = NetworkConfigMode.edit
                        NetworkManagerDialog(mContext, true) {
                            fwBox.initCurrentNetworkConfig()
                        }.show()

                        vertical.dismiss()
                    })
                    vertical.highlightConfirmButton()
                    vertical.show()
                }
            }
        }

        binding.swipeRefresh.initConfig(mContext, null)
        // Every load, including those started by autoRefresh, goes through this listener.
        binding.swipeRefresh.setOnRefreshListener {
            loadList()
        }
    }
}
