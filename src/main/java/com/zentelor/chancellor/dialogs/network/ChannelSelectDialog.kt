/*
 * Bottom dialog for choosing a network's Wi-Fi channel, either automatic or a manual pick from
 * fixed 2.4 GHz and 5 GHz lists. The init block reads the saved channel into _channel and
 * _automatic, where null means automatic. The option switch and channel rows edit those two
 * fields, updateUI redraws the sections, and updateDoneButton decides whether saving is allowed.
 * onCreate posts a scan request over EventBus; each matching result fills fwBox.wlanChannelMap
 * with signal data, redraws, and schedules another scan five seconds later, so scans repeat until
 * dismissal cancels the jobs and posts a cancel event. Done writes the choice into mItem through
 * changeValue, then calls updateCallback.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWCancelScanWifiChannelEvent
import com.zentelor.chancellor.common.FWScanWifiChannelEvent
import com.zentelor.chancellor.common.FWScanWifiChannelResultEvent
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkLANWIFIData
import com.zentelor.chancellor.databinding.DialogSelectChannelBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.network.views.WifiChannelRowItemView
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ListOptionsView

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zentelor.chancellor.view.BaseClickableRowItemView

/**
 * mItem is changed only when Done is pressed, and updateCallback runs after that write, before the
 * dialog closes.
 */
class ChannelSelectDialog(context: Context, var mItem :FWNetwork, val updateCallback: () -> Unit) :
    AbstractBottomDialog2(context) {
    /**
     * Set true by the first scan result, by the 10-second timeout, or at once when the WAN is
     * down; until then manual mode shows the loading section.
     */
    private var _dataLoaded = false
    private lateinit var binding : DialogSelectChannelBinding
    private var checkJob : Job? = null
    /**
     * Holds only the latest delayed rescan; each result event replaces it, and dismiss cancels the
     * current one.
     */
    private var scanTickJob : Job? = null
    /**
     * Keeps its manual value while automatic is selected; Done writes null instead whenever
     * _automatic is true.
     */
    var _channel : Int? = null
    var _automatic = false
    /**
     * String keys serve as row labels and as lookups into wlanChannelMap.map; toInt turns each
     * into the value compared with _channel.
     */
    private val ghz5Channels = setOf("36",
        "40",
        "44",
        "48",
        "149",
        "153",
        "157",
        "161")
    private val ghz24Channls = setOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11")
    init {
        val phyNetwork = mItem.phyNetwork
        val lanWIFIData = phyNetwork?.lanWIFIData
        _channel = lanWIFIData?.channel
        _automatic = _channel == null
    }
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogSelectChannelBinding.inflate(getLayoutInflater())
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWScanWifiChannelResultEvent(event: FWScanWifiChannelResultEvent) {
        // Results for other boxes are ignored.
        if(event.gid != fwBox.gid) return
        _dataLoaded = true
        if(event.result.isValid) {
            // The !! relies on a valid result always carrying dataJSON.
            fwBox.wlanChannelMap.fromJSON(event.result.dataJSON!!)
            updateUI()
        }
        // Request another scan a few seconds later while the dialog is open
        scanTickJob = CoroutinesUtil.coroutineIO {
            delay(5000)
            EventBus.getDefault().post(FWScanWifiChannelEvent(fwBox))
        }
    }
    private fun updateDoneButton() {
        val phyNetwork = mItem.phyNetwork
        val lanWIFIData = phyNetwork?.lanWIFIData
        val currentChan = lanWIFIData?.channel
        val currentAuto = currentChan == null
        // Done is enabled only when the choice differs from the saved one and is complete.
        // Example: saved channel 6, user switches to automatic; _channel stays 6, but currentAuto
        // false differs from _automatic true and no later branch matches, so Done is enabled.
        // Manual mode with no channel picked stays disabled.
        if(currentChan == _channel && currentAuto == _automatic) binding.navigator.enableRightClick(false)
        else if(!_automatic && _channel == null) binding.navigator.enableRightClick(false)
        else if(_automatic && currentAuto) binding.navigator.enableRightClick(false)
        else binding.navigator.enableRightClick(true)
    }
    fun updateUI() {
        val phyNetwork = mItem.phyNetwork
        val lanWIFIData : FWNetworkLANWIFIData? = phyNetwork?.lanWIFIData
        if(_automatic) {
            binding.manualSection.visibility = View.GONE

            binding.autoSection.visibility = View.VISIBLE

            // Automatic mode shows the channel wlan1 currently reports; with no reading the auto
            // section is hidden.
            val c = (fwBox.nicStates?.get("wlan1")?.channel ?: -1)
            if(c != -1) {
                binding.autoSection.visibility = View.VISIBLE
                binding.rowChannel.setValueText("${c}")
                // Channels below 12 count as 2.4 GHz, so 11 shows 2.4 Ghz and 36 shows 5 Ghz.
                binding.rowBand.setValueText(if(c < 12) "2.4 Ghz" else "5 Ghz")
            } else {
                binding.autoSection.visibility = View.GONE
            }
            binding.loadingSection.visibility = View.GONE
        } else {
            if(_dataLoaded) {
                binding.loadingSection.visibility = View.GONE
                binding.manualSection.visibility = View.VISIBLE
                updateListUI(binding.ghz5, ghz5Channels)
                updateListUI(binding.ghz24, ghz24Channls)
            } else {
                binding.loadingSection.visibility = View.VISIBLE
                binding.manualSection.visibility = View.GONE
            }
            binding.autoSection.visibility = View.GONE

            // A chanlist of exactly 1-11 hides the 5 GHz list; any other value, null included,
            // shows it.
            if(lanWIFIData?.chanlist == "1-11") {
                binding.ghz5Section.visibility = View.GONE
            } else {
                binding.ghz5Section.visibility = View.VISIBLE
            }
        }
        updateDoneButton()
    }

    /**
     * Rebuilds every row on each call and ticks the one equal to _channel; a click stores that
     * channel and redraws the whole UI, which rebuilds both lists and rechecks Done.
     */
    private fun updateListUI(lay : LinearLayout, channels: Set<String>) {
        val list = ArrayList<BaseClickableRowItemView>()
        channels.forEach { ch ->
            val channel = WifiChannelRowItemView(mContext)
            channel.setKeyText(LocalizationUtil.getString(R.string.nm_create_lan_wifi_channel_channel_title)+ " " + ch)
            // The lookup can yield null for channels the scan has not reported.
            channel.initSignal(fwBox.wlanChannelMap.map.get(ch))
            val chValue = ch.toInt()
            if(_channel == chValue) {
                channel.showTick(true)
            }

            channel.setClickListener {
                _channel = chValue
                updateUI()
            }

            list.add(channel)
        }

        ClickableRowItemListView.makeList(list, lay)
    }

    /**
     * Creates lanWIFIData when missing so the callback has an object to set; if phyNetwork itself
     * is null, nothing is created and the callback receives null.
     */
    private fun changeValue(callback: (lanWIFIData : FWNetworkLANWIFIData?) -> Unit) {
        mItem.edited = true
        mItem.configChanged = true
        val phyNetwork = mItem.phyNetwork
        if (phyNetwork?.lanWIFIData == null) {
            phyNetwork?.lanWIFIData = FWNetworkLANWIFIData()
        }
        callback(phyNetwork?.lanWIFIData)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(ChannelSelectDialog::class.java)

        setTwoLayerStatusBar()
        binding.navigator.setLeftClick { dismiss() }

        binding.navigator.setRightClick {
            changeValue {
                // Null stores automatic, the same encoding init reads back.
                it?.channel = if(_automatic) null else _channel
            }
            updateCallback()
            dismiss()
        }
        // Cancelling both jobs and posting the cancel event ends the repeating scan loop started
        // by the result handler.
        onDismiss = {
            checkJob?.cancel()
            scanTickJob?.cancel()
            EventBus.getDefault().post(FWCancelScanWifiChannelEvent(fwBox.gid))
        }
        val optionsVew = ListOptionsView<String>(mContext, null)
        val options = arrayListOf(LocalizationUtil.getString(R.string.nm_create_lan_wifi_channel_select_auto), LocalizationUtil.getString(R.string.nm_create_lan_wifi_channel_select_manual))
        // Index 0 is automatic and 1 is manual; the initial selection follows the saved mode.
        optionsVew.setupView(options, { index, _ ->
            _automatic = index == 0
            updateUI()
        }, if(_automatic) 0 else 1 )
        binding.optionsContainer.addView(optionsVew)

        // With the WAN down no result is awaited, so the manual list shows at once without signal
        // data.
        if(FWBoxManager.getInstance().wanState.isNetworkDown()) {
            _dataLoaded = true
        } else {
            // If no result arrives within 10 seconds the list is shown anyway; the redraw switches
            // to the main thread because it touches views.
            checkJob = CoroutinesUtil.coroutineIO {
                delay(10000)
                if(!_dataLoaded) {
                    _dataLoaded = true
                    CoroutinesUtil.coroutineMain {
                        updateUI()
                    }
                }
            }
        }

        // This first draw runs before the scan is requested, so manual mode starts on the loading
        // section unless data is already marked loaded.
        updateUI()
        EventBus.getDefault().post(FWScanWifiChannelEvent(fwBox))
    }
}
